/*
 * Runs the phone login screen. It sizes its views against a 750-unit design width, switches
 * between password and SMS-code modes, and keeps the submit button's enabled state in step with
 * both inputs and the agreement checkbox. Login and code requests go through NetService. Every
 * listener added in initActivite uses views looked up in initViewParams, and one loadingDialog
 * field is shared by all requests and released in finish and onDestroy. A successful login stores
 * the user and token in UserManager and passes control to SplashViewManager, while failures go to
 * showErrorMsg, which picks a toast or dialog by error code.
 */
package com.evlarex.doooly.ui.mywrite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.bean.login.LoginDataInfo;
import com.evlarex.doooly.bean.login.UserInfoBeanVo;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.SplashViewManager;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.security.AppMD5Util;
import com.evlarex.doooly.utils.version.RHVersionManager;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.evlarex.doooly.view.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Handles clicks itself for the mode toggle, submit, the three web pages and the code button. The
 * button-to-handler mapping lives in the switch in onClick, so any view added there must also be
 * registered in initActivite.
 */
public class LoginFragmentActvity extends RHFragmentActivty implements View.OnClickListener {

    private String TAG = LoginFragmentActvity.class.getSimpleName();
    /**
     * Self reference set in initView, used as the Context by anonymous listeners and network
     * callbacks, which cannot use a bare this. It is null until initView runs, so showLoadingView
     * and hideLoadingView must not be called before then.
     */
    private LoginFragmentActvity activity;
    private EditText loginNameEdit, loginPwdEdit;
    private TextView loginSubmit, frogetPwdBtn, changeLoginBtn, yzmBtn, loginPrivacy, loginAgreement;
    private ImageView logoImg;
    private LinearLayout root_view, llLoginAgreement;
    private CheckBox cbLogin;
    private LoadingDialog loadingDialog;
    /**
     * Pixel sizes computed once in initViewParams. The keyboard listener later needs logoImgWidth
     * and loginNameMarginTop, and keyHeight is set from screenHeight in initOtherData.
     */
    private int screenHeight = 0, screenWidth = 0, keyHeight = 0, logoImgWidth = 0, loginNameMarginTop = 0;
    /**
     * Static, so it survives across instances: it stays true from the first initView until finish
     * resets it, so pointWrite is sent once per display of the login screen rather than on every
     * recreation.
     */
    public static boolean isShowLogin = false;
    private CommNewAlertDialog versiconDailog, commNewAlertDialog;

    /**
     * Looks up the views and scales their sizes and margins. Each pixel value is screenWidth times
     * a design value divided by 750, multiplied before dividing so integer division keeps
     * precision. Dividing first would turn 151/750 into 0.
     */
    private void initViewParams() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        LayoutParams params = null;
        logoImg = (ImageView) this.findViewById(R.id.login_logo);
        params = (LayoutParams) logoImg.getLayoutParams();
        // Example: on a 1080-px-wide screen, 1080*151/750 = 217, so the logo becomes a 217x217
        // square with a top margin of 1080*200/750 = 288.
        logoImgWidth = screenWidth * 151 / 750;
        params.width = logoImgWidth;
        params.height = logoImgWidth;
        params.topMargin = screenWidth * 200 / 750;
        logoImg.setLayoutParams(params);
        // The cast to RelativeLayout.LayoutParams assumes each of these views sits directly in a
        // RelativeLayout. If the layout file gives one a different parent, this throws
        // ClassCastException.
        loginNameEdit = (EditText) this.findViewById(R.id.login_username);
        params = (LayoutParams) loginNameEdit.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = screenWidth * 95 / 750;
        params.leftMargin = screenWidth * 60 / 750;
        // Kept in a field because the keyboard listener halves it when the keyboard opens. On 1080
        // px this is 184, and the halved value is 92.
        loginNameMarginTop = screenWidth * 128 / 750;
        params.topMargin = loginNameMarginTop;
        params.rightMargin = params.leftMargin;
        loginNameEdit.setLayoutParams(params);
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.login_pwd_lin);
        params = (LayoutParams) ll.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = screenWidth * 95 / 750;
        params.topMargin = screenWidth * 30 / 750;
        ll.setLayoutParams(params);
        loginPwdEdit = (EditText) this.findViewById(R.id.login_pwd);
        loginSubmit = (TextView) this.findViewById(R.id.login_submit);
        params = (LayoutParams) loginSubmit.getLayoutParams();
        params.height = screenWidth * 85 / 750;
        params.topMargin = screenWidth * 40 / 750;
        loginSubmit.setLayoutParams(params);
        // These lookups rely on the findViewById generic return type, so no cast is written. The
        // agreement row still goes through the RelativeLayout.LayoutParams cast below.
        loginAgreement = this.findViewById(R.id.login_username_agreement);
        loginPrivacy = this.findViewById(R.id.login_username_privacy);
        llLoginAgreement = this.findViewById(R.id.ll_login_aggrement);
        LayoutParams layoutParams = (LayoutParams) llLoginAgreement.getLayoutParams();
        layoutParams.topMargin = screenWidth * 20 / 750;
        llLoginAgreement.setLayoutParams(layoutParams);
        cbLogin = this.findViewById(R.id.cb_login);
        frogetPwdBtn = (TextView) this.findViewById(R.id.login_forget_pwd);
        changeLoginBtn = (TextView) this.findViewById(R.id.login_change_btn);
        params = (LayoutParams) changeLoginBtn.getLayoutParams();
        // same right margin as the user name field's left margin
        params.rightMargin = screenWidth * 60 / 750;
        // Places the mode toggle near the bottom edge by subtracting from the full screen height.
        // Example: with a 1080x1920 screen, 1920 - 1080*190/750 = 1920 - 273 = 1647.
        params.topMargin = screenHeight - screenWidth * 190 / 750;
        changeLoginBtn.setLayoutParams(params);
        yzmBtn = (TextView) this.findViewById(R.id.login_yzm_btn);
    }

    @Override
    protected void initView() {
        // The point request is sent only while the static flag is still false, then the flag is
        // set. Later instances skip it until finish clears the flag.
        if (!isShowLogin)
            pointWrite();
        isShowLogin = true;
        activity = this;
        RelativeLayout title_bg_rl = (RelativeLayout) this.findViewById(R.id.title_bg_rl);
        // Hides the shared title bar, which this screen does not use.
        title_bg_rl.setVisibility(View.GONE);
        initViewParams();
        // root_view must be found before initActivite, which attaches the keyboard layout listener
        // to it.
        root_view = (LinearLayout) this.findViewById(R.id.root_view);
    }

    private void initOtherData() {
        // Any shrink or growth of the root view larger than a third of the screen height counts as
        // the soft keyboard opening or closing. On a 1920-px-tall screen the threshold is 640 px.
        keyHeight = screenHeight / 3;
    }

    @Override
    protected void initData() {
        // Resets the stored ONCLICK_NUMBER string to "0" on each run. commit writes synchronously,
        // so the value is on disk before the version check and the listeners start.
        SharedPreferences config_preferences = getSharedPreferences("reach_doooly", Context.MODE_PRIVATE);
        config_preferences.edit().putString("ONCLICK_NUMBER", "0").commit();
        // keyHeight must be set before initActivite adds the layout listener. While it is 0, any
        // height change would pass the threshold test.
        initOtherData();
        checkVersion();
        initActivite();
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        try {
            if (!activity.isFinishing()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                    loadingDialog.setCancelable(false);
                }
                if (loadingDialog != null && !loadingDialog.isShowing() && loginNameEdit != null) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void hideLoadingView() {
        super.hideLoadingView();
        if (!activity.isFinishing())
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
    }


    /**
     * 升级查询
     */
    private void checkVersion() {
        // Both callbacks are empty, so the outcome of the version check does not change anything
        // on this screen. The final true argument is passed through to RHVersionManager.
        RHVersionManager.VersionCheckListener versionCheckListener = new RHVersionManager.VersionCheckListener() {
            @Override
            public void onClick(int btnType, boolean isForceUpdate) {
            }

            @Override
            public void onResult(int type) {
            }
        };
        RHVersionManager.getInstance().versionCheck(activity, versiconDailog, null, versionCheckListener,true);
    }


    /**
     * Wires all the listeners. It must run after initViewParams and initView, because every view
     * it touches is dereferenced without a null check.
     */
    private void initActivite() {
        frogetPwdBtn.setOnClickListener(LoginFragmentActvity.this);
        loginAgreement.setOnClickListener(this);
        loginPrivacy.setOnClickListener(this);
        yzmBtn.setOnClickListener(this);
        root_view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // oldBottom of 0 marks the first layout pass, which is ignored. A bottom edge that
                // moves up by more than keyHeight means the keyboard appeared, and one that moves
                // down by more than keyHeight means it went away.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                    //软键盘弹出
                    LayoutParams params = (LayoutParams) logoImg.getLayoutParams();
                    // Shrinks from the current width, not from the saved size, using integer
                    // steps. Example: 217/5 = 43, times 3 = 129.
                    params.width = params.width / 5 * 3;
                    params.height = params.height / 5 * 3;
                    logoImg.setLayoutParams(params);
                    LayoutParams params2 = (LayoutParams) loginNameEdit.getLayoutParams();
                    params2.topMargin = loginNameMarginTop / 2;
                    loginNameEdit.setLayoutParams(params2);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                    //软键盘隐藏
                    LayoutParams params = (LayoutParams) logoImg.getLayoutParams();
                    // Restores the logo from the saved logoImgWidth rather than scaling back up,
                    // so repeated shrinks do not build up rounding error.
                    params.width = logoImgWidth;
                    params.height = logoImgWidth;
                    logoImg.setLayoutParams(params);
                }
            }
        });
        changeLoginBtn.setOnClickListener(this);
        loginSubmit.setOnClickListener(this);
        loginNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String enStr = "";
                // The submit button's tag holds its state: "0" means enabled, "1" means disabled,
                // and an empty or missing tag counts as neither. Reading it first lets each branch
                // skip setting a background that is already in place.
                if (loginSubmit != null && loginSubmit.getTag() != null && !StringUtlis.isEmpty(loginSubmit.getTag().toString())) {
                    enStr = loginSubmit.getTag().toString();
                }
                // Clearing the user name always disables submit. Enabling needs a non-empty
                // password and a checked agreement box as well. Example: with the password filled
                // but the box unchecked, typing a name leaves the tag unchanged.
                if (s == null || s.toString() == null || StringUtlis.isEmpty(s.toString())) {
                    if (!enStr.equals("1")) {
                        loginSubmit.setBackgroundResource(R.color.login_btn_uneanble);
                        loginSubmit.setTag("1");
                    }
                } else {
                    boolean pwdEn = loginPwdEdit != null && loginPwdEdit.getText() != null && !StringUtlis.isEmpty(loginPwdEdit.getText().toString());
                    if (pwdEn && !enStr.equals("0") && cbLogin.isChecked()) {
                        loginSubmit.setBackgroundResource(R.color.login_btn_eanble);
                        loginSubmit.setTag("0");
                    }
                }
            }
        });
        loginPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String enStr = "";
                if (loginSubmit != null && loginSubmit.getTag() != null && !StringUtlis.isEmpty(loginSubmit.getTag().toString())) {
                    enStr = loginSubmit.getTag().toString();
                }
                // Mirrors the user name watcher: an empty password disables submit, and a
                // non-empty one enables it only when the name is filled and the agreement box is
                // checked.
                if (s == null || s.toString() == null || StringUtlis.isEmpty(s.toString())) {
                    if (!enStr.equals("1")) {
                        loginSubmit.setBackgroundResource(R.color.login_btn_uneanble);
                        loginSubmit.setTag("1");
                    }
                } else {
                    boolean nameEn = loginNameEdit != null && loginNameEdit.getText() != null && !StringUtlis.isEmpty(loginNameEdit.getText().toString());
                    if (nameEn && !enStr.equals("0") && cbLogin.isChecked()) {
                        loginSubmit.setBackgroundResource(R.color.login_btn_eanble);
                        loginSubmit.setTag("0");
                    }
                }
            }
        });
        cbLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean nameEn = loginNameEdit != null && loginNameEdit.getText() != null && !StringUtlis.isEmpty(loginNameEdit.getText().toString());
                boolean pwdEn = loginPwdEdit != null && loginPwdEdit.getText() != null && !StringUtlis.isEmpty(loginPwdEdit.getText().toString());
                if (isChecked && nameEn && pwdEn) {
                    loginSubmit.setBackgroundResource(R.color.login_btn_eanble);
                    loginSubmit.setTag("0");
                } else {
                    loginSubmit.setBackgroundResource(R.color.login_btn_uneanble);
                    loginSubmit.setTag("1");
                }
            }
        });
    }

    @Override
    public void finish() {
        if (timer != null) {
            timer.cancel();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            loadingDialog = null;
        }
        AppManager.getAppManager().removeActivity(this);
        isShowLogin = false;
        super.finish();
    }

    /**
     * Checks the number with StringUtlis.checkPhone before anything else, so an invalid number
     * only produces a toast. The number is recorded in UserManager only while this screen is
     * AppManager's current activity.
     */
    private void sendverCode() {
        String nubmer = "";
        try {
            nubmer = loginNameEdit.getText().toString();
        } catch (Exception e) {

        }
        if (!StringUtlis.checkPhone(nubmer)) {
            ToastTools.showShort(this, "请输入正确手机号");
            return;
        }
        if (AppManager.getAppManager().currentActivity() instanceof LoginFragmentActvity) {
            UserManager.getInstance().setLoginUserNumber(nubmer);
        }
        // Reuses the shared dialog. One created here keeps the default cancelable setting, unlike
        // the one made in showLoadingView.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
        }
        NetService.getInstance().sendVerCode(nubmer, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBeanVo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                ToastTools.showShort(activity, "发送成功");
                yzmBtn.setTextColor(getResources().getColor(R.color.login_vercode_uneanble));
                timer.start();
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                String errorStr = "";
                try {
                    errorStr = e.getMessage();
                } catch (Exception ex) {

                }
                if (!StringUtlis.isEmpty(errorStr)) {
                    ToastTools.showShort(activity, errorStr);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Validates and sends the login. The mode comes from the code button's visibility: visible
     * means SMS-code login, and anything else means password login. The second input field serves
     * as either the password or the code.
     */
    private void activeLogin() {
        if (loginNameEdit == null || loginNameEdit.getText() == null || StringUtlis.isEmpty(loginNameEdit.getText().toString()) || !StringUtlis.checkPhone(loginNameEdit.getText().toString())) {
            ToastTools.showShort(this, "请输入正确的手机号");
            return;
        }
        String moblie = loginNameEdit.getText().toString();
        // An empty second field is rejected in both modes. In code mode the input is also rejected
        // when StringUtlis.checkCode returns true, and the toast names the field that matches the
        // current mode.
        if (loginPwdEdit == null || loginPwdEdit.getText() == null || StringUtlis.isEmpty(loginPwdEdit.getText().toString())
                || (yzmBtn.getVisibility() == View.VISIBLE && StringUtlis.checkCode(loginPwdEdit.getText().toString()))) {
            if (yzmBtn.getVisibility() != View.VISIBLE) {
                ToastTools.showShort(this, "请输入正确的密码");
            } else {
                ToastTools.showShort(this, "请输入正确的验证码");
            }
            return;
        }
        String yzm = loginPwdEdit.getText().toString();
        if (yzmBtn.getVisibility() != View.VISIBLE) {
            nomalLogin(moblie, yzm);
        } else {
            verCodeLogin(moblie, yzm);
        }
    }

    /**
     * Hashes the password with AppMD5Util.MD5 before sending. It shows the dialog through
     * showLoadingView, which makes it non-cancelable.
     */
    private void nomalLogin(String moblie, String password) {
        showLoadingView();
        try {
            password = AppMD5Util.MD5(password);
        } catch (Exception e) {
        }
        if (AppManager.getAppManager().currentActivity() instanceof LoginFragmentActvity) {
            UserManager.getInstance().setLoginUserNumber(moblie);
        }
        NetService.getInstance().nomalLogin(moblie, password, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBeanVo) {
                // The response's data field is a JSON string. It is parsed with Gson and accepted
                // only when it has both a user object and a non-empty token, and the response is
                // skipped entirely if the activity is already finishing.
                if (!activity.isFinishing() && commResultBeanVo != null && commResultBeanVo.getData() != null && !StringUtlis.isEmpty(commResultBeanVo.getData())) {
                    Gson gson = new Gson();
                    LoginDataInfo dataInfo = gson.fromJson(commResultBeanVo.getData(), LoginDataInfo.class);
                    if (dataInfo != null && dataInfo.getAdUserConn() != null && dataInfo.getToken() != null) {
                        UserInfoBeanVo userInfo = dataInfo.getAdUserConn();
                        if (!StringUtlis.isEmpty(dataInfo.getToken())) {
                            // The token is copied onto the user object before it is stored, so
                            // UserManager holds one object with both. The still-open dialog is
                            // passed to showStartPage and is not dismissed here.
                            userInfo.setToken(dataInfo.getToken());
                            UserManager.getInstance().setUserInfo(userInfo);
                            //直接跳首页之前展示闪屏
                            SplashViewManager.getInstance().showStartPage(activity, userInfo.getGroupId(), loadingDialog);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                // Errors other than NetException fail the cast inside the try, so errorCode stays
                // 0 and showErrorMsg falls through to its default toast of the message.
                int errorCode = 0;
                try {
                    errorCode = ((NetException) e).getCode();
                } catch (Exception ex) {

                }
                // "NORMAL" marks password mode, which changes how showErrorMsg treats code 1004.
                showErrorMsg("NORMAL", e, errorCode, moblie);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The code-login counterpart of nomalLogin. The code is sent as typed, and the dialog is shown
     * directly rather than through showLoadingView.
     */
    private void verCodeLogin(String moblie, String sendCode) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            loadingDialog.show();
        }
        if (AppManager.getAppManager().currentActivity() instanceof LoginFragmentActvity) {
            UserManager.getInstance().setLoginUserNumber(moblie);
        }
        NetService.getInstance().verCodeLogin(moblie, sendCode, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBeanVo) {
                // Unlike the password flow, this dismisses the dialog before parsing and does not
                // check isFinishing. The parse and the token check below match nomalLogin.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                if (commResultBeanVo != null && commResultBeanVo.getData() != null && !StringUtlis.isEmpty(commResultBeanVo.getData())) {
                    Gson gson = new Gson();
                    LoginDataInfo dataInfo = gson.fromJson(commResultBeanVo.getData(), LoginDataInfo.class);
                    if (dataInfo != null && dataInfo.getAdUserConn() != null && dataInfo.getToken() != null) {
                        UserInfoBeanVo userInfo = dataInfo.getAdUserConn();
                        if (!StringUtlis.isEmpty(dataInfo.getToken())) {
                            userInfo.setToken(dataInfo.getToken());
                            UserManager.getInstance().setUserInfo(userInfo);
                            //直接跳首页之前展示闪屏
                            SplashViewManager.getInstance().showStartPage(activity, userInfo.getGroupId(), loadingDialog);
                        }
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.dismiss();
                }
                int errorCode = 0;
                try {
                    errorCode = ((NetException) e).getCode();
                } catch (Exception ex) {

                }
                // An empty showType means code mode, so code 1004 opens another screen through
                // AppManager instead of showing a toast.
                showErrorMsg("", e, errorCode, moblie);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        // Each web page opens in WebViewActivity with a URL built from Constans.RESOURCE_BASE_URL
        // and a path.
        switch (v.getId()) {
            case R.id.login_change_btn:
                // The forgot-password link's visibility records the current mode: hidden means
                // code mode. Each press switches both hints, both button visibilities and the
                // toggle's label to the other mode. The code button uses INVISIBLE, so it keeps
                // its space in the layout.
                if (frogetPwdBtn.getVisibility() != View.VISIBLE) {
                    loginNameEdit.setHint(R.string.login_edit_accountnum);
                    loginPwdEdit.setHint(R.string.login_edit_userpwd);
                    frogetPwdBtn.setVisibility(View.VISIBLE);
                    yzmBtn.setVisibility(View.INVISIBLE);
                    changeLoginBtn.setText(getText(R.string.login_change_code));
                } else {
                    loginNameEdit.setHint(R.string.login_edit_phonenum);
                    loginPwdEdit.setHint(R.string.login_edit_verificationcode);
                    frogetPwdBtn.setVisibility(View.INVISIBLE);
                    yzmBtn.setVisibility(View.VISIBLE);
                    changeLoginBtn.setText(getText(R.string.login_change_pwd));
                }
                break;
            case R.id.login_submit:
                // tag "0" marks the submit button as enabled
                if (loginSubmit.getTag() != null && loginSubmit.getTag().equals("0")) {
                    activeLogin();
                }
                break;
            case R.id.login_username_agreement:
                it = new Intent(activity, WebViewActivity.class);
                it.putExtra("URL", Constans.RESOURCE_BASE_URL + "3.0.0/#/userProtocol");
                activity.startActivity(it);
                break;

            case R.id.login_username_privacy:
                it = new Intent(activity, WebViewActivity.class);
                it.putExtra("URL", Constans.RESOURCE_BASE_URL + "3.0.0/#/privacy_policy");
                activity.startActivity(it);
                break;
            case R.id.login_forget_pwd:
                it = new Intent(activity, WebViewActivity.class);
                it.putExtra("URL", Constans.RESOURCE_BASE_URL + "3.0.0/#/resetPassword");
                activity.startActivity(it);
                break;
            case R.id.login_yzm_btn:
                String yzmMsg = yzmBtn.getText().toString();
                // Sends a code only while the label reads the idle text. During the countdown the
                // label shows the remaining seconds, so presses are ignored until onFinish or
                // clearYZM restores it.
                if ("获取验证码".equals(yzmMsg)) {
                    sendverCode();
                }
                break;
        }
    }

    /**
     * A 60-second countdown with 1-second ticks. It is created with the instance, before yzmBtn
     * exists, so every callback checks yzmBtn for null.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (yzmBtn != null) {
                // Shows whole seconds left using integer division. Example: 59999 ms left gives
                // 59.
                yzmBtn.setText(millisUntilFinished / 1000 + "S后重新获取");
            }
        }

        @Override
        public void onFinish() {
            if (yzmBtn != null) {
                yzmBtn.setEnabled(true);
                yzmBtn.setText("获取验证码");
                yzmBtn.setTextColor(getResources().getColor(R.color.login_vercode_eanble));
            }
        }
    };

    private void pointWrite() {
        // Sends a request through NetService.loginPoint and ignores every callback, so its result
        // or failure has no effect on this screen.
        NetService.getInstance().loginPoint(new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBeanVo) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showErrorMsg(String showType, Throwable e, int errorCode, String moblie) {//showType参数用于区分普通登录和验证码登录 普通登录时(showType = NORMAL)
        // Codes 1004, 1010, 1011, 1003 and 1008 each get their own toast, navigation or alert, and
        // every branch returns. Any other code, including 0 for non-NetException errors, falls to
        // the message toast at the end.
        if (errorCode == 1004) {
            if (showType.equals("NORMAL")) {
                ToastTools.showShort(activity, "账号不存在");
            } else {
                AppManager.getAppManager().startLoginOtherActivity(activity, "3.0.0/#/vip_activate");
            }

            return;
        } else if (errorCode == 1010) {
            // Single-button alert: only the right button is shown, and no click listener is set on
            // it here.
            final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
            CommNewAlertBean bean = new CommNewAlertBean();
            bean.setMainMsg("等待激活");
            bean.setManMsgShow(true);
            bean.setSubMsg("您已经提交过申请，我们会在5个工作日内完成审核。如有疑问，您可以拨打客服电话<div class='color_ee3f44'>400-000-0000</div><div> (周一至周五, 9:00AM-18:00PM)</div>");
            bean.setSubMsgShow(true);
            bean.setLeftShow(false);
            bean.setRightShow(true);
            bean.setRightName("确定");
            comm_alert.show(bean);
            return;
        } else if (errorCode == 1011) {
            final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
            CommNewAlertBean bean = new CommNewAlertBean();
            bean.setMainMsg("很抱歉您自主申请的兜礼会员审核未通过，请与所在单位联系！");
            bean.setManMsgShow(true);
            bean.setLeftShow(false);
            bean.setRightShow(true);
            bean.setRightName("确定");
            comm_alert.show(bean);
            return;
        } else if (errorCode == 1003) {
            final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
            CommNewAlertBean bean = new CommNewAlertBean();
            bean.setMainMsg("请退出当前账户");
            bean.setManMsgShow(true);
            bean.setLeftShow(false);
            bean.setRightName("确定");
            bean.setRightShow(true);
            comm_alert.show(bean);
            return;
        } else if (errorCode == 1008) {//密码错误
            final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
            CommNewAlertBean bean = new CommNewAlertBean();
            bean.setMainMsg("密码错误");
            bean.setManMsgShow(true);
            bean.setSubMsg("是否找回密码");
            bean.setSubMsgShow(true);
            bean.setLeftShow(true);
            bean.setLeftName("否");
            bean.setRightShow(true);
            bean.setRightName("是");
            // Two-button alert. Only the right button gets a listener, which opens the
            // reset-password path through AppManager and then cancels the dialog. The left button
            // is left to CommNewAlertDialog's default behaviour.
            bean.setRightOnclickLinster(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().startLoginOtherActivity(activity, "3.0.0/#/resetPassword");
                    comm_alert.cancel();
                }
            });
            comm_alert.show(bean);
            return;
        } else {
            String errorStr = "";
            try {
                errorStr = e.getMessage();
            } catch (Exception ex) {

            }
            if (!StringUtlis.isEmpty(errorStr)) {
                ToastTools.showShort(activity, errorStr);
            }
            return;
        }
    }

    /**
     * Public reset of the code state. It stops the countdown, restores the idle label so the code
     * button works again, and clears the code field. The yzmBtn null check also keeps it from
     * running before initViewParams, since loginPwdEdit is found there.
     */
    public void clearYZM() {
        if (yzmBtn != null) {
            timer.cancel();
            yzmBtn.setEnabled(true);
            yzmBtn.setText("获取验证码");
            yzmBtn.setTextColor(getResources().getColor(R.color.login_vercode_eanble));
            loginPwdEdit.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, UserManager.exitApp is called first, and the event is then still passed to the
        // default handling by the super call below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退出应用
            UserManager.getInstance().exitApp(activity);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Logs.d(TAG, "onDestory-------------->");
        if (loadingDialog != null) {
            Logs.d(TAG, "loadingDialog-------------->");
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.onDestroy();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.login_main_layout;
    }
}
