/*
 * A static helper asks the input method service to hide the soft keyboard for one window; flags 0
 * sets no HIDE_IMPLICIT_ONLY limit, so a keyboard shown explicitly is hidden too.
 */
package com.mellabex.library.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

    /**
     * Hides the soft keyboard of the window that the token belongs to.
     */
    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
