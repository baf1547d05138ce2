/*
 * Shows a MappingFragment for the template and module named in the launch extras. Phones get a
 * translucent status bar, with the holder padded by the status bar height and coloured from
 * config. Tablets get no padding.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.gryphon.R;

import mapping.MappingFragment;

import common.ScreenUtils;
import common.AppConfig;

public class PhoneMappingActivity extends FragmentActivity {

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which is still early enough to
        // request window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_holder);

        if (!getResources().getBoolean(R.bool.is_tablet)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.fragment_holder_main).setBackgroundColor(AppConfig.getInstance(this).getColor(8));
            // Top padding equal to the status bar height keeps content below the translucent bar,
            // and the configured colour shows behind it.
            findViewById(R.id.fragment_holder_main).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            findViewById(R.id.fragment_holder_main).setPadding(0, 0, 0, 0);
        }

        // The launch intent must carry extras. getInt yields 0 for a missing key.
        Bundle extras = getIntent().getExtras();

        MappingFragment fragment = new MappingFragment();
        fragment.setModule(extras.getInt("templateId"), extras.getInt("moduleId"));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added with no tag and no back-stack entry.
        ft.add(R.id.fragment_holder, fragment);
        ft.commit();
    }


}
