// Stand-in for the capture engine's record container API (morpho.rt.rtv); see MSCEngine.
package morpho.rt.rtv;

import java.util.HashMap;
import java.util.Map;

/**
 * A container the engine reads records from or writes them to. The engine receives it as a
 * "native handle" (a number) and looks it up with {@link #fromNativeHandle(long)}; a closed
 * container has no handle any more.
 */
public abstract class Container {
    private static final Map<Long, Container> open = new HashMap<>();
    private static long lastHandle = 0;

    private long handle = 0;

    /** Registers this container; called by subclasses once they are usable. */
    protected final void register() {
        synchronized (Container.class) {
            handle = ++lastHandle;
            open.put(handle, this);
        }
    }

    /** The handle to hand to the engine, 0 when the container could not be opened or is closed. */
    public long getNativeHandle() {
        return handle;
    }

    public void Close() {
        synchronized (Container.class) {
            open.remove(handle);
        }
        handle = 0;
    }

    /** The open container behind a handle, or null. */
    public static Container fromNativeHandle(long handle) {
        synchronized (Container.class) {
            return open.get(handle);
        }
    }
}
