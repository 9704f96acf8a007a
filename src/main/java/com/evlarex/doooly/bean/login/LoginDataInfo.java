/*
 * Data object for a login response, holding the user record (adUserConn) and the token string
 * returned with it.
 */
package com.evlarex.doooly.bean.login;

import com.evlarex.doooly.bean.RHBaseVo;

public class LoginDataInfo extends RHBaseVo {

	private UserInfoBeanVo adUserConn;
	private String token;

	public UserInfoBeanVo getAdUserConn() {
		return adUserConn;
	}

	public void setAdUserConn(UserInfoBeanVo adUserConn) {
		this.adUserConn = adUserConn;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
