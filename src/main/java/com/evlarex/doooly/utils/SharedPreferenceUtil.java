/*
 * Stores and reads string, boolean and int values in one private SharedPreferences file, which is
 * opened once when the class loads, and removes one key or all of them. Only the one-argument
 * string getter passes values through decryptAll. decryptAll and encryptAll both return their
 * input unchanged. Each write commits synchronously and returns true without looking at the result
 * of commit.
 */
package com.evlarex.doooly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evlarex.doooly.application.RHApplication;

/**
 * [简要描述]:SharedPreference存储方案类<br/>
 */
public class SharedPreferenceUtil {

	/** SharedPreference数据名称 **/
	public static final String			SP_NAME				= "RH_NAME_INFO";
	/**
	 * This runs during class loading, so RHApplication.getInstance() must already return the
	 * application before any member of this class is first used.
	 */
	private static SharedPreferences	preferences			= RHApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

	static {
		createKey();
	}

	/**
	 * [简要描述]:存储信息，需要更新缓存，全部数据删除<br/>
	 */
	public static boolean removeAllData() {
		Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
		return true;
	}

	/**
	 * [简要描述]:从缓存获取数据<br/>
	 */
	public static String getInfoFromShared(String key) {
		try {
			String result = preferences.getString(key, "");
			// Empty values read as absent and yield null.
			if (result.equals("")) {
				return null;
			}
			result = decryptAll(result);
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * [简要描述]:从缓存当中获取数据-返回默认数据<br/>
	 */
	public static String getInfoFromShared(String key, String defaultValue) {
		// Unlike the one-argument overload, this neither decrypts nor catches exceptions; empty
		// values give defaultValue.
		String result = preferences.getString(key, "");
		if (result.equals("")) {
			return defaultValue;
		}
		return result;
	}

	/**
	 * [简要描述]:更新缓存信息<br/>
	 */
	public static boolean setInfoToShared(String key, String value) {
		Editor editor = preferences.edit();
		// Values that StringUtlis.isEmpty accepts are stored as an empty string, which both string
		// getters then read as absent: null from the one-argument form, defaultValue from the
		// two-argument form.
		if (StringUtlis.isEmpty(value)) {
			editor.putString(key, "");
		} else {
			editor.putString(key, value);
		}

		editor.commit();
		return true;
	}

	/**
	 * [简要描述]:boolean类型的键值对的存取<br/>
	 */
	public static boolean getInfoFromShared(String key, boolean defaultValue) {
		boolean result = preferences.getBoolean(key, defaultValue);
		return result;
	}

	/**
	 * [简要描述]:更新缓存信息<br/>
	 */
	public static boolean setInfoToShared(String key, boolean value) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
		return true;
	}

	/**
	 * [简要描述]:int类型的键值对的存取<br/>
	 */
	public static int getInfoFromShared(String key, int defaultValue) {
		// Android's getInt throws ClassCastException if the key was stored with another type, for
		// example through the boolean setter; the string getter with a default has no catch and
		// throws in the same way.
		int result = preferences.getInt(key, defaultValue);
		return result;
	}

	/**
	 * [简要描述]:更新缓存信息<br/>
	 */
	public static boolean setInfoToShared(String key, int value) {
		Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
		return true;
	}

	/**
	 * [简要描述]:删除某一条数据<br/>
	 */
	public static boolean removeData(String key) {
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
		return true;
	}

	private static void createKey() {

	}

	/**
	 * [简要描述]:数据加密（当前原样返回）<br/>
	 */
	public static String encryptAll(String arrB) {
		return arrB;
	}

	/**
	 * [简要描述]:数据解密（当前原样返回）<br/>
	 */
	public static String decryptAll(String strIn) {
		return strIn;
	}

}
