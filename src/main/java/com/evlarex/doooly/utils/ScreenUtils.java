/*
 * Reports the default display's width and height through the window service, and a view's position
 * on screen, from one shared instance that is created on first use.
 */
package com.evlarex.doooly.utils;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public class ScreenUtils {
	private static ScreenUtils manager;
	public final static int UIWIDTH = 750;

	/**
	 * The method is synchronized, so the null check and the creation cannot interleave, and at
	 * most one ScreenUtils is ever built.
	 */
	public static synchronized ScreenUtils getInstance() {
		if (manager == null) {
			manager = new ScreenUtils();
		}
		return manager;
	}

	public int getScreenWidth(Context context) {
		int width = 0;
		// If the service lookup or the display query throws, the exception is swallowed and 0 is
		// returned, so callers have to read 0 as unknown; getScreenHeight below behaves the same
		// way.
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			width = display.getWidth();
		} catch (Exception ex) {
		}
		return width;
	}

	public int getScreenHeight(Context context) {
		int height = 0;
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			height = display.getHeight();

		} catch (Exception ex) {
		}
		return height;
	}

	/**
	 * 获取视图在屏幕上的坐标
	 */
	public int[] getLocation(View view) {
		// A null view yields {0, 0}; otherwise index 0 holds x and index 1 holds y, in screen
		// pixels.
		int[] location = new int[2];
		if (view != null) {
			view.getLocationOnScreen(location);
		}
		return location;
	}
}
