/*
 * Requests the app's version status, sending device and version parameters, and maps the server's
 * IS_NEED_UPD flag onto the UPDATE_TYPE constants. versionCheck stores the Activity, loading
 * dialog and listener, then reuses the last parsed VersionInfoVo or fetches a new one. update()
 * reports the type through onResult, and for an optional or forced update it builds and shows a
 * new prompt. There is no counter, so every call checks again. A failed request is reported as
 * UPDATE_TYPE_FAILURE and then shown as a toast, or triggers a logout when the error code is
 * 40001.
 */
package com.evlarex.doooly.utils.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.bean.VersionInfoVo;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.evlarex.doooly.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新
 */
public class VersionManager {
    /**
     * Values passed to onResult; onClick receives 1 or 2 as literals, matching UPDATE_TYPE_OPT and
     * UPDATE_TYPE_FORCED.
     */
    public static final int UPDATE_TYPE_FAILURE = -1;
    public static final int UPDATE_TYPE_NO = 0;
    public static final int UPDATE_TYPE_OPT = 1;
    public static final int UPDATE_TYPE_FORCED = 2;

    private static final String TAG = "VersionManager";
    private static volatile VersionManager instance;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private VersionCheckListener versionCheckListener;
    /**
     * An instance field of the singleton, so it persists for the process; a failed request leaves
     * the previous value in place.
     */
    private VersionInfoVo versionInfo;

    public static VersionManager getInstance() {
        if (instance == null) {
            synchronized (VersionManager.class) {
                if (instance == null) {
                    instance = new VersionManager();
                }
            }
        }
        return instance;
    }

    private VersionManager() {
    }

    /**
     * 是否需要更新
     */
    public void versionCheck(Activity activity, LoadingDialog loadingDialog,
                             VersionCheckListener versionCheckListener, boolean canVersionInfoGet) {
        // Every call overwrites these, so a request still pending from an earlier call reports to
        // the latest Activity and listener.
        this.activity = activity;
        this.versionCheckListener = versionCheckListener;
        this.loadingDialog = loadingDialog;
        if (canVersionInfoGet && versionInfo != null) {
            update();
        } else {
            versionUpdate();
        }
    }

    /**
     * 版本更新
     */
    private void versionUpdate() {
        Map<String, Object> params = new HashMap<>();
        params.put("uniqueIdentification", AndroidUtil.getDeviceUUID(activity));
        params.put("versionCode", AndroidUtil.getAppVersion(activity));
        params.put("deviceNumber", AndroidUtil.getDeviceId(activity));
        params.put("deviceName", AndroidUtil.getDeviceName());
        params.put("type", "0");
        // A null field gets a new LoadingDialog on the current Activity, which is kept and reused
        // by later calls. A dialog that is already showing is left alone.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
        }
        NetService.getInstance().updateVersion(params, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo o) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                // A null response or empty data ends here with the loading dialog dismissed and no
                // listener callback.
                if ((o != null && !StringUtlis.isEmpty(o.getData()))) {
                    VersionInfoVo vo = new Gson().fromJson(o.getData(), VersionInfoVo.class);
                    // Cached before the Activity check, so even when the Activity is finishing,
                    // the answer is kept for the next versionCheck with canVersionInfoGet true.
                    versionInfo = vo;
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    update();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                if (versionCheckListener != null) {
                    versionCheckListener.onResult(UPDATE_TYPE_FAILURE);
                }
                String error_msg = "加载消息失败";
                int error_code = 0;
                // Only a NetException supplies a code and message; any other error shows the
                // default text with code 0. An exception while reading keeps what was read so far:
                // if code() succeeds and getMessage() throws, the code is kept.
                if (e != null && e instanceof NetException) {
                    NetException ne = (NetException) e;
                    try {
                        error_code = ne.code();
                        if (!StringUtlis.isEmpty(ne.getMessage())) {
                            error_msg = ne.getMessage();
                        }
                    } catch (Exception se) {

                    }
                }
                // 错误码40001时退出登录
                if (error_code == 40001) {
                    System.out.println("loginOut-13");

                    UserManager.getInstance().loginOut2(activity);
                    return;
                }
                ToastTools.showShort(activity, error_msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 升级
     */
    public void update() {
        // "0" maps to UPDATE_TYPE_NO, "1" to UPDATE_TYPE_OPT and "2" to UPDATE_TYPE_FORCED, the
        // last two with their prompt. Any other value gives no callback. The method is public so
        // callers can re-evaluate the cached result.
        if (versionInfo == null || versionInfo.getIS_NEED_UPD() == null) {
            return;
        }
        if (versionInfo.getIS_NEED_UPD().equals("0")) {//0.不需要更新
            if (versionCheckListener != null) {
                versionCheckListener.onResult(UPDATE_TYPE_NO);
            }
        } else if (versionInfo.getIS_NEED_UPD().equals("1")) {//1.有新版本,可选择更新
            // The listener learns the type before the prompt appears, and hears again through
            // onClick when a button is pressed.
            if (versionCheckListener != null) {
                versionCheckListener.onResult(UPDATE_TYPE_OPT);
            }
            showOptDialog();
        } else if (versionInfo.getIS_NEED_UPD().equals("2")) {//2.强制更新
            if (versionCheckListener != null) {
                versionCheckListener.onResult(UPDATE_TYPE_FORCED);
            }
            showForceDialog();
        }
    }

    /**
     * 有新版本,可选择更新
     */
    private void showOptDialog() {
        // A new dialog per call, held as final so the button handlers dismiss this exact instance.
        final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
        CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
        commNewAlertBean.setManMsgShow(true);
        commNewAlertBean.setMainMsg("是否下载最新版客户端？");
        commNewAlertBean.setSubMsgShow(false);
        commNewAlertBean.setLeftName("取消");
        commNewAlertBean.setLeftOnclikLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also dismisses the loading dialog in case it is still showing when the user
                // answers.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                comm_alert.setCancelable(true);
                comm_alert.dismiss();

                if (versionCheckListener != null) {
                    versionCheckListener.onClick(1, false);
                }
            }
        });
        commNewAlertBean.setLeftShow(true);
        commNewAlertBean.setRightName("确定");
        commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                comm_alert.setCancelable(true);
                comm_alert.dismiss();

                downloadFromUrl(versionInfo.getVER_URL());
                if (versionCheckListener != null) {
                    versionCheckListener.onClick(1, true);
                }
            }
        });
        commNewAlertBean.setRightShow(true);
        comm_alert.show(commNewAlertBean);
    }

    /**
     * 版本号强制更新提示
     */
    private void showForceDialog() {
        final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
        CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
        commNewAlertBean.setMainMsg("下载最新版客户端？");
        commNewAlertBean.setManMsgShow(true);
        commNewAlertBean.setSubMsgShow(false);
        // With no left button, confirm is the only choice the forced prompt offers.
        commNewAlertBean.setLeftShow(false);
        commNewAlertBean.setRightShow(true);
        commNewAlertBean.setRightName("确定");
        commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                comm_alert.setCancelable(true);
                comm_alert.dismiss();

                // Reads the cached versionInfo at click time, so a newer answer cached since the
                // prompt opened supplies the URL.
                downloadFromUrl(versionInfo.getVER_URL());
                if (versionCheckListener != null) {
                    versionCheckListener.onClick(2, true);
                }
            }
        });
        comm_alert.show(commNewAlertBean);
    }

    /**
     * 用外部应用打开新版本下载地址
     */
    private void downloadFromUrl(String downurl) {
        // An empty URL starts nothing, yet the caller still reports onClick with true.
        if (StringUtlis.isEmpty(downurl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downurl));
        activity.startActivity(intent);
    }

    /**
     * 版本检测监听
     */
    public interface VersionCheckListener {
        //检测回调
        void onResult(int updateType);

        //弹框内确定更新或取消更新回调
        void onClick(int updateType, boolean isClick);
    }
}
