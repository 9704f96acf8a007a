/*
 * Decodes an image behind a content Uri at reduced resolution. A first pass reads only the stored
 * dimensions, calculateInSampleSize turns them into a power-of-two factor, and a second pass
 * decodes the pixels with that factor. The Uri is opened once per pass, and an IO failure yields
 * null.
 */
package com.evlarex.doooly.utils.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecodeUtil {

    /**
     * 根据Uri读取图片尺寸,按采样率解码图片
     *
     * @param Uri       uri
     * @param reqWidth  int
     * @return Bitmap
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri Uri,
                                                    int reqWidth) {

        Bitmap bitmap = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream boundsStream = resolver.openInputStream(Uri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }

            // A fresh Options is used so that the first pass's bounds-only flag and out fields
            // don't carry over; reqWidth is passed as both the width and the height limit.
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = false;
            // Calculate inSampleSize
            decodeOptions.inSampleSize = calculateInSampleSize(options, reqWidth, reqWidth);
            // Decode bitmap with inSampleSize set
            try (InputStream decodeStream = resolver.openInputStream(Uri)) {
                bitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return bitmap;
    }

    // 计算图片的采样率
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {

        // 获取图片的宽高，注意此处的options.outWidth和options.outHeight项的值是由于仅对options进行了inJustDecodeBounds设置的结果
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;

        int inSampleSize = 1;

        // Example: a 4000x3000 image with limits 800x800 gives halves 2000 and 1500. At factor 1
        // both exceed 800, so the factor doubles to 2; then 750 is not above 800, the loop stops,
        // and the image decodes at about 2000x1500.
        if (outHeight > reqHeight || outWidth > reqWidth) {

            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
