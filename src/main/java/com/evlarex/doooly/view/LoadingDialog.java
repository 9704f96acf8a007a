/*
 * Shows a centered loading dialog with a rotating image and an optional text label, both sized
 * from the screen width. The constructors inflate the layout and size the views. show() and
 * show(String) start a rotation animation, which is loaded once and then reused, and fill the
 * label; dismiss() and cancel() stop the animation. All four check that the context is an Activity
 * that is not finishing, so with any other context they do nothing.
 */
package com.evlarex.doooly.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.utils.StringUtlis;

public class LoadingDialog extends Dialog {

	private static String TAG = "LoadingDialog";
	/**
	 * Must be an Activity for show, dismiss and cancel to act.
	 */
	private Context mContext;
	private RelativeLayout loadingbg;//动画背景
	private ImageView loadingDouImg;//豆子图片
	private TextView loadingxt;//加载文字
	private Animation animaition;//加载动画

	public LoadingDialog(Context context) {
		super(context, R.style.alertdialog);
		this.mContext = context;
		init();
	}

	public LoadingDialog(Context context, int style) {
		super(context, R.style.alertdialog);
		mContext = context;
		init();
	}

	/**
	 * Any failure is caught and logged, which can leave the view fields null; show() returns early
	 * when the image is null.
	 */
	private void init() {
		try {
			setContentView(R.layout.comm_loading_dialog);
			getWindow().getAttributes().gravity = Gravity.CENTER;//弹框居中显示
			loadingbg = (RelativeLayout) findViewById(R.id.loadingbg);
			loadingDouImg = (ImageView) findViewById(R.id.loading_dou_img);
			loadingxt = (TextView) findViewById(R.id.loading_txt);
			loadingxt.setVisibility(View.GONE);
			initParams();//设置内容size,
			// Cancelling through the back key stays enabled.
			setCancelable(true);
			setCanceledOnTouchOutside(false); // 不可以点击空白区域取消
		} catch (Exception e) {
			Log.e(TAG,"init is false ,faile msg is "+e.getMessage());
		}
	}

	/**
	 * Integer math truncates: on a 1080-pixel-wide screen the background is 1080*232/750 = 334
	 * wide and 334*236/232 = 339 tall, and the image is 1080*60/750 = 86 pixels square.
	 */
	private void initParams() {
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Service.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();

		RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) loadingbg.getLayoutParams();
		bgParams.width = width * 232 / 750;
		bgParams.height = bgParams.width * 236 / 232;
		loadingbg.setLayoutParams(bgParams);

		RelativeLayout.LayoutParams doulayoutParams = (RelativeLayout.LayoutParams) loadingDouImg.getLayoutParams();
		doulayoutParams.width = width * 60 / 750;
		doulayoutParams.height = doulayoutParams.width;
		loadingDouImg.setLayoutParams(doulayoutParams);
	}

	public void onDestroy() {

	}

	public void show() {
		if(mContext == null || !(mContext instanceof Activity) || ((Activity)mContext).isFinishing() || loadingDouImg == null) {
			return;
		}
		if (animaition == null){
			animaition = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		}
		loadingDouImg.startAnimation(animaition); // 开始动画
		if (loadingxt!=null){
			loadingxt.setText(Html.fromHtml("加载中..."));
			loadingxt.setVisibility(View.VISIBLE);
		}
		super.show();
	}

	/**
	 * Unlike show(), this shows the window before starting the animation; a null or empty message
	 * hides the label, otherwise the text is parsed as HTML.
	 */
	public void show(String msg) {
		if(mContext == null || !(mContext instanceof Activity) || ((Activity)mContext).isFinishing()) {
			return;
		}
		super.show();
		if (animaition == null){
			animaition = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
		}
		loadingDouImg.startAnimation(animaition); // 开始动画
		if (loadingxt!=null){
			if (msg == null || StringUtlis.isEmpty(msg)) {
				loadingxt.setText("");
				loadingxt.setVisibility(View.GONE);
			}else {
				loadingxt.setText(Html.fromHtml("" + msg));
				loadingxt.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void dismiss() {
		// When the Activity is finishing or destroyed, the dialog is neither dismissed nor has its
		// animation cleared.
		if(mContext != null && (mContext instanceof Activity) && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed() ) {
			if (loadingDouImg!=null) {
				loadingDouImg.clearAnimation();
			}
			super.dismiss();
		}
	}

	@Override
	public void cancel() {
		// Same guard as dismiss(); here the animation is cleared after cancelling.
		if(mContext != null && (mContext instanceof Activity) && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed() ) {
			super.cancel();
			if (loadingDouImg!=null) {
				loadingDouImg.clearAnimation();
			}
		}
	}
}
