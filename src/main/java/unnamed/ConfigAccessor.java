/*
 * Adds a readable and writable processing mode to the mutable capture settings.
 */
package unnamed;

public interface ConfigAccessor extends MutableCaptureSettings {
    void setMode(ProcessingMode mode);

    ProcessingMode getMode();
}
