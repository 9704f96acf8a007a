/*
 * Turns text into black-and-white bitmaps with ZXing, always using the UTF-8 character set hint.
 * encode renders a BitMatrix pixel by pixel, and createQRCode returns that bitmap square.
 * creatBarcode makes a CODE_128 bitmap and, when showText is set, redraws it onto a taller white
 * canvas with the text centred beneath.
 */
package com.evlarex.doooly.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Bar code (CODE_128) and QR code bitmaps.
 */
public class QRCodeUtil {

    /**
     * CODE_128 bar code of contents at about width x height px, with contents written under it
     * when showText is true. Null when contents cannot be encoded.
     */
    public static Bitmap creatBarcode(Context context, String contents, int width, int height, boolean showText) {
        Bitmap barcode;
        try {
            // Both exception types from encoding end in a null result, so callers only have to
            // check for null.
            barcode = encode(contents, BarcodeFormat.CODE_128, width, height);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        if (!showText) {
            return barcode;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 sp converted to px for this screen; for example, at a scaledDensity of 3 it becomes
        // 42 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so this is the full line height; for example, ascent -39 and
        // descent 10 add a strip 49 px tall.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        Bitmap result = Bitmap.createBitmap(barcode.getWidth(), barcode.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        // The baseline at height minus ascent puts the top of the text at the bars' lower edge,
        // and the x is the centre because the alignment is CENTER.
        canvas.drawText(contents, barcode.getWidth() / 2f, barcode.getHeight() - fm.ascent, paint);
        // Only result is returned, so the bar code bitmap is recycled here.
        barcode.recycle();
        return result;
    }

    /**
     * size x size QR code of contents.
     */
    public static Bitmap createQRCode(String contents, int size) throws WriterException {
        // Unlike creatBarcode, this passes WriterException on to the caller.
        return encode(contents, BarcodeFormat.QR_CODE, size, size);
    }

    private static Bitmap encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The matrix may not match the requested width and height, so the bitmap takes its size
        // from the matrix.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row at y*w+x; for example, with w=200, point (5,2) is
                // at index 405.
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
