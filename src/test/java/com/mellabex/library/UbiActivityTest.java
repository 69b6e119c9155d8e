/*
 * Robolectric tests that drive HomeActivity through its UbiActivity base. They cover the start-up
 * action bar and colours, the drawer that setContentView builds, the home button toggle, the menu
 * entries, back navigation, the static foreground state, the action button and the action bar
 * helpers. Each test builds its own activity. The helpers find the drawer two parents above
 * home_content and advance its slide by hand, because nothing is drawn.
 */
package com.mellabex.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellabex.library.appconfig.DynamicColors;
import com.mellabex.library.menu.MenuListView;
import com.mellabex.library.viewsutils.IconFontUtils;
import com.peldavik.android.HomeActivity;
import com.peldavik.android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UbiActivityTest {

    private static HomeActivity start() {
        // setup runs create, start, postCreate, resume and visible, so the action bar and the
        // drawer exist before any assertion.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static DrawerLayout drawerOf(HomeActivity activity) {
        // home_content sits in a FrameLayout, and that FrameLayout sits in the DrawerLayout, so
        // going two parents up reaches the drawer.
        return (DrawerLayout) activity.findViewById(R.id.home_content).getParent().getParent();
    }

    /** Robolectric draws nothing: the drawer moves only in computeScroll, a frame at a time. */
    private static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms simulate 1.6 s of frames, and idling runs any work posted between
        // them.
        for (int i = 0; i < 100; i++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void tapHome(HomeActivity activity) {
        // The action bar's home button sends a menu item with id android.R.id.home to
        // onOptionsItemSelected.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawerOf(activity));
    }

    @Test
    public void startShowsTheActionBarAndColours() {
        HomeActivity activity = start();
        // The static helpers need MellabexLib to be the application Robolectric created, since
        // they read its stored instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MellabexLib);

        ActionBar bar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.app_name), bar.getTitle());
        assertTrue(bar.isShowing());
        assertTrue(bar.getCustomView() instanceof ImageView);
        assertEquals(Gravity.CENTER, ((ActionBar.LayoutParams) bar.getCustomView().getLayoutParams()).gravity);
        // The action bar container keeps its background in a private field, so reflection reads it
        // for comparison with the navigation bar colour.
        Object barBackground = ReflectionHelpers.getField(
                activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container), "mBackground");
        assertEquals(DynamicColors.getNavigationBarBackgroundColor(activity.getResources()),
                ((ColorDrawable) barBackground).getColor());
        assertEquals(DynamicColors.getScreenBackgroundColor(activity.getResources()),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        // Zero means the window has no animation style resource set.
        assertEquals(0, activity.getWindow().getAttributes().windowAnimations);
    }

    @Test
    public void setContentViewWrapsTheLayoutInALockedDrawer() {
        HomeActivity activity = start();
        DrawerLayout drawer = drawerOf(activity);
        // The layout is placed in a FrameLayout inside the drawer, and the menu list is the
        // drawer's child at index 1.
        assertTrue(activity.findViewById(R.id.home_content).getParent() instanceof FrameLayout);
        MenuListView menu = (MenuListView) drawer.getChildAt(1);
        assertEquals(GravityCompat.START, ((DrawerLayout.LayoutParams) menu.getLayoutParams()).gravity);

        // After a second setContentView the drawer is looked up again because the wrapper may be
        // new; without the button being enabled again, it stays locked closed and shut.
        activity.setContentView(R.layout.activity_home);
        drawer = drawerOf(activity);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void homeOpensAndClosesTheDrawerUntilItIsDisabled() {
        HomeActivity activity = start();
        DrawerLayout drawer = drawerOf(activity);
        // The action item is made visible, the keyboard is shown and the log is cleared first, so
        // the test can see that opening the drawer hides the item, dismisses the keyboard and logs
        // the menu event as the first UbiAnalytics line.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem action = menu.findItem(R.id.action_action);
        activity.setUpActionButton(action, R.string.icon);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(drawer, 0);
        ShadowLog.clear();

        tapHome(activity);
        assertTrue(activity.isSlidingMenuDrawerVisible());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals("Peldavik / Menu / Open", ShadowLog.getLogsForTag("UbiAnalytics").get(0).msg);
        // With the drawer open, onPrepareOptionsMenu keeps the single action item but hides it.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertFalse(action.isVisible());

        // A second home tap toggles the drawer shut.
        tapHome(activity);
        assertFalse(activity.isSlidingMenuDrawerVisible());

        // Once the button is disabled, the drawer locks closed and home finishes the activity
        // instead of opening the drawer.
        activity.disableMenuDrawerButtonOnActionBar();
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuEntriesOpenTheirScreensWithMenuOn() {
        // An activity registered with the shadow package manager before start becomes the second
        // menu row, after HomeActivity.
        ActivityInfo other = new ActivityInfo();
        other.packageName = RuntimeEnvironment.getApplication().getPackageName();
        other.name = "com.peldavik.android.OtherActivity";
        other.nonLocalizedLabel = "Other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(other);
        HomeActivity activity = start();
        MenuListView menu = (MenuListView) drawerOf(activity).getChildAt(1);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("Other", menu.getAdapter().getItem(1).toString());

        // Clicking position 1 must start activities[1] with menu_on set to true.
        menu.performItemClick(null, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(other.name, opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("menu_on", false));

        // The launcher intent resolves to HomeActivity here and carries CLEAR_TOP.
        MenuListView.goToHome(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backOpensHomeOnlyFromAScreenOpenedByTheMenu() {
        // A screen opened with menu_on true finishes and starts HomeActivity on back; without the
        // extra, back only finishes it.
        Intent fromMenu = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("menu_on", true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, fromMenu).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        HomeActivity plain = start();
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void resumeAndPauseStoreTheForegroundState() {
        long before = System.currentTimeMillis();
        assertTrue(UbiActivity.isAppVisible());
        assertTrue(UbiActivity.getAppLastPaused() >= before);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(UbiActivity.isAppVisible());
        // Pausing clears the visible flag and records the pause time, which must lie between
        // before and now.
        controller.pause();
        assertFalse(UbiActivity.isAppVisible());
        long paused = UbiActivity.getAppLastPaused();
        assertTrue(paused >= before && paused <= System.currentTimeMillis());
        controller.resume();
        assertTrue(UbiActivity.isAppVisible());
        // Resuming sets the flag again but leaves the last pause time unchanged.
        assertEquals(paused, UbiActivity.getAppLastPaused());
    }

    @Test
    public void actionButtonShowsTheGlyphAndFinishesOnTap() {
        HomeActivity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_action);
        // The inflated action item starts hidden and shows only after setUpActionButton.
        assertFalse(item.isVisible());

        activity.setUpActionButton(item, R.string.icon);
        Button button = (Button) item.getActionView();
        assertTrue(item.isVisible());
        assertSame(IconFontUtils.FONT, button.getTypeface());
        // 30 sp means 30 times scaledDensity in pixels, e.g. 60 px at scaled density 2; the 0.01
        // tolerance allows for float rounding.
        assertEquals(30f * activity.getResources().getDisplayMetrics().scaledDensity, button.getTextSize(), 0.01f);
        assertEquals(DynamicColors.getNavigationBarIconColor(activity.getResources()), button.getCurrentTextColor());
        assertEquals(activity.getString(R.string.icon), button.getText().toString());

        // A second call reuses the same Button and adds the label after two spaces behind the
        // glyph.
        activity.setUpActionButton(item, R.string.icon, "Book");
        assertSame(button, item.getActionView());
        assertEquals(activity.getString(R.string.icon) + "  Book", button.getText().toString());
        assertFalse(activity.isFinishing());
        // Tapping the button finishes the activity.
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionBarHelpersAndToggleSync() {
        HomeActivity activity = start();
        ActionBar bar = activity.getSupportActionBar();
        // Setting the title from a fragment also turns on the title display option.
        activity.setActionBarTitleFromFragment("Books");
        assertEquals("Books", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
        activity.hideActionBarMenuButton();
        // Hiding the menu button clears both SHOW_HOME and USE_LOGO, and showing it sets SHOW_HOME
        // again.
        assertEquals(0, bar.getDisplayOptions() & (ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO));
        activity.showActionBarMenuButton();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0);
        activity.removeCustomViewFromActionBar();
        assertNull(bar.getCustomView());
        activity.setActivityBackgroundColor(0xFF000000);
        assertEquals(0xFF000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        // showMenu and hideMenu are only run here, with no assertion about their effect.
        activity.showMenu(false);
        activity.hideMenu();
        activity.hideActionBar();
        assertFalse(bar.isShowing());

        // After a landscape configuration change is passed in, the home button must still open the
        // drawer.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        tapHome(activity);
        assertTrue(activity.isSlidingMenuDrawerVisible());
    }

    @Test
    public void permissionConstantsKeepTheirValues() {
        // The generated Manifest permission constants must keep these exact strings.
        assertEquals("com.mellabex.permission.C2D_MESSAGE", Manifest.permission.C2D_MESSAGE);
        assertEquals("com.mellabex.permission.MAPS_RECEIVE", Manifest.permission.MAPS_RECEIVE);
    }
}
