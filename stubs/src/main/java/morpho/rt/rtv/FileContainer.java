// Stand-in for the capture engine's record container API (a container in a file); see MSCEngine.
package morpho.rt.rtv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A container in a file. Opened for reading (a replay file, in the text format described in
 * MSCEngine) it must exist; opened for writing (a recording) the file is created empty. A file that
 * cannot be opened gives a container without a handle (0).
 */
public class FileContainer extends Container {
    private final File file;
    private final boolean read;

    /**
     * @param fileName the file
     * @param read true to read an existing file, false to create one for writing
     * @param mustExist true when a missing file is an error (reading)
     */
    public FileContainer(String fileName, boolean read, boolean mustExist) {
        this.file = new File(fileName);
        this.read = read;
        boolean usable;
        if (read || mustExist) {
            usable = file.isFile() && file.canRead();
        } else {
            usable = createEmpty(file);
        }
        if (usable) {
            register();
        }
    }

    private static boolean createEmpty(File file) {
        try {
            new FileOutputStream(file).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's lines; only for a container opened for reading. */
    public List<String> readLines() throws IOException {
        if (!read) {
            throw new IOException("container not opened for reading: " + file);
        }
        final List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }
}
