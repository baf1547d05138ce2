/*
 * Drives a full launch under Robolectric. It builds the launcher intent, adds extras from system
 * properties, then keeps building whichever activity the last one started until none is started.
 * Finally it prints the last screen's class, the latest toast and every visible text.
 */
package au.com.welvavan.evie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The README's start: launches the app as the launcher does and prints the screen it ends on. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("au.com.welvavan.gryphon");
        // Set with -DKey=value. Keys ending in Id go in as ints so that getIntExtra reads them,
        // and a non-numeric value throws.
        for (String key : new String[]{"Type", "Data", "Message", "TemplateId", "ModuleId"}) {
            String value = System.getProperty(key);
            if (value != null) {
                intent = key.endsWith("Id") ? intent.putExtra(key, Integer.parseInt(value)) : intent.putExtra(key, value);
            }
        }
        Activity activity = null;
        // Each step idles the main looper so that posted work runs and any startActivity is
        // recorded. Loader leads to a main screen, which starts the module screen when a ModuleId
        // is given.
        for (; intent != null; intent = shadowOf(activity).getNextStartedActivity()) {
            activity = (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen: " + activity.getClass().getName() + "\nMessage: " + ShadowToast.getTextOfLatestToast());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Buttons are TextViews too, so their labels print alongside the plain texts.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
