/*
 * Describes a version check result: an upgrade status, a description, a download URL and the new
 * version number. Gson's annotations map the JSON keys status, VER_MSG, downloadUrl and VER_NO
 * onto the fields. The FLAG_PUD constants give the status values "0", "1" and "2".
 */
package com.evlarex.doooly.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 版本信息
 */
public class VersionInfoVo extends RHBaseVo {

	// 无需升级
	public static final String FLAG_PUD_NO = "0";

	// 升级：建议升级，可以取消，不是最新版本
	public static final String FLAG_PUD_OPT = "1";

	// 强制升级
	public static final String FLAG_PUD_FORCE = "2";

	/**
	 * This class has its own serialVersionUID, separate from the base class's.
	 */
	private static final long serialVersionUID = -9163814378407974954L;

	// 是否需要升级
	@Expose
	@SerializedName("status")
	private String IS_NEED_UPD;

	//更新信息描述
	@Expose
	@SerializedName("VER_MSG")
	private String VER_DESC;

	//升级下载地址
	@Expose
	@SerializedName("downloadUrl")
	private String VER_URL;

	//新版本号
	@Expose
	@SerializedName("VER_NO")
	private String VER_NO;


	/**
	 * Returns the raw status string without checking it against the three flag values, so any
	 * other text passes through unchanged.
	 */
	public String getIS_NEED_UPD() {
		return IS_NEED_UPD;
	}
	public void setIS_NEED_UPD(String iS_NEED_UPD) {
		IS_NEED_UPD = iS_NEED_UPD;
	}
	public String getVER_DESC() {
		return VER_DESC;
	}
	public void setVER_DESC(String vER_DESC) {
		VER_DESC = vER_DESC;
	}
	public String getVER_URL() {
		return VER_URL;
	}
	public void setVER_URL(String vER_URL) {
		VER_URL = vER_URL;
	}
	public String getVER_NO() {
		return VER_NO;
	}
	public void setVER_NO(String vER_NO) {
		VER_NO = vER_NO;
	}

}
