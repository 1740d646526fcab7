// Stand-in for the Spirit (SPRT) printer SDK's image helper (not served).
package com.printer.sdk.utils;

import android.graphics.Bitmap;

public class Utils {

    /** The bitmap scaled to the given width, keeping its proportions. */
    public static Bitmap zoomImage(Bitmap bitmap, double width) {
        int height = (int) Math.max(1, Math.round(bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, (int) width, height, true);
    }
}
