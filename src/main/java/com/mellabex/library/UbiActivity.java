/*
 * Base activity that configures the support action bar (DynamicColors colours, the app name as
 * title, a centred custom logo view) and wraps whatever layout a subclass passes to
 * setContentView(int) in a DrawerLayout whose drawer is a MenuListView. The drawer layout and its
 * toggle exist only after that setContentView call, and the lifecycle overrides and drawer helpers
 * depend on them. The drawer starts locked closed with its indicator off until a subclass enables
 * it. Opening or closing the drawer rebuilds the options menu, so onPrepareOptionsMenu can hide
 * the action item while the drawer is open. Resume and pause record the app's visibility and last
 * pause time in shared preferences.
 */
package com.mellabex.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellabex.library.analytics.UbiAnalytics;
import com.mellabex.library.appconfig.DynamicColors;
import com.mellabex.library.menu.MenuListView;
import com.mellabex.library.utils.CommonUtils;
import com.mellabex.library.viewsutils.IconFontUtils;
import com.mellabex.library.viewsutils.UIUtils;

public class UbiActivity extends ActionBarActivity  {

    /**
     * Drawer Toggle
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * The Layout which will have a Navigation Drawer
     */
    private DrawerLayout mViewWithDrawer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0 gives the window no animation style resource, so it opens and closes without
        // window transition animations.
        this.getWindow().setWindowAnimations(0);


        setupActionBar();
        // The colour goes on the decor view, behind every layout a subclass later sets.
        setActivityBackgroundColor(DynamicColors.getScreenBackgroundColor(getResources()));


    }

    @Override
    protected void onResume() {

        super.onResume();
        setAppVisible(true);

    }

    @Override
    protected void onPause() {

        super.onPause();
        setAppVisible(false);
        // Paired with setAppVisible(false), this lets other code work out how long the app has
        // been in the background from getAppLastPaused().
        setAppLastPaused(System.currentTimeMillis());
    }

    @Override
    public void onAttachedToWindow() {


        super.onAttachedToWindow();

        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
    }

    public static boolean isAppVisible() {

        // Defaults to true when the key was never written, so the app counts as visible before any
        // resume or pause has been recorded.
        return MellabexLib.getSharedPrefs().getBoolean("app_visible", true);

    }

    public static void setAppVisible(boolean visible) {
        SharedPreferences prefs = MellabexLib.getSharedPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("app_visible", visible);
        // commit() writes synchronously and blocks until the write finishes, and this runs on
        // every resume and pause.
        editor.commit();
    }


    public static long getAppLastPaused() {

        // When no pause has been recorded this returns the current time, so now minus this value
        // comes out as roughly 0 rather than a huge gap.
        return MellabexLib.getSharedPrefs().getLong("app_last_paused", System.currentTimeMillis());

    }

    public static void setAppLastPaused(long time) {

        SharedPreferences prefs = MellabexLib.getSharedPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_last_paused", time);
        editor.commit();
    }


    /**
     * Both showMenu and hideMenu only ask for the options menu to be rebuilt; what actually shows
     * is decided in onPrepareOptionsMenu from the drawer state.
     */
    protected void showMenu(boolean animation) {

        ActivityCompat.invalidateOptionsMenu(this);

    }

    protected void hideMenu() {

        ActivityCompat.invalidateOptionsMenu(this);

    }

    protected void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        //set actionbar customization
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(DynamicColors.getNavigationBarBackgroundColor(getResources())));

        actionBar.setTitle(getResources().getString(R.string.app_name));

        actionBar.setBackgroundDrawable(null);
        actionBar.setBackgroundDrawable(new ColorDrawable(DynamicColors.getNavigationBarBackgroundColor(getResources())));

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.actionbar_logo, null);

        actionBar.setDisplayShowCustomEnabled(true);
        // The logo view wraps its width, fills the bar's height and is centred; the title stays
        // displayed alongside it because both display flags are on.
        actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.show();

    }

    /**
     * Looks up the platform's "action_bar_container" view by name through getIdentifier and
     * returns its background, or null when the decor view or that container cannot be found.
     */
    private Drawable getActionBarViewBackground() {
        /**
         * the view we want to change is only accessible by getting the
         * root view of our window and then finding it by its identifier.
         */
        Window window = this.getWindow();
        View v = window.getDecorView();
        int resId = getResources().getIdentifier("action_bar_container", "id", "android");
        if (v != null) {
            View view = v.findViewById(resId);
            if (view != null) {
                return view.getBackground();
            }
        }
        return null;
    }

    protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }

    protected void setActionBarTitle(String title) {

        ActionBar actionBar = getSupportActionBar();
        // Re-enabling the title here undoes an earlier hideActionBarTitle().
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);

    }

    /**
     * Lets fragments set the action bar title through the hosting activity.
     *
     * @param title
     */
    public void setActionBarTitleFromFragment(String title) {

        setActionBarTitle(title);

    }


    protected void showActionBarMenuButton() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
    }

    protected void hideActionBarMenuButton() {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

    }

    /**
     * Replaces the item's icon with a Button that shows an icon-font glyph. An existing action
     * view is reused and must be a Button; styling is applied only when the Button is first
     * created, while the text and click listener are reset on every call.
     */
    protected void setUpActionButton(final MenuItem item, int icon) {


        item.setVisible(true);
        item.setIcon(null);

        Button actionView = (Button) MenuItemCompat.getActionView(item);

        if (actionView == null) {
            actionView = new Button(this);

            actionView.setTypeface(IconFontUtils.FONT);


            // setTextSize(float) uses sp units, and the only padding is 10dp on the right.
            actionView.setTextSize(30);
            actionView.setTextColor(DynamicColors.getNavigationBarIconColor(getResources()));
            actionView.setBackgroundResource(R.drawable.button_transparent);
            actionView.setGravity(Gravity.CENTER);
            actionView.setPadding(0, 0, UIUtils.dipToPixels(getResources(), 10f), 0);
        }

        // icon is a string resource id holding the glyph; setText(int) resolves it.
        actionView.setText(icon);


        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go through onOptionsItemSelected so the button behaves like choosing the
                // menu item, which for any id other than home finishes the activity.
                onOptionsItemSelected(item);
            }
        });

        MenuItemCompat.setActionView(item, actionView);
    }

    /**
     * Unlike the one-argument variant, this keeps the default text size, pads 10dp on all sides
     * and takes its typeface from getIconFontTypeface().
     */
    protected void setUpActionButton(final MenuItem item, int icon,String actionButtonCaption) {


        item.setVisible(true);
        item.setIcon(null);

        Button actionView = (Button) MenuItemCompat.getActionView(item);

        if (actionView == null) {
            actionView = new Button(this);

            actionView.setTypeface(IconFontUtils.getIconFontTypeface());


            actionView.setTextColor(DynamicColors.getNavigationBarIconColor(getResources()));
            actionView.setBackgroundResource(R.drawable.button_transparent);
            actionView.setGravity(Gravity.CENTER);
            int pad = UIUtils.dipToPixels(getResources(), 10f);
            actionView.setPadding(pad, pad, pad, pad);
        }

        // Glyph and caption are joined with two spaces, so a caption "Share" gives the glyph, two
        // spaces, then "Share".
        actionView.setText(getString(icon)+"  "+actionButtonCaption);


        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });

        MenuItemCompat.setActionView(item, actionView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu, menu);

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Any item other than home finishes the activity. Home toggles the drawer when the drawer
     * indicator is enabled, and otherwise finishes as an up action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() != android.R.id.home) {
            finish();
            return true;
        } else {

            // mDrawerToggle is created only in setContentView(int), so this path needs that call
            // to have happened.
            if (mDrawerToggle.isDrawerIndicatorEnabled()) {
                return mDrawerToggle.onOptionsItemSelected(item);
            } else {

                finish();
                return super.onOptionsItemSelected(item);

            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // onCreateOptionsMenu has already inflated the items; inflate only into an empty menu.
        if (menu.findItem(R.id.action_action) == null)
            inflater.inflate(R.menu.actionbar_menu, menu);

        MenuItem actionMenu = menu.findItem(R.id.action_action);


        // Uses isDrawerOpen, so the action item is hidden only once the drawer is fully open;
        // returning true without calling super keeps the hidden state.
        if (mViewWithDrawer != null && mViewWithDrawer.isDrawerOpen(GravityCompat.START)) {
            actionMenu.setVisible(false);
            return true;

        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    public void setActivityBackgroundColor(int color) {

        View view = this.getWindow().getDecorView();
        view.setBackgroundColor(color);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Runs after the default back handling; when the launching intent carried "menu_on" set to
        // true, it also navigates to the home screen through MenuListView.goToHome.
        if (getIntent().getBooleanExtra("menu_on", false)) {
            MenuListView.goToHome(this);
        }

    }

    /**
     * Requires a subclass to have called setContentView(int) during onCreate, because that is
     * where mDrawerToggle is created.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * Only this int overload wraps content in the drawer; setContentView(View) is not overridden
     * and bypasses it. Inflating with a null parent drops the root view's own layout_ attributes.
     */
    @Override
    public void setContentView(int layoutResID) {
        View mainView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, null);
        mViewWithDrawer = addANavigationDrawer(mainView);

        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mViewWithDrawer, /* DrawerLayout object */
                R.drawable.ic_drawer,
                R.string.drawer_open,
                R.string.drawer_close) {

            // Called when the drawer has finished closing
            @Override
            public void onDrawerClosed(View view) {
                ActivityCompat.invalidateOptionsMenu(UbiActivity.this);
            }

            /** Called when a drawer has finished opening */
            @Override
            public void onDrawerOpened(View drawerView) {
                ActivityCompat.invalidateOptionsMenu(UbiActivity.this);
                // Hides the soft keyboard so it does not stay over the menu.
                CommonUtils.hideKeyboard(UbiActivity.this,mViewWithDrawer.getWindowToken());
                // Concatenating with "" turns the title into a String, so a null title is logged
                // as "null".
                UbiAnalytics.getInstance().trackEvent(getSupportActionBar().getTitle() + "", "Menu", "Open");
            }


            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // bringChildToFront moves the drawer to the end of the child list so it is drawn
                // above the content while it slides; requestLayout applies the new order.
                mViewWithDrawer.bringChildToFront(drawerView);
                mViewWithDrawer.requestLayout();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };

        // With the indicator off and the drawer locked closed below, home acts as up and the
        // drawer cannot be swiped open until enableMenuDrawerButtonOnActionBar is called.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        // setDrawerListener replaces any listener set before.
        mViewWithDrawer.setDrawerListener(mDrawerToggle);

        lockSlidingMenuDrawer();

        super.setContentView(mViewWithDrawer);
    }

    /**
     * @param mainView the layout which needs to have a Navigation Drawer
     */
    @SuppressLint("InlinedApi")
    private DrawerLayout addANavigationDrawer(View mainView) {
        // the drawer layout holder
        DrawerLayout dLayout = new DrawerLayout(this);

        // The frame gives the DrawerLayout a single content child, whatever the inflated root is.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(mainView);

        // the content at index 0, the drawer menu at index 1
        dLayout.addView(frameLayout, 0);
        // The START-gravity checks elsewhere in this activity assume this menu view is the start
        // drawer.
        dLayout.addView(new MenuListView(this, dLayout), 1); // view, index

        // set a custom shadow that overlays the main content when the drawer opens but from below ActionBar
        dLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        return dLayout;

    }


    //Footer Image
    private ImageView getFooterImage() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.menu_logo);
        // 100dp wide with wrapped height; the rules only take effect inside a RelativeLayout
        // parent, pinning the image to its bottom-right corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.dipToPixels(getResources(),100), LinearLayout.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv.setLayoutParams(params);

        return iv;
    }

    protected void enableMenuDrawerButtonOnActionBar() {
        enableMenuDrawerButtonOnActionBar(true);
        // syncState redraws the home indicator to match the new enabled state.
        mDrawerToggle.syncState();
    }

    protected void disableMenuDrawerButtonOnActionBar() {
        disableMenuDrawerButtonOnActionBar(true);
        mDrawerToggle.syncState();
    }

    /**
     * With changeHomeIcon false, only the swipe lock is lifted and the home icon is left as it
     * was.
     */
    protected void enableMenuDrawerButtonOnActionBar(boolean changeHomeIcon) {
        if (changeHomeIcon && mDrawerToggle != null)
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        unLockSlidingMenuDrawer();
    }

    protected void disableMenuDrawerButtonOnActionBar(boolean changeHomeIcon) {
        if (changeHomeIcon && mDrawerToggle != null)
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        lockSlidingMenuDrawer();
    }

    private void lockSlidingMenuDrawer() {
        // Needs mViewWithDrawer, which exists only after setContentView(int).
        mViewWithDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void unLockSlidingMenuDrawer() {
        mViewWithDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    protected void hideActionBarTitle() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    protected void removeCustomViewFromActionBar() {
        View custom = getSupportActionBar().getCustomView();

        // The custom view and its display flag are cleared only when one is set.
        if (custom != null) {
            getSupportActionBar().setCustomView(null);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
    }

    protected boolean isSlidingMenuDrawerVisible() {
        // isDrawerVisible is true even while the drawer is partly slid out, unlike the
        // isDrawerOpen check in onPrepareOptionsMenu.
        return mViewWithDrawer.isDrawerVisible(GravityCompat.START);
    }




}
