// Stand-in for the capture engine's Java API (the engine singleton). It has no camera and no
// image processing: outside replay no frames come and no callback fires.
package morpho.urt.msc.mscengine;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import morpho.rt.ColorSpace;
import morpho.rt.rtv.Container;
import morpho.rt.rtv.FileContainer;
import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.MSCLogCallback;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;

/**
 * The engine: {@link #Init} opens one, which {@link #getInstance} returns from then on, also after
 * {@link #Close} has ended its state (parameters, callbacks, replay); it is null only before the
 * first Init. It keeps parameters and registered callbacks by id. Results come only from a replay
 * file.
 *
 * <h3>Replay</h3>
 * A {@link FileContainer} opened for reading and handed over with
 * {@code SetPointerParameter(196871, handle)} is played, once, when event 327942 (replay start)
 * is triggered: its records run in file order, synchronously on the thread that triggers the
 * event; a later replay start plays nothing more. The file is plain UTF-8 text, one record per line; ids are decimal or 0x-hex:
 * <pre>
 * # a comment; blank lines are skipped
 * int      ID VALUE                         sets an int parameter
 * double   ID VALUE                         sets a double parameter
 * string   ID TEXT...                       sets a string parameter (rest of the line, may be empty)
 * buffer   ID BASE64                        sets a buffer parameter (bytes in base64, may be empty)
 * image    ID COLORSPACE W H STRIDE DPI BASE64   sets an image parameter (raw pixels, ColorSpace name)
 * clear    ID                               removes a parameter
 * callback ID                               fires the callback registered under ID (if any)
 * </pre>
 * A file with a malformed record is rejected before anything is played.
 *
 * <h3>Return codes</h3>
 * 0 success; -1 bad parameters (malformed replay file); -9 invalid handle (a container handle
 * that is not open); -15 invalid operation (replay start without a replay container); -16 incompatible API version (Init with a version other than 3).
 */
public class MSCEngine {
    private static final int API_VERSION = 3;
    private static final int PARAM_REPLAY_CONTAINER = 196871;
    private static final int EVENT_REPLAY_START = 327942;

    private static final int OK = 0;
    private static final int ERR_PARAMETERS = -1;
    private static final int ERR_INVALID_HANDLE = -9;
    private static final int ERR_INVALID_OPERATION = -15;
    private static final int ERR_INCOMPATIBLE_API_VERSION = -16;

    private static MSCEngine instance;

    private final Map<Integer, Object> parameters = new HashMap<>();
    private final Map<Integer, MSCCallback> callbacks = new HashMap<>();
    private final MSCLogCallback log;
    private final int logLevel;
    private Context context;
    private final List<Long> played = new ArrayList<>();
    private boolean closed;

    private MSCEngine(MSCLogCallback log, int logLevel) {
        this.log = log;
        this.logLevel = logLevel;
    }

    /** The engine of the last Init, open or closed; null before the first Init. */
    public static synchronized MSCEngine getInstance() {
        return instance;
    }

    /**
     * Opens the engine, replacing any open one. The app type and presets only go to the log: the
     * stand-in processes no images.
     */
    public static synchronized int Init(int apiVersion, int appType, int preset, int subPreset, String initBlockPath,
            MSCLogCallback logCallback, int logLevel) {
        if (apiVersion != API_VERSION) {
            return ERR_INCOMPATIBLE_API_VERSION;
        }
        instance = new MSCEngine(logCallback, logLevel);
        instance.log(1, "Init app=" + appType + " preset=" + preset + " subPreset=" + subPreset
                + " block=" + initBlockPath);
        return OK;
    }

    public static Version getMSCVersion() {
        return new Version();
    }

    /** The engine's version. */
    public static final class Version {
        public String getVersionName() {
            return "stand-in";
        }
    }

    public void Close() {
        closed = true;
        callbacks.clear();
        parameters.clear();
        log(1, "Close");
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void RegisterCallback(int id, MSCCallback callback) {
        callbacks.put(id, callback);
    }

    public int SetInt32Parameter(int id, int value) {
        parameters.put(id, value);
        return OK;
    }

    public int SetStringParameter(int id, String value) {
        parameters.put(id, value);
        return OK;
    }

    public int SetPointerParameter(int id, long handle) {
        if (Container.fromNativeHandle(handle) == null) {
            log(3, "SetPointerParameter " + id + ": no open container " + handle);
            return ERR_INVALID_HANDLE;
        }
        parameters.put(id, handle);
        return OK;
    }

    public int GetInt32Parameter(int id) {
        final Object value = parameters.get(id);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double GetDoubleParameter(int id) {
        final Object value = parameters.get(id);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public String GetStringParameter(int id) {
        final Object value = parameters.get(id);
        return value instanceof String ? (String) value : null;
    }

    public RTBuffer GetBufferParameter(int id) {
        final Object value = parameters.get(id);
        return value instanceof RTBuffer ? (RTBuffer) value : null;
    }

    public RTImage GetImageParameter(int id) {
        final Object value = parameters.get(id);
        return value instanceof RTImage ? (RTImage) value : null;
    }

    /** Every event is accepted; only replay start does work here (see the class comment). */
    public int TriggerEvent(int event) {
        log(0, "TriggerEvent " + event);
        if (event == EVENT_REPLAY_START) {
            return replay();
        }
        return OK;
    }

    private int replay() {
        final Object handle = parameters.get(PARAM_REPLAY_CONTAINER);
        final Container container = handle instanceof Long ? Container.fromNativeHandle((Long) handle) : null;
        if (!(container instanceof FileContainer)) {
            return ERR_INVALID_OPERATION;
        }
        if (played.contains(handle)) {
            return OK; // the replay has ended: no more frames
        }
        final List<Object[]> records = new ArrayList<>();
        try {
            for (String line : ((FileContainer) container).readLines()) {
                final Object[] record = parse(line);
                if (record != null) {
                    records.add(record);
                }
            }
        } catch (IOException | RuntimeException e) {
            log(3, "replay rejected: " + e);
            return ERR_PARAMETERS;
        }
        played.add((Long) handle);
        for (Object[] record : records) {
            if (closed || instance != this) {
                break; // closed or replaced by a callback
            }
            final int id = (Integer) record[1];
            switch ((String) record[0]) {
                case "callback":
                    final MSCCallback callback = callbacks.get(id);
                    if (callback != null) {
                        callback.Callback();
                    } else {
                        log(2, "no callback registered for " + id);
                    }
                    break;
                case "clear":
                    parameters.remove(id);
                    break;
                default:
                    parameters.put(id, record[2]);
                    break;
            }
        }
        return OK;
    }

    /** One record as {kind, id, value}, null for a blank or comment line; throws when malformed. */
    private static Object[] parse(String line) {
        final String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return null;
        }
        final String[] fields = trimmed.split("\\s+", 3);
        if (fields.length < 2) {
            throw new IllegalArgumentException("malformed record: " + line);
        }
        final int id = Integer.decode(fields[1]);
        final String rest = fields.length > 2 ? fields[2] : "";
        switch (fields[0]) {
            case "int":
                return new Object[] {fields[0], id, Integer.parseInt(rest)};
            case "double":
                return new Object[] {fields[0], id, Double.parseDouble(rest)};
            case "string":
                return new Object[] {fields[0], id, rest};
            case "buffer":
                return new Object[] {fields[0], id, new RTBuffer(Base64.getDecoder().decode(rest))};
            case "image": {
                final String[] imageFields = rest.split("\\s+");
                if (imageFields.length < 5 || imageFields.length > 6) {
                    throw new IllegalArgumentException("malformed image: " + line);
                }
                final byte[] pixels = Base64.getDecoder().decode(imageFields.length == 6 ? imageFields[5] : "");
                return new Object[] {fields[0], id, new RTImage(new RTBuffer(pixels),
                        ColorSpace.valueOf(imageFields[0]), Integer.parseInt(imageFields[1]),
                        Integer.parseInt(imageFields[2]), Integer.parseInt(imageFields[3]),
                        Float.parseFloat(imageFields[4]))};
            }
            case "clear":
            case "callback":
                if (!rest.isEmpty()) {
                    throw new IllegalArgumentException("malformed record: " + line);
                }
                return new Object[] {fields[0], id, null};
            default:
                throw new IllegalArgumentException("unknown record: " + line);
        }
    }

    private void log(int level, String message) {
        if (log != null && logLevel >= 0 && level >= logLevel) {
            log.LogCallback(level, message);
        }
    }
}
