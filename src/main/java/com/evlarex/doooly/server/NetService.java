/*
 * Sends the app's requests to its backend over HTTP. Most endpoint methods first call a
 * ServiceUrlManager update method, then build a parameter map and hand it with the caller's
 * Observer to the shared static Client's postJson, so replies arrive as CommResultBeanVo through
 * RxJava. Which update method is called differs by endpoint group: the general service, pay, point
 * or activity. The static client gets its base URL from ufttt and its headers from
 * defaultHeader(), and only changeClient() builds it again. Multipart uploads and plain GETs
 * bypass Client: they build a fresh OkHttpClient for each call, attach headers through
 * addHeaders(), and report through raw OkHttp Callbacks.
 */
package com.evlarex.doooly.server;

import android.content.Context;
import android.os.Build;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.consts.ServiceUrlManager;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.client.Client;
import com.evlarex.doooly.http.interceptor.OfflineCacheControlInterceptor;
import com.evlarex.doooly.http.interceptor.SSL;
import com.evlarex.doooly.http.interceptor.SSLINterceptor;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;

import io.reactivex.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetService {
    private static final String HEADER_TOKEN_KEY = "Token";
    private static final String HEADER_TIMESTAMP_KEY = "Time";
    private static final String HEADER_CHANNELID_KEY = "Channel";
    private static final String HEADER_APPVERSION_KEY = "AppVersion";

    /**
     * The single instance, created on first use by getInstance(); the class keeps no per-instance
     * state, so every caller shares the same behaviour.
     */
    private static NetService INSTANCE = null;
    public static final String TAG = "NetService";
    /**
     * Base URL prefix. sendMultipart appends relative paths such as "complaint/save" straight onto
     * it, so it needs a trailing separator for those URLs to be valid.
     */
    public static String ufttt = Constans.SERVICE_URL;// 配置接口的域名
    /**
     * The header map from defaultHeader() is computed only here, when the class is initialised,
     * and in changeClient(). A token or groupId that changes later is not seen by this client
     * until it is rebuilt.
     */
    public static Client client = new Client.Builder()
            .baseUrl(ufttt)
            .addHeader(defaultHeader())
            .build();

    /**
     * Replaces the shared client with one built from the current ufttt and a freshly computed
     * defaultHeader() map. Call it after the token, groupId or base URL changes. Code that read
     * the old client reference beforehand keeps using the old object.
     */
    public static void changeClient() {
        client = new Client.Builder()
                .baseUrl(ufttt)
                .addHeader(defaultHeader())
                .build();

    }

    /**
     * synchronized ensures that two threads calling this for the first time cannot each create
     * their own instance.
     */
    public static synchronized NetService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetService();
        }
        return INSTANCE;
    }

    private NetService() {
    }

    /**
     * Builds the header map used by the shared Client. groupId is chosen in priority order:
     * RHApplication.groupId if non-empty, else the "groupId" saved in shared preferences, else
     * UserManager's default group. For example, an empty RHApplication.groupId with "g7" saved
     * locally sends groupId=g7. RHApplication.groupId must be non-null, because equals is called
     * on it.
     */
    public static Map<String, String> defaultHeader() {
        Map<String,String> map=new HashMap<>();
        String deviceNo="";
        if(!StringUtlis.isEmpty(UserManager.getInstance().getToken())) {
            map.put("token",UserManager.getInstance().getToken());
        }
        System.out.println("groupId-2>"+ RHApplication.groupId);
        if(!RHApplication.groupId.equals("")){
            map.put("groupId", RHApplication.groupId);//切换商户后的新groupId
        }else{
            if(!StringUtlis.isEmpty(SharedPreferenceUtil.getInfoFromShared("groupId"))) {//判断是否有本地保存的groupId
                map.put("groupId", SharedPreferenceUtil.getInfoFromShared("groupId"));//使用本地保存的groupId
            }else{
                if(!StringUtlis.isEmpty(UserManager.getInstance().getGroupId())) {
                    map.put("groupId", UserManager.getInstance().getGroupId());//否则使用用户信息中的默认groupId
                }
            }
        }

        map.put("channel","app");
        map.put("appSource","ANDROID");
        // Any failure while reading the device id is swallowed. deviceNo then stays empty and the
        // deviceNo header is left out rather than sent blank.
        try {
            deviceNo=AndroidUtil.getDeviceId(RHApplication.getInstance().getBaseContext());
        }catch (Exception e){

        }
        if(!StringUtlis.isEmpty(deviceNo)) {
            // The raw id gets a platform prefix; a device id of "abc123" is sent as
            // "ANDROID_abc123".
            map.put("deviceNo","ANDROID_"+deviceNo);
        }
        return  map;
    }

    /**
     * Client settings with 2-second connect and read timeouts. The connection pool keeps up to 100
     * idle connections, each for 100 seconds. The logging interceptor's level is never set here,
     * so HttpLoggingInterceptor keeps its default.
     */
    private OkHttpClient.Builder defaultBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        OfflineCacheControlInterceptor interceptor = new OfflineCacheControlInterceptor();
        SSLINterceptor mSSLInterceptor = new SSLINterceptor();
        builder.addInterceptor(logging)
                .addNetworkInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(new SSL(mSSLInterceptor), mSSLInterceptor)
                .connectionPool(new ConnectionPool(100, 100, TimeUnit.SECONDS))
                .readTimeout(2, TimeUnit.SECONDS)
                .connectTimeout(2, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Same settings as the no-argument builder but with 8-second timeouts. The string argument
     * only selects this overload; its value is never read.
     */
    private OkHttpClient.Builder defaultBuilder(String from) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        OfflineCacheControlInterceptor interceptor = new OfflineCacheControlInterceptor();
        SSLINterceptor mSSLInterceptor = new SSLINterceptor();
        builder.addInterceptor(logging)
                .addNetworkInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(new SSL(mSSLInterceptor), mSSLInterceptor)
                .connectionPool(new ConnectionPool(100, 100, TimeUnit.SECONDS))
                .readTimeout(8, TimeUnit.SECONDS)
                .connectTimeout(8, TimeUnit.SECONDS);
        return builder;
    }

    /**
     * Per-request counterpart of defaultHeader(), evaluated fresh on each call, so it always
     * reflects the current token. Its groupId fallback skips the shared-preference step: it uses
     * RHApplication.groupId, otherwise UserManager's groupId. The same non-null requirement on
     * RHApplication.groupId applies.
     */
    private Request.Builder addHeaders() {
        Request.Builder requestBuilder = new Request.Builder();
        String deviceNo="";
        if(!StringUtlis.isEmpty(UserManager.getInstance().getToken())) {
            requestBuilder.addHeader("token",UserManager.getInstance().getToken());
        }
        System.out.println("groupId-1>"+RHApplication.groupId);
        if(!RHApplication.groupId.equals("")){
            requestBuilder.addHeader("groupId", RHApplication.groupId);//切换商户后的新groupId
        }else{
            if(!StringUtlis.isEmpty(UserManager.getInstance().getGroupId())) {
                requestBuilder.addHeader("groupId", UserManager.getInstance().getGroupId());//否则使用用户信息中的默认groupId
            }
        }

        requestBuilder.addHeader("channel","app");
        requestBuilder.addHeader("appSource","ANDROID");
        // As in defaultHeader(), a failed device-id lookup just omits the deviceNo header.
        try {
            deviceNo=AndroidUtil.getDeviceId(RHApplication.getInstance().getBaseContext());
        }catch (Exception e){

        }
        if(!StringUtlis.isEmpty(deviceNo)) {
            requestBuilder.addHeader("deviceNo","ANDROID_"+deviceNo);
        }
        return requestBuilder;
    }

    /**
     * 获取一级分享得到的积分列表
     * @param userId
     * @param disposable 请求返回
     */
    public void welfareList(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("userId",userId);
        // idFlag is a fixed value; only userId varies per call.
        paramsMap.put("idFlag","XWC");
        client.postJson("daily-activity/v1/dailyQuery", paramsMap, disposable);
    }

    /**
     * 获取开店商家列表
     * @param userId
     * @param disposable
     */
    public void netFindList(String userId,String guideCategoryId,int currentPage,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        // Paging values go as strings: page 3 is sent as "3", with a fixed page size of "10".
        Map paramsMap=new HashMap();
        paramsMap.put("userId",userId);
        paramsMap.put("guideCategoryId",guideCategoryId);
        paramsMap.put("currentPage",currentPage+"");
        paramsMap.put("pageSize","10");
        client.postJson("guide/getGuideProductList/v3", paramsMap, disposable);
    }

    /**
     * 领取积分
     * @param userId
     * @param activityId
     * @param couponId
     * @param disposable
     */
    public void reviceWelfare(String userId,String activityId,String couponId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("userId",userId);
        paramsMap.put("activityId",activityId);
        paramsMap.put("couponId",couponId);
        client.postJson("daily-activity/v1/daily", paramsMap, disposable);
    }

    /**
     * 检查版本是否需要更新
     * @param disposable
     */
    public void updateVersion(Map<String,Object> paramsMap,Observer<CommResultBeanVo> disposable){
        // Posts the caller's map unchanged to the same endpoint as the Context overload, so the
        // caller must supply whatever fields that overload would add.
        ServiceUrlManager.updateServiceUrl();
        client.postJson("doooly/getVersionInfo", paramsMap, disposable);
    }

    /**
     * 检查版本是否需要更新
     * @param disposable
     */
    public void updateVersion(Context context,Observer<CommResultBeanVo> disposable){
        // If the app version cannot be read, the method returns before sending anything, and the
        // observer is never called.
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap=new HashMap<>();
        String appVersion=AndroidUtil.getAppVersion(context);
        if(StringUtlis.isEmpty(appVersion)) return;
        paramsMap.put("versionCode",appVersion);
        paramsMap.put("type","0");
        String uniqueIdentification = "";
        // Each device lookup is guarded on its own, so one failure does not stop the others and
        // the request still goes out.
        try {
            uniqueIdentification=AndroidUtil.getDeviceUUID(context);
        }catch (Exception e){

        }
        String deviceNumber="";
        try {
            deviceNumber=AndroidUtil.getDeviceId(context);
        }catch (Exception e){

        }
        String deviceName="";
        try {
            deviceName=AndroidUtil.getDeviceName();
        }catch (Exception e){

        }
        // uniqueIdentification is left out when empty, but deviceNumber and deviceName are always
        // sent, even as empty strings.
        if(!StringUtlis.isEmpty(uniqueIdentification)){
            paramsMap.put("uniqueIdentification",uniqueIdentification);
        }
        paramsMap.put("deviceNumber",deviceNumber);
        paramsMap.put("deviceName",deviceName);
        client.postJson("doooly/getVersionInfo", paramsMap, disposable);
    }

    /**
     * 地区获取
     * @param disposable
     */
    public void getAreaInfo(Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        // Empty body; the request carries only the client's headers.
        HashMap<String, Object> paramsMap = new HashMap<>();
        client.postJson("basicData/getAreaInfo", paramsMap, disposable);
    }

    /**
     * 获取用户详细信息
     * @param disposable
     */
    public void getUserInfo(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> params = new HashMap<>();
        params.put("userId",userId);
        client.postJson("myAccount/accountList", params, disposable);
    }

    /**
     * 修改个人信息
     * @param disposable
     */
    public void updatePersonalData(Map<String,Object> paramsMap,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        client.postJson("myAccount/updatePersonalData", paramsMap, disposable);
    }

    /**
     * 网上生活 获取分类
     * @param disposable
     */
    public void findTypeList(Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        HashMap<String, Object> paramsMap = new HashMap<>();
        client.postJson("guide/getGuideCategaryList", paramsMap, disposable);
    }

    /**
     * 获取积分消费楼层
     * @param disposable
     */
    public void getCostFloor(String address,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("address", address);
        client.postJson("wechat/indexService/index/spendIntegral", paramsMap, disposable);
    }

    /**
     * 获取消息列表
     * @param disposable
     */
    public void getNoticeList(String userId,int currentPage,String noticeType,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("target", "4");
        // currentPage goes in as an Integer here, while netFindList and getStoreList send the page
        // number as a string.
        paramsMap.put("currentPage", currentPage);
        paramsMap.put("noticeType", noticeType);
        paramsMap.put("pageSize", "10");
        paramsMap.put("versionCode", "new");
        client.postJson("systemNoitce/typeList", paramsMap, disposable);
    }

    /**
     * 开屏广告获取
     * @param disposable
     */
    public void requestSplash(Map<String,Object> paramsMap,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        client.postJson("doooly/getStartUpUrl", paramsMap, disposable);
    }

    /**
     * 获取未读消息
     * @param disposable
     */
    public void getNoticeNotRedNumber(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("target", "4");
        client.postJson("systemNoitce/getListByType", paramsMap, disposable);
    }

    public void updateMessageRed(String userId,String noticeType,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("target", "4");
        paramsMap.put("noticeType", noticeType);
        client.postJson("systemNoitce/updateReadNoticeType", paramsMap, disposable);
    }
    /**
     * 普通用户注销
     * @param disposable
     */
    public void userLogOut(Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        // Sends only when both userId and token are non-empty. Otherwise nothing is posted and the
        // observer receives no callback.
        if(!StringUtlis.isEmpty(UserManager.getInstance().getUserId())&&!StringUtlis.isEmpty(UserManager.getInstance().getToken())) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", UserManager.getInstance().getUserId());
            paramsMap.put("token", UserManager.getInstance().getToken());
            client.postJson("user/userLogout", paramsMap, disposable);
        }
    }

    /**
     * 修改头像
     * @param paramsMap
     * @param uPFile
     * @param callback
     */
    public void updateAppHeadImageUrl(Map<String,Object> paramsMap,File uPFile,Callback callback) {
        // Wraps the single file in a list, so sendMultipart uploads it as the part named "image0".
        List<File> fileList = new ArrayList<File>();
        fileList.add(uPFile);
        sendMultipart("myAccount/updateAppHeadImageUrl",paramsMap, fileList, callback);
    }

    /**
     * 意见反馈
     * @param paramsMap
     * @param uPFile
     * @param callback
     */
    public void commitAgainst(Map<String,Object> paramsMap,List<File> uPFile,Callback callback) {
        sendMultipart("complaint/save",paramsMap, uPFile, callback);
    }

    /**
     * 获取商家店铺列表(根据位置)(根据商家种类)
     * @param disposable
     */
    public void getStoreList(String businessId,String lat,String lng,int currentPage,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        // Same paging encoding as netFindList: currentPage is stringified and pageSize is fixed at
        // "10".
        Map paramsMap=new HashMap();
        paramsMap.put("businessId",businessId);
        paramsMap.put("lat",lat);
        paramsMap.put("lng",lng);
        paramsMap.put("currentPage",currentPage+"");
        paramsMap.put("pageSize","10");
        client.postJson("mall/getStoreList",paramsMap, disposable);
    }

    /**
     * Uploads form fields and files as multipart/form-data to ufttt + Url. Headers come from
     * addHeaders() and the request runs on a new 8-second-timeout OkHttpClient built for this
     * call. The callback is invoked on OkHttp's dispatcher thread, not the caller's thread.
     */
    public void sendMultipart(String Url, Map<String, Object> params,List<File> files, Callback callback) {
        ServiceUrlManager.updateServiceUrl();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if(params!=null){
            Iterator<String> it = params.keySet().iterator();
            for (; it.hasNext(); ) {
                String key = it.next();
                Object value = params.get(key);
                // Every value is sent through toString(), so each map value must be non-null; a
                // null value throws here before any request is made.
                builder.addFormDataPart(key, value.toString());
            }
        }
        // Starting at -1 and incrementing before use numbers the parts from zero: three files
        // become image0, image1 and image2.
        int i=-1;
        if(files!=null){
            for (File file : files) {
                i++;
                // Every file part is declared as image/png, whatever the file's real type.
                builder.addFormDataPart("image"+i, file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
            }
        }
        MultipartBody requestBody = builder.build();
        // The request is built only after the body, using headers computed at this moment, so it
        // carries the current token and groupId.
        Request.Builder  requestBuilder = addHeaders();
        requestBuilder.url(ufttt+Url);
        requestBuilder.post(requestBody);
        Request request= requestBuilder.build();
        OkHttpClient.Builder builder1=defaultBuilder("from");
        OkHttpClient client=builder1.build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 获取好物优惠列表
     * @param disposable
     */
    public void getScanDiscountList(Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        // Skips the request when no userId is known; the observer then gets no callback.
        if(!StringUtlis.isEmpty(UserManager.getInstance().getUserId())) {
            Map paramsMap=new HashMap();
            paramsMap.put("userId",UserManager.getInstance().getUserId());
            client.postJson("scanBusiness/getList",paramsMap, disposable);
        }
    }

    /**
     * 获取好物优惠
     * @param disposable
     */
    public void getScanDiscount(String company,String groupShortName,String businessId,String miniLogo,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        if(!StringUtlis.isEmpty(UserManager.getInstance().getUserId())) {
            Map paramsMap=new HashMap();
            paramsMap.put("userId",UserManager.getInstance().getUserId());
            paramsMap.put("company",company);
            paramsMap.put("groupShortName",groupShortName);
            paramsMap.put("businessId",businessId);
            paramsMap.put("miniLogo",miniLogo);
            // The body's channel is "ANDROID", separate from the "app" channel header that the
            // client adds.
            paramsMap.put("channel","ANDROID");
            client.postJson("scanBusiness/getScanDiscountV2",paramsMap, disposable);
        }
    }

    /**
     * 企业切换
     * @param disposable
     */
    public void change(String currentGroupId,String targetGroupId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        // Only sends when a userId is present. It does not update RHApplication.groupId or rebuild
        // the shared client; callers handle that.
        if(!StringUtlis.isEmpty(UserManager.getInstance().getUserId())) {
            Map paramsMap=new HashMap();
            paramsMap.put("userId",UserManager.getInstance().getUserId());
            paramsMap.put("currentGroupId",currentGroupId);
            paramsMap.put("targetGroupId",targetGroupId);
            client.postJson("group/change",paramsMap, disposable);
        }
    }





    /**
     * 发送验证码
     * @param mobile
     * @param disposable
     */
    public void sendVerCode(String mobile,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        client.postJson("login/send-sms-code", paramsMap, disposable);
    }

    /**
     * 提交registionId
     * @param paramsMap
     * @param disposable
     */
    public void submitRegistionId(Map<String,Object> paramsMap,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        client.postJson("doooly/saveRegistrationID", paramsMap, disposable);
    }



    /**
     * 普通用户登录
     * @param username 用户名密码加密
     * @param disposable
     */
    public void nomalLogin(String username,String enPassword,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("username", username);
        paramsMap.put("enPassword", enPassword);
        // The body carries its own channel="app", alongside the header of the same name.
        paramsMap.put("channel","app");
        client.postJson("login/mobile-by-password", paramsMap, disposable);
    }

    /**
     * 短信登录
     * @param mobile
     * @param code
     * @param disposable
     */
    public void verCodeLogin(String mobile,String code,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("code", code);
        client.postJson("login/mobile-by-code", paramsMap, disposable);
    }

    //<---------------------tabMy------------------>

    /**
     * 获取我的Tab顶部积分等信息
     * @param disposable
     */
    public void getTabMyData(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        System.out.println("groupId-5>"+RHApplication.groupId);
        client.postJson("dooolyApp/index/user/profile/v3", paramsMap, disposable);
    }

    //<---------------------tabHome------------------>

    /**
     * 获取首页顶部楼层
     * @param disposable
     */
    public void getTabHomeFloor(String address,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("tempType", "1");
        paramsMap.put("address", address);
        client.postJson("template/getTemplateByType", paramsMap, disposable);
    }

    //<-------------------net life---------------------->

    /**
     * 网上生活 获取足迹
     * @param disposable
     */
    public void getNetLifeHistory(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        client.postJson("lifehome/getUserRecentView", paramsMap, disposable);
    }

    /**
     * 网上生活 获取楼层
     * @param disposable
     */
    public void getNetLifeFloor(String userId,String city,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("city", city);
        client.postJson("lifehome/getLifeFloors", paramsMap, disposable);
    }

    /**
     * 网上生活 获取商品类型
     * @param disposable
     */
    public void getNetLifeGoodType(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        // The userId parameter is not sent; the body is empty.
        HashMap<String, Object> paramsMap = new HashMap<>();
        client.postJson("lifehome/getGuideCategory", paramsMap, disposable);
    }

    /**
     * 网上生活 获取分类下的商家
     * @param disposable
     */
    public void getNetLifeGoods(String guideCategoryId,int pageNum,int pageSize,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map paramsMap = new HashMap();
        paramsMap.put("guideCategoryId", guideCategoryId);
        // pageNum and pageSize are converted to strings; for example, 2 and 20 become "2" and
        // "20".
        paramsMap.put("pageNum", pageNum+"");
        paramsMap.put("pageSize", pageSize+"");
        client.postJson("lifehome/getGuideCategoryBusi", paramsMap, disposable);
    }

    /**
     * 商家上榜
     * @param disposable
     */
    public void getNetGroupImgs(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        // type goes in as the Integer 1, not a string.
        paramsMap.put("type", 1);
        client.postJson("hotBusiness/index", paramsMap, disposable);
    }

    /**
     * 获取首页个人返还积分
     * @param disposable
     */
    public void homePoint(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        client.postJson("hotBusiness/userReturnPoints", paramsMap, disposable);
    }

    /**
     * 领取首页个人返还积分
     * @param disposable
     */
    public void receivePoint(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        client.postJson("hotBusiness/receiveUserReturnPoints", paramsMap, disposable);
    }

    /**
     * 首页获取新手礼包
     * @param disposable
     */
    public void obtainNovice(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        // The body nests the user id: {"params":{"userId":...},"timestamp":<epoch
        // milliseconds>,"clientChannel":"Android"}. The timestamp is taken at call time from
        // Date.getTime().
        Map<String,Object> params1 = new HashMap<>();
        params1.put("userId",userId);
        paramsMap.put("params",params1);
        paramsMap.put("timestamp",new Date().getTime());
        paramsMap.put("clientChannel","Android");
        client.postJson("freeCoupon/integralActivity", paramsMap, disposable);
    }

    /**
     * 首页领取新手礼包
     * @param disposable
     */
    public void receiveNovice(String userId,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        // Same nested body shape as obtainNovice, posted to the claiming endpoint.
        Map<String,Object> params1 = new HashMap<>();
        params1.put("userId",userId);
        paramsMap.put("params",params1);
        paramsMap.put("timestamp",new Date().getTime());
        paramsMap.put("clientChannel","Android");
        client.postJson("freeCoupon/sendIntegralActivity", paramsMap, disposable);
    }

    /**
     *  获取新版首页
     */
    public void getHomeFloors(String address, Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updateServiceUrl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("address", address);
        client.postJson("wechat/indexService/index/v3_3", paramsMap, disposable);
    }

    //<---------------------------获取临时密钥------------------------------>

    public void temporaryPriveKey(Observer<CommResultBeanVo> disposable){
        // This method and the two below use the pay-service update instead of updateServiceUrl
        // before posting.
        ServiceUrlManager.updatePayServicerl();
        HashMap<String, Object> paramsMap = new HashMap<>();
        client.postJson("create/token-secret", paramsMap, disposable);
    }

    //<-----------------------------获取短效密钥---------------------------->

    public void offlineCodekey(String accessToken,String timestamp,String sign,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updatePayServicerl();
        Map<String,Object> paramsMap = new HashMap<>();
        // accessToken, timestamp and sign are forwarded exactly as the caller computed them;
        // nothing is signed or checked here.
        paramsMap.put("accessToken", accessToken);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("sign", sign);
        client.postJson("create/code/private-secret", paramsMap, disposable);
    }

    //<-----------------------------获取种子列表---------------------------->

    public void offlineSendList(String accessToken,String timestamp,String sign,Observer<CommResultBeanVo> disposable){
        ServiceUrlManager.updatePayServicerl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("accessToken", accessToken);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("sign", sign);
        client.postJson("create/code/seeds/list", paramsMap, disposable);
    }

    /**
     * get 请求
     * @param Url
     * @param callback
     */
    public void getJson(String Url, final Callback callback) {
        // Takes a full URL that is not prefixed with ufttt, and calls no ServiceUrlManager method.
        // Its client is separate: the log level comes from Client.LEVEL, the pool keeps up to 5
        // idle connections for 8 seconds, and every timeout is 2 seconds.
        OfflineCacheControlInterceptor interceptor = new OfflineCacheControlInterceptor();
        SSLINterceptor mSSLInterceptor = new SSLINterceptor();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Client.LEVEL);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addNetworkInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(5, 8, TimeUnit.SECONDS))
                .readTimeout(2, TimeUnit.SECONDS)
                .connectTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .build();
        // Headers come from addHeaders(), so a GET carries the same token, groupId and device
        // headers as a multipart upload.
        Request.Builder  requestBuilder = addHeaders();
        requestBuilder.url(Url);
        Request request = requestBuilder.build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void loginPoint(Observer<CommResultBeanVo> disposable){
        // Selects the point service before posting, unlike the general endpoints.
        ServiceUrlManager.updatePointServicel();

        Map paramsMap=new HashMap();
        paramsMap.put("channel","ANDROID");
        // Unlike the other device lookups in this class, this call has no guard. An exception from
        // it reaches the caller and nothing is sent.
        paramsMap.put("deviceId", AndroidUtil.getDeviceId(RHApplication.getInstance()));
        paramsMap.put("model", Build.DEVICE);
        paramsMap.put("product",Build.PRODUCT);
        paramsMap.put("brand",Build.BRAND);
        paramsMap.put("manufacturer",Build.MANUFACTURER);
        // The SDK level is stringified, so API 29 becomes "29", while os joins the release name,
        // for example "android10".
        paramsMap.put("systemVersion",Build.VERSION.SDK_INT+"");
        paramsMap.put("os","android"+Build.VERSION.RELEASE);
        paramsMap.put("appVersion",AndroidUtil.getAppVersion(RHApplication.getInstance()));
        // groupId here comes only from UserManager, not from RHApplication.groupId or shared
        // preferences. groupId, blocId and userId are each left out when empty.
        if(!StringUtlis.isEmpty(UserManager.getInstance().getGroupId())) {
            paramsMap.put("groupId", UserManager.getInstance().getGroupId());
        }
        if(!StringUtlis.isEmpty(UserManager.getInstance().getBlocID())) {
            paramsMap.put("blocId", UserManager.getInstance().getBlocID());
        }
        if(!StringUtlis.isEmpty(UserManager.getInstance().getUserId())) {
            paramsMap.put("userId",UserManager.getInstance().getUserId());
        }
        client.postJson("visit/v1/",paramsMap, disposable);
    }

    /**
     * 获取推广弹窗列表
     * @param disposable
     */
    public void getNetAdPopu(Observer<CommResultBeanVo> disposable){
        // Selects the activity service. userId is put in unconditionally, so an empty or null id
        // is still sent.
        ServiceUrlManager.updateActivityServicerl();
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userId",UserManager.getInstance().getUserId());
        client.postJson("homepage/spread/list", paramsMap, disposable);
    }

    /**
     * 获取我的菜单列表
     *
     * @param disposable
     */
    public void getMenuList(Observer<CommResultBeanVo> disposable) {
        ServiceUrlManager.updateServiceUrl();
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Empty body; the menu is chosen from the token and groupId headers on the shared client.
        client.postJson("myAccount/mine-menu/list", paramsMap, disposable);
    }

}
