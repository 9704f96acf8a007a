package com.evlarex.doooly.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.utils.security.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo, picks a picture from the album and crops a picture through the system apps.
 * Results arrive through onActivityResult as files in the app's cache dir.
 *
 * Other apps cannot be handed a file:// uri (the app targets API 28) and there is no
 * FileProvider, so the camera and the crop app write into MediaStore entries made here; each
 * result is copied into the cache dir and its entry is deleted again.
 */
public class CropImageUtils {

    private static final String TAG = "CropImageUtils";

    private static final int REQUEST_TAKE_PHOTO = 101;
    private static final int REQUEST_OPEN_ALBUM = 102;
    private static final int REQUEST_CROP_PICTURE = 103;

    private static CropImageUtils instance;

    /** MediaStore entry the camera writes the photo into. */
    private Uri photoUri;
    /** MediaStore entry holding the picture handed to the crop app. */
    private Uri cropSourceUri;
    /** MediaStore entry the crop app writes its result into. */
    private Uri cropOutputUri;

    public interface OnResultListener {
        void takePhotoFinish(String path, File file);

        void selectPictureFinish(String path);

        void cropPictureFinish(String path, File file);
    }

    private CropImageUtils() {
    }

    public static synchronized CropImageUtils getInstance() {
        if (instance == null) {
            instance = new CropImageUtils();
        }
        return instance;
    }

    /**
     * Opens the camera; the photo ends in takePhotoFinish.
     */
    public void takePhoto(Activity activity) {
        // Drops an entry left behind by an earlier photo whose result never arrived.
        deleteEntry(activity, photoUri);
        photoUri = newImageEntry(activity, "photo");
        if (photoUri == null) {
            Logs.d(TAG, "takePhoto: no MediaStore entry for the photo");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The grants let the camera app write into this app's MediaStore entry.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Opens the album; the picked picture ends in selectPictureFinish.
     */
    public void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_OPEN_ALBUM);
    }

    /**
     * Opens the crop app on the picture at path (square crop); the result ends in
     * cropPictureFinish.
     */
    public void cropPicture(Activity activity, String path) {
        // Entries from an earlier crop with no result are dropped before new ones are made.
        deleteEntry(activity, cropSourceUri);
        deleteEntry(activity, cropOutputUri);
        cropSourceUri = newImageEntry(activity, "crop_source");
        cropOutputUri = newImageEntry(activity, "crop");
        if (cropSourceUri == null || cropOutputUri == null) {
            Logs.d(TAG, "cropPicture: no MediaStore entry for the crop");
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // copy closes the entry's output stream. A null stream from openOutputStream becomes
            // an IOException, so the catch below removes both entries.
            copy(in, activity.getContentResolver().openOutputStream(cropSourceUri));
        } catch (IOException e) {
            Logs.d(TAG, "cropPicture: cannot read " + path + ": " + e.getMessage());
            deleteEntry(activity, cropSourceUri);
            deleteEntry(activity, cropOutputUri);
            return;
        } finally {
            closeQuietly(in);
        }
        // A system crop intent outside the public API. Apps that do not handle it simply leave no
        // result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(cropSourceUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 keep the crop square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        // return-data false makes the crop app write to cropOutputUri instead of putting a bitmap
        // into the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP_PICTURE);
    }

    /**
     * Hands the results of takePhoto, openAlbum and cropPicture to listener; other request codes
     * are ignored. A cancelled or failed result only drops its MediaStore entries.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, OnResultListener listener) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO: {
                // The field is cleared before handling, so a repeated result or a later takePhoto
                // never touches an entry already deleted here.
                Uri uri = photoUri;
                photoUri = null;
                // The copy is made before deleteEntry, because the photo exists only in the entry.
                File file = resultCode == Activity.RESULT_OK ? copyToCache(activity, uri, "photo") : null;
                deleteEntry(activity, uri);
                if (file != null && listener != null) {
                    listener.takePhotoFinish(file.getAbsolutePath(), file);
                }
                break;
            }
            case REQUEST_OPEN_ALBUM: {
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    break;
                }
                // The picked uri belongs to the picker and is not deleted; only a copy is handed
                // on.
                File file = copyToCache(activity, data.getData(), "album");
                if (file != null && listener != null) {
                    listener.selectPictureFinish(file.getAbsolutePath());
                }
                break;
            }
            case REQUEST_CROP_PICTURE: {
                Uri uri = cropOutputUri;
                cropOutputUri = null;
                File file = resultCode == Activity.RESULT_OK ? copyToCache(activity, uri, "crop") : null;
                deleteEntry(activity, uri);
                // The source entry has no further use once the crop has ended, whatever the
                // result.
                deleteEntry(activity, cropSourceUri);
                cropSourceUri = null;
                if (file != null && listener != null) {
                    listener.cropPictureFinish(file.getAbsolutePath(), file);
                }
                break;
            }
            default:
                break;
        }
    }

    private Uri newImageEntry(Context context, String name) {
        ContentValues values = new ContentValues();
        // The timestamp keeps display names apart across calls.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + "_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // insert may also return null; every caller checks for that.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // No external storage, or no permission to write to it.
            Logs.d(TAG, "newImageEntry: " + e.getMessage());
            return null;
        }
    }

    private void deleteEntry(Context context, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            Logs.d(TAG, "deleteEntry: " + e.getMessage());
        }
    }

    /**
     * Copies the picture at uri into a new file in the app's cache dir; null when it cannot be
     * read or is empty.
     */
    private File copyToCache(Context context, Uri uri, String name) {
        if (uri == null) {
            return null;
        }
        // Stored under an "image" subdir of the disk cache, which may be external or internal (see
        // FileUtil).
        File dir = new File(FileUtil.getDiskCachePath(context), "image");
        dir.mkdirs();
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            copy(in, new FileOutputStream(file));
        } catch (IOException | SecurityException e) {
            Logs.d(TAG, "copyToCache: cannot read " + uri + ": " + e.getMessage());
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
        // An entry the other app never wrote to copies as an empty file and is treated as no
        // result.
        if (file.length() == 0) {
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * Copies in to out and closes out.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        // A null out is turned into an IOException so that callers handle it in their one catch.
        if (out == null) {
            throw new IOException("no output stream");
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // out is closed even when reading fails. Closing in stays with the caller.
            out.close();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
