/*
 * Hosts the phone layout that has a side drawer. onCreate puts a menu fragment, chosen by a config
 * value, into the main holder and a DrawerFragment into the left drawer, and puts neither on the
 * back stack. Later screens come in through changeFragment, which replaces the holder's content
 * and closes an open drawer. popToMenu or back presses remove those screens again. When a saved
 * state is present, onCreate also starts Loader and finishes this instance.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.gryphon.R;

import menu.AlternateMenuFragment;
import menu.DefaultMenuFragment;

import base.BaseActivity;
import base.MenuFragment;

import drawer.DrawerFragment;

import common.AppConfig;

public class PhoneDrawer extends BaseActivity {
    private DrawerLayout drawerLayout;
    private View leftDrawer;
    private long timestamp = 0;
    private static final Boolean defaultFlag = false;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A non-null Bundle means the system is recreating the activity, so it launches Loader and
        // calls finish(), and this instance closes after onCreate returns.
        if (savedInstanceState != null) {
            startActivity(new Intent(this, Loader.class));
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_drawer);

        drawerLayout = findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);

        // With the window background cleared, only the inflated layout's views are drawn.
        getWindow().setBackgroundDrawable(null);


        // The configured menu style decides which menu fragment is shown
        MenuFragment menuFragment;
        int menuStyle = AppConfig.getInstance(this).getIntValue(1, 1, 6);
        // Only the style value 100 selects the alternate menu, and any other value gives the
        // default menu.
        if (menuStyle == 100) {
            menuFragment = new AlternateMenuFragment();
        } else {
            menuFragment = new DefaultMenuFragment();
        }


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // There is no back-stack entry, so the menu stays underneath every screen pushed later.
        // The tag lets it be looked up as "MenuFragment".
        ft.add(R.id.fragment_holder, menuFragment, "MenuFragment");
        ft.commit();


        DrawerFragment drawerFragment = new DrawerFragment();

        FragmentTransaction drawerTransaction = getSupportFragmentManager().beginTransaction();
        // The drawer content has its own container, and changeFragment never touches it because
        // that method replaces only fragment_holder.
        drawerTransaction.add(R.id.left_drawer, drawerFragment, "DRAW");
        drawerTransaction.commit();


        initialised = true;
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The stored string is never read here. It makes sure the Bundle holds at least this
        // entry, so a recreated activity takes the Loader path in onCreate.
        outState.putString("OUT", "SAVED OUT STATE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void closeFragment(Fragment fragment) {
        // The fragment argument is ignored. A back press pops the top back-stack entry, or
        // finishes the activity when the stack is empty.
        onBackPressed();
    }


    public Context getContext() {
        return this;
    }

    public void popToMenu() {
        // Requests one pop per back-stack entry; the menu is not on the back stack.
        for (int i = getSupportFragmentManager().getBackStackEntryCount(); i > 0; i--) {
            // popBackStack only queues a pop. With 3 entries the loop queues 3 pops, which all run
            // later and leave the menu showing.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void changeFragment(Fragment frag, int edit, Boolean addToBackStack) {
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so the last two play
            // when back undoes this replace.
            ft.setCustomAnimations(R.anim.anim_in, R.anim.fragment_add, R.anim.anim_in_back, R.anim.anim_out);
            ft.replace(R.id.fragment_holder, frag);
            // Only with addToBackStack does the replace get a back-stack entry; otherwise back
            // cannot return to the previous fragment.
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commit();
            // The drawer closes after the commit, so picking an item in it hides the drawer as the
            // new screen comes in.
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawers();
            }
        } catch (Exception e) {
            // Failures such as committing after the state is saved are only logged, and the screen
            // stays unchanged.
            Log.i("WELVAVAN", "Msg" + e.getMessage());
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
