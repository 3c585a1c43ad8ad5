/*
 * Base for orientation sources: subclasses implement start, stop and fillQuaternion, and call
 * notifyListeners after each new reading so that listeners can pull the value through
 * fillQuaternion.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the device orientation between start and stop, and tells its listeners of each change.
 */
public abstract class OrientationProvider {

    /**
     * Copy-on-write so listeners can be added or cleared while notifyListeners iterates on another
     * thread; each loop walks a snapshot.
     */
    private final List<OrientationListener> listeners = new CopyOnWriteArrayList<>();

    public final void addListener(final OrientationListener listener) {
        // Null is dropped silently, but duplicates are kept, so a listener added twice is told
        // twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Replaces every listener with this one; null leaves none. */
    public final void setListener(final OrientationListener listener) {
        listeners.clear();
        addListener(listener);
    }

    protected final void notifyListeners() {
        for (OrientationListener listener : listeners) {
            listener.onChanged();
        }
    }

    /** Writes the latest orientation into q. */
    public abstract void fillQuaternion(DefaultQuaternion q);

    public abstract void start();

    public abstract void stop();
}
