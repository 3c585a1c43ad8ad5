/*
 * Gathers document-capture settings on top of CaptureSettings: bounds, processing mode, frame and
 * still switches, and rotation. The mode accessors required by ConfigAccessor read and write the
 * same public mode field that callers can also set directly.
 */
package unnamed;

/**
 * Unified class for document capture settings
 */
public final class ProcessingConfig extends CaptureSettings implements ConfigAccessor {
    /**
     * Starts as null; nothing here creates a Bounds, so readers must check for null.
     */
    public Bounds bounds;

    public ProcessingMode mode = ProcessingMode.READ_MRZ_DOCUMENT_IMAGE_STILL_MEDIUM;
    public FeatureState frameState = FeatureState.ENABLE;
    public FeatureSwitch stillState = FeatureSwitch.ENABLE;

    /**
     * Defaults to 360 and is not range-checked when assigned.
     */
    public int rotation = 360;

    public ProcessingConfig() {
    }

    @Override
    public final ProcessingMode getMode() {
        return mode;
    }

    /**
     * Stores the mode as given, null included, with no check.
     */
    @Override
    public final void setMode(ProcessingMode mode) {
        this.mode = mode;
    }
}
