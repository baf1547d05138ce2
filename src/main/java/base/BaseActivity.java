/*
 * Shared base of the screens that host fragments. Subclasses supply how fragments are opened,
 * closed and refreshed. The base finds the fragment in R.id.fragment_holder, maps back presses
 * onto closeFragment, toggles the keep-screen-on window flag and acts on launch extras.
 * handleIntent turns the capitalised TemplateId and ModuleId extras into the lower-case templateId
 * and moduleId extras that the module screen reads.
 */
package base;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.gryphon.R;

public abstract class BaseActivity extends FragmentActivity {

    public boolean initialised = false;
    public long lastFragmentChange = 0;

    public abstract void closeFragment(Fragment f);

    public abstract void changeFragment(Fragment frag, int edit, Boolean addToBackStack);

    public abstract boolean isTablet();

    public abstract void refresh();

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /**
     * Closes the current fragment when there is one to go back from; false leaves back to the
     * default handling.
     */
    public boolean handleBackPressed() {
        // Only back-stack entries count, so the root menu is never closed here; the caller's
        // default back handling takes over instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            closeFragment(getCurrentFragment());
            return true;
        }
        return false;
    }

    /** Keeps the screen on, or lets it turn off again. */
    public void applyFlag(boolean keepScreenOn) {
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Shows the intent's Message, and opens the module a notification names by its ModuleId. */
    protected void handleIntent(Intent intent, boolean fresh) {
        String message = intent.getStringExtra("Message");
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        // 0 is the default for an absent extra, so a module with id 0 cannot be opened this way;
        // TemplateId likewise defaults to 0.
        int moduleId = intent.getIntExtra("ModuleId", 0);
        if (moduleId != 0) {
            Intent module = new Intent(this, PhoneMappingActivity.class);
            module.putExtra("templateId", intent.getIntExtra("TemplateId", 0));
            module.putExtra("moduleId", moduleId);
            startActivity(module);
        }
    }
}
