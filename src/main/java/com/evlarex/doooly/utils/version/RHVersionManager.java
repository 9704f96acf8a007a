/*
 * Asks the server whether the app needs updating and shows a prompt when it does. versionCheck
 * stores the caller's Activity, dialogs and listener, then either reuses the last parsed
 * VersionInfoVo or fetches a new one; update() then branches on its IS_NEED_UPD flag. The static
 * isFirstNate counter makes every later versionCheck return at once. It is raised by a "0" answer,
 * by both buttons of the optional prompt, by the confirm button of the forced prompt and by
 * addISFirstNate. versionInfo is static too, so a result outlives the Activity that asked for it.
 */
package com.evlarex.doooly.utils.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.bean.VersionInfoVo;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.evlarex.doooly.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 版本更新
 */
public class RHVersionManager {
    private static final String TAG = "RHVersionManager";
    private static volatile RHVersionManager instance;
    private Activity activity;
    private CommNewAlertDialog commAlertDialog;
    private LoadingDialog loadingDialog;
    private VersionCheckListener versionCheckListener;
    private static VersionInfoVo versionInfo;
    /**
     * Only ever increases in this class, so isFirstClick() is true only until the first increment
     * and stays false for the rest of the process.
     */
    private static int isFirstNate = 0;

    public static RHVersionManager getInstance() {
        if (instance == null) {
            synchronized (RHVersionManager.class) {
                if (instance == null) {
                    instance = new RHVersionManager();
                }
            }
        }

        return instance;
    }

    private RHVersionManager() {

    }

    public boolean isFirstClick() {
        if (isFirstNate < 1) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要更新
     */
    public void versionCheck(Activity activity,CommNewAlertDialog commAlertDialog, LoadingDialog loadingDialog,
                             VersionCheckListener versionCheckListener, boolean canVersionInfoGet) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.versionCheckListener = versionCheckListener;
        this.commAlertDialog = commAlertDialog;
        // The fields above are already overwritten before this early return, so the buttons of a
        // prompt that is still open report to the new listener.
        if (commAlertDialog != null && commAlertDialog.isShowing()) {
            Logs.d(TAG,"commAlertDialog is isShowing() return");
            return;
        } else if (isFirstNate > 0) {
            Logs.d(TAG,"isFirstNate>0 return");
            return;
        }
        Logs.d(TAG,"执行更新版本方法+versionInfo:" + versionInfo);
        // canVersionInfoGet lets the caller reuse the cached result; when it is false, or nothing
        // is cached yet, a request is made.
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
        if(commAlertDialog != null && commAlertDialog.isShowing()){
            return;
        }
        // The loading dialog is optional; when it is null the request runs with nothing shown.
        if(loadingDialog != null){
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
        NetService.getInstance().updateVersion(activity,new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }
            @Override
            public void onNext(CommResultBeanVo o) {
                // When the Activity is finishing, the response is dropped: the loading dialog is
                // left as it is, versionInfo is not updated and the listener is not called.
                if (activity.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null response, empty data or an empty flag ends here without calling update(),
                // so the listener gets no callback in these cases.
                if ((o != null && !StringUtlis.isEmpty(o.getData()))) {
                    // Overwrites the static cache, so a later versionCheck with canVersionInfoGet
                    // true reuses this answer.
                    versionInfo = new Gson().fromJson(o.getData(), VersionInfoVo.class);
                    if (versionInfo != null && !StringUtlis.isEmpty(versionInfo.getIS_NEED_UPD())) {
                        update();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (activity.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (versionCheckListener != null) {
                    versionCheckListener.onResult(-1);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 是否已显示版本更新弹框
     */
    public boolean isShowing() {
        if (commAlertDialog != null && commAlertDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * 升级
     */
    private void update() {
        // Reached this way only from the cache path in versionCheck, where a null result or empty
        // flag reports -1 to the listener.
        if(versionInfo == null || (versionInfo != null && StringUtlis.isEmpty(versionInfo.getIS_NEED_UPD()))){
            if (versionCheckListener != null) {
                versionCheckListener.onResult(-1);
            }
            return;
        }

        versionInfo.getIS_NEED_UPD();
        // "0" counts toward isFirstNate, so later checks stop. "1" and "2" show their prompt,
        // whose buttons report through onClick.
        if (versionInfo.getIS_NEED_UPD().equals("0")) {//0.不需要更新
            isFirstNate+=1;
            if (versionCheckListener != null) {
                versionCheckListener.onResult(0);
            }
        } else if (versionInfo.getIS_NEED_UPD().equals("1")) {//1.有新版本,可选择更新
            // For "1" and "2", a null or finishing Activity means no prompt and no callback. Any
            // other flag value also gives no callback and leaves isFirstNate unchanged, so a later
            // check asks again.
            if(activity != null && !activity.isFinishing()){
                showOptDialog();
            }
        } else if (versionInfo.getIS_NEED_UPD().equals("2")) {//2.强制更新
            if(activity != null && !activity.isFinishing()){
                showForceDialog();
            }
        }
    }

    /**
     * 有新版本,可选择更新
     */
    private void showOptDialog() {
        // versionCheck replaces this field with the caller's dialog, so a null argument leads to a
        // new dialog built on the current Activity, which is then reused while the field holds it.
        if (commAlertDialog == null) {
            commAlertDialog = new CommNewAlertDialog(activity);
            // Applies only to a newly created dialog; each button handler makes the dialog
            // cancelable again before dismissing it.
            commAlertDialog.setCancelable(false);
        }
        CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
        commNewAlertBean.setMainMsg("是否下载最新版客户端？");
        commNewAlertBean.setManMsgShow(true);
        commNewAlertBean.setLeftName("取消");
        commNewAlertBean.setLeftShow(true);
        commNewAlertBean.setLeftOnclikLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commAlertDialog.setCancelable(true);
                commAlertDialog.dismiss();
                isFirstNate = isFirstNate + 1;

                if (versionCheckListener != null) {
                    versionCheckListener.onClick(1, false);
                }
            }
        });
        commNewAlertBean.setRightShow(true);
        commNewAlertBean.setRightName("确定");
        commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commAlertDialog.setCancelable(true);
                commAlertDialog.dismiss();
                isFirstNate = isFirstNate + 1;
                // Reads the static versionInfo at click time. An empty URL skips the download, but
                // the listener still gets onClick(1, true).
                downloadFromUrl(versionInfo.getVER_URL());

                if (versionCheckListener != null) {
                    versionCheckListener.onClick(1, true);
                }
            }
        });

        commAlertDialog.show(commNewAlertBean);
    }

    /**
     * 版本号强制更新提示
     */
    private void showForceDialog() {
        if (commAlertDialog == null) {
            commAlertDialog = new CommNewAlertDialog(activity);
            commAlertDialog.setCancelable(false);
        }
        CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
        commNewAlertBean.setMainMsg("下载最新版客户端？");
        commNewAlertBean.setManMsgShow(true);
        commNewAlertBean.setSubMsgShow(false);
        commNewAlertBean.setLeftShow(true);
        commNewAlertBean.setLeftName("取消");
        // This button has no listener, so pressing it neither raises isFirstNate nor notifies the
        // listener.
        commNewAlertBean.setLeftOnclikLinster(null);
        commNewAlertBean.setRightName("确定");
        commNewAlertBean.setRightShow(true);
        commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commAlertDialog.setCancelable(true);
                commAlertDialog.dismiss();

                downloadFromUrl(versionInfo.getVER_URL());
                isFirstNate = isFirstNate + 1;
                if (versionCheckListener != null) {
                    versionCheckListener.onClick(2, true);
                }
            }
        });

        commAlertDialog.show(commNewAlertBean);
    }

    /**
     * Raises the same counter that update and the prompts use, so after one call every
     * versionCheck returns immediately.
     */
    public void addISFirstNate() {
        isFirstNate += 1;
    }


    /**
     * 用外部应用打开新版本下载地址
     */
    private void downloadFromUrl(String downurl) {
        if (StringUtlis.isEmpty(downurl)) {
            return;
        }
        // ACTION_VIEW lets the system pick an app that can open the URL; startActivity throws
        // ActivityNotFoundException if no app can handle it.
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
