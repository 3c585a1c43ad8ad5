/*
 * Static file helpers. One makes a folder under a base path. The other copies a bundled asset to
 * external storage in 8 KiB chunks. Both report success as a boolean rather than throwing.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File helpers of the capture session. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Creates base/name with its parents; true when the folder exists afterwards. */
    public static boolean createFolder(final String base, final String name) {
        final File folder = new File(base, name);
        // isDirectory is tested first so that an existing folder counts as success, because mkdirs
        // returns false when it creates nothing.
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Copies the asset assetDir + name to external storage at targetDir + name, creating the
     * folders. Returns false when the asset cannot be read or the file cannot be written.
     */
    public static boolean copyAssetToFile(final Context context, final String assetDir, final String targetDir,
            final String name) {
        // targetDir is appended as a raw string to the external storage path, so it needs a
        // leading separator. For example, "/docs" gives the storage path followed by /docs.
        final File target = new File(Environment.getExternalStorageDirectory().getPath() + targetDir, name);
        final File folder = target.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        // try-with-resources closes both streams on every path. An existing target file is
        // overwritten, not appended to.
        try (InputStream in = context.getAssets().open(assetDir + name);
             OutputStream out = new FileOutputStream(target)) {
            final byte[] chunk = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the loop also stops on a 0-byte read.
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
