/*
 * Root activity of the phone UI, built around a single fragment holder. onCreate takes one of
 * three paths. On restore it lets the framework rebuild the saved fragments; on restart it goes
 * through Loader and forwards the launch extras; on a fresh start it runs StartupTasks, adds a
 * menu fragment chosen from config flags and style, and passes the launch intent to handleIntent.
 * Screens are then swapped by changeFragment and removed by closeFragment, popToMenu or back
 * presses. Each back-stack change notifies the new current fragment and updates applyFlag from the
 * visible fragments.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.gryphon.R;

import menu.AlternateMenuFragment;
import menu.DefaultMenuFragment;

import extra.ExtendedMenuFragment;
import extra.StandaloneMenuFragment;

import base.BaseActivity;
import base.BaseFragment;
import base.MenuFragment;

import common.FlagProvider;
import common.DebugLog;
import common.AppConfig;

import startup.StartupTasks;

public class PhoneMain extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private static final Boolean translucentStatus = true;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {

        // This call must come before setContentView in every branch below, so it sits ahead of the
        // saved-state check.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            // With state 2, super restores the saved fragments into the layout and the method
            // returns. No new menu is added.
            if (AppConfig.getInstance(this).state == 2) {
                DebugLog.log("Selected?");
                // Passing the Bundle here lets the fragment manager recreate the saved fragments
                // in the holder.
                super.onCreate(savedInstanceState);
                setContentView(R.layout.fragment_holder);
                getSupportFragmentManager().addOnBackStackChangedListener(this);
                return;
            }  else {
                DebugLog.log("Saved State");
                // Passing null drops the saved fragments, so none are rebuilt in an activity that
                // is about to finish. super.onCreate must still be called before returning.
                super.onCreate(null);
                // Restored from a saved state: restart through the loader, passing the launch extras on
                Intent intentToStart = new Intent(this, Loader.class);
                try {
                    Intent i = getIntent();
                    // getStringExtra gives null and getIntExtra gives 0 for a missing key, so
                    // absent extras are passed on as null or 0.
                    intentToStart.putExtra("Type", i.getStringExtra("Type"));
                    intentToStart.putExtra("Data", i.getStringExtra("Data"));
                    intentToStart.putExtra("Message", i.getStringExtra("Message"));
                    intentToStart.putExtra("TemplateId", i.getIntExtra("TemplateId", 0));
                    intentToStart.putExtra("ModuleId", i.getIntExtra("ModuleId", 0));
                } catch (Exception ignored) {}
                startActivity(intentToStart);
                finish();
                return;
            }
        } else {
            // This runs only on a fresh launch, before super.onCreate, and on neither restore
            // path.
            StartupTasks.run(this);
            super.onCreate(null);
        }


        setContentView(R.layout.fragment_holder);
        if (translucentStatus) {
            // This lets the layout draw underneath the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        getWindow().setBackgroundDrawable(null);


        MenuFragment menuFragment;

        AppConfig appConfig = AppConfig.getInstance(this);

        // With flag 2 set, or with flag 64 unset, the menu style decides. Only 64 set without 2
        // gives StandaloneMenuFragment.
        if (appConfig.hasFlag(2) || !appConfig.hasFlag(64)) {
            // The configured menu style decides which menu fragment is shown
            int menuStyle = appConfig.getIntValue(1, 1, 6);
            // 100 gives the alternate menu and 101 the extended menu, and any other value gives
            // the default menu.
            if (menuStyle == 100) {
                menuFragment = new AlternateMenuFragment();
            } else if (menuStyle == 101) {
                menuFragment = new ExtendedMenuFragment();
            } else {
                menuFragment = new DefaultMenuFragment();
            }

        } else {
            menuFragment = new StandaloneMenuFragment();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // There is no back-stack entry, so the menu stays under any screens pushed later and
        // reappears once every entry is popped.
        ft.add(R.id.fragment_holder, menuFragment, "MenuFragment");
        ft.commit();

        initialised = true;

        // Registered after the root menu transaction is committed.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // This comes last, so the menu and the back-stack listener already exist when the launch
        // intent is acted on.
        super.handleIntent(this.getIntent(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void closeFragment(Fragment f) {
        // The outgoing fragment runs onLeave before it is removed.
        if (f instanceof BaseFragment) {
            ((BaseFragment) f).onLeave();
        }
        // With an empty back stack nothing is popped and the fragment stays. Otherwise runOnCommit
        // makes the empty transaction call popBackStack only after this transaction and those
        // queued before it have executed.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().beginTransaction().runOnCommit(this::popBackStack).commit();
        }
    }

    private void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }


    public Context getContext() {
        return this;
    }

    public void popToMenu() {
        // Each call only queues a pop. With 2 entries, 2 pops are queued, the menu returns, and
        // onBackStackChanged runs as they complete.
        for (int i = getSupportFragmentManager().getBackStackEntryCount(); i > 0; i--) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackStackChanged() {
        // After every push or pop, the fragment now on top gets onBecameCurrent.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBecameCurrent();
        }


        try {
            // The first visible FlagProvider that reports a set flag triggers applyFlag(true) and
            // ends the scan. If none does, applyFlag(false) runs. An exception during the scan
            // skips both calls.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible() && (f instanceof FlagProvider)) {
                    if (((FlagProvider) f).isFlagSet()) {
                        applyFlag(true);
                        return;
                    }
                }
            }
            applyFlag(false);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onBackPressed() {
        // If handleBackPressed returns true, the press is consumed. Otherwise default handling
        // pops the back stack or finishes the activity.
        if (!handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void changeFragment(Fragment frag, int edit, Boolean addToBackStack) {
        try {
            // Stores the start time of this change in the field shared with BaseActivity.
            lastFragmentChange = System.currentTimeMillis();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            Fragment f = getCurrentFragment();
            // onLeave runs on the outgoing fragment before the replace is committed.
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).onLeave();
            }

            // Both enter animations are 0, so the new fragment appears at once while the old one
            // fades out, on push and on pop alike.
            ft.setCustomAnimations(0, R.anim.phone_fade_out, 0, R.anim.phone_fade_out);
            ft.replace(R.id.fragment_holder, frag);

            // Only with addToBackStack is an entry pushed; other changes replace the current fragment
            // for good.
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commit();
        } catch (Exception e) {
            // Any failure is only logged, and the current fragment stays in the holder.
            Log.i("WELVAVAN", "ChangeFragment: " + e.getMessage());
        }

    }

    @Override
    public boolean isTablet() {
        // This activity always reports a phone layout.
        return false;
    }

    @Override
    public void refresh() {

    }

}
