/*
 * Looks up a named file in the app's private files directory and returns a file Uri only when that
 * file exists; a null name gives null.
 */
package common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class LocalFiles {

    /** The Uri of a local copy in the app's files directory, or null when there is none. */
    public static Uri getLocalUri(Context context, String name) {
        if (name == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), name);
        return file.exists() ? Uri.fromFile(file) : null;
    }
}
