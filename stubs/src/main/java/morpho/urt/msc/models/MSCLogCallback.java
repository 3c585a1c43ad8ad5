// Stand-in for the capture engine's Java API (log callback type); see MSCEngine.
package morpho.urt.msc.models;

/** Receives the engine's log lines (level 0 debug .. 3 error). */
public interface MSCLogCallback {
    void LogCallback(int level, String message);
}
