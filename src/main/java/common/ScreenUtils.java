/*
 * Reads the platform's status_bar_height dimension by resource name; getIdentifier returns 0 when
 * that resource is missing, hence the guard.
 */
package common;

import android.content.Context;

public class ScreenUtils {

    /** The framework's status bar height in pixels, 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
