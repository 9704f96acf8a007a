/*
 * Picks the screen to open after login for a group: a splash page showing that group's start-up
 * image, or the home route. showStartPage decides from the group id, network reachability and
 * stored group info. It can fetch splash data from the server, store that data, and then pass to
 * downLoadImg. downLoadImg opens an image already on disk or fetches it through downLoadNetImg.
 * Images live at filePath/groupId/groupId_version.jpg. The branches end in openStartPageActivity
 * or noScreenImgStartPage. Both of these do nothing while MainActivity.isActive is set; otherwise
 * they finish the login screens. Network callbacks post their work with runOnUiThread and are
 * skipped for a null or finishing activity.
 */
package com.evlarex.doooly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.login.DownSaveGroupImgUtils;
import com.evlarex.doooly.bean.login.SaveGroupInfoBean;
import com.evlarex.doooly.bean.login.ShareSaveGroupInfoUtils;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.consts.ServiceUrlManager;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.StartPageActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.LoginOtherActivity;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//闪屏页面管理，闪屏数据通过SP管理

public  class SplashViewManager {

    private  String TAG =   "SplashViewManager";
    private static volatile SplashViewManager instance;

    private SplashViewManager (){}

    /**
     * Double-checked locking: instance is volatile, so a thread that sees it non-null also sees a
     * fully built object, and the lock is taken only until the first creation.
     */
    public static SplashViewManager getInstance() {
        if (instance == null) {
            synchronized (SplashViewManager.class) {
                if (instance == null) {
                    instance = new SplashViewManager();
                }
            }
        }
        return instance;
    }

    //判断某个文件是否存在 path
    private boolean fileIsHave( String path) {
        // Returns File.exists for the path; any exception, including the one a null path causes,
        // counts as absent.
        try {
                File file = new File(path);
                if (file.exists()){
                    return true;
                }else{
                    return false;
                }
        }catch (Exception e) {
            return false;
        }
    }

    //开始闪屏页面
    private void openStartPageActivity(Context context, String cacheImgPath){
        Logs.i(TAG, "openStartPageActivity()------>");
        // When the home screen is already active, nothing is launched and the login screens are
        // left open as well.
        if(MainActivity.isActive){
            return;
        }
        ServiceUrlManager.updateServiceUrl();
        Intent intent = new Intent(context, StartPageActivity.class);
        intent.putExtra("CACHEIMGURL", cacheImgPath);
        intent.putExtra("JUMP_TYPE","0");//从登录界面跳转
        context.startActivity(intent);
        // The calling activity is finished only if it is one of the two login screens and that
        // screen's static isShowLogin flag is set; finishLoginAllActivity then runs in every case
        // that got past the MainActivity check.
        if(context instanceof LoginFragmentActvity
                && LoginFragmentActvity.isShowLogin){
            ((LoginFragmentActvity)context).finish();
        }else if(context instanceof LoginOtherActivity
                && LoginOtherActivity.isShowLogin){
            ((LoginOtherActivity)context).finish();
        }
        AppManager.getAppManager().finishLoginAllActivity();
    }

    //执行进入首页的动作
    private void noScreenImgStartPage(Context context){
        if(MainActivity.isActive){
            return;
        }
        ServiceUrlManager.updateServiceUrl();
        // Home navigation goes through UserManager.LoginJumap; the cleanup that follows is the
        // same as in openStartPageActivity.
        UserManager.getInstance().LoginJumap(context);
        if(context instanceof LoginFragmentActvity
                && LoginFragmentActvity.isShowLogin){
            ((LoginFragmentActvity)context).finish();
        }else if(context instanceof LoginOtherActivity
                && LoginOtherActivity.isShowLogin){
            ((LoginOtherActivity)context).finish();
        }
        AppManager.getAppManager().finishLoginAllActivity();
    }

    //在图片文件管理中，获取最终保存在当前手机上的图片路径
    public String getFileCacheUrl(Context context,String groupId){
        // Builds the path from stored group info only and never checks that the file exists, so
        // callers test it with fileIsHave or File.exists. Example: group "12", version "3" and
        // base path P give P/12/12_3.jpg. An empty group id, no stored info, an empty start-up URL
        // or an empty version each give "".
        if(!StringUtlis.isEmpty(groupId)){
            SaveGroupInfoBean saveGroupInfoBean = ShareSaveGroupInfoUtils.getInstance().getGroupInfo(groupId);
            if(saveGroupInfoBean != null){
                if(!StringUtlis.isEmpty(saveGroupInfoBean.getAppStartUpUrl())){
                    String groupVersion = saveGroupInfoBean.getAppStartUpVerions();
                    if(!StringUtlis.isEmpty(groupVersion)) {
                        String fileName = groupId + "_" + groupVersion + ".jpg";
                        String propath =    DownSaveGroupImgUtils.getInstance().getFilePath(context);
                        String fileBasePath = propath + "/" + groupId;
                        String filePath = fileBasePath + "/" + fileName;
                        return filePath;
                    }
                }
            }
        }
        return "";
    }

    private void  noNetDataScreenImg(  Activity activity , String groupId){
        // A null activity or an empty group id makes this a no-op with no navigation at all.
        // Otherwise the cached image opens if its file exists, and every other case goes home.
        if(activity == null || StringUtlis.isEmpty(groupId)){
        }else{
            String filePath = getFileCacheUrl(activity,groupId);
            if(StringUtlis.isEmpty(filePath)){
                //没有网络数据，也没有提前存储图片
                noScreenImgStartPage(activity);
            }else{
                File file  = new File(filePath);
                if(file.exists()){
                    openStartPageActivity(activity,filePath);
                }else{
                    noScreenImgStartPage(activity);
                }
            }
        }
    }

    //有网络时请求闪屏数据
    private void getNetData( final Activity activity,  final LoadingDialog loadingDialog ,final String groupId){

        // The success path below never dismisses this dialog; only onFailure does.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // 获取数据 请求
        String urlPath =  Constans.ALL_SERVICE_URL + "dooolyApp/index/SplashScreen/" + groupId;
        NetService.getInstance().getJson(urlPath, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing happens for a null or finishing activity; otherwise the dialog is
                // dismissed, and then the stored group info decides between the splash page and
                // home.
                if(activity != null && !activity.isFinishing()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.setCancelable(true);
                                loadingDialog.dismiss();
                            }
                            //请求失败，使用本地缓存的闪屏图片，没有则直接进入首页
                            String cacheFileUrl = getFileCacheUrl(activity, groupId);
                            if(StringUtlis.isEmpty(cacheFileUrl)){
                                noScreenImgStartPage(activity);
                            }else{
                                openStartPageActivity(activity,cacheFileUrl);
                            }
                        }
                    });
                }
            }
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                if(activity != null && !activity.isFinishing()){
                    String bodyStr = "";
                    try {
                        // The body is read before posting to the UI thread; if reading throws,
                        // bodyStr stays empty, and the parse below then skips straight to the home
                        // route.
                        bodyStr = new String(response.body().bytes());
                    }catch (Exception e){
                    }
                    final String resultBody = bodyStr;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //请求返回的数据存储到本地
                            boolean saveResult = false;
                            Logs.i(TAG, "\u95ea\u5c4f\u6570\u636e\u83b7\u53d6\u6210\u529f");

                            int code = -1;
                            String tempData = "";
                            try {
                                // A body that could not be read is empty, and parsing can throw;
                                // either leaves code at -1 and tempData empty, which leads to the
                                // home route below.
                                if(!StringUtlis.isEmpty(resultBody)){
                                    CommResultBeanVo result =  JSON.parseObject(resultBody, CommResultBeanVo.class);
                                    if(result != null){
                                        tempData = result.getData();
                                        // The code arrives as a string; for example "1000" parses
                                        // to 1000, and a non-numeric code throws inside this try,
                                        // which leaves -1.
                                        code = Integer.parseInt(result.getCode());
                                    }
                                }
                            }catch (Exception e){
                            }

                            // Starting from an empty bean means the null check below only matters
                            // when Gson returns null, as it does for a JSON null payload.
                            SaveGroupInfoBean saveGroupInfoBean = new SaveGroupInfoBean();
                            // Only code 1000 with non-empty data is parsed and stored; any other
                            // code, including the -1 default, leaves saveResult false and goes
                            // home.
                            if(code == 1000 && !StringUtlis.isEmpty(tempData)){
                                saveGroupInfoBean = new Gson().fromJson(tempData,SaveGroupInfoBean.class);

                                if(saveGroupInfoBean != null && !StringUtlis.isEmpty(saveGroupInfoBean.getGroupId())){
                                    // The group is stamped with the device's current day in
                                    // yyyy-MM-dd form, and IsGetData is set to "true" before
                                    // ShareSaveGroupInfoUtils stores it; a bean without a group id
                                    // is not stored.
                                    String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "";
                                    saveGroupInfoBean.setCurrentTime(currentTime);
                                    saveGroupInfoBean.setIsGetData("true");
                                    ShareSaveGroupInfoUtils.getInstance().addGroupInfo(saveGroupInfoBean);
                                    saveResult = true;
                                }else{
                                    saveResult = false;
                                }
                            }
                            //获取到网络数据后，保存本地信息完毕返回，做下列操作
                            if(saveResult == true){
                                // Downloading needs both fields: the version names the file and
                                // the start-up URL is where the image is fetched from. Without
                                // either one the flow goes home.
                                if(saveGroupInfoBean != null && !StringUtlis.isEmpty(saveGroupInfoBean.getAppStartUpUrl())
                                        &&  !StringUtlis.isEmpty(saveGroupInfoBean.getAppStartUpVerions())){
                                    Logs.i(TAG, "\u5f00\u59cb\u4e0b\u8f7d\u56fe\u7247\u3002\u3002\u3002\u3002");
                                    downLoadImg(activity,loadingDialog,saveGroupInfoBean.getGroupId(),saveGroupInfoBean.getAppStartUpVerions(),saveGroupInfoBean.getAppStartUpUrl());
                                }else{
                                    Logs.i(TAG, "\u6ca1\u6709\u6570\u636e\uff0c\u6267\u884c\u8fdb\u5165\u9996\u9875\u64cd\u4f5c");
                                    noScreenImgStartPage(activity);
                                }
                            }else{
                                //没有数据，执行进入首页操作
                                Logs.i(TAG, "\u6ca1\u6709\u6570\u636e\uff0c\u6267\u884c\u8fdb\u5165\u9996\u9875\u64cd\u4f5c");
                                noScreenImgStartPage(activity);
                            }
                        }
                    });
                }
            }

        });
    }

    //加载网络,进行图片下载
    private void downLoadNetImg(final Activity activity,final LoadingDialog loadingDialog,final String groupId,final String versionNum, String appStartUpUrl){

        // As in getNetData, this dialog is dismissed only on the failure path.
        if (loadingDialog != null) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
        // The start-up URL itself is requested, and the bytes of its body are written out as the
        // image file.
        String urlPath = appStartUpUrl;
        NetService.getInstance().getJson(urlPath, new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                if(activity != null && !activity.isFinishing()){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(loadingDialog != null && loadingDialog.isShowing()){
                                loadingDialog.setCancelable(true);
                                loadingDialog.dismiss();
                            }
                            noNetDataScreenImg(activity,groupId);
                        }
                    });
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike getNetData, this returns before the body is read when the activity is
                // null or finishing.
                if(activity == null || activity.isFinishing()){
                    return;
                }
                // Non-success statuses close the response and reuse onFailure, so they take the
                // same dismiss and fallback path as network errors; a 404, for example, becomes
                // IOException "HTTP 404".
                if(!response.isSuccessful()){
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //将请求来的图片保存到手机里面
                final byte[] data = response.body().bytes();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //在图片文件管理中，保存图片，并且打开此图片
                            String propath   =    DownSaveGroupImgUtils.getInstance().getFilePath(activity);
                            String fileBasePath = propath + "/" + groupId;
                            // The per-group directory is created on the first download. The result
                            // of mkdirs is not checked; if the directory is missing,
                            // FileOutputStream throws and the catch below handles it.
                            if(!fileIsHave(fileBasePath)){
                                File file = new File(fileBasePath);
                                file.mkdirs();
                            }
                            // Same layout as getFileCacheUrl and downLoadImg build,
                            // base/groupId/groupId_version.jpg, so later launches find this file
                            // by group and version.
                            String fileName = fileBasePath + "/" + groupId + "_" + versionNum + ".jpg";
                            Logs.i(TAG, "fileName:" + fileName);
                            FileOutputStream fos = new FileOutputStream(fileName);
                            fos.write(data);
                            fos.close();
                            // Existence is checked again after writing; a missing file falls back
                            // through noNetDataScreenImg, which looks up the stored info.
                            if(fileIsHave(fileName)){
                                //使用下载后的文件进行操作
                                openStartPageActivity(activity, fileName);
                            }else{
                                //没有保存成功，使用本地缓存的闪屏图片
                                noNetDataScreenImg(activity, groupId);
                            }
                        }catch (Exception e) {
                            //删除当前文件夹下面的所有数据，直接进入首页
                            DownSaveGroupImgUtils.getInstance().deleteFiles(activity,groupId,"0");
                            // After any exception while saving, deleteFiles is called for the
                            // group with "0", and the flow then goes home without showing a splash
                            // page.
                            noScreenImgStartPage(activity);
                        }
                    }
                });
            }
        });


    }

    //根据组ID和网络情况显示闪屏页面或直接进入首页
    public void showStartPage(final Activity activity, final String groupId , final LoadingDialog loadingDialog){
        // A null or finishing activity makes the call a no-op: no dialog is shown and no
        // navigation happens.
        if(activity == null ||  activity.isFinishing()){
        }else{
            // Three cases follow. A group id without network uses only a cached file. A group id
            // with network either reuses stored info or fetches it. No group id always goes home,
            // whatever the network state.
            boolean hasGroupId =  !(StringUtlis.isEmpty(groupId));
            boolean hasNet =  NetReachableUtil.isReachable(activity);
            if( hasGroupId  && (!hasNet) ){
                //有缓存图片数据
                String cacheImgPath = getFileCacheUrl(activity,groupId);
                if(!StringUtlis.isEmpty(cacheImgPath) && fileIsHave(cacheImgPath)){
                    Logs.i(TAG,"\u6ca1\u6709\u7f51\u7edc\uff0c\u5374\u6709\u4fdd\u5b58\u56fe\u7247");
                    //直接显示闪屏页面
                    openStartPageActivity(activity, cacheImgPath);
                }else{
                    Logs.i(TAG,"\u6ca1\u6709\u7f51\u7edc\uff0c\u6ca1\u6709\u4fdd\u5b58\u56fe\u7247");
                    noScreenImgStartPage(activity);
                }
            }else if( hasGroupId  && hasNet ){
                //需要网络数据时，进行网络的数据获取
                if(ShareSaveGroupInfoUtils.getInstance().isNetData(groupId) == false){
                    //网络数据已经存在，要么直接下载图片，或者调用已经下载的图片，或者直接调用默认的
                    String cacheImgPath = getFileCacheUrl(activity,groupId);
                    if(!StringUtlis.isEmpty(cacheImgPath) && fileIsHave(cacheImgPath)){
                        Logs.i(TAG,"\u4e0d\u9700\u8981\u62c9\u53d6\u56fe\u7247,\u5b58\u5728\u56fe\u7247,\u56fe\u7247\u5df2\u7ecf\u4e0b\u8f7d,\u76f4\u63a5\u88c5\u8f7d\u95ea\u5c4f\u9875\u9762");
                        //直接显示闪屏页面
                        openStartPageActivity(activity, cacheImgPath);
                    }else if(!StringUtlis.isEmpty(cacheImgPath) && fileIsHave(cacheImgPath) == false){
                        //需要图片下载
                        Logs.i(TAG,"\u4e0d\u9700\u8981\u62c9\u53d6\u56fe\u7247,\u5b58\u5728\u56fe\u7247,\u56fe\u7247\u6ca1\u6709\u4e0b\u8f7d,\u76f4\u63a5\u88c5\u8f7d\u95ea\u5c4f\u9875\u9762");
                        SaveGroupInfoBean saveGroupInfoBean = ShareSaveGroupInfoUtils.getInstance().getGroupInfo(groupId);
                        if(saveGroupInfoBean != null && !StringUtlis.isEmpty(saveGroupInfoBean.getGroupId()) &&
                                !StringUtlis.isEmpty(saveGroupInfoBean.getAppStartUpUrl())  && !StringUtlis.isEmpty(saveGroupInfoBean.getAppStartUpVerions())){
                            downLoadImg(activity,loadingDialog,saveGroupInfoBean.getGroupId(),
                                    saveGroupInfoBean.getAppStartUpVerions(),saveGroupInfoBean.getAppStartUpUrl());
                        }else{
                            Logs.i(TAG,"\u9700\u8981\u62c9\u53d6\u56fe\u7247\uff0c\u4f46\u662f\u4e0d\u6ee1\u8db3\u62c9\u53d6\u6761\u4ef6\u3002\u3002\u3002\u3002\u987e\u76f4\u63a5\u8df3\u8f6c\u9875\u9762");
                            noScreenImgStartPage(activity);
                        }
                    }else{
                        // The remaining case is an empty cache path, meaning no usable stored info
                        // for this group.
                        noScreenImgStartPage(activity);
                    }
                }else{
                    getNetData(activity, loadingDialog ,groupId);
                }
            }else{//没有groupid，直接主页面
                noScreenImgStartPage(activity);
            }
        }

    }

    //判断图片是否已下载，已下载则直接打开，否则有网时下载
    private void downLoadImg(  Activity activity, LoadingDialog loadingDialog, String groupId, String  groupVersion, String baseUrl) {
        // Does nothing for a null or finishing activity, which leaves no navigation.
        if(activity != null &&  activity.isFinishing() == false){
            Logs.i(TAG, "downLoadImg()---------->");
            String propath   =   DownSaveGroupImgUtils.getInstance().getFilePath(activity);
            // Same path as getFileCacheUrl builds, but from the version passed in rather than the
            // stored one. This matters on the getNetData path, where the fresh version has just
            // been saved.
            String filePath  = propath + "/" + groupId + "/" + groupId + "_" + groupVersion + ".jpg";

            File file = new File(filePath);
            // The branches combine the two checks: a missing file without network goes home, a
            // missing file with network is downloaded, and an existing file opens directly
            // whatever the network state.
            boolean isNetReach = NetReachableUtil.isReachable(activity);
            if((file.exists() == false) && (isNetReach == false)){
                //文件不存在且没有网络，直接进入首页
                Logs.i(TAG,"\u4e0b\u8f7d\u56fe\u7247_\u4fdd\u5b58\u56fe\u7247\u6570\u636e\uff0c\u9700\u8981\u4e0b\u8f7d\u56fe\u7247\uff0c\u6ca1\u6709\u7f51\u7edc");
                noScreenImgStartPage(activity);
            }else if((file.exists() == false) && (isNetReach == true)){
                //1.最终的文件不存在，2.有网，那么就去网络拉取
                downLoadNetImg(activity,loadingDialog,groupId,groupVersion,baseUrl);
            }else if(file.exists()){
                Logs.i(TAG,"\u4e0b\u8f7d\u56fe\u7247_\u56fe\u7247\u5df2\u7ecf\u5b58\u5728,\u5219\u76f4\u63a5\u6253\u5f00");
                //文件存在，使用下载好的图片
                openStartPageActivity(activity, filePath);
            }else{
                noScreenImgStartPage(activity);
            }
        }
    }

}
