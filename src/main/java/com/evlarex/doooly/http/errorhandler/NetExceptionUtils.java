/*
 * Reads the integer code from a failure and, when it equals the token-expired code, logs the user
 * out through UserManager, optionally passing a message along. Callers share one lazily created
 * instance.
 */
package com.evlarex.doooly.http.errorhandler;

import android.app.Activity;

import com.evlarex.doooly.utils.UserManager;

public class NetExceptionUtils {

    private static NetExceptionUtils manager;

    /**
     * Synchronized so two threads cannot each see null and create separate instances.
     */
    public static synchronized NetExceptionUtils getInstance(){
        if (manager == null) {
            manager = new NetExceptionUtils();
        }
        return manager;
    }
    /**
     * 获取回调的错误code
     */
    public int getCode(Throwable e) {
        // A throwable that is not a NetException fails the cast, and a null one fails on
        // getCode(). Both failures are swallowed and leave 0, which never equals TOKEN_ERROR, so
        // no logout happens.
        int code = 0;
        try {
            NetException error = (NetException) e;
            code = error.getCode();
        } catch (Exception e1) {
        }
        return code;
    }

    public void loginOut(Activity context) {

        UserManager.getInstance().loginOut2(context);
    }

    public void loginOut(Activity context, String string) {
        UserManager.getInstance().loginOut2(context, string);
        System.out.println("loginOut-1");
    }

    /**
     * 判断网络回调code,当token为40001时弹出重新登录弹窗
     */
    public void tokenNetLoginOut(Throwable e, Activity context, String string){
        int code = getCode(e);
        if (code == NetException.TOKEN_ERROR)
            loginOut(context, string);
    }

    /**
     * 判断网络回调code,当token为40001时弹出重新登录弹窗
     */
    public void tokenNetLoginOut(Throwable e, Activity context){
        int code = getCode(e);
        if (code == NetException.TOKEN_ERROR)
            loginOut(context, "");
    }

}
