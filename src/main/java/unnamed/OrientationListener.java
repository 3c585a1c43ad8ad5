/*
 * Carries no data; the new orientation is read from the provider.
 */
package unnamed;

/** Told when the device orientation changes. */
public interface OrientationListener {
    void onChanged();
}
