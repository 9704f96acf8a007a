/*
 * Exposes native Android features to pages shown in a WebView: each @JavascriptInterface method
 * takes strings from page script, parses them with org.json or Gson, and acts on the host
 * Activity, its WebView, an optional pull-to-refresh frame and a top-bar listener. The WebView
 * calls these methods on a background bridge thread, so most of them post their work with
 * runOnUiThread, while plain getters read UserManager, RHApplication and shared preferences
 * directly on that thread. Results reach the page either as return values or by loading a
 * "javascript:func(\"value\")" URL into the same WebView. Many methods act differently, or not at
 * all, depending on which Activity subclass hosts the page, and token and direct-dial requests are
 * refused unless isOwnPage accepts the current URL. setTopBarSetListener must be called before
 * script reaches initPageTitle, sqliteTopData or htmlINITTitle, which use the listener without a
 * null check.
 */
package com.evlarex.doooly.pullresh.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.bean.KeplerGlobalParameter;
import com.evlarex.doooly.R;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.base.plugin.RHBasePlugin;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.bean.FrameDialogBean;
import com.evlarex.doooly.bean.ScanDiscountListBean;
import com.evlarex.doooly.bean.ShareFamilyBeanVo;
import com.evlarex.doooly.bean.WeachPayBeanVo;
import com.evlarex.doooly.bean.login.UserInfoBeanVo;
import com.evlarex.doooly.bean.webview.top.TopBarModelBeanVo;
import com.evlarex.doooly.bean.webview.top.TopLeftBeanVo;
import com.evlarex.doooly.bean.webview.top.TopTitleBeanVo;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.location.LocactionGdUtil;
import com.evlarex.doooly.permission.JurisdictionUtils;
import com.evlarex.doooly.pullresh.top.TopBarSetListener;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.ui.mywrite.AccountSecurityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.AppealAgainstFragActivity;
import com.evlarex.doooly.ui.mywrite.LoginOtherActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.ShareWeatchDialog;
import com.evlarex.doooly.ui.mywrite.SysSettingFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.ui.mywrite.amap.AMapListActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScabDiscountFragmentActivity;
import com.evlarex.doooly.utils.AndroidUtil;
import com.evlarex.doooly.utils.PhoneCallTool;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.SplashViewManager;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.utils.version.VersionManager;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.evlarex.doooly.view.CommSelectAlertDailog;
import com.evlarex.doooly.view.HtmlFrameDialog;
import com.evlarex.doooly.view.LoadingDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * js调用原生的桥梁类
 */
public class NativePlugin extends RHBasePlugin {
	
	/**
	 * Bridge name; sqliteTopData prefixes three built-in top-bar functions with it and a dot, so
	 * "goLastPage()" becomes "RHNativeJS.goLastPage()".
	 */
	public static final String NAME = "RHNativeJS"; 
	/**
	 * WebView whose current URL drives the page-origin checks and into which every javascript:
	 * callback is loaded.
	 */
	private WebView webView;
	private Activity activity;
	/**
	 * Stays null when the two-argument constructor is used, in which case visablePtrFrame returns
	 * at once.
	 */
	private PtrFrameLayout mPtrFrame;
	/**
	 * Created lazily by either showWaitPanel overload and reused, dismissed by hideWaitPanel, and
	 * also handed to SplashViewManager and VersionManager.
	 */
	private LoadingDialog loadProgress;
	/**
	 * Receives all title and button changes; set through setTopBarSetListener.
	 */
	private TopBarSetListener topBarSetListener;
	public static final String TAG="NativePlugin";
	/**
	 * Single control character taken from the octal escape \035.
	 */
	private static char ER_SPLIT_CHAR="\035".toCharArray()[0];
	/**
	 * Three words joined with that separator character between each pair.
	 */
	private static String ER_CODE_MESSAGE = "MOBILE"+ER_SPLIT_CHAR+"type"+ER_SPLIT_CHAR+"cardId";
	private CommNewAlertDialog builder;
	/**
	 *拍照/相册选择弹框
	 */
	private CommSelectAlertDailog phone_dialog;
	/**
	 * Task returned when the Kepler SDK opens a page in the installed app; cleared once its status
	 * callback reports anything other than 1.
	 */
	private KelperTask mKelperTask;
	/**
	 * Created on first use by showFrameDialog and reused afterwards; a new request is ignored
	 * while it is still showing.
	 */
	private HtmlFrameDialog htmlFrameDialog;
	
	/**
	 * Without a pull-to-refresh frame, visablePtrFrame has nothing to change.
	 */
	public NativePlugin(Activity activity,WebView webView) {
		this.activity=activity;
		this.webView=webView;
	}
	
	public NativePlugin(Activity activity,WebView webView,PtrFrameLayout mPtrFrame) {
		this.activity=activity;
		this.webView=webView;
		this.mPtrFrame=mPtrFrame;
	}
	
	/**
	 * 设置头部的listener
	 * @param topbarsetlistener
	 */
	public void setTopBarSetListener(TopBarSetListener topbarsetlistener){
		// Must be set before the page calls initPageTitle or htmlINITTitle, which call the
		// listener directly.
		topBarSetListener=topbarsetlistener;
	}
	
	/**
	 * 打开等待层
	 */
	@JavascriptInterface
    public void showWaitPanel(){
    	Logs.d(TAG, "showWaitPanel开启等待层msg");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Returns only when a non-empty URL is loaded that isRHHtmlUrl rejects; a null
				// WebView or a blank URL still gets the dialog.
				if(webView!=null&&!StringUtlis.isEmpty(webView.getUrl())&&!StringUtlis.isRHHtmlUrl(webView.getUrl()))return;
	    		if(loadProgress==null){
	    			loadProgress=new LoadingDialog(activity);
	    		}
	    		// Not shown on a finishing activity, and not shown twice when it is already up.
	    		if(loadProgress!=null&&!activity.isFinishing()&&!loadProgress.isShowing()){
	    			loadProgress.show();
	    		}
			}
		});
    }
    
	/**
	 * 打开等待层
	 * @param msg  加载提示信息
	 */
	@JavascriptInterface
    public void showWaitPanel(final String msg){
		Logs.d(TAG, "showWaitPanel开启等待层msg--->"+msg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same origin guard as the no-argument overload.
				if(webView!=null&&!StringUtlis.isEmpty(webView.getUrl())&&!StringUtlis.isRHHtmlUrl(webView.getUrl()))return;
				String submsg = "";
				if(msg!=null&&!StringUtlis.isEmpty(msg)){
					try {
						// msg is a JSON object such as {"msg":"Saving"}, whose "msg" text is
						// passed to show; the default loading text maps to "" instead. Invalid
						// JSON or a missing "msg" key makes getString throw, and submsg stays "".
						JSONObject msgJson=new JSONObject(msg);
						String showMsg=msgJson.getString("msg");
						if(showMsg!=null&&!StringUtlis.isEmpty(showMsg)&&showMsg.equals("正在加载中。。。")){
							submsg = "";
						}else{
							submsg = showMsg;
						}
					} catch (Exception e) {}
				}
				if(loadProgress==null){
	    			loadProgress=new LoadingDialog(activity);
	    		}
	    		if(loadProgress!=null&&!activity.isFinishing()&&!loadProgress.isShowing()){
	    			loadProgress.show(submsg);
	    		}
			}
		});
    }
    
	/**
	 * 关闭等待层
	 */
	@JavascriptInterface
    public void hideWaitPanel(){
		Logs.d(TAG, "hideWaitPanel等待层关闭----->");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Repeated calls after the dialog is dismissed, or before it was ever created, do
				// nothing.
				if(loadProgress!=null&&loadProgress.isShowing()){
		    		loadProgress.dismiss();
		    	}
			}
		});
    }
    
	/**
	 * 判断是否安装了合作的app
	 */
	private boolean isHaveCooperationApp(String packageName){
		try {
			// The app counts as installed when the directory /data/data/<packageName> exists; any
			// exception while checking yields false.
			File file = new File("/data/data/" + packageName);
			if (file == null || !file.exists()) {
				return false;
			}else {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 进入合作商APP页面
	 * @param schemeStr 合作商APP的SCHEME
	 * @param jumpUrl  合作商APP的跳转链接
	 */
	@JavascriptInterface
    public void goCooperationApp(String schemeStr,String jumpUrl){
		Logs.i(TAG, "------goCooperatinApp，schemstr:"+schemeStr+",jumpUrl:"+jumpUrl);
    	// Nothing happens unless jumpUrl is non-empty and passes StringUtlis.checkHtml.
    	if(!StringUtlis.isEmpty(jumpUrl)&&StringUtlis.checkHtml(jumpUrl)){
    		if(!StringUtlis.isEmpty(schemeStr)){
        		// schemeStr is used as a package name both for the directory check and for
        		// getLaunchIntentForPackage.
        		if(isHaveCooperationApp(schemeStr)){
    	    		PackageManager packageManager =activity.getPackageManager();
    	    		Intent intent = new Intent();
    	    		intent = packageManager.getLaunchIntentForPackage(schemeStr);
    	    		activity.startActivity(intent);
    	    	}else{
    	    		// URLs starting with one of three fixed app-store prefixes open in an external
    	    		// app through ACTION_VIEW; any other URL opens in WebViewActivity.
    	    		if(jumpUrl.startsWith("https://android.myapp.com")||jumpUrl.startsWith("http://app.qq.com")||jumpUrl.startsWith("https://a.app.qq.com")){
    	    			Uri uri=Uri.parse(jumpUrl);
    	    			Intent nationIntent=new Intent("android.intent.action.VIEW", uri);
    	    			activity.startActivity(nationIntent);
    	    		}else{
    	    			jumpWebViewActivity(activity,jumpUrl);
    	    		}
    	    	}
        	}else{
        		// With no package given, the same routing applies as when the app is not
        		// installed.
        		if(jumpUrl.startsWith("https://android.myapp.com")||jumpUrl.startsWith("http://app.qq.com")||jumpUrl.startsWith("https://a.app.qq.com")){
        			Uri uri=Uri.parse(jumpUrl);
        			Intent nationIntent=new Intent("android.intent.action.VIEW", uri);
        			activity.startActivity(nationIntent);
    			}else{
    				jumpWebViewActivity(activity,jumpUrl);
    			}
        	}
    	}
    }
	
	/**
	 * 类似活动跳转
	 * @param jumpurlStr
	 */
	private void jumpWebViewActivity(Activity activity,String jumpurlStr){
		// Opens the URL in WebViewActivity with request code 44; a LoginOtherActivity host
		// finishes right after starting it, so it is not kept beneath the new page.
		Intent intent=new Intent(activity,WebViewActivity.class);
		intent.putExtra("URL", jumpurlStr);
		activity.startActivityForResult(intent,44);
		if(activity instanceof LoginOtherActivity){
			activity.finish();
		}
	}
	
    
    /**
     * 跳转到对应的模块
     * @param json 对应json
     */
	@JavascriptInterface
    public void gotoNativeJump(final String json){
		Logs.d(TAG, "gotoNativeJump() 打开界面方法msg--->"+json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Empty json means no action at all.
				if(!StringUtlis.isEmpty(json)){
					String companyID="";
					String companyName="";
					String jumpUrl="";
					String jumpType="";
					try {
						// getString throws for a missing key, so json without "jumpType" leaves
						// every field empty and nothing opens.
						JSONObject jsonObj=new JSONObject(json);
						
						if(!StringUtlis.isEmpty(jsonObj.getString("jumpType"))){
							jumpType=jsonObj.getString("jumpType");//跳转类型
						}
						if(!StringUtlis.isEmpty(jsonObj.getString("jumpUrl"))){
							String jumpUrlStr=jsonObj.getString("jumpUrl");//跳转地址
							// For MapView both "company" and "id" must be present; if either is
							// missing, the throw happens before jumpUrl is set and the jump is
							// dropped.
							if(jumpUrlStr.equals("MapView")){
								if(!StringUtlis.isEmpty(jsonObj.getString("company"))){
									companyName=jsonObj.getString("company");
								}
								if(!StringUtlis.isEmpty(jsonObj.getString("id"))){
									companyID=jsonObj.getString("id");
								}
							}
							// 全部字段解析成功后才生效
							jumpUrl=jumpUrlStr;
						}
					} catch (Exception e) {}
					if(!StringUtlis.isEmpty(jumpUrl)){
						// ActiveInput is only acted on for MapView; any other target with that
						// type falls through without effect.
						if(jumpType.equals("InsideJump")||jumpType.equals("ActiveInput")){//内跳转
							if(jumpUrl.equals("MapView")){//打开商家列表
								// An "id" that is present but empty shows a two-button alert that
								// no nearby merchants exist; both buttons only close it.
								if(StringUtlis.isEmpty(companyID)){
									CommNewAlertDialog builder =new CommNewAlertDialog(activity);
					    			CommNewAlertBean alertBean=new CommNewAlertBean();
									alertBean.setManMsgShow(true);
									alertBean.setMainMsg("暂无附近商家");
									alertBean.setManMsgShow(true);
									alertBean.setSubMsgShow(false);
									alertBean.setLeftShow(true);
									alertBean.setLeftName("取消");
									alertBean.setLeftOnclikLinster(null);
									alertBean.setRightName("确定");
									alertBean.setRightOnclickLinster(null);
									alertBean.setRightShow(true);
					    			builder.show(alertBean);
								}else{
									// getNearStoreList can still stop for a missing location
									// permission or a location not yet known.
									getNearStoreList(companyID,companyName);
								}
							}else if(jumpType.equals("InsideJump")){//内跳转
								jumpWebViewActivity(activity,jumpUrl);
							}
						}else if(jumpType.equals("OutJump")){//外部跳转
							if(jumpUrl.indexOf("https://")<0&&jumpUrl.indexOf("http://")<0){//路径不含http://或https://直接返回
								Logs.i(TAG, "jumUrl is not have https:// or http://");
							}else{
								Uri uri=Uri.parse(jumpUrl);
								Intent nationIntent=new Intent("android.intent.action.VIEW", uri);
								activity.startActivity(nationIntent);
								if(activity instanceof LoginOtherActivity){//跳转完成关闭
									activity.finish();
								}
							}
						}else if(jumpType.equals("Native")){//跳转到原生模块
							// From MainActivity the security screen opens only while HomeFragment
							// is current, with request code 17; other RHFragmentActivty hosts
							// start it without a result.
							if(jumpUrl.equals("AccountSecurity")){//账户安全
								if(activity instanceof MainActivity){
									if(((MainActivity)activity).getCurrentFragment() instanceof HomeFragment){
										Intent intent =new Intent(activity,AccountSecurityFragmentActivity.class);
				    					activity.startActivityForResult(intent, 17);
				    					if(activity instanceof LoginOtherActivity){
				    						activity.finish();
				    					}
									}
								}else if (activity instanceof RHFragmentActivty) {
									Intent intent =new Intent(activity,AccountSecurityFragmentActivity.class);
			    					activity.startActivity(intent);
			    					if(activity instanceof LoginOtherActivity){
			    						activity.finish();
			    					}
								}
							}else if(jumpUrl.equals("ChangeLbs")){//切换城市
								// Opens city selection without waiting for a result.
								activity.startActivity(new Intent(activity, SelectCityFragmentActivity.class));
							}else if(jumpUrl.equals("AppealAgainst")||jumpUrl.equals("CustomerService")||
									jumpUrl.equals("OrderAgainst")||jumpUrl.equals("IntegralAgainst")){//申诉||客服||订单申述||账户申诉
								// The four appeal or service names are passed on as the "jumpType"
								// extra, with request code 16.
								Bundle bundle=new Bundle();
			    				bundle.putString("jumpType", jumpUrl);
			    				Intent intent =new Intent(activity,AppealAgainstFragActivity.class);
			    				intent.putExtras(bundle);
								activity.startActivityForResult(intent, 16);
								if(activity instanceof LoginOtherActivity){
		    						activity.finish();
		    					}
							}
						}
					}
				}
			}
		});
    }
    
    /**
     * 强制退出登录
     * @param msg  提示信息
     */
	@JavascriptInterface
	public void forceLoginOut(final String msg){
		Logs.d(TAG, "forceLoginOut-----------》");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("loginOut-3");
				// Logging out is delegated to UserManager.loginOut2 on the UI thread, passing the
				// page's message.
				UserManager.getInstance().loginOut2(activity,msg);
			}
		});
	}
	
	/**
	 * 强制退出登录
	 */
	@JavascriptInterface
	public void forceLoginOut(){
		Logs.d(TAG, "forceLoginOut-----------》");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("loginOut-4");
				// Same logout, using the overload that takes no message.
				UserManager.getInstance().loginOut2(activity);
			}
		});
	}
	
	/**
	 * 绑卡激活回到对应fragement
	 * @param position
	 */
	@JavascriptInterface
	public void jumpAPPHOME(final int position){
		Logs.d(TAG, "jumpAPPHOME()------------>"+position);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("绑卡激活-3");
				// The position is forwarded unchanged to returnFirstActivity; jumpIndexPage uses
				// 0, jumpPersonPage 3 and jumpCurrentIndexPage -1.
				AppManager.getAppManager().returnFirstActivity(position);
			}
		});
	}

	/**
	 * 绑卡激活回到首页fragment
	 */
	@JavascriptInterface
	public void jumpIndexPage(){
		Logs.d(TAG, "jumpIndexPage()返回首页------>");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("绑卡激活-1");
				AppManager.getAppManager().returnFirstActivity(0);
			}
		});
	}
	
	/**
	 * 绑卡激活回到首页fragment
	 */
	public void jumpCurrentIndexPage(){
		// Carries no @JavascriptInterface annotation, so page script cannot reach it on API 17 and
		// later; only Java callers can.
		Logs.d(TAG, "jumpCurrentIndexPage()返回首页------>");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("绑卡激活-2");
				AppManager.getAppManager().returnFirstActivity(-1);
			}
		});
	}
	
	/**
	 * 返回上一页
	 */
	@JavascriptInterface
    public void goLastPage(){
		Logs.i(TAG, "goLastPage()- - - ----->");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// hideWaitPanel posts its own runnable, so the dismiss runs after this runnable
				// has finished.
				hideWaitPanel();
				// MainActivity pops its fragment back stack first and uses web history only when
				// the stack is empty; with neither, nothing happens.
				if(activity instanceof MainActivity){
					if(((MainActivity)activity).getSupportFragmentManager().getBackStackEntryCount()>0){
						((MainActivity)activity).popBack();
					}else{
						if(webView.canGoBack()){
							webView.goBack();
						}
					}
				}else if(activity instanceof LoginOtherActivity){
					// LoginOtherActivity goes back in web history when it can and finishes
					// otherwise.
					LoginOtherActivity otherActivit=((LoginOtherActivity)activity);
					if(webView.canGoBack()){
						webView.goBack();
					}else{
						otherActivit.finish();
					}
				}else if(activity instanceof WebViewActivity){
					// WebViewActivity uses web history only when its left button is a "close" type
					// with a JS function, or when the page is not one of the app's own; an own
					// page with history still finishes the activity.
					boolean canback=false;
					String urlString=webView.getUrl();
					WebViewActivity webViewActivity=(WebViewActivity)activity;
					if(!StringUtlis.isEmpty(webViewActivity.getLeftTypeName())&&webViewActivity.getLeftTypeName().equals("close")
							&&!StringUtlis.isEmpty(webViewActivity.getLeftFuncJS())){
						canback=true;
					}else{
						if(!StringUtlis.isRHHtmlUrl(urlString)){
							canback=true;
						}
					}
					if(canback&&webView.canGoBack()){
						webView.goBack();
					}else{
						activity.finish();
					}
				}else{
					// Other hosts go back through history on URLs lacking Constans.RESOURCE_URL,
					// finishing when there is none; a URL containing it, or a null or empty URL,
					// finishes at once.
					String urlString=webView.getUrl();
					if(urlString!=null&&!StringUtlis.isEmpty(urlString)&&urlString.indexOf(Constans.RESOURCE_URL)==-1){
						if(webView.canGoBack()){
							webView.goBack();
						}else{
							activity.finish();
						}
					}else{
						activity.finish();
					}
				}
			}
		});
    }
    
    /**
     * 初始化头部的信息
     * @param json  json字符串
     */
	@JavascriptInterface
    public void initPageTitle(final String json){
		Logs.d(TAG, "initPageTitle初始化头部信息-----"+json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Gson returns null for null or empty input, which leads to the reset branch
					// below.
					TopBarModelBeanVo modelBeanVo=new Gson().fromJson(json,TopBarModelBeanVo.class);
					if(modelBeanVo!=null){
						boolean visable=true;
						try {
							// Boolean.parseBoolean never throws; a missing or non-"true" value
							// gives false and hides the bar, while "TRUE" in any case counts as
							// true.
							visable=Boolean.parseBoolean(modelBeanVo.getVisable());
						} catch (Exception e) {}
						if(visable){//显示
							// Applied in the order left button, right button, title.
							sqliteTopData(modelBeanVo,"left");
							sqliteTopData(modelBeanVo,"right");
							sqliteTopData(modelBeanVo,"title");
						}
						// Requires a listener to be set; without one the resulting exception is
						// caught and printed, and nothing else changes.
						topBarSetListener.setTopBarVisable(visable);
					}else{
						if(topBarSetListener!=null){
							// Reset state: bar visible, empty title, both buttons hidden with no
							// function.
							topBarSetListener.setTopBarVisable(true);
							topBarSetListener.initPageTitle("", "");
							topBarSetListener.setLeftButton(false,"","",null);
							topBarSetListener.setRightButton(false,"","",null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    
    /**
     * 头部数据应用
     * @param modelBeanVo
     * @param typeString
     */
    private void sqliteTopData(TopBarModelBeanVo modelBeanVo,String typeString){
    	// Applies one part of the model: "left" or "right" updates that button, "title" updates
    	// the title, and any other string does nothing.
    	if(typeString!=null&&!StringUtlis.isEmpty(typeString)){
    		if(typeString.equals("left")||typeString.equals("right")){
    			String fun=null;
    			// Starts from an empty bean, so a missing button resolves to a hidden one.
    			TopLeftBeanVo topBeanVo=new TopLeftBeanVo();
    			boolean visable=false;
    			if(modelBeanVo!=null){
    				if(typeString.equals("left")&&modelBeanVo.getLeftButton()!=null){
    					topBeanVo=modelBeanVo.getLeftButton();
    				}else if(typeString.equals("right")&&modelBeanVo.getRightButton()!=null){
						topBeanVo=modelBeanVo.getRightButton();
					}
    				if(topBeanVo!=null){
    	    			try {
    	    				visable=Boolean.parseBoolean(topBeanVo.getVisable());
    					} catch (Exception e) {}
						// A button with no image name stays hidden even when its "visable" is
						// "true".
						if(StringUtlis.isEmpty(topBeanVo.getName())){
							visable=false;
						}
    				}
    			}
    			String imageName="";
        		String textName="";
    			// Hidden buttons pass empty image and text and a null function to the listener.
    			if(visable){
    				if(!StringUtlis.isEmpty(topBeanVo.getName())){
            			imageName=topBeanVo.getName();
            		}
    				if(!StringUtlis.isEmpty(topBeanVo.getText())){
    					textName=topBeanVo.getText();
            		}
            		if(!StringUtlis.isEmpty(topBeanVo.getFunc())){
            			fun=topBeanVo.getFunc();
            			// These three names are bridge methods, so they are prefixed to call
            			// through this object; any other function string is passed on as given.
            			if(fun.equals("goLastPage()")||fun.equals("systemSetting()")||fun.equals("jumpPersonPage()")){
                			fun=NAME+"."+fun;
                		}
            		}
    			}
    			if(typeString.equals("left")){
    				Logs.d(TAG, "func:"+fun);
    				topBarSetListener.setLeftButton(visable,imageName,textName,fun);
    			}else{
    				topBarSetListener.setRightButton(visable,imageName,textName,fun);
    			}
    		}else{
    			// A null title leaves the current title untouched.
    			if(typeString.equals("title")&&modelBeanVo!=null&&modelBeanVo.getTitle()!=null){
    				TopTitleBeanVo titleVo=modelBeanVo.getTitle();
    				String nameString=titleVo.getName();
    				// A missing title name defaults to a plain TextView title.
    				if(StringUtlis.isEmpty(titleVo.getName())){
    					nameString="TextView";
    				}
    				// The three plain kinds pass the name plus the text, or "" when the text is
    				// absent.
    				if(nameString.equals("TextView")||nameString.equals("WhiteTextView")||nameString.equals("ImageView")){
    					String textStringt=titleVo.getText();
    					String textString="";
    					if(!StringUtlis.isEmpty(textStringt)){
    						textString=textStringt;
    					}
    					topBarSetListener.initPageTitle(nameString,textString);
    				}else if(nameString.equals("TabBar")){
    					String leftStringName="";
    					String leftStringFunc="";
    					String rightStringName="";
    					String rightStringFunc="";
    					int defaultTab=0;
    					if(titleVo.getLeftButton()!=null&&titleVo.getRightButton()!=null){
    						TopLeftBeanVo leftTopBeanVo=titleVo.getLeftButton();
    						TopLeftBeanVo rightTopBeanVo=titleVo.getRightButton();
    						if(!StringUtlis.isEmpty(leftTopBeanVo.getText())&&!StringUtlis.isEmpty(rightTopBeanVo.getText())
    								&&!StringUtlis.isEmpty(leftTopBeanVo.getFunc())&&!StringUtlis.isEmpty(rightTopBeanVo.getFunc())){
    							leftStringName=leftTopBeanVo.getText();
    							leftStringFunc=leftTopBeanVo.getFunc();
    							rightStringName=rightTopBeanVo.getText();
    							rightStringFunc=rightTopBeanVo.getFunc();
    							try {
    								defaultTab=titleVo.getDefaultTab();
								} catch (Exception e) {}
    						}
    					}
    					// An empty left label means the TabBar data was incomplete.
    					if(StringUtlis.isEmpty(leftStringName)){
    						topBarSetListener.initPageTitle("","");
    					}else{
    						topBarSetListener.initPageTitle(nameString,"",leftStringName,leftStringFunc,rightStringName,rightStringFunc,defaultTab);
    					}
    				}
    			}
    		}
    		
    	}
    }
    
    
    
    /**
     * 设置返回键操作
     * @param indexNum js返回键点击需要返回的次数
     */
	@JavascriptInterface
    public void backWebPage(String indexNum){
		Logs.d(TAG, "RHNativeJS.backWebPage("+(!StringUtlis.isEmpty(indexNum)?indexNum:"")+").........");
		int numberNum=0;
		// An empty, non-numeric or non-positive count does nothing; for example "2" with at least
		// one tracked WebViewActivity calls closeWebViewAct(2).
		if(!StringUtlis.isEmpty(indexNum)){
			try {
				numberNum=Integer.parseInt(indexNum);
			} catch (Exception e) {}
		}
		if(numberNum>0&&AppManager.getAppManager().getWebViewActivitySize()>0){
			// Copied into a final local so the runnable can capture it.
			final int numberNumFinal=numberNum;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppManager.getAppManager().closeWebViewAct(numberNumFinal);
				}
			});
		}
	}

	/**
     * 拨打电话
     * @param json 拨打电话
     */
	@JavascriptInterface
    public void telephone(final String json){
		Logs.d(TAG,"telephone--->"+json);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Expects {"tel":"..."}; optString yields "" for a missing key, and invalid
					// JSON is silently ignored.
					JSONObject jsonObject=new JSONObject(json);
					String tel=jsonObject.optString("tel");
					// Always shows a confirmation dialog rather than dialling directly.
					PhoneCallTool.showCallDialog(activity,tel);
				} catch (Exception e) {}
			}
		});
    }
    
    /**
     * 设置页面错误返回键
     */
	@JavascriptInterface
    public void errPageBack(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logs.d(TAG, "--------------->errPagBack");
				if(topBarSetListener!=null){
					Logs.d(TAG, "-------------?is not null");
					// Shows the left button with empty image and null function, and sets a fixed
					// notice title.
					topBarSetListener.setLeftButton(true,"","",null);
					topBarSetListener.initPageTitle("", "温馨提示");
				}
			}
		});
    }
    
    /**
     * 注入lbs定位城市
     */
	@JavascriptInterface
	public void nativeLbsCity(final String func){
		Logs.d(TAG, "----------------------->nativeLbsCity()");
		try {
			// A callback name is required, because the result is only delivered by calling it.
			if(StringUtlis.isEmpty(func))return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String city="";
					if(!StringUtlis.isEmpty(CitySharePencesUtils.getInstance().getShareUserCity())){
						city=CitySharePencesUtils.getInstance().getShareUserCity();
					}
					// Example: func "setCity" with a stored city X loads javascript:setCity("X");
					// the value goes between the double quotes unchanged, and "" is sent when no
					// city is stored.
					String urlString="javascript:" + func + "(\""+city+"\")";
					webView.loadUrl(urlString);
					Logs.d(TAG, urlString);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * 注入lbs定位城市
	 */
	@JavascriptInterface
	public String nativeLbsCity(){
		// Synchronous variant returning the stored city, or "" when none is stored.
		Logs.d(TAG, "----------------------->nativeLbsCity()");
		if(!StringUtlis.isEmpty(CitySharePencesUtils.getInstance().getShareUserCity())){
			return CitySharePencesUtils.getInstance().getShareUserCity();
		}
		return "";
	}
    
	
	/**
	 * 获取设备唯一编号
	 */
	@JavascriptInterface
	public void getPhoneDeviceId(final String func){
		Logs.d(TAG, "----------------------->getPhoneUUID()");
		try {
			if(StringUtlis.isEmpty(func))return;
			String phoneUUID="";
			try {
				// Any failure reading the UUID leaves "", and the callback still receives that
				// empty string.
				phoneUUID=AndroidUtil.getDeviceUUID(activity);
			} catch (Exception e) {}
			// Read on the bridge thread and delivered to the page on the UI thread.
			final String phoneUUID1=phoneUUID;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String urlString="javascript:" + func + "(\""+phoneUUID1+"\")";
					webView.loadUrl(urlString);
				}
			});
		} catch (Exception e) {}
	}
	
	/**
	 * 注入js用户信息
	 */
	@JavascriptInterface
	public void nativeUserInfomation(final String json,final String token,final String jtoken){
		Logs.d(TAG, "----------------------->nativeUserInfomation()"+json+","+token);
		try {
			// json, token and jtoken must all be non-empty or nothing happens.
			if(StringUtlis.isEmpty(json))return;
			if(StringUtlis.isEmpty(token))return;
			if(StringUtlis.isEmpty(jtoken))return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UserInfoBeanVo userInfoBeanVo=null;
					try {
						// Unparseable json leaves the bean null, so nothing is stored.
						userInfoBeanVo=new Gson().fromJson(json, UserInfoBeanVo.class);
					} catch (Exception e) {}
					if(userInfoBeanVo!=null){
						// jtoken, not token, is what gets stored as the user's token.
						userInfoBeanVo.setToken(jtoken);
						UserManager.getInstance().setUserInfo(userInfoBeanVo);
						// Switches the base URL to ALL_SERVICE_URL and copies it into
						// NetService.ufttt before changeClient runs, so the client is rebuilt with
						// the new value.
						Constans.SERVICE_URL = Constans.ALL_SERVICE_URL;
						NetService.ufttt = Constans.SERVICE_URL;
						NetService.changeClient();
						if(!StringUtlis.isEmpty(jtoken)){
							userInfoBeanVo.setToken(jtoken);
							UserManager.getInstance().setUserInfo(userInfoBeanVo);
							// The start page is chosen by the user's group id and may use the
							// shared loading dialog.
							SplashViewManager.getInstance().showStartPage(activity,userInfoBeanVo.getGroupId(),loadProgress);
						}
					}
				}
			});
		} catch (Exception e) {
			Logs.i(TAG, "errorMsg:"+e.getMessage());
		}
	}
	

    /**
     * 获取token方法
     */
	@JavascriptInterface
	public String getToken() {
		Logs.d(TAG, "------------->getToken()");
		String tokenString="";
		// Pages that isOwnPage rejects receive "" instead of the token.
		if(!isOwnPageOnUiThread())return tokenString;
		if(!StringUtlis.isEmpty(UserManager.getInstance().getToken())){
			tokenString=UserManager.getInstance().getToken();
		}
		return tokenString;
	}
	
	
	private boolean isOwnPageOnUiThread(){
		// WebView.getUrl must be read on the UI thread, so isOwnPage is wrapped in a FutureTask,
		// posted there, and awaited here.
		FutureTask<Boolean> task=new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return isOwnPage();
			}
		});
		// Activity.runOnUiThread runs the task immediately when already on the UI thread, so a
		// UI-thread caller does not wait on itself.
		activity.runOnUiThread(task);
		try {
			// Blocks the bridge thread until the UI thread has answered; interruption or a failure
			// in isOwnPage yields false.
			return task.get();
		} catch (Exception e) {
			return false;
		}
	}
	
	/** Called on the UI thread: a page of the app's own hosts, or none loaded yet. */
	private boolean isOwnPage(){
		return webView==null||StringUtlis.isEmpty(webView.getUrl())||StringUtlis.isRHHtmlUrl(webView.getUrl());
	}
	
	/**
	 * 获取客服电话
	 */
	@JavascriptInterface
	public String getKefuTel(){
		// Static values held by RHApplication, returned without checks.
		return RHApplication.PHONE;
	}
	
	/**
	 * 获取客服描述
	 */
	@JavascriptInterface
	public String getKefuDesc(){
		return RHApplication.SERVICE_DESC;
	}
	
	/**
	 * 第一次登陆时首页提示弹窗
	 */
	@JavascriptInterface
	public boolean isFirstShowMultiCompanyDialog(){
		// Defaults to true until this method first records a user.
		boolean isFirstEnter = SharedPreferenceUtil.getInfoFromShared(
				"mIsFirstEnter", true);
		String loginUserId = UserManager.getInstance().getUserId();
		// 判断当前用户是否已记录过
		String ids = SharedPreferenceUtil.getInfoFromShared("loginId", "");
		// Example: a stored ",7,42" splits into "", "7" and "42"; user "42" is found, so the
		// method returns false.
		String idsArr[] = ids.split(",");
		boolean isDifferent = true;
		for (String id : idsArr) {
			if (loginUserId.equals(id)) {
				isDifferent = false;
				break;
			}
		}
		// Only an unrecorded user while mIsFirstEnter is still true gets appended and the home
		// popup flag set; mIsFirstEnter is then cleared for all users, so after one true result
		// every later call returns false.
		if (isDifferent && isFirstEnter) {
			// 判断是否第一次登录
			SharedPreferenceUtil.setInfoToShared("loginId", ids + ","
					+ loginUserId);
			RHApplication.isShowHomePop = true;

			SharedPreferenceUtil.setInfoToShared("mIsFirstEnter", false);
		}
		
		// Equivalent to isDifferent && isFirstEnter.
		return !isDifferent || !isFirstEnter ? false : true;
	}
	
	/**
	 * 获取用户的认证标识
	 * @return
	 */
	@JavascriptInterface
	public String getAuthType() {
		Logs.d(TAG, "------------->getAuthType()");
		// "0" is returned whenever no auth flag is stored.
		String authTypeString="0";
		if(!StringUtlis.isEmpty(UserManager.getInstance().getAuthFlag())){
			authTypeString=UserManager.getInstance().getAuthFlag();
		}
		return authTypeString;
	}

	@JavascriptInterface
	public String getPhone() {
		Logs.d(TAG, "------------->getPhone()");
		// These user getters return "" when no user is stored or the field is empty.
		if (UserManager.getInstance().getUserInfo() != null) {
			UserInfoBeanVo userInfoBeanVo = UserManager.getInstance()
					.getUserInfo();
			if (!StringUtlis.isEmpty(userInfoBeanVo.getTelephone())) {
				return userInfoBeanVo.getTelephone();
			}
		}
		return "";
	}

	@JavascriptInterface
	public String getUserName() {
		Logs.d(TAG, "------------->getUserName()");
		
		if (UserManager.getInstance().getUserInfo() != null) {
			UserInfoBeanVo userInfoBeanVo = UserManager.getInstance()
					.getUserInfo();
			if (!StringUtlis.isEmpty(userInfoBeanVo.getName())) {
				return userInfoBeanVo.getName();
			}
		}
		return "";
	}
	
	@JavascriptInterface
	public String getGroupID() {
		// Passed straight through from UserManager with no empty check.
		return UserManager.getInstance().getGroupId();
	}
	
	@JavascriptInterface
	public String getBlocID() {
		return UserManager.getInstance().getBlocID();
	}
	
	@JavascriptInterface
	public String getGroupShortName() {
		Logs.d(TAG, "------------->getGroupShortName()");
		
		if (UserManager.getInstance().getUserInfo() != null) {
			UserInfoBeanVo userInfoBeanVo = UserManager.getInstance()
					.getUserInfo();
			if (!StringUtlis.isEmpty(userInfoBeanVo.getGroupShortName())) {
				return userInfoBeanVo.getGroupShortName();
			}
		}
		return "";
	}
	/**
	 * 注入token
	 */
	@JavascriptInterface
	public void nativePreservateToken(final String func){
		Logs.d(TAG, "nativePreservateToken()-------------------------------->");
		try {
			if(StringUtlis.isEmpty(func))return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked on the UI thread; unlike getToken, a rejected page gets no callback
					// at all.
					if(!isOwnPage())return;
					String token="";
					if(!StringUtlis.isEmpty(UserManager.getInstance().getToken())){
						token=UserManager.getInstance().getToken();
					}
					Logs.d(TAG, "nativePreservateToken()---->");
					// Example: func "onToken" with token T loads javascript:onToken("T"), or
					// javascript:onToken("") when no token is stored.
					String urlString="javascript:" + func + "(\""+token+"\")";
					webView.loadUrl(urlString);
				}
			});
		} catch (Exception e) {
			Logs.d(TAG,"nativePreservateToken function is failed,failed msg is "+e.getMessage());
		}
	}
	
	/**
	 * 返回用户id
	 * @return
	 */
	@JavascriptInterface
	public String getUserId(){
		Logs.d(TAG, "------------->getUserId()");
		// Synchronous form; the overload taking a function name delivers the same value by
		// callback.
		if (UserManager.getInstance().getUserInfo() != null) {
			UserInfoBeanVo userInfoBeanVo = UserManager.getInstance()
					.getUserInfo();
			if (!StringUtlis.isEmpty(userInfoBeanVo.getUserId())) {
				return userInfoBeanVo.getUserId();
			}
		}
		return "";
	}
	
	/**
	 * 注入UserID
	 */
	@JavascriptInterface
	public void getUserId(final String func){
		Logs.d(TAG, "------------->getUserId()");
		try {
			if(StringUtlis.isEmpty(func))return;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The callback gets "" when no user or user id is stored.
					String userID="";
					if (UserManager.getInstance().getUserInfo() != null) {
						UserInfoBeanVo userInfoBeanVo = UserManager.getInstance()
								.getUserInfo();
						if (!StringUtlis.isEmpty(userInfoBeanVo.getUserId())) {
							userID = userInfoBeanVo.getUserId();
						}
					}
					String urlString="javascript:" + func + "(\""+userID+"\")";
					webView.loadUrl(urlString);
					Logs.d(TAG, urlString);
				}
			});
		} catch (Exception e) {
			Logs.d(TAG,"getUserId function is failed,failed msg is "+e.getMessage());
		}
	}
	
	/**
	 * 打开系统设置
	 */
	@JavascriptInterface
    public void systemSetting(){
		Logs.d(TAG, "----->systemSetting");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only a MainActivity host opens settings; sqliteTopData maps the
				// "systemSetting()" top-bar function onto this method.
				if(activity instanceof MainActivity){
					Intent intent =new Intent(activity,SysSettingFragmentActivity.class);
	    			activity.startActivity(intent);
				}
			}
		});
    }
	
	
	/**
	 * 判断是否是本APP
	 */
	@JavascriptInterface
    public String isOwnApp(){
		Logs.d(TAG, "------------->isOwnApp()");
		// Returns the string "true", not a boolean, for every caller.
		return "true";
    }
	
	/**
	 * 打开拨打电话的界面
	 * @param tel
	 */
	@JavascriptInterface
    public void callPhone(final String tel){
		Logs.d(TAG, "tel:"+tel);
		// An empty number does nothing; otherwise a confirmation dialog is always shown.
		if(StringUtlis.isEmpty(tel))return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					PhoneCallTool.showCallDialog(activity,tel);
				} catch (Exception e) {}
			}
		});
    }
	
	/**
	 * 打开拨打电话的界面
	 * @param tel
	 * @param jumpType 本应用页面中为"1"时直接拨打，否则弹出拨打确认框
	 */
	@JavascriptInterface
    public void callPhone(final String tel,final String jumpType){
		Logs.d(TAG, "tel:"+tel);
		if(StringUtlis.isEmpty(tel))return;
		// A null or empty jumpType becomes "", which takes the dialog branch.
		String phoneType="";
		if(StringUtlis.isEmpty(jumpType)){
			phoneType="";
		}else{
			phoneType=jumpType;
		}
		final String telType1=phoneType;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "1" on one of the app's own pages dials at once with ACTION_CALL; a
				// SecurityException from startActivity when CALL_PHONE is not granted lands in the
				// catch and shows the permission dialog.
				if(telType1.equals("1")&&isOwnPage()){
					try {
						Uri uri=Uri.parse("tel:"+tel);
						Intent nationIntent=new Intent("android.intent.action.CALL", uri);
						ActivityCompat.checkSelfPermission(activity, "android.permission.CALL_PHONE");
						activity.startActivity(nationIntent);
					} catch (Exception e) {
						JurisdictionUtils.getInstance().openPermissionDialog(activity, "<b>兜礼</b>未开启<b>电话</b>权限,不可拨打电话"+"<br/><br/>"+"-请在设置中开启");
					}
				}else if(telType1.equals("0")){
					try {
						PhoneCallTool.showCallDialog(activity,tel);
					} catch (Exception e) {}
				}else{
					try {
						PhoneCallTool.showCallDialog(activity,tel);
					} catch (Exception e) {}
				}
			}
		});
    }
    
	
	@JavascriptInterface
    public void gotoHomepage(){
		Logs.d(TAG, "gotoHomepage");
    }
    
    
    /**
     * 打开分享
     * @param json 分享数据：标题、描述、链接、图片
     */
	@JavascriptInterface
    public void share(String json){
		Logs.d(TAG, "----------->share:"+json);
		if(!StringUtlis.isEmpty(json)){
			ShareFamilyBeanVo beanVo=new ShareFamilyBeanVo();
			try {
				// Expects {"data":{"shareConfig":{...}}}; getString turns nested objects into
				// text, so data and shareConfig may be objects or JSON strings, and a missing key
				// sets beanVo to null and cancels the share.
				JSONObject jsonObject=new JSONObject(json);
				// If data or shareConfig is an empty string, beanVo stays the empty default and
				// the dialog opens with every field "".
				if(!StringUtlis.isEmpty(jsonObject.getString("data"))){
					JSONObject dataJsonObject=new JSONObject(jsonObject.getString("data"));
					if(!StringUtlis.isEmpty(dataJsonObject.getString("shareConfig"))){
						beanVo=new Gson().fromJson(dataJsonObject.getString("shareConfig"), ShareFamilyBeanVo.class);
					}
				}
			} catch (Exception e) {
				beanVo=null;
			}
			if(beanVo!=null){
				String titleString="";
				String titleDescrite="";
				String urlString="";
				String imageString="";
				if(!StringUtlis.isEmpty(beanVo.getTitle())){
					titleString=beanVo.getTitle();
				}
				if(!StringUtlis.isEmpty(beanVo.getLink())){
					urlString=beanVo.getLink();
				}
				if(!StringUtlis.isEmpty(beanVo.getDesc())){
					titleDescrite=beanVo.getDesc();
				}
				if(!StringUtlis.isEmpty(beanVo.getImgUrl())){
					imageString=beanVo.getImgUrl();
				}
				// Any absent field is passed to the dialog as "".
				final String title=titleString,link=urlString,image=imageString,desc=titleDescrite;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new ShareWeatchDialog(activity,title,link,image,desc).show();
					}
				});
			}
		}
    }
	

	/* 定位后打开附近商家列表 */
	private void getNearStoreList(String companyID,String companyName) {
		if(StringUtlis.isEmpty(companyID)){
			return;
		}
		// Location permission is checked before any location work.
		if(!JurisdictionUtils.getInstance().isOPen(activity)){
			JurisdictionUtils.getInstance().openPermissionDialog(activity,"<b>兜礼</b>未开启<b>定位</b>权限,不可获取定位"+"<br/><br/>"+"-请在设置中开启");
			return;
		}
		// Starts locating, then reads the city already held; the coordinates are used only when
		// that city is known.
		RHApplication.getLocationUtil().startLocation();
		String locationCity = "";
		if (RHApplication.getLocationUtil() != null
				&& !StringUtlis.isEmpty(LocactionGdUtil.getInstance().getCity())) {
			locationCity = LocactionGdUtil.getInstance().getCity();
		}
		// With no city yet, locating is started again, the user is told to wait, and the jump is
		// dropped until the page asks again.
		if (StringUtlis.isEmpty(locationCity)) {// 定位为空
			RHApplication.getLocationUtil().startLocation();
			JurisdictionUtils.getInstance().showDialog(activity,"兜礼正在定位中...<br/>请稍后操作");
			return;
		}
		double lat = 0;
		double lng = 0;
		// Coordinates stay 0 when no location util is available.
		if(RHApplication.getLocationUtil()!=null){
			lat = RHApplication.getLocationUtil().getLatitude();
			lng = RHApplication.getLocationUtil().getLongitude();
		}
		Logs.d(TAG, "getNearStoreList()----->latitude："+lat+",longitude"+lng);
		Intent intent = new Intent(activity, AMapListActivity.class);
		Bundle bundle = new Bundle();
		// AMapListActivity receives the business id, coordinates and company name as the title.
		bundle.putString("businessId", companyID);
		bundle.putDouble("lat", lat);
		bundle.putDouble("lng", lng);
		bundle.putString("title", companyName);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		if(activity instanceof LoginOtherActivity){
			activity.finish();
		}
	}

	
	@JavascriptInterface
    public void jumpPersonPage(){
		Logs.d(TAG, "--------------------->调用了jumpPersonPage()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("绑卡激活-4");
				// Tab index 3, also reachable from the top bar through the "jumpPersonPage()"
				// mapping.
				AppManager.getAppManager().returnFirstActivity(3);
			}
		});
	}
	
	/**
	 * 获取App版本号
	 * @param function
	 */
	@JavascriptInterface
    public void getAppVersionName(final String function){
		Logs.d(TAG, "getAppVersionName()---------------------->"+function);
		// Needs a callback name; the version string is sent as javascript:function("version").
		if(StringUtlis.isEmpty(function))return;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String appVersion=AndroidUtil.getAppVersion(activity);
				webView.loadUrl("javascript:"+function+"(\""+appVersion+"\")");
			}
		});
    }
	
	@JavascriptInterface
    public String getVersionName(){
		Logs.d(TAG, "getVersionName()---------------------->");
		return AndroidUtil.getAppVersion(activity);
    }
	
	@JavascriptInterface
    public String getHtmlVersion(){
		Logs.d(TAG, "getHtmlVersion()---------------------->");
		// Fixed string returned for every call.
		return "3.0.0";
    }
	
	
	/**
	 * 微信支付
	 * @param jsonParmas
	 * { "appid":"YOUR_APP_ID", "partnerid":"YOUR_PARTNER_ID",
	 * "prepayid":"YOUR_PREPAY_ID",
	 * "package":"Sign=WXPay", "noncestr":"YOUR_NONCE",
	 * "timestamp":"YOUR_TIMESTAMP", "sign":"YOUR_SIGN" }
	 * @param func 回调函数名称
	 */
	@JavascriptInterface
    public void wechatPay(String jsonParmas,String func){
		Logs.d(TAG, "---------------------->  wechatPay()func:"+func+",jsonParmas:"+jsonParmas);
		// Only a WebViewActivity host can pay; both arguments must be non-empty.
		if(activity instanceof WebViewActivity){
			if(StringUtlis.isEmpty(jsonParmas))return;
			if(StringUtlis.isEmpty(func))return;
			// "package" is a Java keyword, so the key is renamed to "packageValue" for Gson to map
			// onto the bean; the replace works on raw text, so {"package":"v"} becomes
			// {"packageValue":"v"}.
			String jsonParams=jsonParmas.replace("\"package\"", "\"packageValue\"");
			Logs.d(TAG, "wechatPay() jsonParams is "+jsonParams);
			WeachPayBeanVo weachPayBeanVo=null;
			try {
				// A failed parse still forwards, passing a null bean to WebViewActivity.wechatPay.
				weachPayBeanVo=new Gson().fromJson(jsonParams, WeachPayBeanVo.class);
			} catch (Exception e) {}
			if(activity instanceof WebViewActivity){
				final WeachPayBeanVo payBeanVo=weachPayBeanVo;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((WebViewActivity)activity).wechatPay(payBeanVo, func);
					}
				});
			}
		}
    }
    
    
    /**
     * 拍照
     * @param callback 回调函数名称
     */
	@JavascriptInterface
    public void photographNative(final String callback){
		Logs.d(TAG, "-------->photographNative()"+callback);
    	// Returns while an earlier chooser dialog is still showing; once it is closed, or before
    	// the first one exists, a new dialog is built.
    	if(phone_dialog!=null){
			if(!(phone_dialog!=null&&!phone_dialog.isShowing())){
				return;
			}
		}
			
			if(StringUtlis.isEmpty(callback))return;
			// Only WebViewActivity and LoginOtherActivity hosts are accepted, which is why the
			// else branches below cast to LoginOtherActivity.
			if(!(activity instanceof WebViewActivity)&&!(activity instanceof LoginOtherActivity)){
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new dialog replaces the field on each accepted call.
					phone_dialog = new CommSelectAlertDailog(activity);
					phone_dialog.setFirstLinstener("拍照",new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The camera option dismisses first and then opens the camera; the
							// album option opens the album and then dismisses.
							phone_dialog.dismiss();
							if(StringUtlis.isEmpty(callback))return;
							if(activity instanceof WebViewActivity){
								((WebViewActivity)activity).openCamera(callback);
							}else{
								((LoginOtherActivity)activity).openCamera(callback);
							}
							
						}
					});
					phone_dialog.setSecondLinstener("我的相册", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(StringUtlis.isEmpty(callback))return;
							if(activity instanceof WebViewActivity){
								((WebViewActivity)activity).openAlbum(callback);
							}else{
								((LoginOtherActivity)activity).openAlbum(callback);
							}
							phone_dialog.dismiss();
						}
					});
					phone_dialog.show();
				}
			});
    }
	
	/**
	 * 检测是否拍照权限是否开启
	 * @return
	 */
	private static boolean isOpenCarams(){
		// Probes camera access by opening it and round-tripping its parameters; any exception
		// means false.
		boolean isIssucess=true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters;
			mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isIssucess = false;
		}
		// A camera that was opened is released either way, so the probe does not keep it.
		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isIssucess;
	}
    
    
    /**
     * 导航栏选中指定下标
     * @param indexStr
     */
	@JavascriptInterface
    public void navItemSelectIndex(String indexStr){
		Logs.d(TAG, "------->navItemSelectIndex()");
		if(activity instanceof WebViewActivity){
			// A non-numeric index falls back to 0.
			int click_num = 0;
			try {
				click_num=Integer.parseInt(indexStr);
			} catch (Exception e) {}
			if(activity instanceof WebViewActivity){
				final int click_num1=click_num;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((WebViewActivity)activity).navItemSelectIndex(click_num1);
					}
				});
			}
		}
    }
   
	
	@JavascriptInterface
    public void visablePtrFrame(String visibleStr){
		Logs.d(TAG, "---------->visablePtrFrame()"+visibleStr);
		// Needs a frame and a WebViewActivity or LoginOtherActivity host.
		if(mPtrFrame==null)return;
		if(!(activity instanceof WebViewActivity)&&!(activity instanceof LoginOtherActivity)){
			return;
		}
		boolean visible=true;
		try {
			// parseBoolean never throws; only "true" in any case keeps refresh on, so null or "1"
			// disables it.
			visible=Boolean.parseBoolean(visibleStr);
		} catch (Exception e) {}
		if(visible){
			if(mPtrFrame!=null){
				// The mode is read on the bridge thread and set on the UI thread, and only when it
				// differs from the requested one.
				if(mPtrFrame.getMode()!=PtrFrameLayout.Mode.REFRESH){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPtrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
						}
					});
				}
			}
		}else{
			if(mPtrFrame!=null){
				if(mPtrFrame.getMode()!=PtrFrameLayout.Mode.NONE){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPtrFrame.setMode(PtrFrameLayout.Mode.NONE);
						}
					});
				}
			}
		}
    }
	@JavascriptInterface
	public void openJDHome() {
		Logs.d(TAG, "----------->openJDHome()");
		// Passing "" makes the overload use its default URL.
		openJDHome("");
	}
	
	@JavascriptInterface
	public void openJDHomeWeb(String urlString) {
		Logs.d(TAG, "------------------>openJDHomeWeb(String url)");
		// An empty URL is replaced by a fixed default home URL.
		if(StringUtlis.isEmpty(urlString)){
			urlString="http://m.jd.com";
		}
		try {
			// With no stored user this throws, and the catch returns silently; customer info is
			// attached only when a phone number exists.
			String phoneString = UserManager.getInstance().getUserInfo().getTelephone();
			KeplerAttachParameter kepler = new KeplerAttachParameter();
			if (!StringUtlis.isEmpty(phoneString)) {
				kepler.setCustomerInfo(UserManager.getInstance().getUserInfo().getTelephone());
			}
			KeplerApiManager.getWebViewService().openJDUrlWebViewPage(urlString, kepler);
		} catch (Exception e) {
			return;
		}
	}
	
	
	/**
	 * 跳转到京东商城里面
	 * @param urlString 跳转链接，为空时打开京东首页
	 */
	@JavascriptInterface
	public void openJDHome(String urlString) {
		Logs.d(TAG, "------------------>openJDHome(String url)");
		if(StringUtlis.isEmpty(urlString)){
			urlString="http://m.jd.com";
		}
		boolean isInstaJd=false;
		try {
			 // Installation is detected by the existence of a fixed package's data directory.
			 File file = new File("/data/data/com.jingdong.app.mall");
			 if (file == null||!file.exists()) {
				 isInstaJd=false;
			 }else {
				 isInstaJd=true;
			 }
		} catch (Exception e) {
			isInstaJd=false;
		}
		try {
			if(isInstaJd){
				String phoneString = UserManager.getInstance().getUserInfo().getTelephone();
				KeplerAttachParameter kepler = new KeplerAttachParameter();
				if (!StringUtlis.isEmpty(phoneString)) {
					kepler.setCustomerInfo(UserManager.getInstance().getUserInfo().getTelephone());
				}
				// The back tag from RHApplication.JD_BACKID is set globally before the installed
				// app is opened.
				KeplerGlobalParameter.getSingleton().setJDappBackTagID(RHApplication.JD_BACKID);
				//跳转京东
				mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(urlString,kepler, activity, new OpenAppAction(){
						@Override
						public void onStatus(final int status) {
							// Status callbacks are posted to the UI thread; status 1 shows the
							// wait panel with an empty message, and any other status clears the
							// task and hides it.
							activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(status==1){
											showWaitPanel("");
										}else{
											mKelperTask=null;
											hideWaitPanel();
										}
									}
							});
						}
					}, 15);
			}else{
				// Without the app, the URL opens in the Kepler SDK's own WebView page.
				String phoneString = UserManager.getInstance().getUserInfo().getTelephone();
				KeplerAttachParameter kepler = new KeplerAttachParameter();
				if (!StringUtlis.isEmpty(phoneString)) {
					kepler.setCustomerInfo(UserManager.getInstance().getUserInfo().getTelephone());
				}
				KeplerApiManager.getWebViewService().openJDUrlWebViewPage(urlString, kepler);
			}
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * 设置头部广告弹框
	 */
	@JavascriptInterface
	public void setTopDialog(final boolean falg) {
		Logs.d(TAG, "setTopDialog()---------------->"+falg);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Applied only with a listener set and a WebViewActivity host.
				if(topBarSetListener!=null){
					if(activity instanceof WebViewActivity){
						topBarSetListener.setTopDialog(falg);
					}
				}
			}
		});
		
	}
	
	/**
	 * 返回登录注册
	 */
	@JavascriptInterface
	public void goBackLogin(){
		Logs.d(TAG, "goBackLogin()----------------->");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Runs on the UI thread because it starts the login screen from the host activity.
				UserManager.getInstance().jumpLoginActivity(activity);
			}
		});
	}
	
	@JavascriptInterface
	public void setPersonalCenterHeader(final boolean b) {
		Logs.d(TAG, "setPersonalCenterHeader()----->" + b);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity instanceof MainActivity) {
					
				}
			}
		});
	}
	
	/**
	 * 获取登录用户的手机号
	 */
	@JavascriptInterface
	public String getLoginUserNumber(){
		return UserManager.getInstance().getLoginUserNumber();
	}
	 
	/**
	 * 打开电话列表
	 */
	@JavascriptInterface
	public void openTelePhoneList(String json){
		Logs.i(TAG, "openTelePhoneList------>");
		// Only for a WebViewActivity host, forwarded on the bridge thread without posting to the
		// UI thread.
		if(activity instanceof WebViewActivity){
			((WebViewActivity)activity).openTelePhoneList(json);
		}
	}
	
	@JavascriptInterface
	public void setUserInfo(final String json,final String token,final String url){
		Logs.d(TAG, "setUserInfo()--------->json:"+json+",url:"+url);
		// Only LoginOtherActivity accepts user data; json, token, a parseable bean and a URL
		// passing checkHtml are all required.
		if(!(activity instanceof LoginOtherActivity))return;
		if(json!=null&&!StringUtlis.isEmpty(json)){
			if(!StringUtlis.isEmpty(token)){
				UserInfoBeanVo userInfoVo=null;
				try {
					userInfoVo=new Gson().fromJson(json, UserInfoBeanVo.class);
				} catch (Exception e) {}
				Logs.d(TAG,"userInfoVo:"+userInfoVo);
				if(userInfoVo!=null){
					// The separate token argument overrides any token in the json.
					userInfoVo.setToken(token);
					if(StringUtlis.checkHtml(url)){
						final UserInfoBeanVo userInfoVo1=userInfoVo;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Logs.d(TAG, "执行打开url的操作");
								// The target URL is kept in the static LoginOtherActivity.jumpUrl
								// and then loaded from there.
								LoginOtherActivity.jumpUrl = url;
								UserManager.getInstance().setUserInfo(userInfoVo1);
								// Alias and message receiver are registered only after the user
								// info is stored.
								RHApplication.getInstance().addAliasUserId();
								RHApplication.getInstance().registerMessageReceiver();
								// History is cleared before the new URL loads.
								webView.clearHistory();
								webView.loadUrl(LoginOtherActivity.jumpUrl);
							}
						});
					}
				}
			}
		}
	}
	
	@JavascriptInterface
	public void checkAppVersion(){
		Logs.d(TAG, "checkAppVersion()------------------>");
		// Only a WebViewActivity host checks versions.
		if(activity instanceof WebViewActivity){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Reading the device UUID serves as a probe; if it throws, a phone
						// permission dialog is shown and no check runs.
						AndroidUtil.getDeviceUUID(activity);
					} catch (Exception e) {
						JurisdictionUtils.getInstance().openPermissionDialog(activity, "<b>兜礼</b>未开启<b>电话</b>权限,不可版本更新"+"<br/><br/>"+"-请在设置中开启");
						return;
					}
					versionCheck();
				}
			});
		}
	}
	
	/**
	 * 版本检测更新
	 */
	private void versionCheck() {
		// No reachable network means a short toast and no check.
		if(!NetReachableUtil.isReachable(activity)){
			ToastTools.showShort(activity, "网络连接失败，请稍后重试");
			return;
		}
		VersionManager.getInstance().versionCheck(activity, loadProgress, new VersionManager.VersionCheckListener() {
			@Override
			public void onResult(int state) {
				// State -1 shows a single-button failure alert, 0 shows an up-to-date alert with
				// two buttons, and other states show nothing here.
				if(state==-1){
					CommNewAlertDialog builder =new CommNewAlertDialog(activity);
	    			CommNewAlertBean alertBean=new CommNewAlertBean();
	    			alertBean.setManMsgShow(true);
					alertBean.setMainMsg("版本更新检查失败，请重试");
					alertBean.setManMsgShow(true);
					alertBean.setSubMsgShow(false);
					alertBean.setLeftShow(false);
					alertBean.setRightName("确定");
					alertBean.setRightOnclickLinster(null);
					alertBean.setRightShow(true);
	    			builder.show(alertBean);
				}else if(state==0){
					CommNewAlertDialog builder =new CommNewAlertDialog(activity);
	    			CommNewAlertBean alertBean=new CommNewAlertBean();
	    			alertBean.setManMsgShow(true);
					alertBean.setMainMsg("已是最新版本");
					alertBean.setManMsgShow(true);
					alertBean.setSubMsgShow(false);
					alertBean.setLeftShow(true);
					alertBean.setLeftName("取消");
					alertBean.setLeftOnclikLinster(null);
					alertBean.setRightName("确定");
					alertBean.setRightOnclickLinster(null);
					alertBean.setRightShow(true);
	    			builder.show(alertBean);
				}
			}

			@Override
			public void onClick(int state, boolean flag) {
				
			}
		}, false);
	}
	
	/**
	 * 打开扫码优惠
	 */
	@JavascriptInterface
    public void openScanDiscount(final String json){
		Logs.d(TAG, "openScanDiscount()--->"+json);
		// Needs non-empty json and a WebViewActivity host.
		if(json!=null&&!StringUtlis.isEmpty(json)){
			if(activity instanceof WebViewActivity){
				ScanDiscountListBean discountListBean=null;
				try {
					discountListBean=new Gson().fromJson(json, ScanDiscountListBean.class);
				} catch (Exception e) {}
				if(discountListBean!=null){
					// A missing group short name is filled in from the logged-in user.
					if(StringUtlis.isEmpty(discountListBean.getGroupShortName())&&!StringUtlis.isEmpty(getGroupShortName())){
	            		discountListBean.setGroupShortName(getGroupShortName());
	            	}
					if(discountListBean!=null){
						// id, businessId and dealType must all be non-empty or nothing opens.
						if(!StringUtlis.isEmpty(discountListBean.getId())&&!StringUtlis.isEmpty(discountListBean.getBusinessId())&&!StringUtlis.isEmpty(discountListBean.getDealType())){
							final ScanDiscountListBean beanData=discountListBean;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(activity, ScabDiscountFragmentActivity.class);
		            				// The whole bean travels under the "SCAN_MAIN_DATA" extra.
		            				intent.putExtra("SCAN_MAIN_DATA",beanData);
		            				activity.startActivity(intent);
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * 显示网页配置的弹框
	 */
	@JavascriptInterface
	public void showFrameDialog(final String json) {
		Logs.d(TAG, "showFrameDialog----------->");
		// Empty json does nothing.
		if(StringUtlis.isEmpty(json))return;
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logs.d(TAG, "json:"+json);
				FrameDialogBean frbBean = new FrameDialogBean();
				try {
					frbBean = new Gson().fromJson(json, FrameDialogBean.class);
					if(frbBean!=null){
						// A dialog with neither title nor message is discarded.
						if(StringUtlis.isEmpty(frbBean.getTitle())&&StringUtlis.isEmpty(frbBean.getMessage())){
							frbBean = null;
						}
					}
				} catch (Exception e) {
					frbBean = null;
				}
				
				// Built once with the loadingDialog style and reused.
				if(htmlFrameDialog==null){
					htmlFrameDialog=new HtmlFrameDialog(activity,R.style.loadingDialog);
				}
				// Ignored while the dialog is showing or when the data was unusable.
				if(htmlFrameDialog!=null&&!htmlFrameDialog.isShowing()&&frbBean!=null){
					boolean showLeft=false;
					try {
						showLeft=Boolean.parseBoolean(frbBean.getShowLeftButton());
					} catch (Exception e1) {}
					boolean showRight=false;
					try {
						showRight=Boolean.parseBoolean(frbBean.getShowRightButton());
					} catch (Exception e1) {}
					// At least one button must parse as true or nothing is shown.
					if(!showLeft&&!showRight)return;
					String frameTitle="";
					String frameMsg="";
					String rightName="";
					String leftName="";
					if(!StringUtlis.isEmpty(frbBean.getTitle())){
						frameTitle=frbBean.getTitle();
					}
					if(!StringUtlis.isEmpty(frbBean.getMessage())){
						frameMsg=frbBean.getMessage();
					}
					// Button text is taken only for buttons that are shown.
					if(showLeft){
						if(!StringUtlis.isEmpty(frbBean.getLeftButtonText())){
							leftName=frbBean.getLeftButtonText();
						}
					}
					if(showRight){
						if(!StringUtlis.isEmpty(frbBean.getRightButtonText())){
							rightName=frbBean.getRightButtonText();
						}
					}
					View.OnClickListener leftListener=null;
					if(showLeft){
						// A listener is built only when a function is given; a shown button
						// without one is passed a null listener.
						if(!StringUtlis.isEmpty(frbBean.getLeftButtonfun())){
							final String leftClck=frbBean.getLeftButtonfun();
							leftListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Made cancelable before cancel, then the function runs in the
									// page; for example "reload()" loads javascript:reload().
									htmlFrameDialog.setCancelable(true);
									htmlFrameDialog.cancel();
									webView.loadUrl("javascript:" + leftClck);
								}
							};
						}
					}
					View.OnClickListener rightListener=null;
					if(showRight){
						if(!StringUtlis.isEmpty(frbBean.getRightButtonfun())){
							final String onClck=frbBean.getRightButtonfun();
							rightListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									htmlFrameDialog.setCancelable(true);
									htmlFrameDialog.cancel();
									webView.loadUrl("javascript:" + onClck);
								}
							};
						}
					}
					htmlFrameDialog.show(frameTitle,frameMsg,showLeft,showRight,leftName,rightName,leftListener,rightListener);
				}
			}
		});
	}
	
	/**
	 * 返回支付方式，未记录时默认为1
	 */
	@JavascriptInterface
	public int getPaymentType(){
		Logs.i(TAG, "getPaymentType()------->");
		int type=UserManager.getInstance().getPaymentType();
		// 0 is treated as nothing recorded; for example successPay("0") stores 0, and this method
		// then returns 1.
		if(type==0){
			type=1;
		}
		Logs.i(TAG, "getPaymentType()------->type:"+type);
		return type;
	}
	
	/**
	 * 记录支付方式
	 */
	@JavascriptInterface
	public void successPay(String typeStr){
		Logs.i(TAG, "successPay()------->type:"+typeStr);
		if(StringUtlis.isEmpty(typeStr))return;
		int type=-1;
		try {
			type=Integer.parseInt(typeStr);
		} catch (Exception e) {}
		// Non-numeric or negative values leave the stored type unchanged.
		if(type>-1){
			UserManager.getInstance().setPaymentType(type);
		}
	}
	
	/**
	 * 个人中心跳转到系统设置界面
	 */
	@JavascriptInterface
	public void jumpSysSetting(){
		Logs.i(TAG, "jumpSysSetting()------->");
		// Only a WebViewActivity host returns to system settings.
		if(activity instanceof WebViewActivity){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppManager.getAppManager().returnSysSetting();
				}
			});
		}
	}
	
	/**
	 * html拨打电话统计
	 * @param typeName
	 * @param msg
	 * @param phoneNumber
	 */
	@JavascriptInterface
	public void htmlCallPhone(final String typeName,final String msg,final String phoneNumber){
		Logs.i(TAG, "htmlCallPhone----------->");
		// Message, number and type are all required.
		if(StringUtlis.isEmpty(msg))return;
		if(StringUtlis.isEmpty(phoneNumber))return;
		if(StringUtlis.isEmpty(typeName))return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					PhoneCallTool.showCallDialog(activity,msg,phoneNumber);
					// Logs an analytics event labelled with the type name and the dialled number.
					UMengEventUtils.getInstance().addUMengLogs(activity, "html_拨打电话",typeName+"-拨打-"+phoneNumber);
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * 获取首页还是我的定位
	 * @param channelName
	 * @param func
	 */
	@JavascriptInterface
	public String homeLocationVector(String channelName,String func){
		Logs.i(TAG, "homeLocationVector----------->");
		// Missing arguments give the plain text "0,0", not the JSON form used below.
		if(StringUtlis.isEmpty(channelName))return "0,0";
		if(StringUtlis.isEmpty(func))return "0,0";
		boolean falg=false;
		// Without permission the result is zero coordinates with errorcode "0"; func
		// "OPENPERMMISON" also shows the permission dialog.
		if(!JurisdictionUtils.getInstance().isOPen(activity)){
			falg=false;
			if(!StringUtlis.isEmpty(func)&&func.equals("OPENPERMMISON")){//打开权限
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JurisdictionUtils.getInstance().openPermissionDialog(activity,"<b>兜礼</b>未开启<b>定位</b>权限,不可获取定位"+"<br/><br/>"+"-请在设置中开启");
					}
				});
			}
			UMengEventUtils.getInstance().addUMengLogs(activity,"html_获取坐标",channelName+"-获取坐标-无权限");
			return "{\"latitude\":\"0.0\",\"longitude\":\"0.0\",\"errorcode\":\"0\"}";
		}else{
			falg=true;
		}
		double latitude=0.0;
		double longitude=0.0;
		if(falg){//有权限
			// Locating is started, but the reply uses values already held; an empty city yields
			// zeros with errorcode "0".
			RHApplication.getLocationUtil().startLocation(); 
			String locationCity="";
			if(!StringUtlis.isEmpty(LocactionGdUtil.getInstance().getCity())){
				locationCity = LocactionGdUtil.getInstance().getCity();
			}
			if(StringUtlis.isEmpty(locationCity)){//坐标为0
				UMengEventUtils.getInstance().addUMengLogs(activity,"html_获取坐标",channelName+"-获取坐标-有权限无数值");
				return "{\"latitude\":\"0.0\",\"longitude\":\"0.0\",\"errorcode\":\"0\"}";
			}else{//有数值
				// Example: held 31.2 and 121.5 give
				// {"latitude":"31.2","longitude":"121.5","errorcode":"1"}.
				latitude = RHApplication.getLocationUtil().getLatitude();
				longitude = RHApplication.getLocationUtil().getLongitude();
				UMengEventUtils.getInstance().addUMengLogs(activity,"html_获取坐标",channelName+"-获取坐标-有权限有数值");
				return "{\"latitude\":\""+latitude+"\",\"longitude\":\""+longitude+"\",\"errorcode\":\"1\"}";
			}
		}
		return "0,0";
	}
	
	/**
	 * html判断是否是兜礼
	 * @param channelName
	 */
	@JavascriptInterface
	public boolean htmlISReachAPP(String channelName) {
		if(StringUtlis.isEmpty(channelName))return false;
		// Logs an analytics event and answers true for any non-empty channel name.
		UMengEventUtils.getInstance().addUMengLogs(activity,"html_兜礼",channelName+"-APP兜礼");
		return true;
	}
	
	/**
	 * html返回关闭webview页面到哪一步
	 */
	@JavascriptInterface
	public void htmlGoLastPage(String channelName,String typeName,String backNumber,String funcName){
		Logs.i(TAG, "htmlGoLastpage------->");
		if(StringUtlis.isEmpty(channelName))return;
		if(StringUtlis.isEmpty(typeName))return;
		boolean isCanAction=false;
		// Only these three type names are acted on; others are ignored without logging.
		if(typeName.equals("BACKFORHISOTRY")||typeName.equals("ACTION")||typeName.equals("FINISH")){
			isCanAction=true;
		}
		if(isCanAction){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The event is logged for every accepted type, even when a later check returns
					// early.
					UMengEventUtils.getInstance().addUMengLogs(activity,"html_htmlGoLastPage",channelName+"-typeName-"+typeName);
					if(typeName.equals("BACKFORHISOTRY")){//返回页面backNumber
						// An empty, zero or non-numeric step count does nothing.
						if(StringUtlis.isEmpty(backNumber))return;
						int backNumber1=0;
						try {
							backNumber1=Integer.parseInt(backNumber);
						} catch (Exception e) {}
						if(backNumber1==0)return;
						WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
						// Example: "-2" with 3 history entries calls goBackOrForward(-2); with 2
						// entries the activity finishes instead, and positive counts step forward
						// under the same size check.
						int canBach=Math.abs(backNumber1);
						if (mWebBackForwardList!=null&&mWebBackForwardList.getSize()>canBach) {
							webView.goBackOrForward(backNumber1);
						}else{
							activity.finish();
						}
					}else if(typeName.equals("FINISH")){//关闭页面
						activity.finish();
					}else if(typeName.equals("ACTION")){//跳转方法
						// ACTION runs funcName in the page, and does nothing when it is empty.
						if(StringUtlis.isEmpty(funcName))return;
						webView.loadUrl("javascript:" + funcName);
					}
					
				}
			});
		}
	}
	
	/**
	 * 初始化标题
	 */
	@JavascriptInterface
	public void htmlINITTitle(String channelName,String func){
		Logs.d(TAG, "htmlINITTitle----->");
		if(StringUtlis.isEmpty(func)||StringUtlis.isEmpty(channelName))return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The type name "close" is the same value goLastPage compares with
				// WebViewActivity.getLeftTypeName().
				topBarSetListener.setLeftButton(true, "close", "", func);
				UMengEventUtils.getInstance().addUMengLogs(activity,"html_INITTITLE",channelName+"-LEFTBACK-"+func);
			}
		});
	}
	
	/**
	 * 调用支付宝支付
	 * @param json
	 * @param func
	 */
	@JavascriptInterface
	public void aliPay(final String json,final String func){
		Logs.i(TAG, "aliPay()----------->"+json+",func:"+func);
		// Only a WebViewActivity host pays; the empty checks run inside the UI runnable.
		if(!(activity instanceof WebViewActivity))return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(StringUtlis.isEmpty(json))return;
				if(StringUtlis.isEmpty(func))return;
				((WebViewActivity)activity).aliPay(json, func);
			}
		});
	}
	
	@JavascriptInterface
	public void unionPay(final String dataStr,final String funName){
		Logs.d(TAG, "unionPay----------->");
		String tn="";
		if(!StringUtlis.isEmpty(dataStr)&&!StringUtlis.isEmpty(funName)){
			try {
				// Expects "appPayUrl" to hold JSON with a "tn" key, for example
				// {"appPayUrl":"{\"tn\":\"123\"}"} gives "123"; any failure leaves tn "" and it is
				// still forwarded.
				JSONObject jsonObject=new JSONObject(dataStr);
				String appPayUrl=jsonObject.getString("appPayUrl");
				JSONObject jsonObject1=new JSONObject(appPayUrl);
				tn=jsonObject1.getString("tn");
			} catch (Exception e) {}
		}
		// A finishing activity gets no payment call.
		if(activity==null||activity.isFinishing()) return;
		if(activity instanceof WebViewActivity){
			final String tnStr=tn;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logs.d(TAG, "unionPay----------->dataStr:"+dataStr+",funName:"+funName);
					((WebViewActivity) activity).unionPay(tnStr,funName);
				}
			});
		}
	}
}
