/*
 * Settings screen where a user toggles push notifications, clears Glide's image cache, checks for
 * an app update, opens the about page, logs out, and opens web pages for picking a payment
 * verification type or setting a payment password. The base activity takes the layout from
 * getContentLayout, initView looks up views and reads the current push and payment state, and
 * initData shows the version and makes this activity the one click listener for every row. onClick
 * routes by view id. The push row keeps its on/off state as a string in the status image's tag,
 * written both at setup and by the confirm dialog. Both payment pages start with request code 50,
 * so onActivityResult can refresh the payment label when they return.
 */
package com.evlarex.doooly.ui.mywrite;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.evlarex.doooly.R;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.consts.ServiceUrlManager;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.utils.version.VersionManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.evlarex.doooly.view.LoadingDialog;

/**
 * 说    明：我的-设置界面
 */
public class SysSettingFragmentActivity extends RHFragmentActivty implements View.OnClickListener {

    private String TAG = SysSettingFragmentActivity.class.getSimpleName();
    private RelativeLayout title_bg_rl;
    private TextView comm_top_title;
    private LinearLayout comm_top_leftbtn;
    private RelativeLayout set_message_lin;
    private ImageView set_message_statue;
    private LinearLayout clear_cache_lin;
    private TextView clear_cache_txt;
    private LinearLayout version_check_lin;
    private TextView version_check_txt;
    private LinearLayout aboutUsLin;
    private Button backLoginLin;
    /**
     * Set to this in initView and used as the context for dialogs, intents and toasts, including
     * from the listener callbacks.
     */
    private SysSettingFragmentActivity activity;
    /**
     * Created in initView, handed to VersionManager during update checks, then released and nulled
     * in onDestroy.
     */
    private LoadingDialog loadingDialog;

    private LinearLayout setPayPwdLin;
    private ImageView setPwdLine;
    private LinearLayout setPayTypeLin;
    private TextView payTypeTxt;


    /**
     * Sizes the title bar to 88 in ScreenUtil's units, sets the title and shows the back button,
     * whose click onClick handles by finishing.
     */
    private void initTop() {
        title_bg_rl = (RelativeLayout) findViewById(R.id.title_bg_rl);
        ScreenUtil.setLayoutHeight(title_bg_rl, 88);


        comm_top_title = (TextView) findViewById(R.id.comm_top_title);
        comm_top_title.setText("系统设置");

        comm_top_leftbtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);
        comm_top_leftbtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.sys_setting_layout;
    }

    @Override
    protected void initView() {
        activity = this;
        initTop();
        set_message_lin = (RelativeLayout) findViewById(R.id.set_message_lin);
        set_message_statue = (ImageView) findViewById(R.id.set_message_statue);
        clear_cache_lin = (LinearLayout) findViewById(R.id.clear_cache_lin);
        clear_cache_txt = (TextView) findViewById(R.id.clear_cache_txt);
        
        version_check_lin = (LinearLayout) findViewById(R.id.version_check_lin);
        version_check_txt = (TextView) findViewById(R.id.version_check_txt);

        aboutUsLin = (LinearLayout) findViewById(R.id.about_us_lin);
        backLoginLin = (Button) findViewById(R.id.back_login_lin);

        setPayPwdLin = (LinearLayout) findViewById(R.id.setting_setpwd_lin);
        setPwdLine = (ImageView) findViewById(R.id.setting_pwd_line);
        setPayTypeLin = (LinearLayout) findViewById(R.id.setting_paytype_lin);
        payTypeTxt = (TextView) findViewById(R.id.paytype_txt);
        loadingDialog = new LoadingDialog(activity);

        // Push state is read from the SDK once, here. Tag "0" means stopped and "1" means running;
        // onClick parses this tag to decide which way the confirm dialog toggles.
        if (JPushInterface.isPushStopped(activity)) {//消息推送关闭
            set_message_statue.setBackgroundResource(R.drawable.my_family_close);
            set_message_statue.setTag("0");
        } else {//消息推送打开
            set_message_statue.setBackgroundResource(R.drawable.my_family_open);
            set_message_statue.setTag("1");
        }
        // Fills the payment label at setup so it is correct before the user opens either payment
        // page.
        refushPaymentType();
    }

    @Override
    protected void initData() {
        version_check_txt.setText("当前版本V"+AndroidUtil.getAppVersion(RHApplication.getInstance()));
        // Attaches listeners after initView has assigned every field, since each
        // setOnClickListener call reads a field set there.
        initAction();
    }

    private void initAction() {

        comm_top_leftbtn.setOnClickListener(this);
        set_message_lin.setOnClickListener(this);
        clear_cache_lin.setOnClickListener(this);
        version_check_lin.setOnClickListener(this);
        aboutUsLin.setOnClickListener(this);
        backLoginLin.setOnClickListener(this);
        setPayTypeLin.setOnClickListener(this);
        setPayPwdLin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            //about us
            case R.id.about_us_lin:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl("3.0.0/#/aboutDoooly/"));
                activity.startActivity(intent);
                break;
            case R.id.back_login_lin:
                UserManager.getInstance().loginOut(activity);
                break;
            case R.id.comm_top_leftbtn:
                finish();
                break;
            case R.id.set_message_lin:
                // A missing tag, a non-numeric tag or "-1" makes the click do nothing, because
                // parseInt throws and is caught or the early return fires; this class itself only
                // writes "0" and "1".
                final String tag = (String) set_message_statue.getTag();
                final int tag_statue;
                try {
                    tag_statue = Integer.parseInt(tag);
                    if (tag_statue == -1)
                        return;
                } catch (Exception e) {
                    return;
                }
                String content;
                // Tag 0 (push stopped) asks to turn push on; any other parsed value asks to turn
                // it off.
                content = (tag_statue == 0) ? "是否确认开启消息推送" : "是否确认关闭消息推送";
                final CommNewAlertDialog commAlertDialog = new CommNewAlertDialog(activity);
                CommNewAlertBean dialogBean = new CommNewAlertBean();
                dialogBean.setManMsgShow(true);
                dialogBean.setMainMsg(content);
                dialogBean.setSubMsgShow(false);
                //confirm
                dialogBean.setRightName("确定");
                dialogBean.setRightShow(true);
                // tag_statue is captured when the dialog is built. For 0 the SDK is resumed, the
                // user alias is added again and the tag becomes "1"; for 1 push is unregistered
                // and stopped and the tag becomes "0". Flipping the tag is what makes the next
                // click ask the opposite question.
                dialogBean.setRightOnclickLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (tag_statue == 0){//关闭
                            JPushInterface.resumePush(activity);//前面运行过stopPush()之后，让保存的状态恢复过来，使SDK又开始正常运行
                            RHApplication.getInstance().addAliasUserId();
                            set_message_statue.setBackgroundResource(R.drawable.my_family_open);
                            set_message_statue.setTag("1");
                        } else if(tag_statue == 1) {//打开
                            RHApplication.getInstance().unregistJPush();
                            JPushInterface.stopPush(activity);
                            set_message_statue.setBackgroundResource(R.drawable.my_family_close);
                            set_message_statue.setTag("0");
                        }
                        commAlertDialog.dismiss();
                    }
                });
                //cancel
                dialogBean.setLeftName("取消");
                dialogBean.setLeftShow(true);
                dialogBean.setLeftOnclikLinster(null);
                commAlertDialog.show(dialogBean);
                break;
            case R.id.setting_paytype_lin:
                intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl("3.0.0/#/settingValidation"));
                // Request code 50 makes onActivityResult refresh the payment label when this page
                // closes.
                activity.startActivityForResult(intent, 50);
                break;
            case R.id.setting_setpwd_lin:
                // A payment type of zero or below opens the page that starts using a password; a
                // positive type, for example 2, opens the password-setting page. Both use request
                // code 50.
                if (UserManager.getInstance().getPaymentType()<=0){
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl("3.0.0/#/startusePassword/0"));
                    activity.startActivityForResult(intent, 50);
                }else{
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl("3.0.0/#/settingPassword"));
                    activity.startActivityForResult(intent, 50);
                }
                break;
            case R.id.version_check_lin:
                forceCheck();
                break;
            case R.id.clear_cache_lin:
                // Glide clears its memory cache on the main thread and its disk cache off it.
                GlideApp.get(activity).clearMemory();
                // The toast is posted back to the main thread only after clearDiskCache returns,
                // so it appears once the disk cache is empty.
                new Thread(() -> {
                    GlideApp.get(activity).clearDiskCache();
                    runOnUiThread(() -> ToastTools.showShort(activity, "缓存已清除"));
                }).start();
                break;
            default:
                break;
        }
    }

    private void forceCheck() {
        try {
            // The UUID is discarded; the call only probes access. Any exception is treated as the
            // phone permission being absent, so the permission dialog is shown and no update check
            // starts.
            AndroidUtil.getDeviceUUID(activity);
        }catch (Exception e1){
            //权限
            JurisdictionUtils.getInstance().openPermissionDialog(activity, "<b>兜礼</b>未开启<b>电话</b>权限,不可版本更新<br/><br/>-请在设置中开启");
            return;
        }
        versionCheck();
    }
    /*
    * 版本检测
    * */
    private void versionCheck(){
        // Reachability is checked first, so no loading dialog or request starts while offline.
        boolean reachable = NetReachableUtil.isReachable(activity);
        if (!reachable){
            ToastTools.showShort(activity, "网络连接失败，请稍后重试");
            return;
        }
        VersionManager.getInstance().versionCheck(activity, loadingDialog, new VersionManager.VersionCheckListener() {
            @Override
            public void onResult(int code) {
                //查询失败
                if (code == -1){
                    final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
                    CommNewAlertBean confirmBean = new CommNewAlertBean();
                    confirmBean.setMainMsg("版本更新检查失败，请重试");
                    confirmBean.setManMsgShow(true);
                    confirmBean.setSubMsgShow(false);

                    confirmBean.setLeftName("取消");
                    confirmBean.setLeftOnclikLinster(null);
                    confirmBean.setLeftShow(true);
                    confirmBean.setRightShow(true);
                    confirmBean.setRightName("确定");
                    confirmBean.setRightOnclickLinster(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is made cancelable before dismiss, so confirming closes
                            // it.
                            comm_alert.setCancelable(true);
                            comm_alert.dismiss();
                        }
                    });
                    comm_alert.show(confirmBean);
                }else if (code == 0){//不需要更新
                    final CommNewAlertDialog commAlertDialog = new CommNewAlertDialog(activity);
                    CommNewAlertBean dialogMode = new CommNewAlertBean();
                    dialogMode.setMainMsg("已是最新版本");
                    dialogMode.setManMsgShow(true);
                    dialogMode.setSubMsgShow(false);
                    //left
                    dialogMode.setLeftShow(true);
                    dialogMode.setLeftName("取消");
                    //right
                    dialogMode.setRightName("确定");
                    dialogMode.setRightShow(true);
                    commAlertDialog.show(dialogMode);
                }
            }

            @Override
            public void onClick(int code, boolean bool) {

            }
        }, false);
    }

    /*
    * App混淆代码
    * */
    private void appConfusedCheck() {
        boolean reachable = NetReachableUtil.isReachable(activity);
        if (!reachable){
            ToastTools.showShort(activity, "网络连接失败，请稍后重试");
            return;
        }
        ToastTools.showShort(activity, "版本检测异常,请下载最新版本");

    }

    @Override
    public void onBackPressed() {
        // With fragmentCount at zero, the screen is closed through finish so the AppManager
        // removal runs; otherwise the default back handling applies.
        if (fragmentCount() == 0)
            finish();
        else
            super.onBackPressed();
    }

    @Override
    public void finish() {
        // Removes this activity from AppManager's tracking before finishing; the back button and
        // the top-left button both reach here.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        set_message_statue.setImageBitmap(null);
        // Nulling loadingDialog after destroying it keeps anything that runs later from reusing a
        // released dialog.
        if (loadingDialog != null) {
            loadingDialog.onDestroy();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 50 comes from the two payment pages. resultCode is ignored, so the
        // label is refreshed even when the page was cancelled.
        if (requestCode == 50){
            refushPaymentType();
        }
    }

    /**
     * 刷新支付方式
     */
    public void refushPaymentType(){
        // Guards the public entry point in case it is called before initView has found the label.
        // Types 0 and 1 show the SMS verification text and 2 shows the exchange password text; any
        // other value, for example 3, leaves the previous text in place.
        if (payTypeTxt != null) {
            int paymentType = UserManager.getInstance().getPaymentType();
            switch (paymentType) {
                case 0:
                case 1:
                    payTypeTxt.setText("短信动态验证");
                    break;
                case 2:
                    payTypeTxt.setText("兑换密码验证");
                    break;
            }
        }
    }
}
