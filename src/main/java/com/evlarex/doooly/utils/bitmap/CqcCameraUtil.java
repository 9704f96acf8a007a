/*
 * Camera and gallery image helpers that use the app's logging and download-path settings. saveTo
 * writes the camera intent's returned bitmap as a full-quality JPEG under the download path and
 * returns that path. getDiskBitmap decodes a file with a sample factor chosen from its byte size,
 * then rotates it by the angle readPictureDegree reads from EXIF. compressImage recompresses a
 * bitmap in memory at low JPEG quality. Errors are logged, not thrown.
 */
package com.evlarex.doooly.utils.bitmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.consts.Constans;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CqcCameraUtil {
    private static final String TAG = "CqcCameraUtil";

    /**
     * 保存拍照返回的图片
     */
    public static String saveTo(Intent data, Context context) {
        Environment.getExternalStorageState();
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        String outputFileUriStr = "";
        Logs.i(TAG, bitmap == null ? "bitmap is null" : "bitmap is not null");
        String photoPath = Constans.getDownLoadPath(context);
        File photoFile = new File(photoPath);
        if (!photoFile.exists()) {
            photoFile.mkdir();
        }
        // The file name is fixed, so each call overwrites the previous capture; the path is
        // returned whether or not the write below succeeded.
        outputFileUriStr = photoPath + "reach_doooly_camera.jpg";
        Logs.i(TAG, "Onresult path:" + outputFileUriStr);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outputFileUriStr);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            Logs.i(TAG, e.getMessage());
        } finally {
            // The bitmap is recycled here, so neither the caller nor the intent extras can draw it
            // after this method returns.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logs.i("syserr", "syserr", e);
                }
            }
        }
        return outputFileUriStr;
    }

    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        Bitmap bitmap2 = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;// 表示16位位图 565
                // 代表
                // 每个像素占2byte内存
                opt.inPurgeable = true;// 设置位图缓存可以被回收
                opt.inInputShareable = true;// 设置解码位图几种方式同上
                opt.inTempStorage = new byte[10 * 1024 * 1024];// 申请10M空间来做为bitmap操作的一个临时存储区
                long fileSize = file.length();
                Logs.d(TAG, "file.length() = " + fileSize);
                // The size buckets use whole mebibytes from integer division: a 9 MB file gives 9
                // and factor 4, 8.5 MB gives 8 and factor 2, and 3.9 MB gives 3 and factor 1.
                if ((fileSize / (1024 * 1024)) > 8) {
                    opt.inSampleSize = 4;
                    Logs.d(TAG, "opt.inSampleSize = 4;");
                } else if ((fileSize / (1024 * 1024)) >= 4) {
                    opt.inSampleSize = 2;
                    Logs.d(TAG, "opt.inSampleSize = 2;");
                } else {
                    opt.inSampleSize = 1;
                    Logs.d(TAG, "opt.inSampleSize = 1;");
                }

                bitmap2 = BitmapFactory.decodeFile(pathString, opt);
                int degree = readPictureDegree(pathString);
                Logs.i(TAG, "图片旋转度数：" + degree);
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    // Rotating through a Matrix produces a new bitmap whose width and height swap
                    // for 90 or 270 degrees.
                    bitmap = Bitmap.createBitmap(bitmap2, 0, 0,
                            bitmap2.getWidth(),
                            bitmap2.getHeight(), matrix, true);
                } else {
                    // With no rotation, a same-size filtered copy is made, so both branches return
                    // a bitmap distinct from bitmap2.
                    bitmap = Bitmap.createScaledBitmap(bitmap2,
                            bitmap2.getWidth(),
                            bitmap2.getHeight(), true);
                }

            }
        } catch (Exception e) {
            Logs.i("syserr", "syserr", e);
        }
        // 处理失败时退回到原始解码结果
        if (bitmap != null) {
            return bitmap;
        }
        // Null is returned when the file is missing or decoding fails, because bitmap2.getWidth()
        // then throws and the exception is caught.
        return bitmap2;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise angle in degrees; flipped or transposed
     * orientations, a missing tag and a read error all give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            Logs.i("syserr", "syserr", e);
        }
        return degree;
    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 10 on the 0-100 JPEG scale gives a small encoding at a heavy loss of detail.
        // Decoding it back yields a new bitmap of the same size, and the input bitmap is left
        // untouched.
        image.compress(Bitmap.CompressFormat.JPEG, 10, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
}
