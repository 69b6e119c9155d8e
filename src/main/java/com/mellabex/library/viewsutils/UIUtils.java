/*
 * applyDimension multiplies dp by the display density and Math.round takes the nearest whole
 * pixel, e.g. 10 dp at density 1.33 gives 13.3, so 13.
 */
package com.mellabex.library.viewsutils;

import android.content.res.Resources;
import android.util.TypedValue;

public class UIUtils {

    /**
     * Converts dp to whole pixels with the display metrics of the resources.
     */
    public static int dipToPixels(Resources res, float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics()));
    }
}
