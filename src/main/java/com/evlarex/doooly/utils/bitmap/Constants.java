/*
 * Holds request codes, the intent extra key for scan results, and a maximum bitmap size, all
 * shared as compile-time constants.
 */
package com.evlarex.doooly.utils.bitmap;

public final class Constants {

    /**
     * 请求二维码扫描界面 路由
     */
    public static final int REQUEST_QRCODE_SCAN = 0x01;
    /**
     * 选择系统图片Request Code
     */
    public static final int REQUEST_READ_ALBUM = 0x02;
    /**
     * 二维码扫描结果
     */
    public static final String SCAN_RESULT_KEY = "scan_result";
    /**
     * 请求Camera.
     */
    public static final int REQUEST_CAMERA_CODE = 0x600;
    /**
     * 最大图片大小
     */
    public static final int MAX_BITMAP_SIZE = 800;
}
