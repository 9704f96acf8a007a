/*
 * Builds a three-page welcome guide in code, sizes each piece from the screen dimensions, and then
 * sends the user on to the main screen or the login screen. initGui makes one vertical
 * LinearLayout per page from four parallel drawable arrays and hands them to a ViewPager adapter,
 * and initDots adds one clickable dot per page. Pages change through the arrow images or the dots
 * via setCurView, and the pager's page-selected callback keeps the dot states and currentIndex in
 * step. After the dots exist, a chain of runtime permission checks starts; each later stage
 * continues from onRequestPermissionsResult.
 */
package com.evlarex.doooly.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHBaseActivity;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends RHBaseActivity implements View.OnClickListener {

	private static final String TAG = "WelcomeGuideActivity";
	// 页面菜单索引
	private int currentIndex;
	/**
	 * The four drawable arrays are read by the same page index, so they must keep the same length;
	 * centerImgPics.length serves as the page count throughout.
	 */
	private static final int[] centerImgPics = new int[] {
			// 中间切换
			R.drawable.reach_guide_1,
			R.drawable.reach_guide_2,
			R.drawable.reach_guide_3};
	private static final int[] txtImgPics = new int[] {
			// 文字切换
			R.drawable.welcome_guide_z1,
			R.drawable.welcome_guide_z2,
			R.drawable.welcome_guide_z3
	};

	private static final int[] imgButtonPics = new int[] {
			// 底部按钮
			R.drawable.welcome_guide_arrow,
			R.drawable.welcome_guide_arrow,
			R.drawable.welcome_guide_btn
	};

	private static final int[] dotImgPics = new int[] {
			// 小圆点
			R.drawable.reach_doat_1,
			R.drawable.reach_doat_2,
			R.drawable.reach_doat_3
	};

	private Button btn = null;

	private ViewPager viewPager;
	private List<View> views;
	private ImageView[] dots;
	private ViewPagerAdapter vpAdapter;
	public static final int LENGTH_BETWEEN_DOT = 10;

	private LinearLayout welcome_guide_ll_dots;

	/**
	 * Attached only to the bottom image of the last page; it picks the next screen from the login
	 * state and closes this guide after starting it.
	 */
	public View.OnClickListener intOLinstener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (UserManager.getInstance().isLogin()) {
				// When the target screen's static flag is already set, the click does nothing, so
				// this activity stays open and no second copy is launched.
				if (MainActivity.isActive) {
					return;
				}
				Intent intent=new Intent(WelcomeGuideActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				if (LoginFragmentActvity.isShowLogin) {
					return;
				}
				Intent intent=new Intent(WelcomeGuideActivity.this, LoginFragmentActvity.class);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void initGui() {
		// Every size is scaled from a 750-wide design. For a 1080-pixel-wide screen: text image
		// 1080*294/750 = 423 wide and 423*56/294 = 80 high, center image 813 wide and 813*594/565
		// = 854 high; integer division truncates each step.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		int tempW = screenWidth;
		int txtImgW = tempW * 294 / 750;
		int txtImgH = txtImgW * 56 / 294;
		int imgW = tempW * 565 / 750;
		int imgH = imgW * 594 / 565;
		int imgButtonW = tempW * 300 / 750;
		int imgButtonH = imgButtonW * 77 / 300;
		int imgDotW = tempW * 88 / 750;
		int imgDotH = imgDotW * 20 / 88;
		btn=new Button(this);
		int TempBtnWidth = tempW*310/750;
		int TempBtnHeight = TempBtnWidth*80/310;


		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(TempBtnWidth, TempBtnHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		btn.setLayoutParams(lp);
		btn.setBackgroundResource(R.drawable.welcome_guide_btn);
		// 按屏幕宽度 750 的比例计算尺寸
		// 中间切换 565 594
		// 底部按钮 300 77

		views = new ArrayList<View>();
		LinearLayout mLLParent = null;
		ImageView mIvLeft = null;
		ImageView mIvBottom = null;
		ImageView mIvRight = null;
		ImageView mIvDot = null;
		for (int i = 0; i < centerImgPics.length; i++) {
			mLLParent = new LinearLayout(this);
			RelativeLayout.LayoutParams mParent = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mLLParent.setGravity(Gravity.CENTER);
			mLLParent.setOrientation(LinearLayout.VERTICAL);
			mLLParent.setLayoutParams(mParent);
			mIvLeft = new ImageView(this);
			// The last page's text image gets a wider box (1080*365/750 = 525 on a 1080 screen)
			// but keeps the height computed from the narrower width.
			if (i == centerImgPics.length-1) {
				txtImgW = tempW * 365 / 750;
			}
			mIvLeft.setLayoutParams(new LinearLayout.LayoutParams(txtImgW,
					txtImgH));
			mIvLeft.setImageResource(txtImgPics[i]);
			
			mIvRight = new ImageView(this);
			mIvRight.setLayoutParams(new LinearLayout.LayoutParams(imgW, imgH));
			LinearLayout.LayoutParams mParamsRight = (android.widget.LinearLayout.LayoutParams) mIvRight.getLayoutParams();
			// Gap above the center image, e.g. 1080*120/750 = 172 pixels; the params are read back
			// and set again so the margin takes effect.
			mParamsRight.topMargin = tempW*120 /750;
			mIvRight.setLayoutParams(mParamsRight);
			mIvRight.setBackgroundResource(centerImgPics[i]);

			mIvBottom = new ImageView(this);
			mIvBottom.setLayoutParams(new LinearLayout.LayoutParams(imgButtonW,
					imgButtonH));
			LinearLayout.LayoutParams mParams = (android.widget.LinearLayout.LayoutParams) mIvBottom.getLayoutParams();
			mParams.topMargin = tempW*80 /750;
			mIvBottom.setLayoutParams(mParams);
			mIvBottom.setBackgroundResource(imgButtonPics[i]);
			if (i < centerImgPics.length-1) { // 箭头点击切换到下一页
				// A final copy of the loop index is needed for the anonymous listener; each arrow
				// moves to the page after its own.
				final int temp = i;
				mIvBottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setCurView(temp + 1);
					}
				});
			} else {
				mIvBottom.setOnClickListener(intOLinstener);
			}
			
			mIvDot = new ImageView(this);
			mIvDot.setLayoutParams(new LinearLayout.LayoutParams(imgDotW,
					imgDotH));
			LinearLayout.LayoutParams mParamsDot = (android.widget.LinearLayout.LayoutParams) mIvDot.getLayoutParams();
			mParamsDot.topMargin = tempW*40 /750;
			mIvDot.setLayoutParams(mParamsDot);
			mIvDot.setBackgroundResource(dotImgPics[i]);
			
			mLLParent.addView(mIvLeft);
			mLLParent.addView(mIvRight);
			mLLParent.addView(mIvBottom);
			mLLParent.addView(mIvDot);
			views.add(mLLParent);
		}

		// The pager and the dot row must exist in the welcome_guide layout, or the calls below
		// throw.
		viewPager = (ViewPager) findViewById(R.id.welcome_guide_viewpager);

		// 初始化Adapter
		vpAdapter = new ViewPagerAdapter(views);

		viewPager.setAdapter(vpAdapter);


		welcome_guide_ll_dots = (LinearLayout) findViewById(R.id.welcome_guide_ll_dots);
		// The dot row's height scales with a 1334-high design, e.g. 1920*174/1334 = 250 pixels.
		welcome_guide_ll_dots.getLayoutParams().height = screenHeight*174 /1334;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.welcome_guide;
	}

	@Override
	protected void initAction() {
		// Uses the pager created in initGui, so initGui must have run first.
		viewPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	@Override
	protected void initData() {
		// The dots are created before the permission chain starts.
		initDots();
		permissJurisdiction();
	}

	// 初始化dots
	private void initDots() {
		ViewGroup ll = (ViewGroup) findViewById(R.id.welcome_guide_ll_dots);
		dots = new ImageView[centerImgPics.length];
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int screenH = mDisplay.getHeight();
		// Each dot is a square of screenH*18/1334, e.g. 25 pixels on a 1920-high screen, with half
		// that (12) as its left and right margins.
		int tempDotW = screenH * 18 / 1334;
		// 循环创建小点
		for (int i = 0; i < centerImgPics.length; i++) {
			ImageView mIv = new ImageView(this);
			dots[i] = mIv;
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
			LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(tempDotW, tempDotW));
			mParam.leftMargin = mParam.rightMargin = tempDotW/2;
			ll.addView(mIv,mParam);
		}
		currentIndex = 0;
		// A disabled dot marks the current page; page 0 starts selected.
		dots[currentIndex].setEnabled(false);/* 当前页面中 dot 状态 */
	}

	// 切换到指定页面
	private void setCurView(int position) {
		// Out-of-range positions are ignored. Moving the pager fires onPageSelected, which updates
		// the dots.
		if (position < 0 || position >= centerImgPics.length) {
			return;
		}
		if (currentIndex != position) { // 已是当前页时不再切换
			viewPager.setCurrentItem(position);
		}
	}

	// 设置 dot 状态
	private void setCurDot(int position) {
		// Returns early for out-of-range indexes or the page already marked, so a second call for
		// the same position does nothing.
		if (position < 0 || position > centerImgPics.length - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);/* 当前页面中 dot 状态 */
		// The new dot is disabled and the previous one re-enabled before currentIndex moves, so
		// exactly one dot stays disabled.
		dots[currentIndex].setEnabled(true);/* 上一页面中 dot 状态 */
		currentIndex = position;
	}

	// 当前的页面改变时
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Page index 2, the last of the three, hides the whole dot row; the other pages show
			// it.
			if (position == 2) {
				welcome_guide_ll_dots.setVisibility(View.GONE);
			}else {
				welcome_guide_ll_dots.setVisibility(View.VISIBLE);
			}
			// 把当前选中的 dot 改变状态
			setCurDot(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
	};

	@Override
	public void onClick(View v) {
		// Only the dots use this listener, and each has its Integer index as tag from initDots.
		// setCurDot runs after setCurView; whichever of it and onPageSelected runs second finds
		// the index unchanged and returns early.
		int position = (Integer) v.getTag();
		setCurView(position);
		setCurDot(position);
	}

	@Override
	public void finish() {
		// The activity is removed from AppManager's list before the normal finish.
		AppManager.getAppManager().removeActivity(this);
		super.finish();
	}

	/**
	 * Serves the prebuilt page views from the list; no views are created here.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		private List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// The bitmap recycling pass applies only when the container is a LinearLayout; the
			// page view is then removed from the pager in either case.
			if (container instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) container;
				if (ll.getChildCount()>0) {
					for (int i = 0; i < ll.getChildCount(); i++) {
						View ll_index = ll.getChildAt(i);
						if (ll_index instanceof ImageView) {
							ImageView iv = (ImageView) ll_index;
							Drawable mDrawable = iv.getDrawable();
							if (mDrawable!=null&&mDrawable instanceof BitmapDrawable) {
								Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
								if (mBitmap!=null&&!mBitmap.isRecycled()) {
									mBitmap.recycle();
								}
							}
						}
					}
				}
			}
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// A null list, as left by onDestroy, reports zero pages.
			if (views != null) {
				return views.size();
			}
			return 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// The view itself is the key object, which isViewFromObject checks by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	@Override
	protected void onDestroy() {
		// Foreground drawables are only detached from their views here, not recycled, while
		// backgrounds are left as they are.
		Logs.d(TAG, "onDestory-------------->");
		if (vpAdapter!=null) {
			Logs.d(TAG, "vpAdapter--------------");
			if (vpAdapter.views!=null&&vpAdapter.views.size()>0) {
				for (View view : vpAdapter.views) {
					if (view instanceof LinearLayout) {
						LinearLayout llLayout = (LinearLayout) view;
						if (llLayout.getChildCount()>0) {
							for (int i = 0; i < llLayout.getChildCount(); i++) {
								View ivView = llLayout.getChildAt(i);
								if (ivView instanceof ImageView) {
									ImageView iv = (ImageView) ivView;
									Drawable mDrawable = iv.getDrawable();
									if (mDrawable!=null&&mDrawable instanceof BitmapDrawable) {
										Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
										if (mBitmap!=null&&!mBitmap.isRecycled()) {
											iv.setImageDrawable(null);
										}
									}
								}
							}
						}
					}
				}
			}
			// The adapter's list and the pager reference are cleared here, so the viewPager block
			// below runs only when there was no adapter.
			vpAdapter.views = null;
			viewPager = null;
		}
		if (viewPager!=null) {
			Logs.d(TAG, "viewPager--------------");
			viewPager.removeAllViews();
			viewPager.setAdapter(null);
		}
		if (dots!=null&&dots.length>0) {
			Logs.d(TAG, "dots--------------");
			// Any unrecycled bitmap held as a dot's foreground drawable is recycled before the
			// array is dropped.
			for (ImageView mIvVew : dots) {
				Drawable mDrawable = mIvVew.getDrawable();
				if (mDrawable!=null&&mDrawable instanceof BitmapDrawable) {
					Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
					if (mBitmap!=null&&!mBitmap.isRecycled()) {
						mBitmap.recycle();
					}
				}
			}
			dots = null;
		}
		super.onDestroy();
	}


	/**
	 * Permission status per group: -2 not yet decided, 1 all granted, -1 request sent. Location
	 * never becomes -1 here.
	 */
	private int permmionLocation = -2;
	private int permmionCaram = -2;
	private int permmionPhone = -2;

	private void permissJurisdiction() {
		// Runtime permissions apply only from API 23, so older devices skip the whole chain.
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		if (activity
				.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& activity
				.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			permmionLocation = 1;
		} else {
			String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
			// Request code 5 marks the location request; its result resumes the chain at the
			// camera check.
			requestPermissions(permissions, 5);
		}
		// The camera check runs now only when location was already granted; otherwise the request
		// callback starts it.
		if (permmionLocation == 1) {
			permmionCaram();
	}
	// The phone check follows right away only if camera and storage were already granted in the
	// step above.
	if (permmionCaram == 1){
		permmionPhone();
	}
}
	private void permmionCaram() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (activity
					.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& activity
					.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					&& activity
					.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				permmionCaram = 1;
			} else {
				// Marked as requested; request code 3 brings the chain to the phone check.
				permmionCaram = -1;
				String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE};
				requestPermissions(permissions, 3);
			}
		}
	}

	private void permmionPhone() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (activity
					.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
					&& activity
					.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				permmionPhone = 1;
			} else {
				permmionPhone = -1;
				String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
				// Request code 8 ends the chain, since onRequestPermissionsResult has no branch
				// for it.
				activity.requestPermissions(permissions, 8);
			}
		} else {
			permmionPhone = 1;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The next stage runs whatever the user chose, since grantResults is not read.
		if (requestCode == 5) {
			permmionCaram();
		} else if (requestCode == 3) {
			permmionPhone();
		}
	}
}
