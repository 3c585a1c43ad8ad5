/*
 * Gives the enrolled face image path, FACE_ENROLL/face.jpeg under the app data directory, without
 * creating the folder or file.
 */
package unnamed;

import android.content.Context;

public class FaceImageFiles {

    private final static String TAG = FaceImageFiles.class.getSimpleName();

    public static String faceImagePath(final Context context) {

        final String dataFolderPath = context.getApplicationInfo().dataDir + "/FACE_ENROLL";
        return dataFolderPath + "/face.jpeg";
    }
}
