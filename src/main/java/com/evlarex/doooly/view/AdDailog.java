/*
 * Pops up an ad image over MainActivity, loads it with Glide, and logs display, link and close
 * events through UMengEventUtils, keyed by the ad id. show(AdDialogBean) stores the bean, binds
 * the image tap, logs the display and opens the window; the close button reads the stored bean
 * later. Back and outside touches are ignored, so the dialog closes only through the close button
 * or a tap on an image that has a link.
 */
package com.evlarex.doooly.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.bean.homepage.AdDialogBean;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.AdDialogManger;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.view.ScreenUtil;

public class AdDailog extends Dialog {

	MainActivity mContext;
	ImageView adImg;
	ImageView adClose;
	/**
	 * Called only from the close button; closing through the image link does not notify it.
	 */
	public ADClickListener adClickListener;
	AdDialogBean adDialogBean;
	
	public AdDailog(MainActivity context) {
		super(context, R.style.loadingDialog);
		mContext = context;
		init();
	}

	public AdDailog(MainActivity context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	private void init() {
		setContentView(R.layout.ad_dialog);
		adImg = findViewById(R.id.ad_dialog_img);
		ScreenUtil.setLayoutParams(adImg, 600, 600);
		adClose = findViewById(R.id.ad_dialog_close);
		ScreenUtil.setLayoutParams(adClose, 58, 58);
		ScreenUtil.setMarginBottom(adClose, 18);
		// If the bean has an id, the id is passed to AdDialogManger and a close event is logged
		// first. The dialog is then cancelled before the listener runs.
		adClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        if(adDialogBean != null && !StringUtlis.isEmpty(adDialogBean.getId())) {
					AdDialogManger.getInstance().setIDAdShowing(adDialogBean.getId());
					String eventType = "首页弹框"+"_"+ adDialogBean.getId();
					UMengEventUtils.getInstance().addUMengLogs(mContext,eventType,eventType+"_关闭");
				}
				cancel();
				if(adClickListener != null) {
					adClickListener.onADClick();
				}
			}
		});
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
	  super.show();
  }

	public void show(final AdDialogBean adDialogBean) {
		// adImg stays null only when init failed; in that case nothing is stored or shown.
		if (adImg != null) {
		  this.adDialogBean = adDialogBean;
		  String imgURL = "";
		  if (adDialogBean != null && !StringUtlis.isEmpty(adDialogBean.getImageUrl())) {
        imgURL = adDialogBean.getImageUrl();
      }
		  // A missing bean or image URL still reaches Glide, as an empty URL. DATA keeps the
		  // fetched source on disk.
		  GlideApp.with(mContext).load(imgURL)
					.diskCacheStrategy(DiskCacheStrategy.DATA).into(adImg);
			adImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				  // Without a link URL the tap is ignored and the dialog stays open.
				  if(adDialogBean!= null && !StringUtlis.isEmpty(adDialogBean.getFormUrl())) {
						Intent intent = new Intent(mContext, WebViewActivity.class);
						intent.putExtra("URL", adDialogBean.getFormUrl());
						// Request code 19 brings the web page's result back to MainActivity.
						mContext.startActivityForResult(intent,19);
						if(!StringUtlis.isEmpty(adDialogBean.getId())) {
							AdDialogManger.getInstance().setIDAdShowing(adDialogBean.getId());
							String eventType = "首页弹框"+"_"+ adDialogBean.getId();
							UMengEventUtils.getInstance().addUMengLogs(mContext,eventType,eventType+"_URL跳转");
							UMengEventUtils.getInstance().addUMengLogs(mContext,eventType,eventType+"_关闭");
						}
						AdDailog.this.cancel();
					}
				}
			});
			// The event key joins a fixed prefix and the id, so id 7 gives prefix_7; the label
			// adds a display suffix.
			if(adDialogBean != null && !StringUtlis.isEmpty(adDialogBean.getId())) {
				String eventType = "首页弹框_"+ adDialogBean.getId();
				UMengEventUtils.getInstance().addUMengLogs(mContext,eventType,eventType+"_弹框");
			}
			super.show();
		}
	}

	public void setAdClickListener(ADClickListener adClickListener) {
		this.adClickListener = adClickListener;
	}

	public interface ADClickListener {
		void onADClick();
	}
}
