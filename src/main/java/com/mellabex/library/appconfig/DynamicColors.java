/*
 * Static lookups that turn three fixed colour resources into colour ints for the screen
 * background, the navigation bar background and the navigation bar icons; each call reads the
 * resource again.
 */
package com.mellabex.library.appconfig;

import android.content.res.Resources;

import com.mellabex.library.R;

/**
 * The app's colours, read from its colour resources.
 */
public class DynamicColors {

    public static int getScreenBackgroundColor(Resources res) {
        return res.getColor(R.color.screen_background);
    }

    public static int getNavigationBarBackgroundColor(Resources res) {
        return res.getColor(R.color.navigation_bar_background);
    }

    public static int getNavigationBarIconColor(Resources res) {
        return res.getColor(R.color.navigation_bar_icon);
    }
}
