/*
 * Builds the navigation drawer's list from the activities the package manager reports for this
 * app, keeping their order, so a tap on row n starts activity n. The drawer passed in is used only
 * to close this view before the new screen starts. The static goToHome brings back the launcher
 * activity and clears any screens above it.
 */
package com.mellabex.library.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mellabex.library.R;
import com.mellabex.library.viewsutils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer menu: one entry per activity that the app's manifest declares. A tap closes the
 * drawer and opens that screen with the extra "menu_on".
 */
public class MenuListView extends ListView {

    /**
     * Converted to pixels for the current density, e.g. 480 px at density 2.
     */
    private static final float WIDTH_DP = 240f;

    public MenuListView(final Context context, final DrawerLayout drawer) {
        super(context);

        // The start gravity makes the DrawerLayout take this view as its drawer.
        setLayoutParams(new DrawerLayout.LayoutParams(UIUtils.dipToPixels(getResources(), WIDTH_DP),
                ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
        setBackgroundColor(getResources().getColor(R.color.menu_background));

        final PackageManager pm = context.getPackageManager();
        final ActivityInfo[] activities;
        try {
            // Without GET_ACTIVITIES the activities array would not be filled; a
            // NameNotFoundException is rethrown unchecked, so construction fails instead of
            // building an empty menu.
            activities = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        List<CharSequence> labels = new ArrayList<CharSequence>();
        // Labels are added in array order, so list position i always matches activities[i]; the
        // click handler depends on this.
        for (ActivityInfo activity : activities) {
            labels.add(activity.loadLabel(pm));
        }
        setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, labels));

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawer(MenuListView.this);
                // The entry's name is its class name, so the intent targets that activity directly
                // within this package.
                Intent intent = new Intent().setClassName(context, activities[position].name);
                intent.putExtra("menu_on", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Opens the app's launcher screen, cleared to the top.
     */
    public static void goToHome(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
