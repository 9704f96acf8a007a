/*
 * Keeps string values in files under an "ACache" subdirectory of the app's cache dir, behind one
 * lazily created instance. Each key maps to a file named by the key's hashCode. put writes or
 * deletes that file, and getAsString reads it back whole. Both are synchronized on the instance,
 * so within this process a read never runs during a write.
 */
package com.evlarex.doooly.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small string cache kept in files under the app's cache dir, one file per key.
 */
public class ACache {

    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        // Only the directory is kept, so the instance holds no Context, and the context passed in
        // later calls is ignored.
        if (instance == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    private File keyFile(String key) {
        // The file name is the decimal hashCode of the key; for example, key "a" has hashCode 97
        // and is stored in the file "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * Stores value under key, replacing any earlier value. A null value removes the key.
     */
    public synchronized void put(String key, String value) {
        File file = keyFile(key);
        if (value == null) {
            // Deleting a file that does not exist just returns false, so removing a missing key
            // does nothing.
            file.delete();
            return;
        }
        // Recreates the directory in case it has been emptied or removed since get.
        cacheDir.mkdirs();
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a shorter value leaves none of the
            // old bytes behind.
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // A partly written file is removed, so a later read returns null instead of a cut-off
            // value.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public synchronized String getAsString(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads the file in 4 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // Decodes the bytes as UTF-8, the same charset that put wrote them with.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // A read failure is reported the same way as a missing key.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
