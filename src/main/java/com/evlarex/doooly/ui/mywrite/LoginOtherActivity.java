/*
 * Shows a web page whose address comes from the NAME_URL intent extra, and lets that page drive
 * the native top bar through the TopBarSetListener callbacks. NativePlugin is exposed to page
 * scripts as "RHNativeJS", and WebViewManage ties it to the WebView, progress bar, error view and
 * pull-to-refresh frame. Top bar clicks and the back key call JavaScript function names that
 * WebTopBarManage stores, by loading "javascript:" URLs. The page can ask for an album picture or
 * a camera photo. After the permission requests, the result is decoded, compressed and
 * Base64-encoded on a worker thread, then passed to the stored JS callback on the UI thread. The
 * static isShowLogin and jumpUrl flags are raised in initView and reset in finish.
 */
package com.evlarex.doooly.ui.mywrite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.listener.FragmentListener;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.permission.PermissionSuccess;
import com.evlarex.doooly.permission.PermissionUtil;
import com.evlarex.doooly.pullresh.top.TopBarSetListener;
import com.evlarex.doooly.pullresh.top.WebTopBarManage;
import com.evlarex.doooly.pullresh.webview.NativePlugin;
import com.evlarex.doooly.pullresh.webview.WebViewManage;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterManger;
import com.evlarex.doooly.utils.CropImageUtils;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.bitmap.BitmapDecodeUtil;
import com.evlarex.doooly.utils.bitmap.BitmapUtil;
import com.evlarex.doooly.utils.bitmap.CqcCameraUtil;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.CommNewAlertDialog;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;

public class LoginOtherActivity extends RHFragmentActivty implements TopBarSetListener, WebViewManage.WebViewManageListener {

	private String TAG = "LoginFragmentActvity";
	private WebView webView;
	private ProgressBar progressBar;
	/** 顶部操作栏 */
	private WebTopBarManage topBarManage;
	private WebViewManage webViewManage;
	private NativePlugin nativePlugin;
	/**无网络页面*/
	private LinearLayout error_rela_layout;
	/**返回*/
	private RelativeLayout comm_top_leftbtn;
	/**刷新*/
	private PtrFrameLayout mPtrFrame;
	/**
	 * Starting page address. initView sets it to "", initData fills it from the intent, and
	 * refresh reloads it when the current page is empty or is a resource page.
	 */
	private String url;
	/**
	 * Reference to this activity, used by the anonymous listeners and worker threads.
	 */
	private LoginOtherActivity activity;
	/**
	 * Name of the JS function that receives the picture result. openAlbum and openCamera set it,
	 * and the result callbacks read it later.
	 */
	private String callback;
	/**
	 * Base64 picture passed from the worker thread to the UI-thread callback. It is reset to null
	 * after each delivery so a later pick cannot resend an old image.
	 */
	private String bitmapBase64;
	/**
	 * 界面跳转的时候携带参数
	 **/
	public static final String NAME_URL = "URL";
	/**
	 * True from initView until finish.
	 */
	public static boolean isShowLogin = false;
	/**
	 * Set only when this activity implements FragmentListener.
	 */
	protected FragmentListener fragmentListener;
	/**
	 * Reset to "" whenever this screen finishes.
	 */
	public static String jumpUrl = "";

	@Override
	protected int getContentLayout() {
		return R.layout.webview_layout;
	}

	@Override
	protected void initView() {
		activity=this;
		isShowLogin = true;

		// topBarManage is created only when the layout contains the top bar. setTopBarVisable and
		// setTopDialog check it for null before use.
		View view = findViewById(R.id.layout_top_bar);
		if (view != null) {
			ScreenUtil.setLayoutHeight(view, 88);
			topBarManage = new WebTopBarManage(activity, view);
		}
		if (activity instanceof FragmentListener) {
			fragmentListener = (FragmentListener) activity;
		}
		comm_top_leftbtn = (RelativeLayout) findViewById(R.id.comm_top_leftbtn);
		error_rela_layout = (LinearLayout) findViewById(R.id.error_rela_layout);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.view_frame);
		webView = (WebView) findViewById(R.id.view_webview);
		progressBar = (ProgressBar) findViewById(R.id.view_progressbar);

		// nativePlugin has to exist before WebViewManage is built, because WebViewManage receives
		// it and then registers it as the "RHNativeJS" script interface.
		nativePlugin = new NativePlugin(activity, webView,mPtrFrame);
		nativePlugin.setTopBarSetListener(this);
		webViewManage = new WebViewManage(activity, mPtrFrame, progressBar, topBarManage, webView, error_rela_layout, nativePlugin);
		webViewManage.setListener(this);
		webViewManage.addJavascriptInterface(nativePlugin,"RHNativeJS");
		MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
		// Start from an empty address; initData keeps it when the intent has no extras.
		url = "";

	}

	/**
	 * Sets up pull-to-refresh. Close animations take 200 ms for the frame and 1000 ms for the
	 * header. Turning setPullToRefresh off means a refresh starts on release, not while pulling.
	 * Header and footer are added as UI handlers so they follow the pull progress.
	 */
	private void setRefushFragme(){
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(false);
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
		mPtrFrame.setHeaderView(header);
		final PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(activity);
		mPtrFrame.setFooterView(footer);
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.addPtrUIHandler(footer);

		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The current page is reloaded only when its URL is non-null, non-empty and does
				// not contain Constans.RESOURCE_URL. Otherwise the starting URL is loaded again.
				// For example, a null current URL leads to loading this.url, or "" if both the
				// field and the extra are empty.
				String url = webView.getUrl();
				if (url!=null&& !StringUtlis.isEmpty(url) &&
						(StringUtlis.isEmpty(url) ||url.indexOf(Constans.RESOURCE_URL) <= -1)) {
					//刷新网页
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
					refushWebUrl();
				} else {
					if (StringUtlis.isEmpty(LoginOtherActivity.this.url)) {
						// Reads the intent extra again when the field has been left empty.
						LoginOtherActivity.this.url =  getIntent().getExtras().getString(NAME_URL);
					}
					if (StringUtlis.isEmpty(LoginOtherActivity.this.url)) {
						LoginOtherActivity.this.url = "";
					}

					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
					webView.loadUrl(LoginOtherActivity.this.url);
				}

			}
		});

		mPtrFrame.setMode(PtrFrameLayout.Mode.REFRESH);
	}

	@Override
	protected void initData() {
		// webView must already be assigned by initView. The page loads first, and pull-to-refresh
		// is configured after that.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			//获取到到url
			url = bundle.getString(NAME_URL);
			Logs.d(TAG, "url:" + url);

		}

		Logs.d(TAG, "LoginFragmentActivity jump url is " + url);
		webView.loadUrl(url);
		setRefushFragme();
	}

	/**
	 * Reloads whatever page is showing now, which may differ from the starting URL.
	 */
	private void refushWebUrl(){
		//刷新网页
		webView.reload();
	}

	@Override
	public void onClickErrorConfirm(int errorCode, String url) {
	}

	/**
	 * Plain title without tab bar data, passed straight to the top bar.
	 */
	@Override
	public void initPageTitle(String titileType, String textTitle) {
		// 初始化标题
		topBarManage.initTopBarTitle(titileType, textTitle);
	}

	/** 初始化TabBar标题 */
	@Override
	public void initPageTitle(String titleType, String textTitle, String tabBarTitle, final String leftFunc, String tabBarLeftText,
			final String rightFunc, int tabBarPosition) {
		// Cases: an empty titleType shows textTitle as text. "TabBar" with all four of
		// tabBarTitle, leftFunc, tabBarLeftText and rightFunc non-empty builds the tab bar. An
		// incomplete "TabBar" falls back to an empty text title. "TextView" and "ImageView" pass
		// through unchanged. Any other type leaves the bar as it is. Example: "TabBar" with
		// rightFunc "" shows ("TextView", "").
		if (!StringUtlis.isEmpty(titleType)) {
			if (titleType.equals("TabBar")) {
				// 当 TabBar 数据完整时，初始化tabBar Title
				if (!StringUtlis.isEmpty(tabBarTitle) && !StringUtlis.isEmpty(leftFunc) && !StringUtlis.isEmpty(tabBarLeftText)
						&& !StringUtlis.isEmpty(rightFunc)) {
					// The function name is stored in topBarManage and read back at click time, so
					// a later setTabBarLeftFunc changes what this listener runs.
					topBarManage.setTabBarLeftFunc(leftFunc);
					View.OnClickListener leftListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clicks that the base class reports as fast double clicks are
							// dropped.
							if (isFastDoubleClick()) {
								return;
							}
							if (!StringUtlis.isEmpty(leftFunc)) {
								// Marks the left tab (index 0) as selected before calling its
								// script. The right tab uses index 1.
								topBarManage.setTopTabBarClick(0);
								String left_func = topBarManage.getTabBarLeftFunc();
								Logs.d(TAG, "make TabBar left_onclick ,left_func is " + left_func);
								webView.loadUrl("javascript:" + left_func);
							}

						}
					};
					topBarManage.setTabBarRightFunc(rightFunc);
					View.OnClickListener rightListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isFastDoubleClick()) {
								return;
							}
							if (!StringUtlis.isEmpty(rightFunc)) {
								topBarManage.setTopTabBarClick(1);
								String right_func = topBarManage.getTabBarRightFunc();
								Logs.d(TAG, "make TabBar right_onclick ,right_func is " + right_func);
								webView.loadUrl("javascript:" + right_func);
							}

						}
					};
					topBarManage.initTopBarTitle(titleType, tabBarTitle, leftListener, tabBarLeftText, rightListener, tabBarPosition);
				} else {
					topBarManage.initTopBarTitle("TextView", "");
				}

			} else if (titleType.equals("TextView") || titleType.equals("ImageView")) {
				topBarManage.initTopBarTitle(titleType, textTitle);
			}

		} else {
			topBarManage.initTopBarTitle("TextView", textTitle);
		}

	}

	/** 设置顶部左按钮 */
	@Override
	public void setLeftButton(boolean visibility, String bgColor, String borderImage, final String jsFunc) {
		// The empty test uses the jsFunc captured here, but the script that runs is whatever
		// topBarManage holds at click time. With no function, the click falls back to
		// nativePlugin.goLastPage.
		topBarManage.setLeftJsFunc(jsFunc);
		topBarManage.setLeftButton(visibility, bgColor, borderImage, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				if (jsFunc != null && !StringUtlis.isEmpty(jsFunc)) {
					String leftJSFunc = topBarManage.getLeftJsFunc();
					webView.loadUrl("javascript:" + leftJSFunc);
				} else {
					if(nativePlugin!=null){
						nativePlugin.goLastPage();
					}
				}

			}
		});

	}
	/** 设置顶部右按钮 */
	@Override
	public void setRightButton(boolean visibility, String bgColor, String borderImage, final String jsFunc) {
		// Unlike the left button, the right button has no empty check and no native fallback; it
		// always loads the stored function.
		topBarManage.setRightJsFunc(jsFunc);
		topBarManage.setRightButton(visibility, bgColor, borderImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				String rightJsFucn = topBarManage.getRightJsFunc();
				webView.loadUrl("javascript:" + rightJsFucn);

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A hidden left button is treated as the home page, so back opens an exit confirmation.
		// Otherwise back runs the left button's script if one is set (and consumes the key even
		// when a fast double click skips it), else it goes back in web history. With no history,
		// the app returns to the login screen and the key still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果顶部leftbutton不可见，说明是首页
			if (comm_top_leftbtn.getVisibility() != View.VISIBLE) {
				final CommNewAlertDialog comm_alert = new CommNewAlertDialog(LoginOtherActivity.this);
				CommNewAlertBean bean=new CommNewAlertBean();
				bean.setMainMsg("确定要退出兜礼？");
				bean.setManMsgShow(true);
				bean.setSubMsgShow(false);
				bean.setRightName("确定");
				bean.setRightShow(true);
				bean.setRightOnclickLinster(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						comm_alert.dismiss();
						// Confirming exits the whole app. The cancel side has a null listener.
						AppManager.getAppManager().exitApp(activity);
					}
				});
				bean.setLeftName("取消");
				bean.setLeftShow(true);
				bean.setLeftOnclikLinster(null);
				comm_alert.show(bean);
				return true;
			} else {

				// 先执行顶部左按钮的JS方法
				if (webView.canGoBack()) {
					String leftJsFunc = topBarManage.getLeftJsFunc();
					if (!StringUtlis.isEmpty(leftJsFunc)) {
						if (!isFastDoubleClick()) {
							webView.loadUrl("javascript:" + leftJsFunc);
						}
						return true;
					}
					webView.goBack();
					return true;
				} else {
					AppManager.getAppManager().returnLoginActivity();
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onDestroy() {
		// Loading is stopped and history, form data and cache are cleared while the WebView is
		// still usable. destroy must come last because the WebView can no longer be used after it.
		webView.stopLoading();
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.clearView();
		webView.destroy();
		super.onDestroy();
	}

	/** 设置顶部栏是否显示 */
	@Override
	public void setTopBarVisable(boolean isVisable) {
		if (topBarManage != null) {
			topBarManage.setTopBarVisable(isVisable);
		}
	}

	@Override
	public void setTopDialog(boolean isShow) {
		if (topBarManage != null) {
			topBarManage.setTopDialog(isShow);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void finish() {
		// Unregisters from AppManager and resets the static flags, so isShowLogin is false once
		// this screen closes.
		AppManager.getAppManager().removeActivity(this);
		isShowLogin = false;
		jumpUrl = "";
		super.finish();
	}

	/**
	 * 打开相册
	 */
	public void openAlbum(String jsFunc){
		// The callback is stored before the permission check, because when permission is missing
		// the album is opened later from onRequestPermissionsResult (code 221), which picks up the
		// same callback. Any old Base64 result is cleared.
		this.callback = jsFunc;
		bitmapBase64 = null;

		int resultCodeRead = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
		int resultCodeWrite = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
		// Treated as denied if either storage permission is missing.
		int resultCode = (resultCodeRead != PackageManager.PERMISSION_GRANTED || resultCodeWrite != PackageManager.PERMISSION_GRANTED) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
		if(resultCode!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[]{
							"android.permission.READ_EXTERNAL_STORAGE",
							"android.permission.WRITE_EXTERNAL_STORAGE"},
					221);
		}else {
			CropImageUtils.getInstance().openAlbum(activity);
		}

	}

	/**
	 * 打开相机
	 */
	public void openCamera(String jsFunc){
		// With an empty function name, nothing happens and the previous callback is kept.
		// Otherwise the camera permission goes through PermissionUtil with code 3, which leads to
		// grantPermissionSuccess.
		if(StringUtlis.isEmpty(jsFunc))
			return;

		this.callback = jsFunc;
		PermissionUtil.needPermission(activity, 3,"android.permission.CAMERA");
	}

	/**
	 * On API 23 and above, storage is requested first (code 222), then the camera (code 223).
	 * Below that, the photo is taken directly. Example: storage granted but camera denied sends
	 * only the 223 request.
	 */
	private void openCameraMake() {
		int resultCodeRead = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE");
		int resultCodeWrite = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
		int resultCode = (resultCodeRead != PackageManager.PERMISSION_GRANTED || resultCodeWrite != PackageManager.PERMISSION_GRANTED) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
		int resultCamra = ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(resultCode != PackageManager.PERMISSION_GRANTED) {// 权限还没有授予，需要在这里写申请权限的代码
				ActivityCompat.requestPermissions(activity,
						new String[]{
								"android.permission.READ_EXTERNAL_STORAGE",
								"android.permission.WRITE_EXTERNAL_STORAGE"},
						222);
			}else if(resultCamra != PackageManager.PERMISSION_GRANTED) {// 权限还没有授予，需要在这里写申请权限的代码
				ActivityCompat.requestPermissions(activity,
						new String[]{"android.permission.CAMERA"},
						223);
			} else {
				CropImageUtils.getInstance().takePhoto(activity);
			}
		} else {
			CropImageUtils.getInstance().takePhoto(activity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded, so a cancelled pick never calls the page's
		// callback.
		if (Activity.RESULT_OK == resultCode) {
			CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
				@Override
				public void takePhotoFinish(String path, final File file) {
					Logs.d(TAG,"takePhotoFinish——————————————————————>");
					// Decoding and encoding run off the UI thread. The wait panel is shown, and
					// later hidden, through runOnUiThread because it is a UI call.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Uri uri = Uri.fromFile(file);
							if (uri == null) {
								return;
							}

							if (nativePlugin != null) {
								if (activity != null && !activity.isFinishing()) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											nativePlugin.showWaitPanel("{\"msg\":\"压缩图片中...\"}");
										}
									});
								}
							}
							Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmapFromUri(activity, uri, 800);
							if(bitmap!=null) {
								bitmap = CqcCameraUtil.compressImage(bitmap);
								bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
							}
							// The bitmap is recycled once it has been encoded, since the string
							// holds the data from then on.
							if(bitmap!=null && !bitmap.isRecycled())
								bitmap.recycle();

							// WebView calls must run on the UI thread. The camera path always
							// calls back: with "(' ')" when encoding failed, otherwise with the
							// data after a leading space, for example "javascript:cb(' abc')".
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (nativePlugin != null) {
										nativePlugin.hideWaitPanel();
									}
									if(StringUtlis.isNotEmpty(bitmapBase64)){
										webView.loadUrl("javascript:" + callback + "(' "+bitmapBase64+"')");
									}else{
										webView.loadUrl("javascript:" + callback + "(' ')");
									}
									bitmapBase64 = null;
								}
							});
						}
					}).start();
				}

				// Crop results are not used here.
				@Override
				public void cropPictureFinish(String path, File file) {

				}

				@Override
				public void selectPictureFinish(String path) {
					Logs.d(TAG,"selectPictureFinish——————————————————————>");
					new Thread(new Runnable() {
						@Override
						public void run() {
							//得到图片的全路径
							Uri uri = data.getData();
							if (uri == null) {
								return;
							}

							if (nativePlugin != null) {
								if (activity != null && !activity.isFinishing()) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											nativePlugin.showWaitPanel("{\"msg\":\"压缩图片中...\",\"touchable\":\"false\"}");
										}
									});
								}
							}

							Bitmap bitmap = BitmapDecodeUtil.decodeSampledBitmapFromUri(activity, uri, 800);
							if(bitmap!=null) {
								bitmap = CqcCameraUtil.compressImage(bitmap);
								bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
							}
							if(bitmap!=null && !bitmap.isRecycled())
								bitmap.recycle();

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (nativePlugin != null) {
										nativePlugin.hideWaitPanel();
									}
									// Unlike the camera path, the album path calls back only when
									// both the callback and the encoded image are non-empty.
									if(!StringUtlis.isEmpty(callback)&&!StringUtlis.isEmpty(bitmapBase64)){
										webView.loadUrl("javascript:"+callback+"(' "+bitmapBase64+"')");
									}
									bitmapBase64 = null;
								}
							});

						}
					}).start();
				}
			});
		}
	}

	/**
	 * 获取照相机权限成功
	 */
	@PermissionSuccess(requestCode = 3)
	private void grantPermissionSuccess() {
		Logs.d(TAG, "get PER_CAMERA permission is success");
		// The camera opens only if openCamera stored a callback.
		if (!StringUtlis.isEmpty(callback)) {
			openCameraMake();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 221 to 223 are the requests made in this class, and only the first grant result is
		// checked. 221 opens the album, 222 goes on to request the camera, and 223 takes the
		// photo. Any other code goes to the base class, which includes PermissionUtil's code 3.
		switch (requestCode) {
			case 221:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CropImageUtils.getInstance().openAlbum(this);
				} else {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
				}
				break;
			case 222:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(activity,
							new String[]{"android.permission.CAMERA"},
							223);
				} else {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_storage_forbidden));
				}
				break;
			case 223:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CropImageUtils.getInstance().takePhoto(this);
				} else {
					ToastTools.showShort(activity, getResources().getString(R.string.permission_camera_forbidden));
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
}
