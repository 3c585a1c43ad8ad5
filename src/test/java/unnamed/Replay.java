/*
 * Prepares engine replays for tests. use writes the records to a temporary file in the cache
 * directory and stores the MSC_MOCK flag and the file path in the default shared preferences.
 * mrzRead builds the records of one MRZ reading. takeEvents drains the app's event queue through
 * reflection, and closeEngine closes the engine singleton between tests. Each record is one line
 * with a kind, an id and a value, in the form MSCEngine parses when the replay starts.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import morpho.urt.msc.mscengine.MSCEngine;

/** Test helper: writes a replay file for the engine stand-in and selects the app's replay mode. */
public final class Replay {

    private Replay() {
    }

    /** Writes the records (the text format of MSCEngine) and sets MSC_MOCK and REPLAY_FILENAME. */
    public static void use(Context context, String... records) throws IOException {
        final File file = File.createTempFile("replay", ".txt", context.getCacheDir());
        Files.write(file.toPath(), String.join("\n", records).getBytes(StandardCharsets.UTF_8));
        // commit writes synchronously, unlike apply, so the values are stored before the test goes
        // on to start the code that reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("MSC_MOCK", true)
                .putString("REPLAY_FILENAME", file.getPath()).commit();
    }

    /** Records of a READ_MRZ read: each line reported by callback 286721, then the end 286722. */
    public static String[] mrzRead(String... lines) {
        final List<String> records = new ArrayList<>();
        for (String line : lines) {
            // Each line's text, the line count and 90 are set as parameters before that line's
            // callback fires, so the callback reads the values for its own line.
            records.add("string 221185 " + line);
            records.add("int 221186 " + lines.length);
            records.add("int 221187 90");
            records.add("callback 286721");
        }
        records.add("callback 286722");
        return records.toArray(new String[0]);
    }

    /** The JSON of every queued event, oldest first, and empties the queue. */
    public static List<JSONObject> takeEvents() throws Exception {
        // events is a private static list of EventQueue, reached by reflection. The cast below
        // expects every entry to be an Event.
        final Field field = EventQueue.class.getDeclaredField("events");
        field.setAccessible(true);
        final List<?> events = (List<?>) field.get(null);
        final List<JSONObject> json = new ArrayList<>();
        for (Object event : events) {
            json.add(((Event) event).toJson());
        }
        // Clearing the live list means the next call returns only the events queued after this
        // one.
        events.clear();
        return json;
    }

    /** Closes an engine a test left open. */
    public static void closeEngine() {
        if (MSCEngine.getInstance() != null) {
            MSCEngine.getInstance().Close();
        }
    }
}
