/*
 * Starts the app by choosing between the drawer screen and the plain main screen from the
 * configuration's flags. It hands every launch extra on unchanged, then finishes, so that back
 * from the main screen never returns here.
 */
package au.com.welvavan.evie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import au.com.welvavan.evie.PhoneUI.PhoneDrawer;
import au.com.welvavan.evie.PhoneUI.PhoneMain;

import common.AppConfig;

/**
 * The launcher activity: opens the main screen the configuration selects, passing the launch
 * extras (Type, Data, Message, TemplateId, ModuleId) on, and finishes.
 */
public class Loader extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flag 4 selects the drawer screen.
        Class<?> main = AppConfig.getInstance(this).hasFlag(4) ? PhoneDrawer.class : PhoneMain.class;
        startActivity(new Intent(this, main).putExtras(getIntent()));
        finish();
    }
}
