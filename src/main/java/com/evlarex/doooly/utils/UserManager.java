/*
 * Holds the signed-in user for the whole app as a lazily created singleton. The profile lives in a
 * static field and is mirrored as Gson JSON in shared preferences under USER_INFO. setUserInfo is
 * the main write path, and updateUserFormAccount, setAuthFlag and setPaymentType all funnel
 * through it: a non-null profile is stored and marks the session logged in, while null, like
 * setLogin(false), wipes the profile, the stored JSON and the cached home, scan, message and
 * pay-code data. Getters such as getUserId and getToken first call isLogin(), so a profile saved
 * before a process restart is reloaded. The logout methods notify the server, clear state, then
 * route to the login screen.
 */
package com.evlarex.doooly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.AccountInfoBeanVo;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.bean.login.UserInfoBeanVo;
import com.evlarex.doooly.data.HomeTabDataUtils;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.SaveTabDataUtils;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterManger;
import com.evlarex.doooly.ui.mywrite.paymentcode.PayCodeData;
import com.evlarex.doooly.view.CommNewAlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 *
 * 类描述：用户信息管理类
 * 
 */
public class UserManager {



    private String TAG = "UserManager";

    /**
     * Shared-preferences key for the profile JSON; an empty string stored there means no saved
     * session.
     */
    private String USER_INFO = "USER_INFO";

    /**
     * Static, so every caller sees the same profile; null means no user is loaded in this process.
     */
    public static UserInfoBeanVo userInfo;

    /**
     * In-memory flag only; methods that read it directly (getGroupId, getTelephone,
     * getLoginUserNumber, netLoginOut) do not reload the saved profile the way isLogin() does.
     */
    private boolean isLogin = false;

    private static UserManager manager;

    /**
     * Phone number kept for callers who are not logged in; it lives only in memory and is returned
     * by getLoginUserNumber only while the flag is false.
     */
    private  static  String loginUserNumber;

    private UserManager(){}

    public String getGroupId(){
        // Reads the flag rather than isLogin(), so after a restart this returns an empty string
        // until something reloads the profile; it never returns null.
        String groupId="";
        if (getInstance().isLogin){
            UserInfoBeanVo info = getInstance().getUserInfo();
            if(info!=null&&!StringUtlis.isEmpty(info.getGroupId())){
                groupId = info.getGroupId();
            }
        }
        return  groupId;
    }

    /**
     * 获得已登录用户存在手机号
     * @return
     */
    public String getLoginUserNumber() {
        // Logged in: the profile's phone, or empty if it has none, and loginUserNumber is ignored.
        // Not logged in: loginUserNumber, or empty if it was never set.
        String telephone="";
        if (getInstance().isLogin){
            UserInfoBeanVo info = getInstance().getUserInfo();
            if(info!=null&&!StringUtlis.isEmpty(info.getTelephone())){
                telephone= info.getTelephone();
            }
        }else{
            if(!StringUtlis.isEmpty(loginUserNumber)){
                telephone = loginUserNumber;
            }
        }
        return telephone;
    }

    public String getTelephone(){
        String telephone="";
        if (getInstance().isLogin){
            UserInfoBeanVo info = getInstance().getUserInfo();
            if(info!=null&&!StringUtlis.isEmpty(info.getTelephone())){
                telephone= info.getTelephone();
            }
        }
        return  telephone;
    }

    public String getGroupSortName(){
        // Unlike the neighbouring getters this skips the login flag and returns whatever short
        // name the loaded profile holds, or an empty string.
        if(getUserInfo()!=null&&!StringUtlis.isEmpty(getUserInfo().getGroupShortName())){
            return getUserInfo().getGroupShortName();
        }
        return "";
    }
    /**
     * 存储已登录用户存在手机号
     * @param number 手机号
     */
    public void  setLoginUserNumber(String number) {
        loginUserNumber=number;
    }

    /**
     * Synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized UserManager getInstance(){
        if(manager==null){
            manager = new UserManager();
        }
        return manager;
    }

    /**
     * 获取是否登录
     * @return
     */
    public boolean isLogin(){
        // Reloads a saved profile only when none is in memory: if userInfo is null and the stored
        // JSON has a non-empty userId, setUserInfo restores it, sets the flag and true is
        // returned. In every other case, including when a profile is already loaded, the plain
        // flag is returned.
        String json = SharedPreferenceUtil.getInfoFromShared(USER_INFO);
        if(!StringUtlis.isEmpty(json)){
            UserInfoBeanVo vo = new Gson().fromJson(json,UserInfoBeanVo.class);
            if(vo!=null&&!StringUtlis.isEmpty(vo.getUserId())){
                if(userInfo==null){
                    setUserInfo(vo);
                    return true;
                }
            }
        }
        return isLogin;
    }

    /**
     * 设置是否登录
     * @param isLoginLocal
     */
    public void setLogin(boolean isLoginLocal) {
        // Only false has side effects; true just sets the flag and leaves the profile untouched.
        this.isLogin = isLoginLocal;
        if(!isLogin){
            // Clears the same caches as setUserInfo(null), but does not rebuild the network
            // client.
            userInfo = null;
            SharedPreferenceUtil.setInfoToShared(USER_INFO,"");
            //清空首页的所有数据
            HomeTabDataUtils.getInstance().clearHomeViewPager();
            HomeTabDataUtils.getInstance().clearHomeFloorList();
            HomeTabDataUtils.getInstance().clearLifeUsedList();
            HomeTabDataUtils.getInstance().clearLifeFloorList();
            HomeTabDataUtils.getInstance().clearLifeTypeList();
            HomeTabDataUtils.getInstance().clearListGoodsSenceData();
            HomeTabDataUtils.getInstance().clearMyTabInfo();
            //清空扫一扫的缓存列表
            SaveTabDataUtils.getInstance().clearSacnListData();
            //清空消息列表数目
            MessageCenterManger.getInstance().clearMssageNum();

            MainActivity.PUSH_HTML = "";

            //清空支付码token
            PayCodeData.getInstance().clearPayCode();
        }
    }

    /**
     * 获取用户信息
     * @return
     */
    public UserInfoBeanVo getUserInfo() {
        return userInfo;
    }


    /**
     * 设置用户信息
     * @param vo 模型数据
     */
    public void setUserInfo(UserInfoBeanVo vo) {
        // Null is treated as a logout: flag off, stored JSON blanked, and the cached home, scan,
        // message-count and pay-code data cleared.
        if(vo==null){
            userInfo = null;
            isLogin = false;
            SharedPreferenceUtil.setInfoToShared(USER_INFO,"");
            //清空首页的所有数据
            HomeTabDataUtils.getInstance().clearHomeViewPager();
            HomeTabDataUtils.getInstance().clearHomeFloorList();
            HomeTabDataUtils.getInstance().clearLifeUsedList();
            HomeTabDataUtils.getInstance().clearLifeFloorList();
            HomeTabDataUtils.getInstance().clearLifeTypeList();
            HomeTabDataUtils.getInstance().clearListGoodsSenceData();
            HomeTabDataUtils.getInstance().clearMyTabInfo();
            //清空扫一扫的缓存列表
            SaveTabDataUtils.getInstance().clearSacnListData();
            //清空消息列表数目
            MessageCenterManger.getInstance().clearMssageNum();
            MainActivity.PUSH_HTML = "";
            //清空支付码token
            PayCodeData.getInstance().clearPayCode();
        }else{
            // The whole profile is serialized so isLogin() can rebuild it after a restart. The
            // caller's object becomes the shared instance, so later edits to it change userInfo
            // directly.
            isLogin = true;
            userInfo = vo;
            String json = new Gson().toJson(vo);
            SharedPreferenceUtil.setInfoToShared(USER_INFO,json);
        }
        // The shared client's headers carry the token: rebuild it for the new user.
        NetService.changeClient();
    }

    /**
     * 通过账号信息修改用户信息
     * @param mAccountInfo 账号信息模型
     */
    public void updateUserFormAccount(AccountInfoBeanVo mAccountInfo) {
        // Merges server account data into the loaded profile field by field, turning null and
        // empty into "" before comparing. An empty account value therefore clears the stored one.
        // Nothing happens if the argument or the loaded profile is null.
        if(mAccountInfo!=null&&getUserInfo()!=null){
            UserInfoBeanVo uservo  = getUserInfo();
            boolean isChange = false;
            //修个手机号
            String teleatMe = "";
            if(uservo.getTelephone()!=null&&!StringUtlis.isEmpty(uservo.getTelephone())){
                teleatMe = uservo.getTelephone();
            }
            String teleatAc = "";
            if(mAccountInfo.getTelephone()!=null&&!StringUtlis.isEmpty(mAccountInfo.getTelephone())){
                teleatAc = mAccountInfo.getTelephone();
            }
            // Example: a stored phone with a null account phone gives teleatAc "", which differs,
            // so the profile's phone becomes empty.
            if(!teleatAc.equals(teleatMe)){
                uservo.setTelephone(teleatAc);
                isChange = true;
            }
            //修个密码
            int typeMe = 0;//未设密码， 1//设密码， 2//重置密码
            int typeAc = 0;//未设密码， 1//设密码， 2//重置密码
            // Mapping: isPayPassword 1 with isSetPayPassword 0 gives 0; 1 with 1 gives 1;
            // isPayPassword 2 gives 2; anything else gives -1, which is never written back.
            // Example: flags 1 and 1 with a stored type of 0 set the type to 1 and mark a change.
            if(mAccountInfo.getIsPayPassword()==1&&mAccountInfo.getIsSetPayPassword()==0){//未设密码
                typeAc = 0;
            }else if(mAccountInfo.getIsPayPassword()==1&&mAccountInfo.getIsSetPayPassword()==1){//设密码
                typeAc = 1;
            }else if(mAccountInfo.getIsPayPassword()==2){//重置密码
                typeAc = 2;
            }else{
                typeAc = -1;
            }
            typeMe = uservo.getPaymengtType();
            if((typeAc==0||typeAc==1||typeAc==2)&&typeMe!=typeAc){
                uservo.setPaymengtType(typeAc);
                isChange = true;
            }
            //修个集团 短名
            String groupShortNameMe = "";
            if(uservo!=null&&!StringUtlis.isEmpty(uservo.getGroupShortName())){
                groupShortNameMe = uservo.getGroupShortName();
            }
            String groupShortNameAc= "";
            if(mAccountInfo!=null&&!StringUtlis.isEmpty(mAccountInfo.getGroupShortName())){
                groupShortNameAc = mAccountInfo.getGroupShortName();
            }
            if(!groupShortNameMe.equals(groupShortNameAc)){
                uservo.setGroupShortName(groupShortNameAc);
                isChange = true;
            }
            //修个集团 全名
            String groupNameMe = "";
            if(uservo.getGroupName()!=null&&!StringUtlis.isEmpty(uservo.getGroupName())){
                groupNameMe = uservo.getGroupName();
            }
            String groupNameAc= "";
            if(mAccountInfo.getGroupName()!=null&&!StringUtlis.isEmpty(mAccountInfo.getGroupName())){
                groupNameAc = mAccountInfo.getGroupName();
            }
            if(!groupNameMe.equals(groupNameAc)){
                uservo.setGroupName(groupNameAc);
                isChange = true;
            }
            //修个集团 id
            String groupIdMe = "";
            if(uservo.getGroupId()!=null&&!StringUtlis.isEmpty(uservo.getGroupId())){
                groupIdMe = uservo.getGroupId();
            }
            String groupIdAc= "";
            if(mAccountInfo.getGroupId()!=null&&!StringUtlis.isEmpty(mAccountInfo.getGroupId())){
                groupIdAc = mAccountInfo.getGroupId();
            }
            if(!groupIdMe.equals(groupIdAc)){
                uservo.setGroupId(groupIdAc);
                //刷新NetService的Client
                NetService.changeClient();
                isChange = true;
            }
            //修改blocid
            String blocIdMe = "";
            if(uservo.getBlocId()!=null&&!StringUtlis.isEmpty(uservo.getBlocId())){
                blocIdMe = uservo.getBlocId();
            }
            String blocIdAc= "";
            if(mAccountInfo.getBlocId()!=null&&!StringUtlis.isEmpty(mAccountInfo.getBlocId())){
                blocIdAc = mAccountInfo.getBlocId();
            }
            if(!blocIdMe.equals(blocIdAc)){
                uservo.setBlocId(blocIdAc);
                isChange = true;
            }

            // uservo is the live profile, so the edits already show in memory; setUserInfo is what
            // persists them to preferences and refreshes the client.
            if(isChange){
                setUserInfo(uservo);
            }

        }
    }

    /**
     * 退出登录
     */
    public void loginOut(Activity context){
        Logs.d(TAG, "loginOut()---------->");
        // Must run before setLogin(false): netLoginOut checks the flag and reads userId and token
        // from the profile, and once those are cleared the request would not be sent.
        netLoginOut();
        setLogin(false);
        // With no tracked activities there is nothing to return to, so the login screen is started
        // from the given context instead.
        if(AppManager.getAppManager().activityStackSize()==0){
            Intent intent = new Intent();
            intent.setClass(context, LoginFragmentActvity.class);
            context.startActivity(intent);
        }else{
            AppManager.getAppManager().returnLoginActivity();
        }
    }
    public void loginOut2(Activity context){
        // Goes through isLogin() so a profile saved before a restart still counts; without a
        // session nothing is shown or cleared.
        if (getInstance().isLogin()){
            ToastTools.showShort(context,"您的账号已在其他设备登录");
            netLoginOut();
            setLogin(false);
            if(AppManager.getAppManager().activityStackSize()==0){
                Intent intent = new Intent();
                intent.setClass(context, LoginFragmentActvity.class);
                context.startActivity(intent);
            }else{
                AppManager.getAppManager().returnLoginActivity();
            }
        }
    }
    public void loginOut2(Activity context,String msg){
        if (getInstance().isLogin()){
            // An empty msg falls back to the default toast text; the literal "NULL" suppresses the
            // toast while still logging out.
            if(StringUtlis.isEmpty(msg)){
                msg="您的账号已在其他设备登录";
            }else{
                if(msg.equals("NULL")){
                    msg="";
                }
            }
            if(StringUtlis.isNotEmpty(msg)){
                ToastTools.showShort(context,msg);
            }
            netLoginOut();
            setLogin(false);
            if(AppManager.getAppManager().activityStackSize()==0){
                Intent intent = new Intent();
                intent.setClass(context, LoginFragmentActvity.class);
                context.startActivity(intent);
            }else{
                AppManager.getAppManager().returnLoginActivity();
            }
        }
    }

    /**
     * 退出登录
     */
    public void jumpLoginActivity(Activity context){
        // Same order as loginOut, but it always returns through AppManager, even when no activity
        // is tracked.
        netLoginOut();
        setLogin(false);
        if(context instanceof Activity){
            AppManager.getAppManager().returnLoginActivity();
        }
    }

    /***
     * 获取机构S图标
     */
    public String getMiniLogo(){
        // Called for its side effect of reloading a saved profile; the result is ignored, as in
        // the getters below.
        isLogin();
        String logo = "";
        if(getUserInfo()!=null&&!StringUtlis.isEmpty(getUserInfo().getMiniLogoUrl())){
            logo = getUserInfo().getMiniLogoUrl();
        }
        return logo;
    }

    /***
     * 获取用户ID
     */
    public String getUserId(){
        isLogin();
        // Returns an empty string, never null, when no profile or id exists.
        String s = "";
        if(getUserInfo()!=null&&!StringUtlis.isEmpty(getUserInfo().getUserId())){
            s = getUserInfo().getUserId();
        }
        return s;
    }

    /***
     * 获取用户Token
     */
    public String getToken(){
        isLogin();
       String s = "";
        if(getUserInfo()!=null&&!StringUtlis.isEmpty(getUserInfo().getToken())){
            s = getUserInfo().getToken();
        }
        return s;
    }

    /***
     * 获取用户BlocID
     */
    public String getBlocID(){
        isLogin();
        String s = "";
        if(getUserInfo()!=null&&!StringUtlis.isEmpty(getUserInfo().getBlocId())){
            s = getUserInfo().getBlocId();
        }
        return s;
    }


    /***
     * 调用退出登录接口
     */
    private void netLoginOut(){
        // Sends the request only when the flag is set and both userId and token are non-empty.
        // Every callback is empty, so local state is cleared whatever the server answers.
        if(getInstance().isLogin){
            if(!StringUtlis.isEmpty(getInstance().getUserId())){
                if(!StringUtlis.isEmpty(getInstance().getToken())){
                    NetService.getInstance().userLogOut(new Observer<CommResultBeanVo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommResultBeanVo value) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }
    }

    public void LoginJumap(Context context){
        // With no saved city: if isOPen(context) returns true, location is started when no city is
        // known yet and MainActivity opens; otherwise city selection opens. With a saved city,
        // MainActivity opens directly.
        if(StringUtlis.isSaveCityEmpt(CitySharePencesUtils.getInstance().getShareUserCity())){
            if(JurisdictionUtils.getInstance().isOPen(context)){
                if(StringUtlis.isEmpty(RHApplication.getLocationUtil().getCity())){
                    RHApplication.getLocationUtil().startLocation();
                }
                context.startActivity(new Intent(context,MainActivity.class));
            }else {
                context.startActivity(new Intent(context, SelectCityFragmentActivity.class));
            }
        }else{
            context.startActivity(new Intent(context, MainActivity.class));
        }
    }




    /**
     * 退出应用确认弹窗
     */
    public void exitApp(Context activity) {
        // The confirm button dismisses the dialog before exiting through AppManager; the cancel
        // button gets a null listener.
        final CommNewAlertDialog comm_alert = new CommNewAlertDialog(activity);
        CommNewAlertBean bean = new CommNewAlertBean();
        bean.setMainMsg("确定要退出兜礼？");
        bean.setManMsgShow(true);
        bean.setSubMsgShow(false);

        bean.setRightName("确定");
        bean.setRightShow(true);
        bean.setRightOnclickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comm_alert.dismiss();
                AppManager.getAppManager().exitApp(activity);
            }
        });

        bean.setLeftName("取消");
        bean.setLeftShow(true);
        bean.setLeftOnclikLinster(null);

        comm_alert.show(bean);
    }

    public  void setAuthFlag(String authFlag){
        // Empty flags are ignored; otherwise the flag is written onto the live profile and
        // persisted.
        if(getUserInfo()!=null&&!StringUtlis.isEmpty(authFlag)){
            UserInfoBeanVo infoBeanVo = getUserInfo();
            infoBeanVo.setAuthFlag(authFlag);
            setUserInfo(infoBeanVo);
        }
    }
    public  String getAuthFlag(){

        // Returns "0" when no profile is loaded or its flag is empty.
        if(getUserInfo()!=null){
            UserInfoBeanVo infoBeanVo = getUserInfo();
            if(!StringUtlis.isEmpty(infoBeanVo.getAuthFlag())){
                return  infoBeanVo.getAuthFlag();
            }
        }
      return  "0";
    }

    /**
     * 获取是否设置支付密码0-未设置，1-已设置，默认-1
     * @return
     */
    public int getPaymentType() {
        // -1 means no profile is loaded; it is not read from storage.
        if(getUserInfo() != null){
            return getUserInfo().getPaymengtType();
        } else {
            return -1;
        }
    }

    /**
     * 设置是否设置支付密码（本地）
     * @param paymengtType  0-未设置，1-已设置，默认-1
     */
    public void setPaymentType(int paymengtType) {
        // Without a loaded profile the value is dropped, not stored.
        if(getUserInfo() != null){
            UserInfoBeanVo infoBeanVo = getUserInfo();
            infoBeanVo.setPaymengtType(paymengtType);
            setUserInfo(infoBeanVo);
        }
    }
}
