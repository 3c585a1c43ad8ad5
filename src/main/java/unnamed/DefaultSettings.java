/*
 * Holds SDK setup values: app type, preset, sub-preset and engine log level. They start as the
 * face app, the track preset, the medium liveness sub-preset and debug logging. Each getter
 * returns one field, and each setter replaces one field with no checks, so a null passed to a
 * setter is stored and later returned.
 */
package unnamed;

/**
 * Default values for capture logic
 */
public final class DefaultSettings implements SdkConfig {
    private AppType appType = AppType.MSC_APP_FACE;
    private Preset preset = Preset.MSC_PRESET_TRACK;
    private SubPreset subPreset = SubPreset.MSC_SUBPRESET_LIVENESS_MEDIUM;
    private EngineLogLevel logLevel = EngineLogLevel.DEBUG;

    /**
     * Assigns the same values as the field initializers, so changing a default means editing both
     * places or the constructor's value wins.
     */
    public DefaultSettings() {
        // SDK config
        appType = AppType.MSC_APP_FACE;
        preset = Preset.MSC_PRESET_TRACK;
        subPreset = SubPreset.MSC_SUBPRESET_LIVENESS_MEDIUM;

        // Log settings
        logLevel = EngineLogLevel.DEBUG;
    }

    // region SDK Configuration
    @Override
    public final AppType getAppType() {
        return appType;
    }

    /**
     * Setters are final, like the getters, so no subclass can add validation or side effects here.
     */
    @Override
    public final void setAppType(AppType appType) {
        this.appType = appType;
    }

    @Override
    public final Preset getPreset() {
        return preset;
    }

    @Override
    public final void setPreset(Preset preset) {
        this.preset = preset;
    }

    @Override
    public final SubPreset getSubPreset() {
        return subPreset;
    }

    @Override
    public final void setSubPreset(SubPreset subPreset) {
        this.subPreset = subPreset;
    }

    @Override
    public final EngineLogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public final void setLogLevel(EngineLogLevel logLevel) {
        this.logLevel = logLevel;
    }
    // endregion
}
