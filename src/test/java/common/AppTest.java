/*
 * Checks the main screens under Robolectric against the bundled configuration. It covers routing
 * through Loader, recreation in the same and in a new process, launch extras, the menu variants,
 * the back stack, the navigation hooks and the drawer. Every test starts from a new AppConfig, and
 * properties set on it change what the next screen built reads. Helpers idle the main looper
 * before reading the back stack or the next started activity.
 */
package common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.PhoneUI.PhoneDrawer;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.gryphon.R;
import base.BaseActivity;
import base.MenuFragment;
import drawer.DrawerFragment;
import mapping.MappingFragment;
import menu.AlternateMenuFragment;
import menu.DefaultMenuFragment;

/** The main screens; in package common to reach AppConfig. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Shared by the helpers and the tests; replaced before each test.
     */
    static AppConfig config;

    /** A fresh AppConfig, as in a new process. */
    @Before
    public void newProcess() {
        // Dropping the singleton makes the next getInstance reload the asset, with state back at 0
        // and no property edits left over.
        AppConfig.instance = null;
        config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The five launch extras; TemplateId and ModuleId are ints, as handleIntent reads them.
     */
    static Intent extras() {
        return new Intent().putExtra("Type", "T").putExtra("Data", "D").putExtra("Message", "M").putExtra("TemplateId", 7).putExtra("ModuleId", 3);
    }

    static PhoneMain main() {
        return Robolectric.buildActivity(PhoneMain.class).setup().get();
    }

    static String next(Activity activity) {
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The class name followed by the extras' string form, so one assertEquals compares the
        // target and every extra; null when nothing was started.
        return started == null ? null : started.getComponent().getClassName() + started.getExtras();
    }

    static void tap(Fragment fragment, int child) {
        ((ViewGroup) fragment.getView()).getChildAt(child).performClick();
        ShadowLooper.idleMainLooper();
    }

    static CharSequence title(Fragment module) {
        return ((TextView) ((ViewGroup) module.getView()).getChildAt(0)).getText();
    }

    static int backStack(BaseActivity activity) {
        // Idles first so that pending fragment transactions have committed before counting.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Records the hooks called: L for onLeave, C for onBecameCurrent. */
    public static class Probe extends MappingFragment {
        /**
         * Appended in call order, so the final string records the exact sequence.
         */
        String calls = "";

        @Override
        public void onLeave() {
            calls += "L";
        }

        @Override
        public void onBecameCurrent() {
            calls += "C";
        }
    }

    @Test
    public void loaderOpensTheConfiguredScreenWithTheLaunchExtras() {
        // The first pass runs with no flags property and expects the main screen; setting flags to
        // 4 at its end makes the second pass expect the drawer.
        for (Class<?> screen : new Class<?>[]{PhoneMain.class, PhoneDrawer.class}) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("au.com.welvavan.gryphon");
            Loader loader = Robolectric.buildActivity(Loader.class, launch.putExtras(extras())).setup().get();
            assertEquals(screen.getName() + extras().getExtras(), next(loader));
            assertTrue(loader.isFinishing());
            config.properties.setProperty("flags", "4");
        }
    }

    @Test
    public void recreationKeepsFragmentsInTheSameProcessAndRestartsInANewOne() {
        // ModuleId 0 keeps handleIntent from starting a module screen, so only the fragments are
        // under test.
        ActivityController<PhoneMain> controller = Robolectric.buildActivity(PhoneMain.class, extras().putExtra("ModuleId", 0)).setup();
        assertEquals(2, config.state);
        tap(controller.get().getCurrentFragment(), 1);
        // In the same process state is still 2, so the recreated activity restores its back stack,
        // with the Family module visible inside the fragment holder.
        PhoneMain main = controller.recreate().get();
        assertEquals(1, backStack(main));
        View module = main.getCurrentFragment().getView();
        assertEquals(R.id.fragment_holder, ((View) module.getParent()).getId());
        assertTrue(module.isShown());
        assertEquals("Family", title(main.getCurrentFragment()));
        main.onBackPressed();
        assertEquals(0, backStack(main));
        tap(main.getCurrentFragment(), 0);
        assertTrue(keepsScreenOn(main));

        // Resetting the singleton mimics a new process: state is 0, so recreation restarts through
        // Loader with the original extras and finishes.
        newProcess();
        main = controller.recreate().get();
        assertEquals(Loader.class.getName() + extras().putExtra("ModuleId", 0).getExtras(), next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchExtrasShowTheMessageAndOpenTheModule() {
        PhoneMain main = Robolectric.buildActivity(PhoneMain.class, extras()).setup().get();
        assertEquals("M", ShadowToast.getTextOfLatestToast());
        // The toast shows Message M, and ModuleId 3 with TemplateId 7 starts the module screen
        // under the lower-case keys.
        assertEquals(PhoneMappingActivity.class.getName() + "Bundle[{moduleId=3, templateId=7}]", next(main));
        assertNull(next(main()));
    }

    @Test
    public void theConfiguredMenuShowsAButtonPerModule() {
        // Each case holds flags, field 1.1.6, the expected menu class and its column count. Flags
        // 66 with 100 gives the same menu as flags 0 with 100.
        String[][] cases = {{"0", "100", "AlternateMenuFragment", "2"}, {"0", "101", "ExtendedMenuFragment", "3"},
                {"0", "5", "DefaultMenuFragment", "1"}, {"64", "101", "StandaloneMenuFragment", "1"}, {"66", "100", "AlternateMenuFragment", "2"}};
        for (String[] c : cases) {
            config.properties.setProperty("flags", c[0]);
            config.properties.setProperty("1.1.6", c[1]);
            Fragment menu = main().getCurrentFragment();
            assertEquals(c[2], menu.getClass().getSimpleName());
            GridLayout buttons = (GridLayout) menu.getView();
            assertEquals(Integer.parseInt(c[3]), buttons.getColumnCount());
            // Whatever the variant, the second button is Family, so the button order follows the
            // id list.
            assertEquals("Family", ((TextView) buttons.getChildAt(1)).getText());
        }
    }

    @Test
    public void aModuleOpensFromTheMenuAndBackReturnsToIt() {
        PhoneMain main = main();
        tap(main.getCurrentFragment(), 0);
        // The module is pushed onto the back stack. The first back returns to the menu and clears
        // the screen-on flag; the second, with an empty stack, finishes the activity.
        assertEquals(1, backStack(main));
        assertEquals("Greetings", title(main.getCurrentFragment()));
        assertTrue(keepsScreenOn(main));
        main.onBackPressed();
        assertEquals(0, backStack(main));
        assertTrue(main.getCurrentFragment() instanceof MenuFragment);
        assertFalse(keepsScreenOn(main));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fragmentsAreToldWhenTheyLeaveAndBecomeCurrent() {
        PhoneMain main = main();
        Probe probe = new Probe();
        probe.setModule(7, 3);
        // The expected CLCL traces the probe: C when pushed, L when another fragment covers it, C
        // when back uncovers it, and L when closeFragment removes it.
        main.changeFragment(probe, 0, true);
        assertEquals(1, backStack(main));
        main.changeFragment(new MappingFragment(), 0, true);
        assertEquals(2, backStack(main));
        main.onBackPressed();
        assertEquals(1, backStack(main));
        main.closeFragment(probe);
        assertEquals(0, backStack(main));
        assertEquals("CLCL", probe.calls);
        main.changeFragment(new MappingFragment(), 0, true);
        main.changeFragment(new MappingFragment(), 0, true);
        assertEquals(2, backStack(main));
        // popToMenu clears every entry at once, from 2 to 0.
        main.popToMenu();
        assertEquals(0, backStack(main));
        // Closing the root menu changes nothing: the count stays 0 and the menu stays current.
        main.closeFragment(main.getCurrentFragment());
        assertEquals(0, backStack(main));
        assertTrue(main.getCurrentFragment() instanceof MenuFragment);
        // Without a back-stack entry, the probe replaces the menu and the count stays 0.
        main.changeFragment(probe, 0, false);
        assertEquals(0, backStack(main));
        assertSame(probe, main.getCurrentFragment());
    }

    @Test
    public void theDrawerOpensModulesInTheContentArea() {
        // Without field 1.1.6, the drawer screen's content area starts on the default menu.
        assertTrue(Robolectric.buildActivity(PhoneDrawer.class).setup().get().getCurrentFragment() instanceof DefaultMenuFragment);
        config.properties.setProperty("1.1.6", "100");
        ActivityController<PhoneDrawer> controller = Robolectric.buildActivity(PhoneDrawer.class).setup();
        PhoneDrawer drawer = controller.get();
        Fragment list = drawer.getSupportFragmentManager().findFragmentByTag("DRAW");
        assertTrue(list instanceof DrawerFragment);
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        // Opened without animation, so the tap comes from a fully open drawer.
        layout.openDrawer(GravityCompat.START, false);
        tap(list, 1);
        // Idling for a second and calling computeScroll let the drawer's closing slide finish
        // before isDrawerOpen is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout.computeScroll();
        assertEquals(1, backStack(drawer));
        assertEquals("Family", title(drawer.getCurrentFragment()));
        assertFalse(layout.isDrawerOpen(GravityCompat.START));
        drawer.closeFragment(drawer.getCurrentFragment());
        assertEquals(0, backStack(drawer));
        assertTrue(drawer.getCurrentFragment() instanceof AlternateMenuFragment);
        for (int i = 0; i < 3; i++) {
            drawer.changeFragment(new MappingFragment(), 0, true);
        }
        assertEquals(3, backStack(drawer));
        drawer.popToMenu();
        assertEquals(0, backStack(drawer));
        // Built without an intent, the recreated drawer screen starts Loader with no extras, so
        // the extras' string form is null.
        assertEquals(Loader.class.getName() + "null", next(controller.recreate().get()));
    }
}
