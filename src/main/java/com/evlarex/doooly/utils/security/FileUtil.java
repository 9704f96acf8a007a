package com.evlarex.doooly.utils.security;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * App file locations.
 */
public class FileUtil {

    /**
     * The app's external cache dir when external storage is mounted, else its internal cache dir.
     */
    public static String getDiskCachePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null even while storage is mounted. The internal
            // cache dir is used then.
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                return dir.getPath();
            }
        }
        return context.getCacheDir().getPath();
    }
}
