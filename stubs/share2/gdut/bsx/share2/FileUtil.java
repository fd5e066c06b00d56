/*
 * STAND-IN for the Share2 library (not served): the members the app calls, handing the file to
 * the system share sheet (ACTION_SEND in a chooser).
 */
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {
    public static Uri getFileUri(Context context, String contentType, File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
