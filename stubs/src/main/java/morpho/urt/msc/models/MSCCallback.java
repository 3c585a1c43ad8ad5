// Stand-in for the capture engine's Java API (callback type); see MSCEngine for how it is driven.
package morpho.urt.msc.models;

/** A callback the engine fires by id (see MSCEngine.RegisterCallback). */
public interface MSCCallback {
    void Callback();
}
