/*
 * Shows the home layout, then turns on the action bar's menu drawer button once the content has
 * been set.
 */
package com.peldavik.android;

import android.os.Bundle;

import com.mellabex.library.UbiActivity;

/**
 * The launcher screen.
 */
public class HomeActivity extends UbiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        enableMenuDrawerButtonOnActionBar();
    }
}
