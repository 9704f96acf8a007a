/*
 * An InputStream whose opening, reading and closing are all done by native methods. These come
 * from a library loaded when the class initialises, and the stream is opened from a Context and a
 * name. The native side keeps its handle in fid, and contentLen is set only by readBytes().
 */
package com.evlarex.doooly.utils.security;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileInputStream extends InputStream {

    static {
        System.loadLibrary("yt_safe");
    }

    private int contentLen = 0;
    // 由native层按名称访问
    private int fid = 0;

    public AssetFileInputStream(Context context, String name) throws FileNotFoundException {
        open(context, name);
    }

    private native synchronized void open(Context context, String name)
            throws FileNotFoundException;

    @Override
    public int read() throws IOException {
        Log.d("TAG", "read()");
        return readByte();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        Log.d("TAG", "read(byte[] buffer)");
        // The array form delegates to the native ranged read over the whole buffer.
        return readBytes(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        Log.d("TAG", "read(byte[] buffer, int off, int length)");
        return readBytes(buffer, off, len);
    }

    /**
     * Reads everything through readAll and records the array's length, so getContentLen returns 0
     * until this has been called.
     */
    public byte[] readBytes() throws IOException {
        byte[] retBytes = readAll();
        contentLen = retBytes.length;
        return retBytes;
    }

    private native int readByte() throws IOException;

    private native int readBytes(byte[] buffer, int offset, int length)
            throws IOException;

    private native byte[] readAll() throws IOException;

    private native synchronized void close0() throws IOException;

    @Override
    public void close() throws IOException {
        close0();
    }

    public int getContentLen() {
        return contentLen;
    }
}
