package com.evlarex.doooly.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.EnterpriseInfoAdapter;
import com.evlarex.doooly.adapter.tab.home.HomeRecyclerAdapter;
import com.evlarex.doooly.adapter.tab.home.ViewPagerAdapter;
import com.evlarex.doooly.adapter.tab.life.HomeTabFragmentAdapter;
import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.base.GlideApp;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.MainBaseFragment;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.bean.CommNewAlertBean;
import com.evlarex.doooly.bean.WelfareListBean;
import com.evlarex.doooly.bean.homepage.AdDialogBean;
import com.evlarex.doooly.bean.homepage.NewGiftBean;
import com.evlarex.doooly.bean.homepage.ViewPagerInfo;
import com.evlarex.doooly.bean.homepage.ViewPagerList;
import com.evlarex.doooly.bean.login.UserInfoBeanVo;
import com.evlarex.doooly.bean.tab.home.HomeFloorInfo;
import com.evlarex.doooly.bean.tab.home.HomeFloors;
import com.evlarex.doooly.bean.tab.life.LifeGoodType;
import com.evlarex.doooly.bean.tab.my.BenefitInfo;
import com.evlarex.doooly.bean.tab.my.EnterpriseInfo;
import com.evlarex.doooly.bean.tab.my.TabMyInfo;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.consts.RHURLConstants;
import com.evlarex.doooly.data.HomeTabDataUtils;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.NewGiftDialog;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterFragmentActivity;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterManger;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScanListActivity;
import com.evlarex.doooly.utils.AdDialogManger;
import com.evlarex.doooly.utils.NewGiftManger;
import com.evlarex.doooly.utils.PhoneCallTool;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.WelfareManager;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.utils.version.RHVersionManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.utils.view.WindowUtil;
import com.evlarex.doooly.view.AdDailog;
import com.evlarex.doooly.view.CommNewAlertDialog;
import com.tmall.ultraviewpager.UltraViewPager;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends MainBaseFragment {

    /**
     * Log tag taken from the runtime class name; every Logs.d call in this fragment passes it.
     */
    String TAG = getClass().getSimpleName();

    /**
     * Assigned in initView only when the host is a MainActivity. Network callbacks, dialog code
     * and the scroll listener call it without a null check, so the fragment relies on being hosted
     * there.
     */
    MainActivity mainActivity;
    /**
     * Pull-to-refresh container that wraps the page. The scroll listener sets its mode to NONE
     * once the content leaves the top and back to REFRESH at scroll 0, so a pull can only start
     * from the top of the page.
     */
    PtrRefreshLayout ptrFrameLayout;

    /**
     * Top bar whose background fades from transparent to white as the page scrolls. Its
     * ColorDrawable color is read back so that repeated scroll events with the same color change
     * nothing.
     */
    ConstraintLayout topLin;
    TextView topTitle;
    ImageView iv_titlt_down;

    /**
     * Nearly every network callback null-checks this view and drops the result when it is null,
     * using it as the sign that the views are bound.
     */
    LinearLayout locationLin;
    TextView locationTxt;
    ImageView locationImg;

    /**
     * Notice area that opens the message center; refushMessageView only shows the unread dot while
     * this area is visible.
     */
    View noticeLin;
    ImageView noticeImg;
    ImageView noticeCril;

    View scanLin;
    ImageView scanImg;

    /**
     * Holds "WHITE" or "BLACK". The scroll listener writes it at the two ends of the fade, and
     * refushStatueBarColor maps "WHITE" or an empty value to setStatueBarColor(false) and any
     * other value to true.
     */
    String statueBarStatue = "";

    /**
     * Outer scroll view. Its setCanSlide flag goes off when the bottom is reached, so that the
     * embedded goods lists scroll instead, and back on when the view moves away from the bottom.
     */
    CustomScrollView scrollView;
    //首页Pager
    UltraViewPager mViewPager;

    /**
     * 会员等级
     */
    ImageView level;
    TextView userName;
    //积分
    TextView pointNum;
    ImageView pointEye;
    //权限区域
    LinearLayout linView;
    //礼包
    TextView giftPage;
    //客服
    TextView serviceTxt;

    //花积分
    LinearLayout spendLin;
    TextView spendTag;

    TabLayout homeGoodsTab;
    ViewPager homeGoodsPager;
    // 首页生活商品分类tab
    List<LifeGoodType> goodsTypeList;
    // 生活商品分类tabFragment
    List<HomeGoodsFragment> goodsFragments;
    /**
     * Pager adapter for the goods tabs. getNetGoodsTab replaces it on every load, and getNetFloors
     * notifies it when tabs already exist.
     */
    HomeTabFragmentAdapter mHomeTabFragmentAdapter;
    /**
     * Holds the last selected goods tab: its position under "HOME_TAB_CLICK" and its id, or empty,
     * under "HOME_CLICK_ID". It is created on the first selection and set to null when tabs are
     * rebuilt, and a null map makes the restore step pick tab 0.
     */
    Map<String, Object> tabClickMap;

    //楼层列表
    RecyclerView recyclerView;

    /**
     * 可选择城市弹框
     */
    CommNewAlertDialog comfigCityDialog;

    // 是否城市选择
    private boolean isCityComfin = false;

    /**
     * 版本更新弹框
     */
    CommNewAlertDialog versionDialog;

    // 是否已完成版本检查
    private boolean isCheckVersion = false;

    /**
     * 是否请求过首页数据
     */
    private boolean isNetNewGift = false;
    /**
     * Set once the welfare request has returned, with or without success, or set at once when
     * WelfareManager reports its first-show flag. getNetWelfare returns early while it is true,
     * and closeAllLoading waits for it.
     */
    private boolean isWelfareGet = false;
    /**
     * Set when the ad request returns. showNewAdDialog and showNewAdDialog2 do nothing until it is
     * true, and refushData clears it.
     */
    private boolean isAdDialogGet = false;

    /**
     * 新手礼
     */
    NewGiftDialog newGiftDialog;

    /**
     * Latest member-card data. When this, viewPagerList and homeFloorList are all null, nothing is
     * on screen yet: getNetTabMyInfo then shows the loading view and refushData shows a toast when
     * offline.
     */
    TabMyInfo tabMyInfo;
    List<ViewPagerInfo> viewPagerList;
    /**
     * Floors currently bound to the floor adapter. The error path of getNetFloors falls back to
     * the cached list only while this is null.
     */
    List<HomeFloorInfo> homeFloorList;

    /**
     * Done flags, one per request. Each is set when its request returns, with success or error,
     * and the fetch method returns early while its flag is set. Refreshes clear them so the chain
     * runs again.
     */
    boolean isNetViewPager = false;
    boolean isNetTabMyInfo = false;
    boolean isNetFloorGet = false;

    /**
     * Created on the first setNetFloorData call and reused afterwards, with setItemms replacing
     * its data.
     */
    HomeRecyclerAdapter homeAdapter;
    // 商品分类Pager高度
    int height = 0;
    /**
     * Layout params of the goods pager. The one-time global-layout listener captures them, and
     * getNetFloors reuses them to set the pager height, so they must be set before the floors
     * arrive.
     */
    ViewGroup.LayoutParams linParams;

    /**
     * Set when the goods request returns. completePtr needs it, and getNetFloors reads it to
     * choose between fetching the tabs and only adjusting the pager.
     */
    boolean isNetTabGoods = false;
    /**
     * Goods tab entries taken from the first seventh-floor item in getNetFloors. getNetGoodsTab
     * builds its tabs from this list, so the tabs depend on the floor request having filled it.
     */
    List<LifeGoodType> mGoodsTypeList = new ArrayList<>();
    // 弹框资源
    public AdDailog adDailog;
    /**
     * Ads kept by AdDialogManger.getNeddShowData, shown in list order. curCount counts the ads
     * already shown and is also the index of the next one.
     */
    public List<AdDialogBean> adDailogList;
    // 已弹出的广告数
    private int curCount;
    // 下午茶活动
    private WelfareListBean welfareListBean;
    /**
     * Runs the delayed tasks below and the results posted from the OkHttp callback. onDestroyView
     * clears every pending message.
     */
    private Handler handler = new Handler();

    /**
     * Enterprise list shown in the title drop-down. It is cleared and refilled in place rather
     * than replaced, and each load builds a new EnterpriseInfoAdapter over it.
     */
    List<EnterpriseInfo> enterpriseInfoList = new ArrayList<>();
    EnterpriseInfoAdapter enterpriseInfoAdapter;
    /**
     * Title drop-down listing the enterprises. The click handlers open a new one only when this is
     * null or not showing.
     */
    public PopupWindow mPopupWindow;
    /**
     * Popup from showPopup, which the delayed task in initData shows and dismisses once.
     */
    public PopupWindow mPopup;
    /**
     * Enterprise that onRefreshEventData switches to. It is set to the first listed enterprise
     * when the "moreGift" preference is true, or to the member data's ad group by
     * getCurEnterprise.
     */
    private EnterpriseInfo curEnterpriseInfo;
    /**
     * True while the top bar is transparent with white text. It picks the white or the gray arrow
     * icon when the drop-down opens or closes.
     */
    private boolean mIsTopWhite;
    private boolean mIsRefresh = false;
    /**
     * True while the enterprise drop-down is open, so the scroll listener keeps the right-pointing
     * arrow when it recolors the bar.
     */
    private boolean mIsShowPop = false;
    /**
     * Points string from the member data, "0.00" when missing or not above 0. It is null before
     * the first response, so setDefaultData then shows empty text.
     */
    private String aliablePoint;
    /**
     * True when the last floor response carried seventh-floor data; it decides whether the goods
     * pager keeps its height or collapses.
     */
    private boolean bool;

    /**
     * Field initializers run before this body, so these assignments restate the same starting
     * values, including those of fields declared further down.
     */
    public HomeFragment() {
        mIsTopWhite = true;
        bool = false;
        curCount = 0;
        mIsFirstShowAD = true;
        mIsChange = false;
        mIsEnterpriseOver = false;
        numVisible = true;

        mSourceBind = false;
        groupId = "";
        blockId = "";
        groupName = "";
        groupShortName = "";
    }

    /**
     * Layout resource this fragment hands to the base class.
     */
    @Override
    protected int getContentLayout() {
        return R.layout.tab_home_layout;
    }

    /**
     * Read back from the "mIsFirstShowAD" preference in initView. After the first ad has been
     * shown, the preference is set to false.
     */
    public Boolean mIsFirstShowAD = true;
    /**
     * Set 700 ms after an enterprise switch starts, once the hotline and points reload have been
     * requested.
     */
    public Boolean mIsChange = false;
    /**
     * True when the enterprise list has more than one entry.
     */
    public boolean mIsEnterpriseOver = false;
    /**
     * Copy of the "numVisible" preference read in setDefaultData. The eye toggle reads and writes
     * the preference itself.
     */
    private Boolean numVisible = true;
    /**
     * Set before the automatic switch in onRefreshEventData and cleared when change() succeeds.
     */
    private boolean mSourceBind = false;
    /**
     * Pending enterprise switch, set by callers outside this class. refushData calls change() with
     * these four values when groupId is not empty and then empties all four.
     */
    public String groupId = "";
    public String blockId = "";
    public String groupName = "";
    public String groupShortName = "";

    /**
     * Binds every view, sizes it with ScreenUtil, and wires the goods tab, pull-to-refresh and
     * scroll listeners, then setDefaultData shows placeholders. The goods pager height is only
     * known after the first layout pass, which the global-layout listener waits for.
     */
    @Override
    public void initView() {
        super.initView();

        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }

        // Defaults to true when the preference has never been written.
        mIsFirstShowAD = SharedPreferenceUtil.getInfoFromShared("mIsFirstShowAD", true);

        // The page starts with a transparent top bar, which matches the "WHITE" state the scroll
        // listener sets at scroll 0.
        statueBarStatue = "WHITE";
        refushStatueBarColor();
        // 下拉刷新控件
        ptrFrameLayout = findViewById(R.id.home_ptr);

        topLin = findViewById(R.id.top_lin);
        // ScreenUtil takes design units and getUIWidth turns them into pixels. 88 units is the bar
        // height, used again in the scroll fade and in the pager height.
        ScreenUtil.setLayoutAddHeight(topLin, 88);
        topTitle = findViewById(R.id.top_title);
        iv_titlt_down = findViewById(R.id.iv_titlt_down);
        ScreenUtil.setLayoutHeight(topTitle, 88);
        ScreenUtil.setNewTextSize(topTitle, 36);

        locationLin = findViewById(R.id.location_lin);
        locationTxt = findViewById(R.id.city_txt);
        ScreenUtil.setNewTextSize(locationTxt, 30);
        ScreenUtil.setMarginLeft(locationTxt, 20);
        locationImg = findViewById(R.id.city_img);
        ScreenUtil.setLayoutParams(locationImg, 16, 12);
        ScreenUtil.setMarginLeft(locationImg, 6);
        ScreenUtil.setMarginRight(locationImg, 20);
        // Icons start tinted white for the transparent bar; the scroll listener removes the tint
        // when the bar turns white.
        locationImg.setColorFilter(Color.WHITE);

        noticeLin = findViewById(R.id.notice_lin);
        ScreenUtil.setLayoutParams(noticeLin, 86, 88);
        noticeImg = findViewById(R.id.notice_img);
        ScreenUtil.setLayoutParams(noticeImg, 40, 40);
        ScreenUtil.setMarginLeft(noticeImg, 20);
        noticeImg.setColorFilter(Color.WHITE);
        // Unread-message dot; refushMessageView shows it only while the message count is above 0.
        noticeCril = findViewById(R.id.notice_cril);
        ScreenUtil.setLayoutParams(noticeCril, 12, 12);
        ScreenUtil.setMarginLeft(noticeCril, 30);
        ScreenUtil.setMarginBottom(noticeCril, 32);

        scanLin = findViewById(R.id.scan_lin);
        ScreenUtil.setLayoutParams(scanLin, 72, 88);
        ScreenUtil.setMarginRight(scanLin, 6);
        scanImg = findViewById(R.id.scan_img);
        ScreenUtil.setLayoutParams(scanImg, 40, 40);
        ScreenUtil.setMarginRight(scanImg, 12);
        scanImg.setColorFilter(Color.WHITE);

        scrollView = findViewById(R.id.home_scroll_view);
        ImageView image = findViewById(R.id.fragment_bg);
        ScreenUtil.setLayoutHeight(image, 470);
        // Moves the content below the status bar plus the 88-unit top bar, the same sum the scroll
        // listener divides by.
        ScreenUtil.setMarginTopPx(findViewById(R.id.top_view), WindowUtil.statusBarHeight + ScreenUtil.getUIWidth(88));
        // 默认布局
        level = findViewById(R.id.level);
        ScreenUtil.setLayoutParams(level, 86, 128);
        ScreenUtil.setMarginLeft(level, 20);
        ScreenUtil.setMarginTop(level, 8);
        userName = findViewById(R.id.user_name);
        ScreenUtil.setNewTextSize(userName, 34);
        ScreenUtil.setMarginLeft(userName, 14);
        ScreenUtil.setMarginTop(userName, 8);
        TextView pointTag = findViewById(R.id.point_tag);
        ScreenUtil.setNewTextSize(pointTag, 22);
        ScreenUtil.setMarginRight(pointTag, 20);
        ScreenUtil.setMarginBottom(pointTag, 8);
        pointNum = findViewById(R.id.point_num);
        ScreenUtil.setNewTextSize(pointNum, 46);
        ScreenUtil.setMarginTop(pointNum, 3);
        ScreenUtil.setMarginRight(pointNum, 3);
        pointEye = findViewById(R.id.point_eye);

        linView = findViewById(R.id.lin_view);
        ScreenUtil.setLayoutHeight(linView, 62);
        ScreenUtil.setMarginLeft(linView, 112);
        ScreenUtil.setMarginTop(linView, 62);
        giftPage = findViewById(R.id.gift_package);
        ScreenUtil.setLayoutParams(giftPage, 160, 62);
        ScreenUtil.setNewTextSize(giftPage, 22);
        ScreenUtil.setPaddingBottom(giftPage, 20);
        ScreenUtil.setMarginLeft(giftPage, 5);
        serviceTxt = findViewById(R.id.tv_kf);
        ScreenUtil.setNewTextSize(serviceTxt, 22);
        ScreenUtil.setMarginLeft(serviceTxt, 5);
        // Dials through PhoneCallTool; getNetTabMyInfo fills this label with the hotline from the
        // member data.
        serviceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneCallTool.getInstance().callPhone(getActivity());
            }
        });

        spendLin = findViewById(R.id.spend_lin);
        ScreenUtil.setLayoutHeight(spendLin, 92);
        ScreenUtil.setMarginTop(spendLin, 2);
        ScreenUtil.setPaddingBottom(spendLin, 50);
        spendTag = findViewById(R.id.spend_tag);
        ScreenUtil.setNewTextSize(spendTag, 26);
        ScreenUtil.setMarginLeft(spendTag, 12);
        ScreenUtil.setMarginRight(spendTag, 8);
        ImageView arrow = findViewById(R.id.spend_arrow);
        ScreenUtil.setLayoutParams(arrow, 12, 17);
        ScreenUtil.setMarginRight(arrow, 20);
        arrow.setColorFilter(ActivityCompat.getColor(activity, R.color.yellow_dc));

        //首页指示器ViewPager
        mViewPager = findViewById(R.id.top_view_pager);
        ScreenUtil.setLayoutHeight(mViewPager, 345);
        ScreenUtil.setMarginTop(mViewPager, 142);

        //首页商品种类Tab
        homeGoodsTab = findViewById(R.id.home_goods_tab);
        ScreenUtil.setMarginLeft(homeGoodsTab, 20);
        ScreenUtil.setMarginRight(homeGoodsTab, 20);
        ScreenUtil.setMarginTop(homeGoodsTab, 40);
        // Stays hidden until getNetGoodsTab has built at least one tab.
        homeGoodsTab.setVisibility(View.GONE);

        //首页商品种类Fragment页面
        homeGoodsPager = findViewById(R.id.home_guide_pager);
        // Clearing first means a repeated initView does not stack a second listener on the same
        // TabLayout.
        homeGoodsTab.clearOnTabSelectedListeners();
        homeGoodsTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With smoothScroll false the pager jumps straight to the page instead of
                // animating through the pages in between.
                final int position = tab.getPosition();
                homeGoodsPager.setCurrentItem(position, false);

                LifeGoodType tabData = null;
                // Guards against a selection arriving while goodsTypeList is null or shorter than
                // the tab count.
                if (goodsTypeList != null && goodsTypeList.size() > position && goodsTypeList.get(position) != null) {
                    tabData = goodsTypeList.get(position);
                }

                if (tabClickMap == null) {
                    tabClickMap = new HashMap<>();
                }
                // Records the selection so that a tab rebuild from cache can select the same tab
                // again.
                tabClickMap.put("HOME_TAB_CLICK", position);
                tabClickMap.put("HOME_CLICK_ID", tabData != null && !StringUtlis.isEmpty(tabData.getId()) ? tabData.getId() : "");

                View view = tab.getCustomView();
                if (view != null) {

                    ImageView indicator = view.findViewById(R.id.goods_tab_img);
                    // Views are changed only when their state differs, so repeated selections do
                    // not trigger extra redraws.
                    if (indicator.getVisibility() != View.VISIBLE) {
                        indicator.setVisibility(View.VISIBLE);
                    }

                    TextView label = view.findViewById(R.id.goods_tab_txt);
                    if (label != null && label.getCurrentTextColor() != Color.WHITE) {
                        label.setTextColor(Color.WHITE);
                    }

                }

                // Scrolling passes to the newly selected list only when the outer view is already
                // at its bottom. Otherwise the outer view keeps sliding and the list is told not
                // to scroll.
                if (goodsFragments != null && goodsFragments.get(position) != null) {
                    if (scrollView != null) {
                        // Bottom test: the child's height equals scrollY plus the viewport height.
                        // For example, a 3000 px child in an 1800 px view is at its bottom at
                        // scrollY 1200.
                        if (scrollView.getChildAt(0).getMeasuredHeight() == scrollView.getScrollY() + scrollView.getHeight()) {
                            Fragment fragment = goodsFragments.get(position);
                            if (fragment != null && fragment instanceof HomeGoodsFragment) {
                                ((HomeGoodsFragment) fragment).setRecyclerFalg(true);
                            }
                        } else {
                            scrollView.setCanSlide(true);
                            Fragment fragment = goodsFragments.get(position);
                            if (fragment != null && fragment instanceof HomeGoodsFragment) {
                                ((HomeGoodsFragment) fragment).setRecyclerFalg(false);
                            }
                        }
                    }
                }

                // The analytics label is the 1-based position followed by the subtitle, so the
                // first tab with subtitle "A" logs "1A".
                String subLogInfo = String.valueOf((position + 1)) + (tabData != null && !StringUtlis.isEmpty(tabData.getSubTitle()) ? tabData.getSubTitle() : "");
                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_导购场景", "首页_导购场景_" + subLogInfo);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                int position = tab.getPosition();
                if (view != null) {

                    ImageView indicator = view.findViewById(R.id.goods_tab_img);
                    if (indicator.getVisibility() != View.GONE) {
                        indicator.setVisibility(View.GONE);
                    }

                    TextView label = view.findViewById(R.id.goods_tab_txt);
                    if (label != null) {
                        // An unselected label goes back to comm_gray9, changed only when the color
                        // differs.
                        if (label.getCurrentTextColor() != ActivityCompat.getColor(activity, R.color.comm_gray9)) {
                            label.setTextColor(ActivityCompat.getColor(activity, R.color.comm_gray9));
                        }
                    }

                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Keeps the tab strip in step with swipes on the pager.
        homeGoodsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(homeGoodsTab));

        //首页楼层列表
        recyclerView = findViewById(R.id.recycler_view);
        // The floor list uses a vertical, non-reversed linear layout.
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // A resistance of 1.7 makes the header move slower than the finger, and a pull of 1.2
        // header heights is needed to start a refresh.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        // With pullToRefresh false the refresh starts on release rather than during the pull, and
        // the header is not kept open while refreshing.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(false);
        // Horizontal drags, such as banner swipes, do not start a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
        ptrFrameLayout.setHeaderView(header);
        PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(activity);
        ptrFrameLayout.setFooterView(footer);
        // Header and footer both receive the pull state changes and animate with them.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.addPtrUIHandler(footer);
        //设置PtrFrameLayout监听
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            // A release past the threshold runs pullRefresh, which reloads the whole page.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 联网请求数据的操作
                pullRefresh();
            }
        });
        // 设置下拉刷新模式
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Pull-to-refresh is only possible at scroll 0; the mode is set only when it
                // differs.
                if (scrollX > 0 || scrollY > 0) {
                    if (ptrFrameLayout.getMode() != PtrFrameLayout.Mode.NONE) {
                        ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
                    }
                } else {
                    if (ptrFrameLayout.getMode() != PtrFrameLayout.Mode.REFRESH) {
                        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                    }
                }

                // Fraction of the top area scrolled, measured against the status bar plus the
                // 88-unit bar. With a 200 px area, scrollY 100 gives 0.5 and white at alpha
                // (int)(0.5*255) = 127; above scrollY 170 the fraction passes 0.85 and the bar is
                // opaque white; at scrollY 0 or less it is transparent.
                float mShow = (float) scrollY / (WindowUtil.statusBarHeight + ScreenUtil.getUIWidth(88));
                int colorValue = scrollY <= 0 ? Color.TRANSPARENT :
                        mShow > 0.85 ? Color.WHITE : Color.argb((int) (mShow * 255), 255, 255, 255);

                // The current bar color is 0 when the background is not a ColorDrawable.
                // Color.TRANSPARENT is also 0, so an unset background counts as transparent.
                int topColor = 0;
                if (topLin != null) {
                    if (topLin.getBackground() != null && topLin.getBackground() instanceof ColorDrawable) {
                        ColorDrawable colorDrawable = (ColorDrawable) topLin.getBackground();
                        topColor = colorDrawable.getColor();
                    }
                }
                if (topColor != colorValue) {
                    topLin.setBackgroundColor(colorValue);
                    // Text, icons and status bar change only at the two ends of the fade; the
                    // alphas in between only repaint the background.
                    if (colorValue == Color.WHITE || colorValue == Color.TRANSPARENT) {
                        statueBarStatue = colorValue == Color.TRANSPARENT ? "WHITE" : "BLACK";
                        if (colorValue == Color.TRANSPARENT) {
                            topTitle.setTextColor(getActivity().getResources().getColor(R.color.white));
                            // mIsTopWhite records the transparent state for the drop-down arrow,
                            // and the arrow points right while the drop-down is open.
                            mIsTopWhite = true;
                            if (mIsShowPop) {
                                iv_titlt_down.setImageResource(R.drawable.icon_arrow_right);
                            } else {
                                iv_titlt_down.setImageResource(R.drawable.icon_arrow_down);
                            }
                        } else {
                            topTitle.setTextColor(getActivity().getResources().getColor(R.color.comm_black));
                            mIsTopWhite = false;
                            if (mIsShowPop) {
                                iv_titlt_down.setImageResource(R.drawable.icon_arrow_right_gray);
                            } else {
                                iv_titlt_down.setImageResource(R.drawable.icon_arrow_down_gray);
                            }
                        }
                        // Passes true once the bar is opaque white.
                        mainActivity.setStatueBarColor(colorValue == Color.WHITE);

                        // Location text turns gray on the white bar and white on the transparent
                        // bar.
                        int color = colorValue == Color.WHITE ?
                                ContextCompat.getColor(activity, R.color.comm_gray9) : Color.WHITE;
                        if (locationTxt.getCurrentTextColor() != color) {
                            locationTxt.setTextColor(color);
                        }

                        // Icons get a white tint on the transparent bar; on white the tint is
                        // removed so the icons show their own colors.
                        if (colorValue == Color.TRANSPARENT) {
                            locationImg.setColorFilter(Color.WHITE);
                            scanImg.setColorFilter(Color.WHITE);
                            noticeImg.setColorFilter(Color.WHITE);
                        } else {
                            locationImg.clearColorFilter();
                            scanImg.clearColorFilter();
                            noticeImg.clearColorFilter();
                        }

                        // The notice dot uses the red oval on the white bar and the yellow oval on
                        // the transparent bar.
                        Drawable a = colorValue == Color.WHITE ? activity.getResources().getDrawable(R.drawable.comm_red_crilebg) :
                                activity.getResources().getDrawable(R.drawable.comm_yellow_oval);
                        if (a != (noticeCril != null && noticeCril.getBackground() != null ? noticeCril.getBackground() : null)) {
                            noticeCril.setBackground(a);
                        }

                    }
                }

                if (scrollView != null) {
                    // At the bottom, the outer view stops sliding and every goods list may scroll.
                    // Away from the bottom, each list is scrolled back to its top and locked, so
                    // the lists start from their top whenever the outer view takes over again.
                    if (scrollView.getChildAt(0).getMeasuredHeight() == scrollView.getScrollY() + scrollView.getHeight()) {
                        // 嵌套的scrollView滑到底部
                        if (goodsFragments != null && goodsFragments.size() > 0) {
                            scrollView.setCanSlide(false);
                            for (Fragment fragment : goodsFragments) {
                                if (fragment instanceof HomeGoodsFragment) {
                                    ((HomeGoodsFragment) fragment).setRecyclerFalg(true);
                                }
                            }
                        }
                    } else {
                        // 没有达到底部
                        if (goodsFragments != null && goodsFragments.size() > 0) {
                            scrollView.setCanSlide(true);
                            for (Fragment fragment : goodsFragments) {
                                if (fragment instanceof HomeGoodsFragment) {
                                    ((HomeGoodsFragment) fragment).scrollToZero();
                                    ((HomeGoodsFragment) fragment).setRecyclerFalg(false);
                                }
                            }
                        }
                    }
                }

            }
        });

        // Runs after the first layout pass, when ptrFrameLayout has a real height.
        ptrFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The goods pager fills the page below the status bar, the 88-unit top bar, the
                // 76-unit tab row and 30 more units. If those units map to 88, 76 and 30 px and
                // the status bar is 60 px, a 2000 px layout gives 2000-60-88-76-30 = 1746 px; a
                // negative result is clamped to 0.
                height = ptrFrameLayout.getHeight();
                if (height > 0) {
                    height = height - WindowUtil.statusBarHeight - ScreenUtil.getUIWidth(88) - ScreenUtil.getUIWidth(76) - ScreenUtil.getUIWidth(30);
                }
                height = height < 0 ? 0 : height;

                linParams = homeGoodsPager.getLayoutParams();
                System.out.println("height->" + height);
                linParams.height = height;
                homeGoodsPager.setLayoutParams(linParams);

                // Removed after the first call so the height is measured once; later height
                // changes come only from getNetFloors.
                ptrFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            }
        });

        // Placeholders stay until the member request returns.
        setDefaultData();
    }

    /**
     * Resets the card to placeholders: default level badge, masked phone, no benefit icons, hidden
     * gift label, points shown or masked according to the "numVisible" preference, and a one-page
     * banner. Called from initView and again at the start of each refresh.
     */
    private void setDefaultData() {

        level.setBackgroundResource(R.drawable.v_default);

        // Masks the middle of the phone number, so 12345678901 becomes 123****8901; a number of 7
        // characters or fewer shows as empty text.
        String userPhone = UserManager.getInstance().getTelephone();
        String phone = "";
        if (userPhone.length() > 7) {
            phone = userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length() - 4, userPhone.length());
        }
        userName.setText(phone);

        if (linView.getChildCount() > 0) {
            linView.removeAllViews();
        }

        giftPage.setText("");
        giftPage.setVisibility(View.GONE);

        numVisible = SharedPreferenceUtil.getInfoFromShared("numVisible", true);

        if (numVisible) {
            pointNum.setText(aliablePoint);
        } else {
            pointNum.setText("****");
        }

        // null data gives a banner with one page and no looping.
        setNetViewPager(null);

    }

    /**
     * Starts the page's work in order: title and city from stored values, the city prompt (which
     * leads to the version check and the rest of the dialog chain), the ad and new-gift requests,
     * then the data chain from getNetTabMyInfo, the welfare request, the message count and the
     * enterprise list.
     */
    @Override
    protected void initData() {
        super.initData();
        // The loading view is hidden first; getNetTabMyInfo shows it again when nothing is on
        // screen yet.
        mainActivity.hideLoading();

        setTopData();

        initCity();

        getNetAdPopu();

        // 新手礼
        getHandGift();

        getNetData();

        // When WelfareManager reports its first-show flag, no welfare request is sent and the flag
        // counts as done, so closeAllLoading can still finish.
        if (!WelfareManager.getInstance().getFirstShow()) {
            getNetWelfare();
        } else {
            isWelfareGet = true;
            closeAllLoading();
        }

        MessageCenterManger.getInstance().getNetMessageCenterNum(activity);

        getEnterpriseInfosData();

        // 1600 ms later the layout_pop popup is shown under the title and dismissed at once; its
        // dismiss listener resets mIsShowPop and the arrow icon. The task is skipped while the
        // activity is finishing, and onDestroyView removes it if it is still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mainActivity.isFinishing()) {
                    showPopup(topTitle);
                    mPopup.dismiss();
                }
            }
        }, 1600);

    }

    /**
     * Handles a refresh event from outside when the "sendEvent" preference is true. The enterprise
     * list reloads, then after a delay the page switches to curEnterpriseInfo. With "moreGift"
     * true that is the first listed enterprise if the list arrives within 800 ms, otherwise the
     * value held before. With "moreGift" false, getCurEnterprise(false) first fetches the member
     * data's ad group and the switch waits 900 ms.
     */
    public void onRefreshEventData() {
        boolean sendEvent = SharedPreferenceUtil.getInfoFromShared("sendEvent", true);
        if (sendEvent) {
            getEnterpriseInfosData();
            boolean moreGift = SharedPreferenceUtil.getInfoFromShared("moreGift", true);

            if (moreGift) {
                if (curEnterpriseInfo != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.showLoading();
                            change(curEnterpriseInfo.getBlocId(), curEnterpriseInfo.getGroupId(), curEnterpriseInfo.getGroupName(), curEnterpriseInfo.getGroupShortName());
                            System.out.println("当前企业-t>" + curEnterpriseInfo.getGroupName());
                        }
                    }, 800);
                }

            } else {
                // Cleared because getCurEnterprise(false) returns early while it is true.
                isNetTabMyInfo = false;
                getCurEnterprise(false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (curEnterpriseInfo != null) {
                            mainActivity.showLoading();
                            // Marks this switch as automatic; change() clears it on success.
                            mSourceBind = true;
                            change(curEnterpriseInfo.getBlocId(), curEnterpriseInfo.getGroupId(), curEnterpriseInfo.getGroupName(), curEnterpriseInfo.getGroupShortName());
                            System.out.println("当前企业-f>" + curEnterpriseInfo.getGroupName());
                        }
                    }
                }, 900);
            }
        }

    }

    /**
     * Fills the title and city from stored values, changing text only when it differs. The city
     * drops every "市" character, and an empty saved city shows "全国". Then the stored message count
     * is loaded and the notice dot is updated.
     */
    private void setTopData() {
        boolean isEmpt = StringUtlis.isEmpty(UserManager.getInstance().getGroupSortName());
        String name = !isEmpt ? UserManager.getInstance().getGroupSortName() : "";
        String isName = topTitle.getText() != null && !StringUtlis.isEmpty(topTitle.getText().toString()) ?
                topTitle.getText().toString() : "";
        if (!name.equals(isName)) {
            topTitle.setText(name);
        }

        String shareUserCity = CitySharePencesUtils.getInstance().getShareUserCity();
        String city = !StringUtlis.isEmpty(shareUserCity) ? shareUserCity.replaceAll("市", "") : "全国";
        String city2 = locationTxt.getText() != null && !StringUtlis.isEmpty(locationTxt.getText().toString()) ?
                locationTxt.getText().toString() : "";
        if (!city2.equals(city)) {
            locationTxt.setText(city);
        }

        // The stored count is loaded before refushMessageView reads it.
        MessageCenterManger.getInstance().getSaveMessageNum(activity);

        refushMessageView();

    }

    /**
     * Wires the click handlers: points visibility toggle, city picker, scan, message center,
     * member-level and benefit pages, gift list, spend-points page, and the enterprise drop-down
     * on both the title and the arrow. Each page opened here also logs an analytics event.
     */
    @Override
    protected void initAction() {
        super.initAction();
        // Toggles the "numVisible" preference. Masked points show "****", and the eye icon
        // switches with them.
        pointEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferenceUtil.getInfoFromShared("numVisible", true)) {
                    pointNum.setText("****");
                    pointEye.setImageResource(R.drawable.home_icon_eye_off);
                    SharedPreferenceUtil.setInfoToShared("numVisible", false);
                } else {
                    pointNum.setText(aliablePoint);
                    pointEye.setImageResource(R.drawable.home_icon_eye_on);
                    SharedPreferenceUtil.setInfoToShared("numVisible", true);
                }
            }
        });

        locationLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity) {

                    Intent intent = new Intent(activity, SelectCityInHomeActivity.class);
                    // Request code 86 is also used by the manual-choice button of the city prompt;
                    // the host activity receives the result.
                    activity.startActivityForResult(intent, 86);

                    UMengEventUtils.getInstance().addUMengLogs(activity, "首页_顶部bt", "首页_顶部bt_1城市切换定位");

                }
            }
        });

        scanLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(activity, ScanListActivity.class);
                activity.startActivity(scanIntent);
                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_顶部bt", "首页_顶部bt_2付款码");
            }
        });

        noticeLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至消息中心
                Intent intent = new Intent(activity, MessageCenterFragmentActivity.class);
                // Opens the message center for a result with request code 61.
                activity.startActivityForResult(intent, 61);
                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_顶部bt", "首页_顶部bt_3消息");
            }
        });

        level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member page opens only after member data with at least one benefit has
                // loaded.
                if (tabMyInfo != null) {
                    if (tabMyInfo.getGroupEquitys() != null && tabMyInfo.getGroupEquitys().size() > 0) {
                        String url = RHURLConstants.getNomorlUrl("#/v3/memberEquity");
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", url);
                        activity.startActivity(intent);

                        UMengEventUtils.getInstance().addUMengLogs(activity, "首页_卡片", "首页_卡片_LEVEL");

                    }
                }

            }
        });

        linView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = RHURLConstants.getNomorlUrl("#/v3/memberEquity");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", url);
                activity.startActivity(intent);

                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_卡片", "首页_卡片_特权区域");

            }
        });

        giftPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = RHURLConstants.getActivityUrl("#/giftList?type=0");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", url);
                activity.startActivity(intent);

                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_卡片", "首页_卡片_礼包");

            }
        });

        spendLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = RHURLConstants.getNomorlUrl("#/takeIntegral");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("URL", url);
                activity.startActivity(intent);

                UMengEventUtils.getInstance().addUMengLogs(activity, "首页_卡片", "首页_卡片_花积分");

            }
        });

        topTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the drop-down is showing. With one enterprise or none, the arrow
                // is hidden instead of opening anything.
                if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                    if (enterpriseInfoList.size() > 1) {
                        if (!mainActivity.isFinishing()) {
                            showPopupWindow(topTitle);
                            iv_titlt_down.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!mainActivity.isFinishing()) {
                            iv_titlt_down.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        iv_titlt_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                    if (enterpriseInfoList.size() > 1) {
                        if (!mainActivity.isFinishing()) {
                            showPopupWindow(topTitle);
                            iv_titlt_down.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!mainActivity.isFinishing()) {
                            iv_titlt_down.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Opens the enterprise drop-down: at once when flag is true; otherwise it reloads the
     * enterprise list and waits 1000 ms so the list can arrive first.
     */
    public void showPop(boolean flag) {
        if (flag) {
            showPopupWindow(topTitle);
        } else {
            getEnterpriseInfosData();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow(topTitle);
                }
            }, 1000);
        }
    }

    private void getNetData() {
        // 拉取数据
        getNetTabMyInfo();
    }

    /**
     * 拉取首页Pager
     */
    private void getNetViewPager() {
        // Runs at most once per refresh: either callback sets the flag, and only refreshes clear
        // it.
        if (isNetViewPager) {
            return;
        }
        // Banner images for the user. On success they are cached and shown, and the floors follow
        // if they are not loaded yet.
        NetService.getInstance().getNetGroupImgs(UserManager.getInstance().getUserId(), new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                if (!mainActivity.isFinishing()) {
                    // A null locationLin means the views are not bound, so the result is dropped
                    // without setting the flag.
                    if (locationLin == null) {
                        return;
                    }
                    isNetViewPager = true;
                    closeAllLoading();

                    // JSON that fails to parse is ignored and treated like an empty list.
                    String dataStr = commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData()) ? commResultBean.getData() : "";

                    ViewPagerList list = null;
                    if (!StringUtlis.isEmpty(dataStr)) {
                        try {
                            list = new Gson().fromJson(dataStr, new TypeToken<ViewPagerList>() {
                            }.getType());
                        } catch (Exception e) {
                        }
                    }
                    List<ViewPagerInfo> datas = null;
                    // An empty ad list becomes null, which setNetViewPager shows as a single empty
                    // page.
                    datas = list != null && list.getAds() != null && list.getAds().size() > 0 ? list.getAds() : null;

                    // The cached copy serves the error path of a later request.
                    HomeTabDataUtils.getInstance().saveHomeViewPager(datas);

                    viewPagerList = datas;
                    setNetViewPager(datas);

                    if (!isNetFloorGet) {
                        getNetFloors();
                    }

                    // Ends the pull animation for this request; completePtr repeats it once all
                    // four tracked requests are done.
                    ptrFrameLayout.refreshComplete();
                    completePtr();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }
                    isNetViewPager = true;
                    closeAllLoading();
                    // Code 40001 goes to tokenNetLoginOut and stops the chain. Any other
                    // NetException shows the cached banner if nothing is shown yet and moves on to
                    // the floors. A Throwable of any other type only closes the refresh.
                    if (e != null && e instanceof NetException) {
                        if (((NetException) e).getCode() == 40001) {
                            NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                        } else {
                            if (viewPagerList == null) {
                                List<ViewPagerInfo> tabViewpagerList = HomeTabDataUtils.getInstance().getSaveHomeViewPager();
                                if (tabViewpagerList != null && tabViewpagerList.size() > 0) {
                                    viewPagerList = tabViewpagerList;
                                    setNetViewPager(viewPagerList);
                                }
                            }
                            if (!isNetFloorGet) {
                                getNetFloors();
                            }
                        }
                    }
                    ptrFrameLayout.refreshComplete();
                    completePtr();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 设置首页Pager
     *
     * @param datas 图片list
     */
    private void setNetViewPager(List<ViewPagerInfo> datas) {

        // A null or empty list counts as one page. Two or more pages get a bottom-centered
        // indicator, looping and a 3000 ms auto-scroll; a single page stops looping.
        int size = datas != null && datas.size() > 0 ? datas.size() : 1;
        mViewPager.initIndicator();
        mViewPager.getIndicator().build();
        if (size > 1) {
            mViewPager.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL).setFocusColor(Color.parseColor("#ee3f44")).setNormalColor(Color.parseColor("#d7d7d7"))
                    .setRadius(ScreenUtil.getUIWidth(7))
                    .setIndicatorPadding(ScreenUtil.getUIWidth(15));
            mViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            mViewPager.setInfiniteLoop(true);
            mViewPager.setAutoScroll(3000);
        } else {
            mViewPager.setInfiniteLoop(false);
        }
        // The old adapter is detached before the new one is set, so the pager rebuilds from the
        // new data.
        if (mViewPager.getAdapter() != null) {
            mViewPager.setAdapter(null);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(activity, datas);
        mViewPager.setAdapter(adapter);

    }

    /**
     * Fetches the member data only to read its ad group into curEnterpriseInfo. With isChange
     * false it uses the same guard as getNetTabMyInfo: loading is shown when nothing is on screen,
     * and it returns if the member request has already run. With isChange true the guard is
     * skipped, and change() runs with the ad group as soon as it arrives.
     */
    private void getCurEnterprise(boolean isChange) {
        if (!isChange) {
            if (tabMyInfo == null) {
                if (viewPagerList == null) {
                    if (homeFloorList == null) {
                        mainActivity.showLoading();
                    }
                }
            }
            if (isNetTabMyInfo) {
                return;
            }
        }
        NetService.getInstance().getTabMyData(UserManager.getInstance().getUserId(), new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }
                    // Shares isNetTabMyInfo with getNetTabMyInfo, so either one marks the member
                    // request as done.
                    isNetTabMyInfo = true;
                    closeAllLoading();

                    TabMyInfo tabMyInfo = null;
                    String dataStr = commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData()) ? commResultBean.getData() : "";

                    if (!StringUtlis.isEmpty(dataStr)) {
                        try {
                            tabMyInfo = new Gson().fromJson(dataStr, TabMyInfo.class);
                        } catch (Exception e) {
                        }
                    }
                    if (tabMyInfo != null) {
                        curEnterpriseInfo = tabMyInfo.getAdGroup();
                        if (isChange) {
                            change(curEnterpriseInfo.getBlocId(), curEnterpriseInfo.getGroupId(), curEnterpriseInfo.getGroupName(), curEnterpriseInfo.getGroupShortName());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }
                    isNetTabMyInfo = true;
                    closeAllLoading();
                    if (e != null && e instanceof NetException) {
                        if (((NetException) e).getCode() == 40001) {
                            NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                        } else {
                            // On error this path can fall back to the cached member data and start
                            // the banner request, as getNetTabMyInfo does, but it does not redraw
                            // the card.
                            if (tabMyInfo == null) {
                                TabMyInfo tabInfo = HomeTabDataUtils.getInstance().getSaveMyTabInfo();
                                if (tabInfo != null) {
                                    tabMyInfo = tabInfo;
                                }
                            }
                            if (!isNetViewPager) {
                                getNetViewPager();
                            }
                        }
                    }
                    ptrFrameLayout.refreshComplete();
                    completePtr();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 请求权限区域
     */
    private void getNetTabMyInfo() {
        // The loading view appears only when member, banner and floor data are all missing, so it
        // does not appear when content is already on screen.
        if (tabMyInfo == null) {
            if (viewPagerList == null) {
                if (homeFloorList == null) {
                    mainActivity.showLoading();
                }
            }
        }
        if (isNetTabMyInfo) {
            return;
        }
        NetService.getInstance().getTabMyData(UserManager.getInstance().getUserId(), new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }
                    isNetTabMyInfo = true;
                    closeAllLoading();

                    TabMyInfo tabMyInfo = null;
                    String dataStr = commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData()) ? commResultBean.getData() : "";

                    if (!StringUtlis.isEmpty(dataStr)) {
                        try {
                            tabMyInfo = new Gson().fromJson(dataStr, TabMyInfo.class);
                        } catch (Exception e) {
                        }
                    }
                    if (tabMyInfo != null) {
                        // The hotline and its description are stored in RHApplication static
                        // fields, and the service label shows the hotline.
                        RHApplication.PHONE = tabMyInfo.getAdGroup().getCustomerServiceHotline();
                        RHApplication.SERVICE_DESC = tabMyInfo.getAdGroup().getCustomerServiceDesc();

                        serviceTxt.setText("客服热线:" + tabMyInfo.getAdGroup().getCustomerServiceHotline());

                        // User info is refreshed from the card data, and the card is cached for
                        // the fallback on a later error.
                        HomeTabDataUtils.getInstance().refushUserInfo(tabMyInfo);
                        HomeTabDataUtils.getInstance().saveMyTabInfo(tabMyInfo);
                    }
                    // Assigned even when null, so a bad response redraws the card with its
                    // defaults.
                    HomeFragment.this.tabMyInfo = tabMyInfo;
                    setNetTabMyInfo(HomeFragment.this.tabMyInfo);
                    // The banner request follows unless it has already run.
                    if (!isNetViewPager) {
                        getNetViewPager();
                    }
                    ptrFrameLayout.refreshComplete();
                    completePtr();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }
                    isNetTabMyInfo = true;
                    closeAllLoading();
                    if (e != null && e instanceof NetException) {
                        if (((NetException) e).getCode() == 40001) {
                            NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                        } else {
                            // Falls back to the cache only while no card data is held.
                            if (tabMyInfo == null) {
                                TabMyInfo tabInfo = HomeTabDataUtils.getInstance().getSaveMyTabInfo();
                                if (tabInfo != null) {
                                    tabMyInfo = tabInfo;
                                    setNetTabMyInfo(tabMyInfo);
                                }
                            }
                            if (!isNetViewPager) {
                                getNetViewPager();
                            }
                        }
                    }
                    ptrFrameLayout.refreshComplete();
                    completePtr();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reads only the customer service hotline again after an enterprise switch. Request flags,
     * caches and the card are left as they are, and errors are ignored.
     */
    private void changePhone() {
        NetService.getInstance().getTabMyData(UserManager.getInstance().getUserId(), new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }

                    TabMyInfo tabMyInfo = null;
                    String dataStr = commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData()) ? commResultBean.getData() : "";

                    if (!StringUtlis.isEmpty(dataStr)) {
                        try {
                            tabMyInfo = new Gson().fromJson(dataStr, TabMyInfo.class);
                        } catch (Exception e) {
                        }
                    }
                    if (tabMyInfo != null) {
                        RHApplication.PHONE = tabMyInfo.getAdGroup().getCustomerServiceHotline();
                        RHApplication.SERVICE_DESC = tabMyInfo.getAdGroup().getCustomerServiceDesc();

                        serviceTxt.setText("客服热线:" + tabMyInfo.getAdGroup().getCustomerServiceHotline());
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 设置权限区域
     *
     * @param myInfo 数据源
     */
    private void setNetTabMyInfo(TabMyInfo myInfo) {

        // Level badge: 1 to 5 pick v_1 to v_5, any level above 5 picks v_6, and 0, negative values
        // or missing data keep v_default.
        int level = myInfo != null ? StringUtlis.getInt(myInfo.getGroupLevel()) : 0;

        int temoRes = R.drawable.v_default;
        if (level == 1) {
            temoRes = R.drawable.v_1;
        } else if (level == 2) {
            temoRes = R.drawable.v_2;
        } else if (level == 3) {
            temoRes = R.drawable.v_3;
        } else if (level == 4) {
            temoRes = R.drawable.v_4;
        } else if (level == 5) {
            temoRes = R.drawable.v_5;
        } else if (level > 5) {
            temoRes = R.drawable.v_6;
        }
        this.level.setBackgroundResource(temoRes);

        // The name falls back to the masked phone when the member name is empty.
        String tempCard = myInfo != null && !StringUtlis.isEmpty(myInfo.getMemberName()) ? myInfo.getMemberName() : "";
        String userPhone = UserManager.getInstance().getTelephone();
        String phone = "";
        if (userPhone.length() > 7) {
            phone = userPhone.substring(0, 3) + "****" + userPhone.substring(userPhone.length() - 4, userPhone.length());
        }
        tempCard = StringUtlis.isEmpty(tempCard) ? phone : tempCard;
        String temp3 = userName.getText() != null && !StringUtlis.isEmpty(userName.getText().toString()) ?
                userName.getText().toString() : "";
        if (!userName.equals(temp3)) {
            userName.setText(tempCard);
        }

        // Points show "0.00" unless the value parses above 0. The plain or masked text is set only
        // when the value differs from what is shown.
        aliablePoint = myInfo != null && StringUtlis.getDouble(myInfo.getAvailablePoints()) > 0 ? myInfo.getAvailablePoints() : "0.00";
        String tempAliablePoint = pointNum.getText() != null && !StringUtlis.isEmpty(pointNum.getText().toString()) ?
                pointNum.getText().toString() : "";
        if (!aliablePoint.equals(tempAliablePoint)) {
            if (SharedPreferenceUtil.getInfoFromShared("numVisible", true)) {
                pointNum.setText(aliablePoint);
            } else {
                pointNum.setText("****");
            }
        }

        // Benefit icons are rebuilt from scratch on every call.
        if (linView.getChildCount() > 0) {
            linView.removeAllViews();
        }
        // At most three icons: five benefits give 3, two give 2, none give 0.
        int length = 3;
        if (myInfo != null && myInfo.getGroupEquitys() != null && myInfo.getGroupEquitys().size() > 3) {
            length = 3;
        } else {
            length = myInfo != null && myInfo.getGroupEquitys() != null && myInfo.getGroupEquitys().size() > 0 ?
                    myInfo.getGroupEquitys().size() : 0;
        }

        boolean hasMoreEquitys = myInfo != null && StringUtlis.getBoolean(myInfo.getHasMoreEquity());
        if (length > 0) {
            // 权限区域
            for (int index = 0; index < length; index++) {
                // Each icon is inflated from tab_welfare_item and sized in design units.
                View v = LayoutInflater.from(activity).inflate(R.layout.tab_welfare_item, linView, false);
                ImageView img = v.findViewById(R.id.img);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.getUIWidth(42), ScreenUtil.getUIWidth(62));
                lp.setMargins(ScreenUtil.getUIWidth(5), 0, ScreenUtil.getUIWidth(5), 0);
                img.setLayoutParams(lp);

                ImageView arrow = v.findViewById(R.id.arrow);
                LinearLayout.LayoutParams arrowPams = new LinearLayout.LayoutParams(ScreenUtil.getUIWidth(11), ScreenUtil.getUIWidth(18));
                arrowPams.setMargins(ScreenUtil.getUIWidth(5), ScreenUtil.getUIWidth(12), ScreenUtil.getUIWidth(10), 0);
                arrow.setLayoutParams(arrowPams);

                // Missing or null entries keep an empty icon. Logos load through Glide, which
                // caches the source data on disk.
                BenefitInfo benefitInfo = myInfo != null && myInfo.getGroupEquitys() != null && myInfo.getGroupEquitys().size() > index &&
                        myInfo.getGroupEquitys().get(index) != null ? (BenefitInfo) myInfo.getGroupEquitys().get(index) : null;
                if (benefitInfo != null) {
                    if (!StringUtlis.isEmpty(benefitInfo.getEquityLogo())) {
                        GlideApp.with(activity)
                                .load(benefitInfo.getEquityLogo())
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(img);
                    }
                }
                // Only the third icon can show the arrow, and only when the member has more
                // benefits than are shown.
                if (index == 2) {
                    if (hasMoreEquitys) {
                        arrow.setColorFilter(ActivityCompat.getColor(activity, R.color.yellow_be));
                        arrow.setVisibility(View.VISIBLE);
                    }
                }
                linView.addView(v);
            }
        }
        // The label is the gift count followed by "个礼包待领取" when the count is above 0, and empty
        // otherwise.
        String packTag = myInfo != null && StringUtlis.getInt(myInfo.getGiftBagCount()) > 0 ?
                myInfo.getGiftBagCount() + "个礼包待领取" : "";
        String isTag = giftPage.getText() != null && !StringUtlis.isEmpty(giftPage.getText().toString()) ?
                giftPage.getText().toString() : "";
        if (!packTag.equals(isTag)) {
            giftPage.setText(packTag);
        }
        // An empty label is INVISIBLE here, while setDefaultData uses GONE.
        int packShow = StringUtlis.isEmpty(packTag) ? View.INVISIBLE : View.VISIBLE;
        if (giftPage.getVisibility() != packShow) {
            giftPage.setVisibility(packShow);
        }
    }

    /**
     * 请求楼层数据
     */
    private void getNetFloors() {
        // Reloads only after the flag is cleared, as refushFloor and the city prompt do before
        // calling.
        if (isNetFloorGet) {
            return;
        }
        // Floors are requested for the saved city string.
        String adcode = CitySharePencesUtils.getInstance().getShareUserCity();
        NetService.getInstance().getTabHomeFloor(adcode, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }
                    isNetFloorGet = true;
                    closeAllLoading();
                    // Unlike the other requests, an empty string still goes through
                    // getAliableHomeFloor.
                    String dataStr = commResultBean != null && commResultBean.getData() != null ? commResultBean.getData() : "";
                    Log.d("dataStr->", dataStr);
                    HomeFloors floors = null;
                    if (!StringUtlis.isEmpty(dataStr)) {
                        try {
                            floors = new Gson().fromJson(dataStr, new TypeToken<HomeFloors>() {
                            }.getType());
                        } catch (Exception e) {
                        }
                    }

                    // bool is reset first, so a response without seventh-floor data collapses the
                    // goods pager.
                    bool = false;
                    // The result is used without a null check, so getAliableHomeFloor must return
                    // an object even for null input.
                    floors = HomeTabDataUtils.getInstance().getAliableHomeFloor(floors);
                    List<HomeFloorInfo> datas = floors.getFloors();

                    homeFloorList = datas;
                    // Goods tab entries come from the items of the first seventh floor: Gson
                    // writes them to JSON and org.json reads subTitle, id and iconUrl back. A
                    // missing key throws, which leaves the entries parsed before it.
                    if (floors.getSevenFloors() != null && floors.getSevenFloors().size() > 0) {
                        bool = true;
                        String json = new Gson().toJson(((HomeFloorInfo) floors.getSevenFloors().get(0)).getItems());
                        try {
                            JSONArray array = new JSONArray(json);
                            // The list is cleared only when seventh-floor data exists; otherwise
                            // the earlier entries stay.
                            mGoodsTypeList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                mGoodsTypeList.add(new LifeGoodType(object.getString("subTitle"), object.getString("id"), object.getString("iconUrl")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The floors are cached for the error path, then bound to the floor list.
                    HomeTabDataUtils.getInstance().saveHomeFloorList(datas);
                    setNetFloorData();

                    // The pager collapses to height 0 when the server sent no seventh-floor tab
                    // data. Goods tabs that were already fetched keep the measured height, as a
                    // city change reloads only the floors. Otherwise the pager gets the measured
                    // height and the tabs are requested. linParams must already be set by the
                    // global-layout listener before this runs.
                    if (!bool || isNetTabGoods) {
                        if (mHomeTabFragmentAdapter != null && goodsFragments != null) {
                            mHomeTabFragmentAdapter.notifyDataSetChanged();
                        }
                        linParams.height = bool ? height : 0;
                        homeGoodsPager.setLayoutParams(linParams);
                    } else {
                        linParams.height = height;
                        homeGoodsPager.setLayoutParams(linParams);
                        getNetGoodsTab();
                    }

                    // Ends the refresh only if all four tracked requests are done.
                    completePtr();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!mainActivity.isFinishing()) {
                    if (locationLin == null) {
                        return;
                    }
                    isNetFloorGet = true;
                    closeAllLoading();
                    if (e != null && e instanceof NetException) {
                        if (((NetException) e).getCode() == 40001) {
                            NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                        } else {

                            // The cached floors are used only while none are shown.
                            if (homeFloorList == null) {
                                List<HomeFloorInfo> tabFloors = HomeTabDataUtils.getInstance().getHomeFloorList();
                                if (tabFloors != null && tabFloors.size() > 0) {
                                    homeFloorList = tabFloors;
                                    setNetFloorData();
                                }
                            }
                            // The goods tabs then come from their own cache.
                            if (!isNetTabGoods) {
                                getNetGoodsTab();
                            }

                        }
                    }
                    completePtr();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 请求生活商品导购
     */
    private void getNetGoodsTab() {
        // Runs once per refresh; getNetFloors and the refreshes control when it runs again.
        if (isNetTabGoods) {
            return;
        }
        String userId = UserManager.getInstance().getUserId();
        NetService.getInstance().getNetLifeGoodType(userId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                // This request checks activity and topLin, where the others check mainActivity and
                // locationLin.
                if (!activity.isFinishing()) {
                    if (topLin == null) {
                        return;
                    }
                    isNetTabGoods = true;
                    closeAllLoading();
                    String jsonStr = commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData()) ?
                            commResultBean.getData() : "";
                    if (!StringUtlis.isEmpty(jsonStr)) {
                        try {
                            List<LifeGoodType> goodsTypes = new Gson().fromJson(jsonStr, new TypeToken<List<LifeGoodType>>() {
                            }.getType());
                        } catch (Exception e) {
                        }
                    }

                    // The tabs are built from mGoodsTypeList, which getNetFloors filled from the
                    // seventh floor.
                    goodsTypeList = mGoodsTypeList;
                    // Clearing the selection map makes the reselection step below pick tab 0.
                    tabClickMap = null;

                    // The list is cached under "TAB_HOME_GUIDE_TYPE" for the error path.
                    HomeTabDataUtils.getInstance().saveLifeTypeList("TAB_HOME_GUIDE_TYPE", goodsTypeList);
                    if (homeGoodsTab.getTabCount() > 0) {
                        homeGoodsTab.removeAllTabs();
                    }

                    int tabLength = goodsTypeList != null && goodsTypeList.size() > 0 ? goodsTypeList.size() : 0;
                    // Fragments are rebuilt so they match the new tabs by index.
                    goodsFragments = null;
                    if (tabLength > 0) {
                        for (int index = 0; index < tabLength; index++) {
                            TabLayout.Tab tab = homeGoodsTab.newTab();

                            LifeGoodType tabData = null;
                            try {
                                // A Gson round trip gives a LifeGoodType copy. If it fails, the
                                // tab gets an empty title and its fragment an empty id.
                                tabData = new Gson().fromJson(new Gson().toJson(goodsTypeList.get(index)), new TypeToken<LifeGoodType>() {
                                }.getType());
                            } catch (Exception e) {
                            }
                            // Inflated against the tab strip for its layout params but not
                            // attached to it; setCustomView hands the view to the tab.
                            View view = LayoutInflater.from(activity).inflate(R.layout.tab_life_goods_tab, homeGoodsTab, false);

                            ConstraintLayout lin = view.findViewById(R.id.goods_tab_lin);
                            ScreenUtil.setLayoutParams(lin, 177, 76);

                            ImageView indicator = view.findViewById(R.id.goods_tab_img);
                            tab.setCustomView(view);

                            TextView label = view.findViewById(R.id.goods_tab_txt);
                            ScreenUtil.setLayoutParams(label, 158, 50);
                            ScreenUtil.setNewTextSize(label, 30);
                            String subTitle = tabData != null && !StringUtlis.isEmpty(tabData.getSubTitle()) ? tabData.getSubTitle() : "";
                            label.setText(subTitle);

                            homeGoodsTab.addTab(tab);

                            if (goodsFragments == null) {
                                goodsFragments = new ArrayList<>();
                            }

                            // Each fragment receives its category id as the "id" argument.
                            HomeGoodsFragment fragment = new HomeGoodsFragment();
                            Bundle bundle = new Bundle();
                            String id = tabData != null && !StringUtlis.isEmpty(tabData.getId()) ? tabData.getId() : "";
                            bundle.putString("id", id);
                            fragment.setArguments(bundle);

                            // The scroll listener only passes on to the default callbacks.
                            fragment.setAddOnScrollListener(new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    super.onScrollStateChanged(recyclerView, newState);
                                }

                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                }
                            });

                            goodsFragments.add(fragment);
                        }

                    }
                    // Every load sets a new adapter that uses the activity's fragment manager.
                    mHomeTabFragmentAdapter = new HomeTabFragmentAdapter(activity.getSupportFragmentManager(), goodsFragments);
                    homeGoodsPager.setAdapter(mHomeTabFragmentAdapter);

                    // 切换设置默认选中position
                    int index = tabClickMap != null && tabClickMap.get("HOME_TAB_CLICK") != null
                            && StringUtlis.getInt(tabClickMap.get("HOME_TAB_CLICK").toString()) > 0 ?
                            StringUtlis.getInt(tabClickMap.get("HOME_TAB_CLICK").toString()) : 0;
                    if (goodsFragments != null && goodsFragments.size() > 0) {
                        if (homeGoodsTab.getTabAt(index) != null) homeGoodsTab.getTabAt(index).select();
                    }

                    // The tab strip and the pager are hidden together when there are no tabs.
                    int isTab = tabLength > 0 ? View.VISIBLE : View.GONE;
                    if (homeGoodsTab.getVisibility() != isTab) {
                        homeGoodsTab.setVisibility(isTab);
                    }

                    if (homeGoodsPager.getVisibility() != isTab) {
                        homeGoodsPager.setVisibility(isTab);
                    }

                    completePtr();

                }
            }

            @Override
            public void onError(Throwable e) {
                if (!activity.isFinishing()) {
                    if (topLin == null) {
                        return;
                    }
                    isNetTabGoods = true;
                    closeAllLoading();
                    if (e != null && e instanceof NetException) {
                        if (((NetException) e).getCode() == 40001) {
                            NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                        } else {
                            // The cache is used only when no tabs are held. This path keeps
                            // tabClickMap, so an earlier selection can be restored, and it
                            // attaches no scroll listener.
                            if (goodsTypeList == null) {
                                List<LifeGoodType> mTypesList = HomeTabDataUtils.getInstance().getLifeTypeList("TAB_HOME_GUIDE_TYPE");
                                int tabLength = mTypesList != null && mTypesList.size() > 0 ? mTypesList.size() : 0;
                                if (mTypesList != null && mTypesList.size() > 0) {
                                    goodsTypeList = mTypesList;
                                    int tabLength2 = goodsTypeList.size();
                                    for (int index = 0; index < tabLength2; index++) {
                                        TabLayout.Tab tab = homeGoodsTab.newTab();
                                        LifeGoodType tabData = null;
                                        try {
                                            tabData = new Gson().fromJson(new Gson().toJson(goodsTypeList.get(index)), new TypeToken<LifeGoodType>() {
                                            }.getType());
                                        } catch (Exception e2) {
                                        }
                                        View view = LayoutInflater.from(activity).inflate(R.layout.tab_life_goods_tab, homeGoodsTab, false);

                                        ConstraintLayout lin = view.findViewById(R.id.goods_tab_lin);
                                        ScreenUtil.setLayoutParams(lin, 177, 76);

                                        ImageView indicator = view.findViewById(R.id.goods_tab_img);
                                        tab.setCustomView(view);

                                        TextView label = view.findViewById(R.id.goods_tab_txt);
                                        ScreenUtil.setLayoutParams(label, 158, 50);
                                        ScreenUtil.setNewTextSize(label, 30);
                                        String subTitle = tabData != null && !StringUtlis.isEmpty(tabData.getSubTitle()) ? tabData.getSubTitle() : "";
                                        label.setText(subTitle);

                                        homeGoodsTab.addTab(tab);

                                        if (goodsFragments == null) {
                                            goodsFragments = new ArrayList<>();
                                        }

                                        HomeGoodsFragment fragment = new HomeGoodsFragment();
                                        Bundle bundle = new Bundle();
                                        String id = tabData != null && !StringUtlis.isEmpty(tabData.getId()) ? tabData.getId() : "";
                                        bundle.putString("id", id);
                                        fragment.setArguments(bundle);

                                        goodsFragments.add(fragment);
                                    }

                                    HomeTabFragmentAdapter mHomeTabFragmentAdapter = new HomeTabFragmentAdapter(activity.getSupportFragmentManager(), goodsFragments);
                                    homeGoodsPager.setAdapter(mHomeTabFragmentAdapter);

                                    // 切换设置默认选中position
                                    int index = tabClickMap != null && tabClickMap.get("HOME_TAB_CLICK") != null
                                            && StringUtlis.getInt(tabClickMap.get("HOME_TAB_CLICK").toString()) > 0 ?
                                            StringUtlis.getInt(tabClickMap.get("HOME_TAB_CLICK").toString()) : 0;
                                    if (goodsFragments.size() > 0) {
                                        if (homeGoodsTab.getTabAt(index) != null) homeGoodsTab.getTabAt(index).select();
                                    }

                                    int isTab = tabLength > 0 ? View.VISIBLE : View.GONE;
                                    if (homeGoodsTab.getVisibility() != isTab) {
                                        homeGoodsTab.setVisibility(isTab);
                                    }
                                    if (homeGoodsPager.getVisibility() != isTab) {
                                        homeGoodsPager.setVisibility(isTab);
                                    }
                                }
                            }
                        }
                    }
                    // Ends this request's pull animation before the combined check.
                    ptrFrameLayout.refreshComplete();
                    completePtr();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 完成刷新
     */
    private void completePtr() {
        // Pull-to-refresh ends only after the member, banner, floor and goods requests have all
        // returned; the new-gift and welfare flags do not count here.
        if (isNetTabMyInfo && isNetViewPager && isNetFloorGet && isNetTabGoods) {
            if (!activity.isFinishing()) {
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
            }
        }
    }

    /**
     * 设置楼层数据
     */
    private void setNetFloorData() {
        // The existing adapter is reused once set; the first call creates it with mainActivity.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof HomeRecyclerAdapter) {
            homeAdapter.setItemms(homeFloorList);
        } else {
            homeAdapter = new HomeRecyclerAdapter(mainActivity, homeFloorList);
            recyclerView.setAdapter(homeAdapter);
        }
    }

    /**
     * 更换企业
     */
    private void change(final String blocId, final String groupId, final String groupName, final String groupShortName) {

        // The title and RHApplication.groupId change before the request, so they show the new
        // group while it runs and stay changed if it fails.
        topTitle.setText(groupShortName);

        RHApplication.groupId = groupId;

        String curGroupId = UserManager.getInstance().getGroupId();
        // Sends the current and the target group id; only a message equal to "SUCCESS" applies the
        // switch.
        NetService.getInstance().change(curGroupId, groupId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {

                String message = commResultBean.getMessage();
                if (message.equals("SUCCESS")) {
                    // Stored user info gets the new bloc and group fields, then the page reloads
                    // through pullRefresh and the listener is notified.
                    UserInfoBeanVo userInfo = UserManager.getInstance().getUserInfo();

                    userInfo.setBlocId(blocId);
                    userInfo.setGroupId(groupId);
                    userInfo.setGroupName(groupName);
                    userInfo.setGroupShortName(groupShortName);

                    UserManager.getInstance().setUserInfo(userInfo);

                    pullRefresh();
                    onFragmentCallListener.onFragmentCall();

                    mSourceBind = false;

                    // The chosen groupId is also saved in preferences.
                    SharedPreferenceUtil.setInfoToShared("groupId", groupId);

                }

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Fetches the new-user gift unless its dialog is showing. On success the bean is marked to
     * show when it has an integral, stored in NewGiftManger, and showNewGift is tried. Both
     * outcomes mark the gift request as done for closeAllLoading.
     */
    private void getHandGift() {
        if (newGiftDialog != null && newGiftDialog.isShowing()) {
            return;
        }
        NetService.getInstance().obtainNovice(UserManager.getInstance().getUserId(), new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                Logs.d(TAG, "拉取新手礼成功");
                NewGiftBean newGiftBean = new NewGiftBean();

                if (commResultBean != null && commResultBean.getData() != null && !StringUtlis.isEmpty(commResultBean.getData())) {
                    String jsonStr = commResultBean.getData();
                    // An empty data string keeps the empty NewGiftBean created above, and
                    // NewGiftManger then holds it without this method setting its show mark.
                    newGiftBean = new Gson().fromJson(jsonStr, new TypeToken<NewGiftBean>() {
                    }.getType());
                    if (newGiftBean != null && !StringUtlis.isEmpty(newGiftBean.getIntegral())) {
                        newGiftBean.setShow(true);
                    }
                }
                NewGiftManger.getInstance().setNewGiftBean(newGiftBean);

                isNetNewGift = true;
                closeAllLoading();

                showNewGift();

            }

            @Override
            public void onError(Throwable e) {
                if (locationLin == null) {
                    return;
                }
                Logs.d(TAG, "拉取新手礼成功没有数据");
                isNetNewGift = true;
                closeAllLoading();
                // Every error, not only 40001, is passed to tokenNetLoginOut here.
                NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 首页弹出框广告
     */
    private void getNetAdPopu() {
        // Skipped while an ad dialog is showing.
        if (adDailog != null && adDailog.isShowing()) {
            return;
        }
        NetService.getInstance().getNetAdPopu(new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                // Success only stores the filtered ads; showWelfareLogic or giftShowWelfare shows
                // them later in the dialog chain.
                isAdDialogGet = true;
                List<AdDialogBean> dataList = new ArrayList<>();
                String dataStr = commResultBean != null && commResultBean.getData() != null ? commResultBean.getData() : "";
                dataList = null;
                try {
                    dataList = new Gson().fromJson(dataStr, new TypeToken<List<AdDialogBean>>() {
                    }.getType());
                } catch (Exception e) {

                }

                // Empty or malformed ad data makes the Gson parse yield null, which is logged as
                // size 0.
                Logs.d(TAG, "dataList size:" + (dataList != null ? dataList.size() : 0));
                // getNeddShowData filters the parsed list, and its result becomes adDailogList.
                adDailogList = AdDialogManger.getInstance().getNeddShowData(dataList);
                System.out.println("弹出3");

            }

            @Override
            public void onError(Throwable e) {
                // On error the list is cleared. For a NetException other than 40001,
                // showNewAdDialog runs, and with no ads it opens any pending push link.
                isAdDialogGet = true;
                adDailogList = null;
                if (e != null && e instanceof NetException) {
                    if (((NetException) e).getCode() == 40001) {
                        NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                    } else {
                        System.out.println("弹出4");
                        showNewAdDialog();
                    }
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 城市定位确认弹出框
     */
    private void initCity() {
        // Runs only while MainActivity is the top activity in AppManager. By saved city and
        // located city: none saved but located asks to use the location; both set and different
        // asks to switch; both equal accepts; saved but not located uses the saved one; anything
        // else shows "全国". Non-dialog paths set isCityComfin and call checkViersion(true)
        // directly; the dialog buttons do the same, except the manual-choice button, which opens
        // the city picker.
        if (AppManager.getAppManager().currentActivity() != null && AppManager.getAppManager().currentActivity() instanceof MainActivity) {

            // isCityShow is set when coming back from the city picker. It is used up once, so the
            // prompt is skipped that one time.
            if (SelectCityFragmentActivity.isCityShow) {//从选城市界面回来不需要走自动定位城市问题
                SelectCityFragmentActivity.isCityShow = false;
                return;
            }

            // isCityComfin is never cleared in this class, so once set the prompt does not run
            // again for this instance.
            if (isCityComfin) {
                return;
            }

            String userCity = CitySharePencesUtils.getInstance().getShareUserCity();
            final String city = RHApplication.getLocationUtil().getCity();

            // isSaveCityEmpt decides whether the saved city counts as missing.
            if (StringUtlis.isSaveCityEmpt(userCity) && !StringUtlis.isEmpty(city)) {
                if (comfigCityDialog != null && comfigCityDialog.isShowing()) {
                    return;
                }
                if (comfigCityDialog == null) {
                    comfigCityDialog = new CommNewAlertDialog(activity);
                }
                CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
                // The message is the prompt text plus the located city formatted by getCity, split
                // by an HTML line break.
                commNewAlertBean.setMainMsg("兜礼要使用您当前的位置<br/>" + StringUtlis.getCity(city));
                commNewAlertBean.setManMsgShow(true);
                commNewAlertBean.setSubMsgShow(false);

                commNewAlertBean.setLeftShow(true);
                commNewAlertBean.setLeftName("手动选择");
                commNewAlertBean.setLeftOnclikLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCityComfin = true;
                        comfigCityDialog.setCancelable(true);
                        comfigCityDialog.dismiss();

                        Intent intent = new Intent(activity, SelectCityInHomeActivity.class);
                        if (activity instanceof MainActivity) {
                            activity.startActivityForResult(intent, 86);
                        }
                    }
                });

                commNewAlertBean.setRightName("好的");
                commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isCityComfin = true;
                        // Accepting saves the located city, updates the label, and reloads the
                        // floors for it by clearing isNetFloorGet first.
                        CitySharePencesUtils.getInstance().shareUserCity(city);
                        locationTxt.setText(StringUtlis.getCity(city));
                        comfigCityDialog.setCancelable(true);
                        comfigCityDialog.dismiss();
                        isNetFloorGet = false;
                        getNetFloors();
                        checkViersion(true);
                    }
                });
                commNewAlertBean.setRightShow(true);
                comfigCityDialog.show(commNewAlertBean);

            } else if (!StringUtlis.isSaveCityEmpt(userCity) && !StringUtlis.isEmpty(city)) {
                locationTxt.setText(StringUtlis.getCity(userCity));

                // Saved and located city are compared as exact strings.
                if (userCity.equals(city)) {
                    Logs.d(TAG, "initCity()-->上次选择的城市和现在定位城市一致");
                    isCityComfin = true;
                    locationTxt.setText(StringUtlis.getCity(city));
                    checkViersion(true);
                } else {
                    Logs.d(TAG, "initCity()-->选择城市和定位的城市不一致");

                    if (comfigCityDialog != null && comfigCityDialog.isShowing()) {
                        return;
                    }
                    if (comfigCityDialog == null) {
                        comfigCityDialog = new CommNewAlertDialog(activity);
                    }
                    CommNewAlertBean commNewAlertBean = new CommNewAlertBean();
                    commNewAlertBean.setMainMsg("当前定位城市" + StringUtlis.getCity(RHApplication.getLocationUtil().getCity()) +
                            "<br/>" + "是否将服务城市切换为" + StringUtlis.getCity(RHApplication.getLocationUtil().getCity()));
                    commNewAlertBean.setManMsgShow(true);
                    commNewAlertBean.setSubMsgShow(false);
                    commNewAlertBean.setLeftName("取消");
                    commNewAlertBean.setLeftOnclikLinster(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling keeps the saved city but still continues the chain.
                            isCityComfin = true;
                            comfigCityDialog.setCancelable(true);
                            comfigCityDialog.cancel();
                            checkViersion(true);
                        }
                    });
                    commNewAlertBean.setLeftShow(true);
                    commNewAlertBean.setRightShow(true);
                    commNewAlertBean.setRightName("好的");
                    commNewAlertBean.setRightOnclickLinster(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isCityComfin = true;
                            comfigCityDialog.setCancelable(true);
                            comfigCityDialog.dismiss();
                            CitySharePencesUtils.getInstance().shareUserCity(city);
                            locationTxt.setText(StringUtlis.getCity(city));
                            isNetFloorGet = false;
                            getNetFloors();
                            checkViersion(true);
                        }
                    });
                    comfigCityDialog.show(commNewAlertBean);
                }
            } else if (!StringUtlis.isSaveCityEmpt(userCity) && StringUtlis.isEmpty(city)) {
                Logs.d(TAG, "initCity()-->拥有缓存城市没有定位城市");
                isCityComfin = true;
                locationTxt.setText(StringUtlis.getCity(userCity));
                checkViersion(true);
            } else {
                Logs.d(TAG, "initCity()-->其他的异常情况，直接装载缓存城市[如果缓存城市没有就直接壮哉全国]");
                isCityComfin = true;
                locationTxt.setText("全国");
                checkViersion(true);
            }

        }
    }

    /**
     * Second gate in the dialog chain. It returns until the city step is done, and while the gift
     * dialog shows. Once the version check has run it goes straight to showNewGift. If
     * RHVersionManager reports isFirstClick false, the check is marked done when isShowGift is
     * true; otherwise a version check runs and the chain continues from its listener.
     */
    private void checkViersion(boolean isShowGift) {
        Logs.d(TAG, "checkViersion()------------------>" + isShowGift);
        if (!isCityComfin) {
            Logs.d(TAG, "checkVersion()城市逻辑没有执行return.....");
            return;
        }
        Logs.d(TAG, "checkVersion()城市逻辑已经装载.....");
        if (newGiftDialog != null && newGiftDialog.isShowing()) {
            Logs.d(TAG, "checkVersion()新手礼正在弹出中return.....");
            return;
        }
        Logs.d(TAG, "checkVersion()新手指引没有弹出");
        if (isCheckVersion) {
            Logs.d(TAG, "checkVersion() 版本更新逻辑已经装载");
            showNewGift();
        } else {
            if (!RHVersionManager.getInstance().isFirstClick()) {
                Logs.d(TAG, "checkVersion() isFirstClick is false 已经壮哉过直接进行新手礼");
                if (isShowGift) {
                    isCheckVersion = true;
                    showNewGift();
                }
            } else {
                Logs.d(TAG, "checkVersion() isFirstClick<1");
                Logs.d(TAG, "checkVersion() 开始装载版本更新逻辑");
                RHVersionManager.VersionCheckListener versionCheckListener = new RHVersionManager.VersionCheckListener() {
                    @Override
                    public void onResult(int updateType) {
                        Logs.d(TAG, "updateType:" + updateType);
                        // onResult continues only for updateType -1 or 0; for any other value the
                        // chain continues from onClick, if the version dialog reports one.
                        if (updateType == -1 || updateType == 0) {
                            if (isShowGift) {
                                isCheckVersion = true;
                                showNewGift();
                            }
                        }
                    }

                    @Override
                    public void onClick(int updateType, boolean isSure) {
                        Logs.d(TAG, "updateType:" + updateType + ",isSure:" + isSure);
                        if (isShowGift) {
                            isCheckVersion = true;
                            showNewGift();
                        }
                    }
                };
                // versionDialog is passed as this fragment holds it, which may be null.
                RHVersionManager.getInstance().versionCheck(activity, versionDialog, null, versionCheckListener, true);
            }
        }
    }

    /**
     * 显示新手礼或者新手指引
     */
    private void showNewGift() {
        // Third step. It passes only while HomeFragment is current, the city step is done, the
        // version check has run with no version dialog open, and no gift dialog shows. A fetched
        // gift marked to show, with an integral, opens the gift dialog; a fetched gift not marked
        // to show, or no fetched gift, moves on to showWelfareLogic.
        Logs.d(TAG, "showNewGift()------------>");
        // 当前Activity类型与栈顶Fragment判断
        if (activity instanceof MainActivity && activity.getCurrentFragment() instanceof HomeFragment) {
            Logs.d(TAG, "showNewGift() fragment在栈顶");
            if (isCityComfin) {
                Logs.d(TAG, "showNewGift() 等待版本更新逻辑判断.........");
                if (isCheckVersion && !RHVersionManager.getInstance().isShowing()) {// 版本更新判断
                    Logs.d(TAG, "showNewGift() 等待装载新手礼逻辑");
                    if (newGiftDialog != null && newGiftDialog.isShowing()) {
                        Logs.d(TAG, "添加判断,新手礼弹出中,新手指引判断return");
                        return;
                    }
                    Logs.d(TAG, "isNetGift:" + isNetNewGift);
                    if (isNetNewGift) {// 新手礼拉取过
                        Logs.d(TAG, "showNewGift() 继拉取到了新手礼也拉取到了新手指引");
                        if (NewGiftManger.getInstance().isShow()) {
                            Logs.d(TAG, "showNewGift()执行弹出新手礼");
                            NewGiftBean newGiftBean = NewGiftManger.getInstance().getNewGiftBean();
                            if (!StringUtlis.isEmpty(newGiftBean.getIntegral())) {
                                Logs.d(TAG, "showNewGif() integral is " + newGiftBean.getIntegral());
                                // Opening the gift dialog also sets the welfare first-show flag in
                                // showNewGiftDialog.
                                showNewGiftDialog(newGiftBean.getIntegral());
                            } else {
                                Logs.d(TAG, "showNewGif() integral is null 装载showHandGuide（）---->");
                            }
                        } else {
                            Logs.d(TAG, "showNewGift()拉取到数据不需要执行弹出新手礼装载showHandGuide（）---->");
                            showWelfareLogic();
                        }

                    } else {// 新手礼没有拉取到
                        Logs.d(TAG, "showNewGift() 没有拉取到新手引导数据 or 没有拉取到新手礼数据 return");
                        showWelfareLogic();
                    }
                } else {
                    Logs.d(TAG, "showNewGift()版本没有设置. || 版本更新弹框中.return.");
                }
            } else {
                Logs.d(TAG, "showNewGift() 等待装载选择城市逻辑..return");
            }
        } else {
            Logs.d(TAG, "showNewGift() fragment不在栈顶 return");
        }
    }

    /**
     * 判断是否弹出下午茶，还是弹出框等逻辑
     */
    private void showWelfareLogic() {
        // 当前Activity类型与栈顶Fragment判断
        if (activity instanceof MainActivity && activity.getCurrentFragment() instanceof HomeFragment) {
            // Fourth step, with the same gates plus no open welfare or ad dialog. Once the welfare
            // response is in, giftShowWelfare chooses between the welfare dialog and the ads;
            // without it, the ads are tried directly.
            Logs.d(TAG, "showWelfareLogic() fragment在栈顶");
            if (isCityComfin) {
                Logs.d(TAG, "showWelfareLogic() 等待版本更新逻辑判断.........");
                if (isCheckVersion && !RHVersionManager.getInstance().isShowing()) {// 版本更新判断
                    Logs.d(TAG, "showWelfareLogic() 等待装载特惠活动数据");
                    if (newGiftDialog != null && newGiftDialog.isShowing()) {
                        Logs.d(TAG, "添加判断,新手礼弹出中,新手指引判断return");
                        return;
                    }
                    if (mainActivity.welfareDialog != null && mainActivity.welfareDialog.isShowing()) {
                        Logs.d(TAG, "添加判断,下午茶活动弹出中,弹出框逻辑return");
                        return;
                    }
                    if (adDailog != null && adDailog.isShowing()) {
                        Logs.d(TAG, "添加判断,弹出框活动弹出中,弹出框逻辑return");
                        return;
                    }
                    if (isWelfareGet) {
                        Logs.d(TAG, "拉取到的特惠活动数据----");
                        giftShowWelfare();
                        UMengEventUtils.getInstance().addUMengLogs(activity, "特惠弹框", "特惠弹框");
                    } else {
                        // 如果请求没有返回，直接弹出弹出框广告
                        System.out.println("弹出1");
                        showNewAdDialog();
                    }
                } else {
                    Logs.d(TAG, "showWelfareLogic()版本没有设置. || 版本更新弹框中.return.");
                }
            } else {
                Logs.d(TAG, "showWelfareLogic() 等待装载选择城市逻辑..return");
            }
        } else {
            Logs.d(TAG, "showWelfareLogic() fragment不在栈顶 return");
        }
    }

    /**
     * 弹出首页弹出框广告
     */
    public void showNewAdDialog() {
        // 当前Activity类型与栈顶Fragment判断
        if (activity instanceof MainActivity && activity.getCurrentFragment() instanceof HomeFragment) {
            // Besides isAdDialogGet, only the current-fragment check and the three open-dialog
            // checks stop this method; the city and version checks below only log.
            Logs.d(TAG, "showNewAdDialog() fragment在栈顶");
            if (!isCityComfin) {
                Logs.d(TAG, "showNewAdDialog() 等待装载选择城市逻辑..return");
            } else {
                Logs.d(TAG, "showNewAdDialog() 等待版本更新逻辑判断.........");
            }
            if (isCheckVersion && !RHVersionManager.getInstance().isShowing()) {// 版本更新判断
                Logs.d(TAG, "showNewAdDialog() 等待装载弹出框逻辑");
            } else {
                Logs.d(TAG, "showNewAdDialog()版本没有设置. || 版本更新弹框中.return.");
            }
            if (newGiftDialog != null && newGiftDialog.isShowing()) {
                Logs.d(TAG, "添加判断,新手礼弹出中,弹出框逻辑return");
                return;
            }
            if (mainActivity.welfareDialog != null && mainActivity.welfareDialog.isShowing()) {
                Logs.d(TAG, "添加判断,下午茶活动弹出中,弹出框逻辑return");
                return;
            }
            if (adDailog != null && adDailog.isShowing()) {
                Logs.d(TAG, "添加判断,弹出框活动弹出中,弹出框逻辑return");
                return;
            }

            Logs.d(TAG, "adDailogList size:" + ((adDailogList != null && adDailogList.size() > 0) ? adDailogList.size() : 0));

            // backList holds the list as it is at this moment, so a later reassignment of
            // adDailogList does not change which ad is shown first.
            final List<AdDialogBean> backList = adDailogList;
            Logs.d(TAG, "backList size:" + ((backList != null && backList.size() > 0) ? backList.size() : 0) + "-" + isAdDialogGet);

            // Nothing happens until the ad response has arrived.
            if (isAdDialogGet) {
                // The first ad needs an image URL; otherwise any pending push link opens instead.
                if (backList != null && backList.size() > 0 && backList.get(0) != null && !StringUtlis.isEmpty(backList.get(0).getImageUrl())) {
                    // On a click, the next ad follows while curCount is below the list size; after
                    // the last ad, onFragmentCallListener is told.
                    if (adDailog == null) {
                        adDailog = new AdDailog(mainActivity);
                        // 弹出框添加点击事件
                        adDailog.setAdClickListener(new AdDailog.ADClickListener() {
                            @Override
                            public void onADClick() {
                                if (curCount < adDailogList.size()) {
                                    showNextNewAdDialog();
                                } else {
                                    //弹出框弹完后打开推送跳转
                                    onFragmentCallListener.onFragmentCall();
                                }
                            }
                        });
                    }
                    final AdDialogBean adDialogBean = backList.get(0);
                    // The image loads first, and the dialog shows only once it is ready.
                    GlideApp.with(activity)
                            .load(adDialogBean.getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    // The image loads asynchronously, so the fragment state and
                                    // the welfare dialog (closing it shows the ads) are checked
                                    // again before showing.
                                    if (mainActivity != null && !mainActivity.isFinishing() && mainActivity.getCurrentFragment() instanceof HomeFragment
                                            && !(mainActivity.welfareDialog != null && mainActivity.welfareDialog.isShowing())) {
                                        if (adDailog == null) {
                                            adDailog = new AdDailog(mainActivity);
                                            // 弹出框添加点击事件
                                            adDailog.setAdClickListener(new AdDailog.ADClickListener() {
                                                @Override
                                                public void onADClick() {
                                                    if (curCount < adDailogList.size()) {
                                                        showNextNewAdDialog();
                                                    }
                                                }
                                            });
                                        }

                                        if (adDailog != null && !adDailog.isShowing()) {
                                            // curCount counts the shown ads and indexes the next
                                            // one. With three ads: the first shows and curCount
                                            // becomes 1; clicks show index 1 and then 2, reaching
                                            // 3; the next click finds 3 not below 3.
                                            curCount++;
                                            adDailog.show(adDialogBean);
                                            // Showing the first ad stores false under
                                            // "mIsFirstShowAD".
                                            if (mIsFirstShowAD && adDailogList.size() > 0) {
                                                // 已经第一次弹出过了
                                                SharedPreferenceUtil.setInfoToShared("mIsFirstShowAD", false);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // A failed image skips the ads and opens any pending push
                                    // link.
                                    if (mainActivity != null && !mainActivity.isFinishing() && mainActivity.getCurrentFragment() instanceof HomeFragment) {
                                        Logs.d(TAG, "加载图片失败，直接跳转推送消息url");
                                        jumpPushUrl();
                                    }
                                }
                            });
                } else {
                    Logs.d(TAG, "没有弹出框活动，直接跳转推送消息url");
                    jumpPushUrl();
                }
            }
        } else {
            Logs.d(TAG, "showNewAdDialog() fragment不在栈顶 return");
        }
    }

    /**
     * 不判断页面状态直接弹出弹出框广告
     */
    public void showNewAdDialog2() {
        // Same as showNewAdDialog without the fragment and dialog gates, except that an ad dialog
        // already showing stops it. The image callback shows the ad without checking the fragment
        // again.
        if (adDailog != null && adDailog.isShowing()) {
            Logs.d(TAG, "添加判断,弹出框活动弹出中,弹出框逻辑return");
            return;
        }

        Logs.d(TAG, "adDailogList size:" + ((adDailogList != null && adDailogList.size() > 0) ? adDailogList.size() : 0));

        final List<AdDialogBean> backList = adDailogList;
        Logs.d(TAG, "backList size:" + ((backList != null && backList.size() > 0) ? backList.size() : 0) + "-" + isAdDialogGet);

        if (isAdDialogGet) {
            if (backList != null && backList.size() > 0 && backList.get(0) != null && !StringUtlis.isEmpty(backList.get(0).getImageUrl())) {
                if (adDailog == null) {
                    adDailog = new AdDailog(mainActivity);
                    // 弹出框添加点击事件
                    adDailog.setAdClickListener(new AdDailog.ADClickListener() {
                        @Override
                        public void onADClick() {
                            if (curCount < adDailogList.size()) {
                                showNextNewAdDialog();
                            } else {
                                //弹出框弹完后打开推送跳转
                                onFragmentCallListener.onFragmentCall();
                            }
                        }
                    });
                }
                final AdDialogBean adDialogBean = backList.get(0);
                GlideApp.with(activity)
                        .load(adDialogBean.getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (adDailog == null) {
                                    adDailog = new AdDailog(mainActivity);
                                    // 弹出框添加点击事件
                                    adDailog.setAdClickListener(new AdDailog.ADClickListener() {
                                        @Override
                                        public void onADClick() {
                                            if (curCount < adDailogList.size()) {
                                                showNextNewAdDialog();
                                            }
                                        }
                                    });
                                }

                                if (adDailog != null && !adDailog.isShowing()) {
                                    curCount++;
                                    adDailog.show(adDialogBean);
                                    if (mIsFirstShowAD && adDailogList.size() > 0) {
                                        // 已经第一次弹出过了
                                        SharedPreferenceUtil.setInfoToShared("mIsFirstShowAD", false);
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (mainActivity != null && !mainActivity.isFinishing() && mainActivity.getCurrentFragment() instanceof HomeFragment) {
                                    Logs.d(TAG, "加载图片失败，直接跳转推送消息url");
                                    jumpPushUrl();
                                }
                            }
                        });
            } else {
                Logs.d(TAG, "没有弹出框活动，直接跳转推送消息url");
                jumpPushUrl();
            }
        }
    }

    /**
     * Shows the gift dialog with the integral text, creating the dialog once. Showing it sets
     * WelfareManager's first-show flag, so later refreshes skip the welfare request and
     * giftShowWelfare goes to the ads.
     */
    private void showNewGiftDialog(String integral) {
        if (newGiftDialog == null) {
            newGiftDialog = new NewGiftDialog(activity);
        }

        if (newGiftDialog != null && !newGiftDialog.isShowing()) {
            newGiftDialog.show(integral);
            if (!WelfareManager.getInstance().getFirstShow()) {
                WelfareManager.getInstance().setFirstShowStatue(true);
            }
        }
    }

    /**
     * 有特惠活动时显示特惠弹框，否则弹出弹出框广告
     */
    public void giftShowWelfare() {
        // The welfare dialog shows only when today's or tomorrow's coupons are present, the
        // first-show flag is unset and HomeFragment is current; mainActivity shows it with "1". In
        // every other case the ads are tried.
        boolean falg = (welfareListBean != null) && (welfareListBean.getTodayAdCoupons() != null || welfareListBean.getTomorrowAdCoupons() != null);
        falg = falg && !WelfareManager.getInstance().getFirstShow();

        // Fragment中判断
        if (falg && activity.getCurrentFragment() instanceof HomeFragment) {
            mainActivity.showWelfareDialog(welfareListBean, "1");
            UMengEventUtils.getInstance().addUMengLogs(activity, "特惠弹框", "特惠弹框");
        } else {
            // 如果没有下午茶活动，直接弹出弹出框广告
            System.out.println("弹出2");
            showNewAdDialog();
        }
    }

    private void getNetWelfare() {
        // 已请求过则不再请求
        if (isWelfareGet) {
            return;
        }
        // The welfare list is requested once per refresh.
        String userId = UserManager.getInstance().getUserId();
        NetService.getInstance().welfareList(userId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                Logs.d(TAG, "下午茶活动：" + (commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData()) ? commResultBean.getData() : ""));
                if (locationLin == null) {
                    return;
                }
                // A response without today's and tomorrow's coupons leaves welfareListBean null,
                // which giftShowWelfare treats as no welfare.
                WelfareListBean welfareList = new WelfareListBean();
                if (commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData())) {
                    welfareList = new Gson().fromJson(commResultBean.getData(), WelfareListBean.class);
                    if (welfareList == null) {
                        welfareList = null;
                    } else if (welfareList.getTodayAdCoupons() == null && welfareList.getTomorrowAdCoupons() == null) {
                        welfareList = null;
                    }
                }
                welfareListBean = welfareList;
                isWelfareGet = true;
                closeAllLoading();
                // Success continues the dialog chain; the error path does not.
                showWelfareLogic();
            }

            @Override
            public void onError(Throwable e) {
                if (locationLin == null) {
                    return;
                }
                isWelfareGet = true;
                closeAllLoading();
                // The cast sits inside try, so a Throwable that is not a NetException leaves code
                // 0. Code 40001 goes to tokenNetLoginOut, and 2013 or 1001 clear the welfare data.
                int code = 0;
                try {
                    code = ((NetException) e).getCode();
                    String error = e.getMessage();
                } catch (Exception ed) {

                }
                if (code == 40001) {
                    NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                } else if (code == 2013 || code == 1001) {
                    welfareListBean = null;
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 打开推送消息链接（如果URL不为空）
     */
    private void jumpPushUrl() {
        // Opens the push link in WebViewActivity and then empties PUSH_HTML, so each link opens
        // once.
        if (!StringUtlis.isEmpty(MainActivity.PUSH_HTML)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("URL", MainActivity.PUSH_HTML);
            activity.startActivity(intent);
            MainActivity.PUSH_HTML = "";
        }
    }

    /**
     * 全部请求回来关闭加载
     */
    private void closeAllLoading() {
        // Loading hides only after the banner, floor, member, gift and welfare requests have
        // returned; the goods and ad requests are not waited for.
        if (isNetViewPager && isNetFloorGet && isNetTabMyInfo && isNetNewGift && isWelfareGet) {
            mainActivity.hideLoading();
        }
    }

    /**
     * Shows the notice dot only while the notice area and icon are visible and the message count
     * is above 0, changing visibility only when it differs.
     */
    public void refushMessageView() {
        if (noticeLin != null && noticeLin != null && noticeLin.getVisibility() == View.VISIBLE) {
            int show = MessageCenterManger.getInstance().getMessageCenterNumber() > 0 && noticeImg.getVisibility() == View.VISIBLE ?
                    View.VISIBLE : View.INVISIBLE;
            if (noticeCril.getVisibility() != show) {
                noticeCril.setVisibility(show);
            }
        }
    }

    /**
     * Shows the saved city through getCity, changing the label only when it differs.
     */
    public void refushCity() {
        if (locationTxt != null) {
            String shareUserCity = CitySharePencesUtils.getInstance().getShareUserCity();
            shareUserCity = StringUtlis.getCity(shareUserCity);
            String temp2 = locationTxt.getText() != null && !StringUtlis.isEmpty(locationTxt.getText().toString()) ?
                    locationTxt.getText().toString() : "";
            if (!shareUserCity.equals(temp2)) {
                locationTxt.setText(shareUserCity);
            }
        }
    }

    /**
     * Forces a floor reload by clearing the guard first.
     */
    public void refushFloor() {
        isNetFloorGet = false;
        getNetFloors();
    }

    /**
     * Sets the title to the stored group short name, or to empty text, when it differs.
     */
    public void refushTitle() {
        if (topTitle != null) {

            CharSequence topT = topTitle.getText();
            String tempTitle = topT != null && !StringUtlis.isEmpty(topTitle.getText().toString()) ? topTitle.getText().toString() : "";
            String groupShortName = UserManager.getInstance().getGroupSortName();
            groupShortName = !StringUtlis.isEmpty(groupShortName) ? groupShortName : "";
            if (!tempTitle.equals(groupShortName)) {
                topTitle.setText(groupShortName);
            }
        }
    }

    /**
     * Refreshes the page when it is shown again: status bar, title and city first. Offline with
     * nothing on screen shows a toast; offline otherwise returns quietly. Online, a pending
     * enterprise switch runs through change(), with the hotline and points reloaded 700 ms later,
     * and then the gift, welfare and message requests are repeated.
     */
    public void refushData() {
        refushStatueBarColor();
        refushTitle();
        refushCity();
        if (viewPagerList == null && tabMyInfo == null && homeFloorList == null) {
            if (!NetReachableUtil.isReachable(activity)) {
                ToastTools.showShort(activity, R.string.unknown_host);
                return;
            }
        }
        if (!NetReachableUtil.isReachable(activity)) {
            return;
        }
        if (!groupId.equals("")) {
            change(blockId, groupId, groupName, groupShortName);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changePhone();
                    mainActivity.getPointsData();

                    mIsChange = true;
                }
            }, 700);

            // The pending values are emptied right after the switch starts, so it runs once.
            blockId = "";
            groupId = "";
            groupName = "";
            groupShortName = "";
        }

        isWelfareGet = false;
        isNetNewGift = false;
        isAdDialogGet = false;
        // 新手礼
        getHandGift();

        Logs.d(TAG, "弹出框活动");

        if (!WelfareManager.getInstance().getFirstShow()) {
            getNetWelfare();
        } else {
            isWelfareGet = true;
            closeAllLoading();
        }

        MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
    }

    private void refushStatueBarColor() {
        if (mainActivity != null && mainActivity.getCurrentFragment() instanceof HomeFragment && locationLin != null) {
            // Applied only while HomeFragment is current and the views are bound.
            String statueBg = statueBarStatue != null && !StringUtlis.isEmpty(statueBarStatue) ? statueBarStatue : "WHITE";
            if (statueBg.equals("WHITE")) {
                mainActivity.setStatueBarColor(false);
            } else {
                mainActivity.setStatueBarColor(true);
            }
        }
    }

    /**
     * The status bar state is applied again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refushStatueBarColor();
    }

    /**
     * 全部置顶
     */
    public void scrollToZero() {
        // Scrolls the floor list to its first item; the outer scroll view is not moved.
        if (recyclerView != null && !activity.isFinishing()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    /**
     * Ends any refresh, clears Glide's memory cache on this thread and its disk cache on a new
     * thread, since Glide requires disk clearing off the main thread. The application context is
     * captured so the thread does not hold the activity.
     */
    @Override
    public void finish() {
        super.finish();
        if (ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
        GlideApp.get(mainActivity).clearMemory();
        final Context context = mainActivity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                GlideApp.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 弹出缓存中未显示的第一个广告弹框
     */
    public void showNextAdDialog() {
        // Shows the first unshown ad saved by AdDialogManger when it has an id and an image;
        // otherwise, or when the image fails to load, any pending push link opens. A dialog
        // created here gets no click listener.
        Logs.d(TAG, "showNextAdDialog()----------------->");
        if (adDailog != null && adDailog.isShowing()) {
            Logs.d(TAG, "弹出框在谈初中。。。。。");
            return;
        }

        if (adDailog == null) {
            adDailog = new AdDailog(mainActivity);
        }
        List<AdDialogBean> backList = AdDialogManger.getInstance().getSaveUnShowData();
        Logs.d(TAG, "saveData size is :" + (backList != null ? backList.size() : 0));
        backList = AdDialogManger.getInstance().getSaveUnShowData();
        // The unshown list is fetched again for each check, and only its first entry is
        // considered.
        final AdDialogBean adDialogBean = (backList != null && AdDialogManger.getInstance().getSaveUnShowData().size() > 0 && AdDialogManger.getInstance().getSaveUnShowData().get(0) != null) ?
                (AdDialogBean) AdDialogManger.getInstance().getSaveUnShowData().get(0) : null;
        if (adDialogBean != null && !StringUtlis.isEmpty(adDialogBean.getId()) && !StringUtlis.isEmpty(adDialogBean.getImageUrl())) {
            GlideApp.with(activity)
                    .load(adDialogBean.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (mainActivity != null && !mainActivity.isFinishing() && mainActivity.getCurrentFragment() instanceof HomeFragment) {
                                if (adDailog == null) {
                                    adDailog = new AdDailog(mainActivity);
                                }
                                if (adDailog != null && !adDailog.isShowing()) {
                                    adDailog.show(adDialogBean);
                                    curCount++;
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (mainActivity != null && !mainActivity.isFinishing() && mainActivity.getCurrentFragment() instanceof HomeFragment) {
                                jumpPushUrl();
                            }
                        }
                    });
        } else {
            jumpPushUrl();
        }
    }

    /**
     * 依次弹出列表中的下一个广告弹框
     */
    public void showNextNewAdDialog() {
        // Shows the entry of adDailogList at index curCount and increments curCount once it is
        // shown; past the end nothing happens. adDailogList must not be null; the ad click
        // listeners that call this run only after a list has been shown.
        Logs.d(TAG, "showNextAdDialog()----------------->");
        if (adDailog != null && adDailog.isShowing()) {
            Logs.d(TAG, "弹出框在谈初中。。。。。");
            return;
        }

        if (adDailog == null) {
            adDailog = new AdDailog(mainActivity);
        }
        List<AdDialogBean> backList = adDailogList;
        if (curCount < backList.size()) {
            final AdDialogBean adDialogBean = backList.get(curCount);
            GlideApp.with(activity)
                    .load(adDialogBean.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (adDailog == null) {
                                adDailog = new AdDailog(mainActivity);
                            }
                            if (adDailog != null && !adDailog.isShowing()) {
                                adDailog.show(adDialogBean);
                                curCount++;
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (mainActivity != null && !mainActivity.isFinishing() && mainActivity.getCurrentFragment() instanceof HomeFragment) {
                                jumpPushUrl();
                            }
                        }
                    });
        }
    }

    /**
     * 下拉刷新
     */
    public void pullRefresh() {
        // When offline, only a toast and the end of the pull animation.
        if (!NetReachableUtil.isReachable(activity)) {
            ToastTools.showShort(activity, R.string.unknown_host);
            ptrFrameLayout.refreshComplete();
            return;
        }

        // All shown data is dropped, and the card, floors, tabs and goods pages are cleared before
        // reloading.
        viewPagerList = null;
        tabMyInfo = null;
        homeFloorList = null;
        goodsTypeList = null;

        setDefaultData();
        if (homeAdapter != null && recyclerView != null && recyclerView.getAdapter() != null &&
                recyclerView.getAdapter() instanceof HomeRecyclerAdapter) {
            homeAdapter.setItemms(null);
        }

        if (homeGoodsTab.getTabCount() > 0) {
            homeGoodsTab.removeAllTabs();
        }

        if (goodsFragments != null) {
            goodsFragments = null;
        }

        if (homeGoodsPager != null && homeGoodsPager.getChildCount() > 0) {
            homeGoodsPager.removeAllViews();
        }

        // The outer scroll is unlocked, since the goods lists are gone.
        scrollView.setCanSlide(true);

        // All six request flags are reset so every fetch runs again. As in initData, the chain
        // restarts from getNetTabMyInfo, while the ad data is kept.
        isNetViewPager = false;
        isNetTabMyInfo = false;
        isWelfareGet = false;
        isNetNewGift = false;
        isNetFloorGet = false;
        isNetTabGoods = false;

        tabClickMap = null;

        refushMessageView();
        refushTitle();
        // 拉取数据
        getNetTabMyInfo();
        // 新手礼
        getHandGift();

        if (!WelfareManager.getInstance().getFirstShow()) {
            getNetWelfare();
        } else {
            isWelfareGet = true;
            closeAllLoading();
        }

        MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
    }

    private void refresh() {
        // Same as pullRefresh, except that goodsTypeList, tabClickMap and isNetTabGoods stay as
        // they are, refushTitle is not called, and mIsRefresh is set.
        mIsRefresh = true;
        if (!NetReachableUtil.isReachable(activity)) {
            ToastTools.showShort(activity, R.string.unknown_host);
            ptrFrameLayout.refreshComplete();
            return;
        }

        viewPagerList = null;
        tabMyInfo = null;
        homeFloorList = null;

        setDefaultData();
        if (homeAdapter != null && recyclerView != null && recyclerView.getAdapter() != null &&
                recyclerView.getAdapter() instanceof HomeRecyclerAdapter) {
            homeAdapter.setItemms(null);
        }
        isNetViewPager = false;
        isNetTabMyInfo = false;

        isWelfareGet = false;
        isNetNewGift = false;

        isNetFloorGet = false;

        if (goodsFragments != null) {
            goodsFragments = null;
        }

        if (homeGoodsPager != null && homeGoodsPager.getChildCount() > 0) {
            homeGoodsPager.removeAllViews();
        }
        if (homeGoodsTab.getTabCount() > 0) {
            homeGoodsTab.removeAllTabs();
        }
        refushMessageView();

        // 拉取数据
        getNetTabMyInfo();
        // 新手礼
        getHandGift();

        if (!WelfareManager.getInstance().getFirstShow()) {
            getNetWelfare();
        } else {
            isWelfareGet = true;
            closeAllLoading();
        }

        MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending delayed task so that none touches the views after they are
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called after a successful change() and after the last ad has been clicked.
     */
    public interface OnFragmentCallListener {
        void onFragmentCall();
    }

    public OnFragmentCallListener onFragmentCallListener;

    public void setOnFragmentCallListener(OnFragmentCallListener onFragmentCallListener) {
        this.onFragmentCallListener = onFragmentCallListener;
    }

    /**
     * Fetches the enterprise list with a plain OkHttp GET to group/list under ALL_SERVICE_URL.
     * fastjson parses the "data" field into EnterpriseInfo; then, on the main thread, the shared
     * list is refilled, a new adapter is built, the title arrow shows only for more than one
     * entry, and curEnterpriseInfo becomes the first entry when "moreGift" is true. Failures are
     * only printed.
     */
    private void getEnterpriseInfosData() {
        String url = Constans.ALL_SERVICE_URL + "group/list";

        NetService.getInstance().getJson(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // This OkHttp callback runs on a background thread. The views touched below,
                    // the title arrow and refresh layout, and the shared list are updated on the
                    // main thread.
                    String responseJson = new String(response.body().bytes());
                    if (!StringUtlis.isEmpty(responseJson)) {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // This fastjson parse only feeds the print below.
                        CommResultBeanVo commResultBeanVo = JSON.parseObject(responseJson, CommResultBeanVo.class);
                        if (commResultBeanVo != null) {
                            System.out.println(response);
                        }
                        final List<EnterpriseInfo> enterpriseInfos = JSON.parseArray(jsonObject.getString("data"), EnterpriseInfo.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    enterpriseInfoList.clear();
                                    enterpriseInfoList.addAll(enterpriseInfos);
                                    enterpriseInfoAdapter = new EnterpriseInfoAdapter(getContext(), enterpriseInfoList);

                                    if (enterpriseInfos.size() > 1) {
                                        mIsEnterpriseOver = true;
                                        iv_titlt_down.setVisibility(View.VISIBLE);
                                    } else {
                                        mIsEnterpriseOver = false;
                                        iv_titlt_down.setVisibility(View.INVISIBLE);
                                    }


                                    // An empty list makes get(0) throw; the catch prints it, and
                                    // refreshComplete below is then skipped.
                                    if (SharedPreferenceUtil.getInfoFromShared("moreGift", true)) {
                                        curEnterpriseInfo = enterpriseInfos.get(0);
                                    }

                                    ptrFrameLayout.refreshComplete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows layout_pop at full width under the given view, with a background so outside touches
     * can dismiss it, and sets FLAG_DIM_BEHIND on the window. Its dismiss listener resets
     * mIsShowPop and restores the down arrow for the current bar color.
     */
    private void showPopup(TextView v) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_pop, null);
        mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setContentView(contentView);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.showAsDropDown(v);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(false);
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowPop = false;
                if (mIsTopWhite) {
                    iv_titlt_down.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    iv_titlt_down.setImageResource(R.drawable.icon_arrow_down_gray);
                }
            }
        });
    }


    /**
     * Opens the enterprise drop-down under the title, marks it open and turns the arrow to the
     * right. enterpriseInfoAdapter must already exist, built by getEnterpriseInfosData. The window
     * dims to alpha 0.8 while the list is open and returns to 1 on dismiss.
     */
    private void showPopupWindow(TextView v) {
        mIsShowPop = true;
        if (mIsTopWhite) {
            iv_titlt_down.setImageResource(R.drawable.icon_arrow_right);
        } else {
            iv_titlt_down.setImageResource(R.drawable.icon_arrow_right_gray);
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_group, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        mPopupWindow = popupWindow;
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        ListView groupList = (ListView) contentView.findViewById(R.id.lv_group);
        groupList.setAdapter(enterpriseInfoAdapter);
        // Highlights the first enterprise whose short name equals the title text, or index 0 if
        // none match.
        int index = 0;
        for (int i = 0; i < enterpriseInfoList.size(); i++) {
            if (topTitle.getText().toString().equals(enterpriseInfoList.get(i).getGroupShortName())) {
                index = i;
                break;
            }
        }
        enterpriseInfoAdapter.selIndex = index;
        enterpriseInfoAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(v);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.8f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(params);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsShowPop = false;
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(params);
                if (mIsTopWhite) {
                    iv_titlt_down.setImageResource(R.drawable.icon_arrow_down);
                } else {
                    iv_titlt_down.setImageResource(R.drawable.icon_arrow_down_gray);
                }
            }
        });

        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Picking an entry shows loading, scrolls to the top, closes the list and switches
                // enterprise; 700 ms later the hotline and points reload and mIsChange is set.
                mainActivity.showLoading();
                scrollView.scrollTo(0, 0);
                mPopupWindow.dismiss();

                final EnterpriseInfo curEnterpriseInfo = enterpriseInfoList.get(position);
                change(curEnterpriseInfo.getBlocId(), curEnterpriseInfo.getGroupId(), curEnterpriseInfo.getGroupName(), curEnterpriseInfo.getGroupShortName());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changePhone();
                        mainActivity.getPointsData();

                        mIsChange = true;
                    }
                }, 700);
            }
        });
    }

}
