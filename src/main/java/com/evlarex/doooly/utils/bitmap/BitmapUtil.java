package com.evlarex.doooly.utils.bitmap;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap encoding.
 */
public class BitmapUtil {

    /**
     * JPEG bytes of bitmap as one-line Base64 (no line breaks, so it can be put into a
     * JavaScript string), or null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG. Transparent pixels lose their alpha, since JPEG has
        // none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
