/*
 * Sends button and image click events to UMeng analytics through a lazily created singleton. Each
 * event carries the module and name given by the caller plus user, group, bloc and app-version
 * fields read from UserManager and AndroidUtil. Errors during reporting are caught and logged, not
 * thrown.
 */
package com.evlarex.doooly.utils;

import android.content.Context;

import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.consts.Constans;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengEventUtils {
	private String TAG="UMengEventUtils";
	private static UMengEventUtils manager;
	public static synchronized UMengEventUtils getInstance(){
		if(manager == null){
			manager = new UMengEventUtils();
		}
		return manager;
	}
	/**
	 * 添加必要字段
	 * @param context
	 * @return
	 */
	private HashMap<String,String> addNomalMap(Context context){
		HashMap<String,String> hash = new HashMap<String, String>();
		// blocId is added only when it has a value, while userId and groupId are always put, even
		// if empty.
		if(!StringUtlis.isEmpty(UserManager.getInstance().getBlocID())){
			hash.put("blocId", UserManager.getInstance().getBlocID());
		}
		hash.put("versionName", AndroidUtil.getAppVersion(context));
		hash.put("userId", UserManager.getInstance().getUserId());
		hash.put("groupId", UserManager.getInstance().getGroupId());
		return hash;
	}
	/**
	 * 针对点击的按钮（包括图片）类型的使用此方法友盟统计
	 * @param context  上下文
	 * @param modular 模块描述
	 * @param name  名字
	 */
	public void addUMengLogs(Context context,String modular,String name){
		try {
			HashMap<String,String> hash = new HashMap<String, String>();
			hash.put("Modular", modular);
			hash.put("Name", name);
			hash.putAll(addNomalMap(context));
			// APPLICATION_TYPE "001" to "004" reports under the "reachdoooly" event id; every
			// other type uses "doooly_app_official".
			MobclickAgent.onEvent(context, Constans.APPLICATION_TYPE.equals("001")
					|| Constans.APPLICATION_TYPE.equals("002")
					|| Constans.APPLICATION_TYPE.equals("003")
					|| Constans.APPLICATION_TYPE.equals("004") ? "reachdoooly" : "doooly_app_official", hash);
		} catch (Exception e) {
			if(!StringUtlis.isEmpty(e.getMessage())){
				Logs.i(TAG, "errmsg is "+e.getMessage());
			}
		}
	}
 
}
