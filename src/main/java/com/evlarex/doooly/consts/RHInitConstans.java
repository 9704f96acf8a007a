/*
 * Keeps one static app-init flag, which stays false until setAppInit(true) is called, and the key
 * name URL.
 */
package com.evlarex.doooly.consts;

public class RHInitConstans {

	private static boolean gIsAppInit;
	
	/** web view 传入的内容 */
	public static final String NAME_URL = "URL";

	public static boolean isAppInit() {
		return gIsAppInit;
	}

	public static void setAppInit(boolean appInit) {
		gIsAppInit = appInit;
	}

}
