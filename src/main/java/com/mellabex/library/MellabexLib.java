/*
 * Keeps the running application in a static field from onCreate on, so code without a Context can
 * reach it and its preferences.
 */
package com.mellabex.library;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application. It keeps itself at onCreate so static callers can reach the app's context and
 * its private shared preferences.
 */
public class MellabexLib extends Application {

    private static MellabexLib instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MellabexLib getInstance() {
        return instance;
    }

    public static SharedPreferences getSharedPrefs() {
        // Works only after onCreate has set instance; before that instance is null. The
        // preferences file is named after the package.
        return instance.getSharedPreferences(instance.getPackageName(), Context.MODE_PRIVATE);
    }
}
