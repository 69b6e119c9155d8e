/*
 * Loads the icon typeface from the app's assets into FONT when the class loads, which must happen
 * after the application's onCreate has stored its instance; each getIconFontTypeface call builds a
 * new one.
 */
package com.mellabex.library.viewsutils;

import android.graphics.Typeface;

import com.mellabex.library.MellabexLib;

/**
 * The icon font, loaded from the app's assets.
 */
public class IconFontUtils {

    private static final String FONT_ASSET = "fonts/icon_font.ttf";

    public static final Typeface FONT = getIconFontTypeface();

    public static Typeface getIconFontTypeface() {
        return Typeface.createFromAsset(MellabexLib.getInstance().getAssets(), FONT_ASSET);
    }
}
