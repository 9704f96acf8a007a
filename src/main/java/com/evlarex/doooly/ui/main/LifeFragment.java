/*
 * Builds the life tab screen: a top bar with city, payment-code and message buttons, then a
 * pull-to-refresh scroll area holding a recently-used grid, a list of custom floors, and a tab
 * strip whose pages are LifeGoodsFragment instances. Data loads as a chain of three requests:
 * recent items, then floors for the saved city, then goods categories. Each step starts the next
 * only while that next step's flag is still false. The flags isNetUsed, isNetFloor and
 * isNetGoodTab are shared state: each is set when its request ends, by success or error, and the
 * loading view and refresh header close only once all three are true. Successful responses are
 * cached through HomeTabDataUtils, and some error paths rebuild the views from that cache.
 */
package com.evlarex.doooly.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.tab.life.LifeRecyclerAdapter;
import com.evlarex.doooly.adapter.tab.life.LifeUsedAdapter;
import com.evlarex.doooly.adapter.tab.life.TabFragmentAdapter;
import com.evlarex.doooly.base.activity.MainBaseFragment;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.tab.life.LifeFloorInfo;
import com.evlarex.doooly.bean.tab.life.LifeFloors;
import com.evlarex.doooly.bean.tab.life.LifeFloorsSecondInfo;
import com.evlarex.doooly.bean.tab.life.LifeGoodType;
import com.evlarex.doooly.bean.tab.life.LifeUseds;
import com.evlarex.doooly.data.HomeTabDataUtils;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.ui.mywrite.city.CitySharePencesUtils;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterFragmentActivity;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterManger;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScanListActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.utils.view.WindowUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifeFragment extends MainBaseFragment {
    String TAG = this.getClass().getSimpleName();
    ConstraintLayout topLin;
    TextView topTitle;
    LinearLayout locationLin;
    TextView locationTxt;
    ImageView locationImg;
    View noticeLin;
    ImageView noticeImg;
    ImageView noticeCril;
    View scanLin;
    ImageView scanImg;
    PtrRefreshLayout ptrFrameLayout;
    ImageView slide;
    TabLayout goodsTab;
    ViewPager goodsPager;
    /**
     * One LifeGoodsFragment per goods tab, in tab order, so index i backs both tab i and pager
     * page i. It is null until categories load and again after a pull-to-refresh, and the scroll
     * and tab listeners check for null before touching it.
     */
    List<LifeGoodsFragment> fragmentList;
    /**
     * Outer vertical scroller. Its setCanSlide flag is switched off at the bottom and on
     * elsewhere, in step with setRecyclerFalg on each goods page.
     */
    CustomScrollView scrollView;
    LinearLayout lifeLin;
    TextView lifeUsedTag;
    RecyclerView usedRecycleView;
    RecyclerView customRecycler;
    LifeUsedAdapter usedAdapter;
    LifeRecyclerAdapter customAdapter;

    /**
     * On the success path this is either null or a non-empty list, never an empty one, because an
     * empty response leaves it null.
     */
    List<LifeFloorsSecondInfo> lifeUsedList;//最近使用
    List<LifeFloorInfo> lifeFloorList;//自定义模块
    List<LifeGoodType> lifeTypeList;//导购商品分类
    /**
     * Remembers the last selected tab position under TAB_CLICK and that category's id under
     * CLICK_ID (empty string when unknown). The pager rebuild reads TAB_CLICK to choose which tab
     * to select. It is cleared on pull-to-refresh and at the start of each category response.
     */
    Map<String, Object> tabClickMap;
    MainActivity mainActivity;
    /**
     * Per-request completion flags for the current load cycle. A true flag stops its request from
     * being sent again and counts toward closing the loading view and refresh header. Refresh
     * paths reset only the flags of the requests they want to run again.
     */
    boolean isNetUsed = false;
    boolean isNetFloor = false;
    boolean isNetGoodTab = false;

    @Override
    protected int getContentLayout() {
        return R.layout.tab_life_layout;
    }

    @Override
    public void initView() {
        super.initView();
        // Unchecked cast: the fragment assumes its host is MainActivity. showLoading, hideLoading
        // and setStatueBarColor are later called through this field, so any other host fails here
        // with a ClassCastException.
        mainActivity = (MainActivity) activity;
        mainActivity.setStatueBarColor(true);
        ptrFrameLayout = findViewById(R.id.life_ptr);
        topLin = findViewById(R.id.top_lin);
        ScreenUtil.setLayoutAddHeight(topLin, 88);
        topTitle = findViewById(R.id.top_title);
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
        locationImg.setColorFilter(ActivityCompat.getColor(activity, R.color.comm_gray9));

        noticeLin = findViewById(R.id.notice_lin);
        ScreenUtil.setLayoutParams(noticeLin, 86, 88);
        noticeImg = findViewById(R.id.notice_img);
        ScreenUtil.setLayoutParams(noticeImg, 40, 40);
        ScreenUtil.setMarginLeft(noticeImg, 20);
        noticeImg.setColorFilter(ActivityCompat.getColor(activity, R.color.comm_gray9));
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
        scanImg.setColorFilter(ActivityCompat.getColor(activity, R.color.comm_gray9));
        scrollView = findViewById(R.id.life_scroll_view);
        // Starts with the outer scroller taking vertical drags. The scroll listener below turns
        // this off only when the bottom is reached and pages exist.
        scrollView.setCanSlide(true);
        lifeLin = findViewById(R.id.life_lin);
        lifeUsedTag = findViewById(R.id.life_used_tag);
        ScreenUtil.setMarginLeft(lifeUsedTag, 20);
        ScreenUtil.setMarginTop(lifeUsedTag, 20);
        ScreenUtil.setNewTextSize(lifeUsedTag, 25);
        usedRecycleView = findViewById(R.id.life_used_recycler);
        ScreenUtil.setMarginLeft(usedRecycleView, 9);
        ScreenUtil.setMarginRight(usedRecycleView, 9);
        ScreenUtil.setMarginTop(usedRecycleView, 26);
        customRecycler = findViewById(R.id.custom_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL,
                false);
        customRecycler.setLayoutManager(manager);
        slide = findViewById(R.id.iv_slide);
        goodsTab = findViewById(R.id.goods_tab);
        ScreenUtil.setMarginLeft(goodsTab, 20);
        ScreenUtil.setMarginRight(goodsTab, 20);
        ScreenUtil.setMarginTop(goodsTab, 40);
        // Hidden until a category response arrives. Both the success and cache paths set it to
        // VISIBLE only when at least one tab was built.
        goodsTab.setVisibility(View.GONE);
        goodsPager = findViewById(R.id.guide_pager);
        // Sizes the goods pager once the container has been laid out. Its height is the container
        // height minus the status bar and the scaled values of 88, 76 and 30; the 88 and 76 are
        // the same numbers used for the top bar and the tab items. Example: a 1800 px container, a
        // 60 px status bar and scaled values summing to 200 give a 1540 px pager.
        lifeLin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int pagerHeight = lifeLin.getHeight();
                if (pagerHeight > 0) {
                    pagerHeight = pagerHeight - WindowUtil.statusBarHeight - ScreenUtil
                            .getUIWidth(88) - ScreenUtil.getUIWidth(76) - ScreenUtil.getUIWidth(30);
                }
                // A negative result, for a container shorter than the subtracted bars, is clamped
                // to 0 rather than passed to the layout params.
                if (pagerHeight < 0) {
                    pagerHeight = 0;
                }
                ViewGroup.LayoutParams pagerLayoutParams = goodsPager.getLayoutParams();
                pagerLayoutParams.height = pagerHeight;
                goodsPager.setLayoutParams(pagerLayoutParams);
                // Removing the listener makes the sizing run once. If that first pass reports
                // height 0, the pager keeps height 0, because no later pass recomputes it.
                lifeLin.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Dropping earlier listeners before adding this one means each selection is handled once,
        // even if initView runs again on the same tab strip.
        goodsTab.clearOnTabSelectedListeners();
        goodsTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // The slide arrow shows only with more than four tabs and while neither of the
                // last two tabs is selected. With 6 tabs, selecting index 4 or 5 hides it, and
                // indexes 0 to 3 show it.
                if (goodsTab.getTabCount() > 4) {
                    if (index == (goodsTab.getTabCount() - 1) || index == (goodsTab
                            .getTabCount() - 2)) {
                        slide.setVisibility(View.GONE);
                    } else {
                        slide.setVisibility(View.VISIBLE);
                    }
                } else {
                    slide.setVisibility(View.GONE);
                }
                // Switches the page without animation. Together with the
                // TabLayoutOnPageChangeListener added below, tab and pager each drive the other.
                goodsPager.setCurrentItem(index, false);
                LifeGoodType dataBean = null;
                // The bounds check covers a selection fired while lifeTypeList is null or shorter
                // than the tab list. In that case dataBean stays null and CLICK_ID falls back to
                // an empty string.
                if (lifeTypeList != null && lifeTypeList.size() > index && lifeTypeList.get(index)
                        != null) {
                    dataBean = lifeTypeList.get(index);
                }
                if (tabClickMap == null) {
                    tabClickMap = new HashMap<>();
                }
                tabClickMap.put("TAB_CLICK", index);
                tabClickMap.put("CLICK_ID", dataBean != null && !StringUtlis.isEmpty(dataBean
                        .getId()) ? dataBean.getId() : "");
                //切换字体和颜色
                View customView = tab.getCustomView();
                if (customView != null) {
                    ImageView titleImg = customView.findViewById(R.id.goods_tab_img);
                    // The selected tab shows its image and white text. onTabUnselected reverses
                    // both, so exactly the current tab is highlighted.
                    if (titleImg.getVisibility() != View.VISIBLE) {
                        titleImg.setVisibility(View.VISIBLE);
                    }
                    TextView titleTxt = customView.findViewById(R.id.goods_tab_txt);
                    if (titleTxt != null) {
                        int oldtxtColor = titleTxt.getCurrentTextColor();
                        if (oldtxtColor != Color.WHITE) {
                            titleTxt.setTextColor(Color.WHITE);
                        }
                    }
                }
                // Keeps the newly shown page in step with the outer scroll position. At the
                // bottom, the page's inner list is enabled through setRecyclerFalg(true).
                // Otherwise the outer view is re-enabled and the page's flag is cleared, so the
                // outer view keeps scrolling.
                if (fragmentList != null && fragmentList.get(index) != null && null != scrollView) {
                    // At the bottom when the content height equals scrollY plus viewport height.
                    // Example: content 3000, viewport 1800 and scrollY 1200 give true; scrollY
                    // 1199 gives false.
                    boolean toBottom = scrollView.getChildAt(0).getMeasuredHeight() == scrollView
                            .getScrollY() + scrollView.getHeight();
                    if (toBottom) {
                        //已经滑动到最底部
                        Fragment fragment = fragmentList.get(index);
                        if (null != fragment && fragment instanceof LifeGoodsFragment) {
                            ((LifeGoodsFragment) fragment).setRecyclerFalg(true);
                        }
                    } else {
                        scrollView.setCanSlide(true);
                        Fragment fragment = fragmentList.get(index);
                        if (null != fragment && fragment instanceof LifeGoodsFragment) {
                            ((LifeGoodsFragment) fragment).setRecyclerFalg(false);
                        }
                    }
                }
                //友盟点击统计事件
                int index1 = index + 1;
                // Event titles are 1-based. Selecting index 2 of a category with subtitle "X" logs
                // "生活_导购场景_3X"; a missing subtitle logs "生活_导购场景_3".
                String title = "生活_导购场景_" + (index1 + (dataBean != null && !StringUtlis.isEmpty
                        (dataBean.getSubTitle()) ? dataBean.getSubTitle() : ""));
                UMengEventUtils.getInstance().addUMengLogs(activity, "生活_导购场景", title);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the unselected look: the image is hidden and the text goes back to
                // comm_gray9. The colour is only set when it differs.
                View customView = tab.getCustomView();
                int index = tab.getPosition();
                if (customView != null) {
                    ImageView titleImg = customView.findViewById(R.id.goods_tab_img);
                    if (titleImg.getVisibility() != View.GONE) {
                        titleImg.setVisibility(View.GONE);
                    }
                    TextView titleTxt = customView.findViewById(R.id.goods_tab_txt);
                    if (titleTxt != null) {
                        int oldtxtColor = titleTxt.getCurrentTextColor();
                        if (oldtxtColor != ActivityCompat.getColor(activity, R.color.comm_gray9)) {
                            titleTxt.setTextColor(ActivityCompat.getColor(activity, R.color
                                    .comm_gray9));
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Swiping the pager moves the tab indicator and selects the matching tab, which in turn
        // fires onTabSelected above.
        goodsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(goodsTab));
        goodsTab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only drag moves are inspected. With more than four tabs, the arrow is hidden
                // once the strip's scroll plus width reaches its content width. Example: width
                // 700, scrollX 300 and content 1000 reach the right end, so the arrow becomes
                // INVISIBLE, which keeps its space.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (goodsTab.getTabCount() > 4) {
                        //滑动
                        if (view.getScrollX() + view.getWidth() >= goodsTab.getChildAt(0)
                                .getMeasuredWidth()) {
                            System.out.println("滑动最右边");
                            slide.setVisibility(View.INVISIBLE);
                        } else {
                            slide.setVisibility(View.VISIBLE);
                        }
                    } else {
                        slide.setVisibility(View.GONE);
                    }
                }
                // Returning false leaves the event to TabLayout, so the strip still scrolls
                // normally.
                return false;
            }
        });
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps the strip to a fixed 220 px horizontal offset, whatever the number or
                // width of the tabs.
                goodsTab.scrollTo(220, 0);
            }
        });
        // Pull settings for the refresh frame: resistance slows the drag, and the refresh triggers
        // at 1.2 times the header height. The close durations are in milliseconds.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh fires when the finger is released past the
        // threshold, not as soon as the threshold is crossed. The header is not kept on screen
        // during the refresh.
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(false);
        // Sideways drags, such as on the tab strip or the pager, do not start a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        //默认头部内容
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
        ptrFrameLayout.setHeaderView(header);
        //默认尾部内容
        PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(activity);
        ptrFrameLayout.setFooterView(footer);
        // Registering header and footer as UI handlers lets them follow the pull and refresh
        // states.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.addPtrUIHandler(footer);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Offline: shows the toast and closes the header at once, keeping everything
                // already on screen.
                if (!NetReachableUtil.isReachable(activity)) {
                    ToastTools.showShort(activity, R.string.unknown_host);
                    ptrFrameLayout.refreshComplete();
                    return;
                }
                //清除原来数据
                lifeUsedList = null;
                lifeFloorList = null;
                lifeTypeList = null;
                tabClickMap = null;
                // Only adapters that currently show items are emptied. lifeUsedList is already
                // null here, so setItems receives null.
                if (usedRecycleView.getAdapter() != null && usedRecycleView.getAdapter()
                        instanceof LifeUsedAdapter && usedRecycleView.getAdapter()
                        .getItemCount() > 0) {
                    if (usedAdapter != null) {
                        usedAdapter.setItems(lifeUsedList);
                        if (lifeUsedTag.getVisibility() != View.GONE) {
                            lifeUsedTag.setVisibility(View.GONE);
                        }
                        if (usedRecycleView.getVisibility() != View.GONE) {
                            usedRecycleView.setVisibility(View.GONE);
                        }
                    }
                }
                if (customRecycler.getAdapter() != null && customRecycler.getAdapter()
                        instanceof LifeRecyclerAdapter && customRecycler.getAdapter()
                        .getItemCount() > 0) {
                    if (customAdapter != null) {
                        customAdapter.setItems(null);
                        if (customRecycler.getVisibility() != View.GONE) {
                            customRecycler.setVisibility(View.GONE);
                        }
                    }
                }
                // Before the old tabs are removed, the arrow is set according to the old tab
                // count; the category response sets it again for the new count.
                if (goodsTab.getTabCount() > 0) {
                    if (goodsTab.getTabCount() > 4) {
                        slide.setVisibility(View.VISIBLE);
                    } else {
                        slide.setVisibility(View.INVISIBLE);
                    }
                    goodsTab.removeAllTabs();
                }
                if (fragmentList != null) {
                    fragmentList = null;
                }
                // Drops the old pages' views. The new adapter set in the category response
                // rebuilds them.
                if (goodsPager != null && goodsPager.getChildCount() > 0) {
                    goodsPager.removeAllViews();
                }
                scrollView.setCanSlide(true);
                refushMessageView();
                // All three flags are reset so the whole chain runs again from the recent-items
                // request.
                isNetUsed = false;
                isNetFloor = false;
                isNetGoodTab = false;
                getNetData();
                // Fetches the message count from the network; refushMessageView above used the
                // count held before this call.
                MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
            }
        });
        // Only pull-down refresh is enabled; no pull-up load from the footer.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        scrollView.setListener(new CustomScrollView.Listener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The same bottom test as in onTabSelected, applied on every scroll change of the
                // outer view.
                boolean toBottom = scrollView.getChildAt(0).getMeasuredHeight() == scrollView
                        .getScrollY() + scrollView.getHeight();
                if (toBottom) {
                    if (fragmentList != null && fragmentList.size() > 0) {
                        // At the bottom, the outer view stops taking drags and every page's inner
                        // list is enabled, handing vertical scrolling to the goods lists.
                        scrollView.setCanSlide(false);
                        for (Fragment fragment : fragmentList) {
                            if (null != fragment && fragment instanceof LifeGoodsFragment) {
                                ((LifeGoodsFragment) fragment).setRecyclerFalg(true);
                            }
                        }
                    }
                } else {
                    if (fragmentList != null && fragmentList.size() > 0) {
                        // Away from the bottom, each page is scrolled back to its top and
                        // disabled, so the next downward drag moves the outer view again.
                        scrollView.setCanSlide(true);
                        for (Fragment fragment : fragmentList) {
                            if (null != fragment && fragment instanceof LifeGoodsFragment) {
                                ((LifeGoodsFragment) fragment).scrollToZero();
                                ((LifeGoodsFragment) fragment).setRecyclerFalg(false);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        String shareUserCity = CitySharePencesUtils.getInstance().getShareUserCity();
        // Shows the saved city as formatted by StringUtlis.getCity. refushCity later compares
        // against this same formatting.
        locationTxt.setText(StringUtlis.getCity(shareUserCity));
        // Reads the stored message count before refushMessageView uses getMessageCenterNumber to
        // decide on the unread dot.
        MessageCenterManger.getInstance().getSaveMessageNum(activity);
        refushMessageView();
        // The first load. All lists are null here, so getNetData shows the loading view.
        getNetData();
    }

    @Override
    protected void initAction() {
        super.initAction();
        locationLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mainActivity, SelectCityInHomeActivity.class);
                // Started through the activity with request code 86, so the result goes to the
                // activity's onActivityResult and not to this fragment's.
                activity.startActivityForResult(intent, 86);
                //友盟点击统计事件
                String title = "生活_顶部bt_1城市切换定位";
                UMengEventUtils.getInstance().addUMengLogs(activity, "生活_顶部bt", title);
            }
        });
        scanLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ScanListActivity.class);
                activity.startActivity(intent);
                //友盟点击统计事件
                String title = "生活_顶部bt_2付款码";
                UMengEventUtils.getInstance().addUMengLogs(activity, "生活_顶部bt", title);
            }
        });
        noticeLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MessageCenterFragmentActivity.class);
                // Request code 61, delivered to the activity's onActivityResult in the same way.
                activity.startActivityForResult(intent, 61);
                //友盟点击统计事件
                String title = "生活_顶部bt_3消息";
                UMengEventUtils.getInstance().addUMengLogs(activity, "生活_顶部bt", title);
            }
        });
    }

    /**
     * Entry point for a full load. The loading view appears only when all three lists are null or
     * empty, as on first open or after pull-to-refresh clears them, so a reload over visible data
     * shows no loading view.
     */
    private void getNetData() {
        if (((lifeUsedList == null || lifeUsedList.size() == 0) && (lifeFloorList == null ||
                lifeFloorList.size() == 0) && (lifeTypeList == null || lifeTypeList
                .size() == 0))) {
            mainActivity.showLoading();
        }
        getLifeRecentlyUsed();
    }

    /**
     * First step of the chain. It does nothing once isNetUsed is true, so only a path that resets
     * the flag (refresh, refushData) fetches again.
     */
    private void getLifeRecentlyUsed() {
        if (isNetUsed) {
            return;
        }
        NetService.getInstance().getNetLifeHistory(UserManager.getInstance().getUserId(), new
                Observer<CommResultBeanVo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(CommResultBeanVo result) {
                        // A callback arriving after the activity has started finishing, or before
                        // the views are bound, is ignored. In that case the flag stays false and
                        // the chain stops.
                        if (activity.isFinishing() || topLin == null) {
                            return;
                        }
                        // The flag is set before closeAllLoading so that this step counts toward
                        // the all-three check.
                        isNetUsed = true;
                        closeAllLoading();
                        // A null result or empty data becomes an empty string. That skips parsing
                        // and leaves lifeUseds null, which is then treated as no recent items.
                        String resultStr = result != null && !StringUtlis.isEmpty(result.getData())
                                ? result.getData() : "";
                        LifeUseds lifeUseds = null;
                        if (!StringUtlis.isEmpty(resultStr)) {
                            // Parse failures are swallowed, so malformed data behaves the same as
                            // an empty response.
                            try {
                                lifeUseds = new Gson().fromJson(resultStr, LifeUseds.class);
                            } catch (Exception e) {

                            }
                        }
                        lifeUsedList = null;
                        if (lifeUseds != null && lifeUseds.getList().size() > 0) {
                            lifeUsedList = lifeUseds.getList();
                        }
                        // Caches what was received, including null. A later non-40001 error with
                        // nothing in memory reads this cache back.
                        HomeTabDataUtils.getInstance().saveLifeUsedList(lifeUsedList);
                        // A four-column grid is set only on the first success. An existing manager
                        // is kept as is, including one set by the error path.
                        if (usedRecycleView.getLayoutManager() == null) {
                            GridLayoutManager manager = new GridLayoutManager(activity, 4);
                            usedRecycleView.setLayoutManager(manager);
                        }
                        // The existing adapter is reused when it is a LifeUsedAdapter; otherwise a
                        // new one is created and attached.
                        if (usedRecycleView.getAdapter() != null && usedRecycleView.getAdapter()
                                instanceof LifeUsedAdapter && usedAdapter != null) {
                            usedAdapter.setItems(lifeUsedList);
                        } else {
                            usedAdapter = new LifeUsedAdapter(mainActivity, lifeUsedList);
                            usedRecycleView.setAdapter(usedAdapter);
                        }
                        // The label and the grid share one visibility, so an empty or null list
                        // hides both.
                        int visibilityFlag = lifeUsedList != null && lifeUsedList.size() > 0 ?
                                View.VISIBLE : View.GONE;
                        if (lifeUsedTag.getVisibility() != visibilityFlag) {
                            lifeUsedTag.setVisibility(visibilityFlag);
                        }
                        if (usedRecycleView.getVisibility() != visibilityFlag) {
                            usedRecycleView.setVisibility(visibilityFlag);
                        }
                        // Continues to the floor request only if that step has not finished in
                        // this cycle. During refushData, isNetFloor is still true, so the chain
                        // ends here.
                        if (!isNetFloor) {
                            getLifeCustomFloor();
                        }
                        // Closes the header only when all three flags are true. In the initial
                        // chain, this call finds the floor and category flags false and does
                        // nothing; the last step's call closes it.
                        completePtr();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (activity.isFinishing() || topLin == null) {
                            return;
                        }
                        isNetUsed = true;
                        closeAllLoading();
                        if (throwable != null && throwable instanceof NetException) {
                            if (((NetException) throwable).getCode() == 40001) {
                                NetExceptionUtils.getInstance().tokenNetLoginOut(throwable,
                                        activity);
                            } else if (lifeUsedList == null) {
                                // The cache is used only when no list is in memory, so a failed
                                // refresh over loaded data keeps what is shown. When no manager
                                // exists yet, this path sets a horizontal linear one instead of
                                // the grid.
                                List<LifeFloorsSecondInfo> cacheList = HomeTabDataUtils.getInstance()
                                        .getLifeUsedList();
                                if (cacheList != null && cacheList.size() > 0) {
                                    lifeUsedList = cacheList;
                                    if (usedRecycleView.getLayoutManager() == null) {
                                        LinearLayoutManager manager = new LinearLayoutManager
                                                (activity,
                                                        LinearLayoutManager.HORIZONTAL, false);
                                        usedRecycleView.setLayoutManager(manager);
                                    }
                                    if (usedRecycleView.getAdapter() != null && usedRecycleView
                                            .getAdapter() instanceof LifeUsedAdapter &&
                                            usedAdapter != null) {
                                        usedAdapter.setItems(lifeUsedList);
                                    } else {
                                        usedAdapter = new LifeUsedAdapter(mainActivity,
                                                lifeUsedList);
                                        usedRecycleView.setAdapter(usedAdapter);
                                    }
                                    int visibilityFlag = lifeUsedList != null && lifeUsedList.size()
                                            > 0 ? View.VISIBLE : View.GONE;
                                    if (lifeUsedTag.getVisibility() != visibilityFlag) {
                                        lifeUsedTag.setVisibility(visibilityFlag);
                                    }
                                    if (usedRecycleView.getVisibility() != visibilityFlag) {
                                        usedRecycleView.setVisibility(visibilityFlag);
                                    }
                                }
                                if (!isNetFloor) {
                                    getLifeCustomFloor();
                                }
                            }
                        } else if (!isNetFloor) {
                            getLifeCustomFloor();
                        }
                        // Runs for every error that reaches here, including those that are not
                        // NetException. Those continue the chain without the cache fallback.
                        completePtr();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Second step of the chain. It reads the saved city on each call, so after a city change
     * refushCityData reloads floors for the new city.
     */
    private void getLifeCustomFloor() {
        if (isNetFloor) {
            return;
        }
        String userId = UserManager.getInstance().getUserId();
        String city = CitySharePencesUtils.getInstance().getShareUserCity();
        NetService.getInstance().getNetLifeFloor(userId, city, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(CommResultBeanVo result) {
                if (activity.isFinishing() || topLin == null) {
                    return;
                }
                isNetFloor = true;
                closeAllLoading();
                String resultStr = result != null && !StringUtlis.isEmpty(result.getData()) ?
                        result.getData() : "";
                LifeFloors lifeFloors = null;
                if (!StringUtlis.isEmpty(resultStr)) {
                    try {
                        lifeFloors = new Gson().fromJson(resultStr, LifeFloors.class);
                    } catch (Exception e) {

                    }
                }
                // The floor list is accepted only when it is non-empty and its first entry is
                // non-null; otherwise null goes on to getAliableLifeFoors.
                List<LifeFloorInfo> list = null;
                if (lifeFloors != null && lifeFloors.getFloors() != null && lifeFloors.getFloors()
                        .size() > 0 && lifeFloors.getFloors().get(0) != null) {
                    list = lifeFloors.getFloors();
                }
                // The list that is stored, cached and shown is whatever getAliableLifeFoors
                // returns. The null and size checks below cover a null or empty result.
                list = HomeTabDataUtils.getInstance().getAliableLifeFoors(list);
                lifeFloorList = list;
                HomeTabDataUtils.getInstance().saveLifeFloorList(lifeFloorList);
                // A new adapter is built on every response rather than updating the old one.
                customAdapter = null;
                customAdapter = new LifeRecyclerAdapter(mainActivity, lifeFloorList);
                customRecycler.setAdapter(customAdapter);
                int visibilityFlag = lifeFloorList != null && lifeFloorList.size() > 0 ?
                        View.VISIBLE : View.GONE;
                if (customRecycler.getVisibility() != visibilityFlag) {
                    customRecycler.setVisibility(visibilityFlag);
                }
                // Continues to the category request unless it already finished in this cycle.
                // After refushCityData this is normally skipped, because isNetGoodTab is still
                // true.
                if (!isNetGoodTab) {
                    getNetGoodsTab();
                }
                completePtr();
            }

            @Override
            public void onError(Throwable throwable) {
                if (activity.isFinishing() || topLin == null) {
                    return;
                }
                isNetFloor = true;
                closeAllLoading();
                if (throwable != null && throwable instanceof NetException) {
                    if (((NetException) throwable).getCode() == 40001) {
                        NetExceptionUtils.getInstance().tokenNetLoginOut(throwable, activity);
                    } else {
                        // Falls back only when nothing is in memory, so a failure over loaded
                        // floors keeps them on screen.
                        if (lifeFloorList == null) {
                            List<LifeFloorInfo> cacheList = HomeTabDataUtils.getInstance()
                                    .getLifeFloorList();
                            if (cacheList != null && cacheList.size() > 0) {
                                cacheList.size();
                            }
                            if (cacheList != null && cacheList.size() > 0) {
                                lifeFloorList = cacheList;
                                customAdapter = null;
                                customAdapter = new LifeRecyclerAdapter(mainActivity, lifeFloorList);
                                customRecycler.setAdapter(customAdapter);
                                if (customRecycler.getVisibility() != View.VISIBLE) {
                                    customRecycler.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        if (!isNetGoodTab) {
                            getNetGoodsTab();
                        }
                    }
                } else if (!isNetGoodTab) {
                    getNetGoodsTab();
                }
                // This call runs for every error that reaches here.
                completePtr();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Last step of the chain. It builds one tab and one LifeGoodsFragment per category and
     * attaches them through a new TabFragmentAdapter.
     */
    private void getNetGoodsTab() {
        if (isNetGoodTab) {
            return;
        }
        String userId = UserManager.getInstance().getUserId();
        NetService.getInstance().getNetLifeGoodType(userId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(CommResultBeanVo result) {
                if (activity.isFinishing() || topLin == null) {
                    return;
                }
                isNetGoodTab = true;
                closeAllLoading();
                String resultStr = result != null && !StringUtlis.isEmpty(result.getData()) ? result.getData() : "";
                List<LifeGoodType> lifeGoodTypes = null;
                if (!StringUtlis.isEmpty(resultStr)) {
                    try {
                        lifeGoodTypes = new Gson().fromJson(resultStr, new TypeToken<List<LifeGoodType>>() {
                        }.getType());
                    } catch (Exception e) {

                    }
                }
                lifeTypeList = lifeGoodTypes;
                // Cleared before the tabs are rebuilt. The map then only holds what onTabSelected
                // writes while the new tabs are being added.
                tabClickMap = null;
                // Stored under the same key that the error path passes to getLifeTypeList.
                HomeTabDataUtils.getInstance().saveLifeTypeList("TAB_LIFE_GUIDE_TYPE", lifeTypeList);
                // Old tabs go first, so positions in the strip line up with indexes in
                // lifeTypeList and fragmentList.
                if (goodsTab.getTabCount() > 0) {
                    goodsTab.removeAllTabs();
                }
                // A null or empty list gives 0 tabs. The strip and pager are then hidden below,
                // and fragmentList stays null.
                int tabCount = lifeTypeList != null && lifeTypeList.size() > 0 ? lifeTypeList.size() : 0;
                fragmentList = null;
                if (tabCount > 0) {
                    for (int i = 0; i < tabCount; i++) {
                        TabLayout.Tab tab = goodsTab.newTab();
                        LifeGoodType dataBean = null;
                        try {
                            // The JSON round-trip yields a separate LifeGoodType instance. If it
                            // fails, dataBean stays null, and the tab gets a blank title and the
                            // page an empty id.
                            dataBean = new Gson().fromJson(new Gson().toJson(lifeTypeList.get(i)), LifeGoodType.class);
                        } catch (Exception e) {

                        }
                        View tabView = LayoutInflater.from(activity).inflate(R.layout
                                .tab_life_goods_tab, goodsTab, false);
                        ConstraintLayout tabConstraintLin = tabView.findViewById(R.id
                                .goods_tab_lin);
                        ScreenUtil.setLayoutParams(tabConstraintLin, 177, 76);
                        ImageView titleImg = tabView.findViewById(R.id.goods_tab_img);
                        // The custom view is attached before addTab, so the selection handlers can
                        // find goods_tab_img and goods_tab_txt on it.
                        tab.setCustomView(tabView);
                        TextView titleTxt = tabView.findViewById(R.id.goods_tab_txt);
                        ScreenUtil.setLayoutParams(titleTxt, 158, 50);
                        ScreenUtil.setNewTextSize(titleTxt, 30);
                        titleTxt.setText(dataBean != null && !StringUtlis.isEmpty(dataBean
                                .getSubTitle()) ? dataBean.getSubTitle() : "");
                        // When the strip is empty, TabLayout selects the first tab added, which
                        // runs onTabSelected while fragmentList is still null and records
                        // TAB_CLICK 0.
                        goodsTab.addTab(tab);
                        if (fragmentList == null) {
                            fragmentList = new ArrayList<>();
                        }
                        LifeGoodsFragment homeGoodsFragment = new LifeGoodsFragment();
                        Bundle bundle = new Bundle();
                        // Each page receives its category id under the key "id"; an empty string
                        // is used when the id is missing.
                        bundle.putString("id", dataBean != null && !StringUtlis.isEmpty(dataBean
                                .getId()) ? dataBean.getId() : "");
                        homeGoodsFragment.setArguments(bundle);
                        // Watches each page's inner list so that the header sections above
                        // collapse while the list is scrolled and come back at its top.
                        homeGoodsFragment.setAddOnScrollListener(new RecyclerView.OnScrollListener () {
                            /**
                             * Callback method to be invoked when RecyclerView's scroll state changes.
                             *
                             * @param recyclerView The RecyclerView whose scroll state has changed.
                             * @param newState The updated scroll state.
                             */
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            /**
                             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
                             * called after the scroll has completed.
                             * <p/>
                             * This callback will also be called if visible item range changes after a layout
                             * calculation. In that case, dx and dy will be 0.
                             *
                             * @param recyclerView The RecyclerView which scrolled.
                             * @param dx The amount of horizontal scroll.
                             * @param dy The amount of vertical scroll.
                             */
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // canScrollVertically(-1) is false only when the list cannot move
                                // further up, meaning it is at its first row.
                                boolean isTop=! recyclerView.canScrollVertically(-1) ;
                                // Away from the top, the recent and floor sections are hidden.
                                // Back at the top they are shown again. Each change applies only
                                // when that section's adapter has items, so empty sections stay
                                // hidden.
                                if( !isTop) {
                                    //滑动
                                    if (usedRecycleView.getAdapter() != null && usedRecycleView.getAdapter().getItemCount() > 0 && usedRecycleView.getVisibility() == View.VISIBLE) {
                                        usedRecycleView.setVisibility(View.GONE);
                                    }

                                    if (customRecycler.getAdapter() != null && customRecycler.getAdapter().getItemCount() > 0 && customRecycler.getVisibility() == View.VISIBLE) {
                                        customRecycler.setVisibility(View.GONE);
                                    }
                                }else{
                                    if (usedRecycleView.getAdapter()!= null && usedRecycleView.getAdapter().getItemCount() > 0 && usedRecycleView.getVisibility() == View.GONE) {
                                        usedRecycleView.setVisibility(View.VISIBLE);
                                    }
                                    if (customRecycler.getAdapter() != null && customRecycler.getAdapter().getItemCount() > 0 && customRecycler.getVisibility() == View.GONE) {
                                        customRecycler.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                        fragmentList.add(homeGoodsFragment);
                    }
                    // The arrow shows only when the strip has more than four tabs, matching the
                    // threshold used by the touch and selection handlers.
                    if (tabCount > 4) {
                        slide.setVisibility(View.VISIBLE);
                    } else {
                        slide.setVisibility(View.GONE);
                    }
                }
                TabFragmentAdapter orderListPagerAdapter = new TabFragmentAdapter(activity
                        .getSupportFragmentManager(), fragmentList);
                goodsPager.setAdapter(orderListPagerAdapter);
                // The position to select is TAB_CLICK when it parses above 0, and 0 otherwise.
                // Example: "3" selects tab 3, while "0", a missing entry or a null map selects tab
                // 0.
                int clickIndex = tabClickMap != null && tabClickMap.get("TAB_CLICK") != null &&
                        StringUtlis.getInt(tabClickMap.get("TAB_CLICK").toString()) > 0 ?
                        StringUtlis.getInt(tabClickMap.get("TAB_CLICK").toString()) : 0;
                if (fragmentList != null && fragmentList.size() > 0) {
                    // getTabAt returns null for a position past the last tab, in which case
                    // nothing is selected.
                    if (goodsTab.getTabAt(clickIndex) != null) goodsTab.getTabAt(clickIndex).select();
                }
                // The strip and pager are shown together only when at least one tab was built.
                int visibilityFlag = tabCount > 0 ? View.VISIBLE : View.GONE;
                if (goodsTab.getVisibility() != visibilityFlag) {
                    goodsTab.setVisibility(visibilityFlag);
                }
                if (goodsPager.getVisibility() != visibilityFlag) {
                    goodsPager.setVisibility(visibilityFlag);
                }
                completePtr();
            }

            @Override
            public void onError(Throwable throwable) {
                if (activity.isFinishing() || topLin == null) {
                    return;
                }
                isNetGoodTab = true;
                closeAllLoading();
                if (throwable != null && throwable instanceof NetException) {
                    if (((NetException) throwable).getCode() == 40001) {
                        NetExceptionUtils.getInstance().tokenNetLoginOut(throwable, activity);
                    } else if (lifeTypeList == null) {
                        List<LifeGoodType> cacheList = HomeTabDataUtils.getInstance().getLifeTypeList("TAB_LIFE_GUIDE_TYPE");
                        if (cacheList != null && cacheList.size() > 0) {
                            cacheList.size();
                        }
                        if (cacheList != null && cacheList.size() > 0) {
                            // This rebuild mirrors the success path, but it does not clear
                            // existing tabs and does not attach the header-collapsing scroll
                            // listener to the pages it creates.
                            lifeTypeList = cacheList;
                            int size = lifeTypeList.size();
                            for (int i = 0; i < size; i++) {
                                TabLayout.Tab tab = goodsTab.newTab();
                                LifeGoodType dataBean = null;
                                try {
                                    dataBean = new Gson().fromJson(new Gson().toJson
                                            (lifeTypeList.get(i)), LifeGoodType.class);
                                } catch (Exception e) {

                                }
                                View tabView = LayoutInflater.from(activity).inflate(R.layout
                                        .tab_life_goods_tab, goodsTab, false);
                                ConstraintLayout tabConstraintLin = tabView.findViewById(R.id
                                        .goods_tab_lin);
                                ScreenUtil.setLayoutParams(tabConstraintLin, 177, 76);
                                ImageView titleImg = tabView.findViewById(R.id.goods_tab_img);
                                tab.setCustomView(tabView);
                                TextView titleTxt = tabView.findViewById(R.id.goods_tab_txt);
                                ScreenUtil.setLayoutParams(titleTxt, 158, 50);
                                ScreenUtil.setNewTextSize(titleTxt, 30);
                                titleTxt.setText(dataBean != null && !StringUtlis.isEmpty
                                        (dataBean.getSubTitle()) ? dataBean.getSubTitle() : "");
                                goodsTab.addTab(tab);
                                if (fragmentList == null) {
                                    fragmentList = new ArrayList<>();
                                }
                                LifeGoodsFragment homeGoodsFragment = new LifeGoodsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("id", dataBean != null && !StringUtlis.isEmpty
                                        (dataBean.getId()) ? dataBean.getId() : "");
                                homeGoodsFragment.setArguments(bundle);
                                fragmentList.add(homeGoodsFragment);
                            }
                            TabFragmentAdapter orderListPagerAdapter = new TabFragmentAdapter(
                                    activity.getSupportFragmentManager(), fragmentList);
                            goodsPager.setAdapter(orderListPagerAdapter);
                            // Same choice of position as in onNext: TAB_CLICK when it parses above
                            // 0, otherwise 0.
                            int clickIndex = tabClickMap != null && tabClickMap.get("TAB_CLICK")
                                    != null && StringUtlis.getInt(tabClickMap.get("TAB_CLICK")
                                    .toString()) > 0 ? StringUtlis.getInt(tabClickMap.get("TAB_CLICK")
                                    .toString()) : 0;
                            if (fragmentList != null && fragmentList.size() > 0) {
                                if (goodsTab.getTabAt(clickIndex) != null) goodsTab.getTabAt(clickIndex).select();
                            }
                            int visibilityFlag = size > 0 ? View.VISIBLE : View.GONE;
                            if (goodsTab.getVisibility() != visibilityFlag) {
                                goodsTab.setVisibility(visibilityFlag);
                            }
                            if (goodsPager.getVisibility() != visibilityFlag) {
                                goodsPager.setVisibility(visibilityFlag);
                            }
                        }
                    }
                }
                // As in the floor step, this call runs for every error, so the refresh header
                // closes once the other two flags are set.
                completePtr();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Hides the loading view only once all three steps have finished in this cycle, whether by
     * success or error. Each step calls this right after setting its own flag.
     */
    private void closeAllLoading() {
        if ((isNetUsed && isNetFloor && isNetGoodTab) && mainActivity != null) {
            mainActivity.hideLoading();
        }
    }

    /**
     * Ends the pull-to-refresh animation under the same all-three rule. It is skipped while the
     * activity is finishing.
     */
    private void completePtr() {
        if ((isNetUsed && isNetFloor && isNetGoodTab) && !activity.isFinishing()
                && ptrFrameLayout != null) {
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * Updates the city label from the saved city, formatted as in initData. The text is set only
     * when it differs from what is shown.
     */
    public void refushCity() {
        if (locationTxt != null) {
            String city = StringUtlis.getCity(CitySharePencesUtils.getInstance()
                    .getShareUserCity());
            String chackCity = locationTxt.getText() != null && !StringUtlis.isEmpty(locationTxt
                    .getText().toString()) ? locationTxt.getText().toString() : "";
            if (!city.equals(chackCity)) {
                locationTxt.setText(city);
            }
        }
    }

    /**
     * Reloads only the floors, since floors depend on the city. isNetGoodTab stays as it was, so
     * categories are refetched only if their step had not finished.
     */
    public void refushCityData() {
        isNetFloor = false;
        getLifeCustomFloor();
    }

    /**
     * The unread dot is shown when the stored count is above 0 and the bell icon is visible;
     * otherwise it becomes INVISIBLE, which keeps its space in the layout.
     */
    public void refushMessageView() {
        if (noticeLin != null && noticeLin.getVisibility() == View.VISIBLE && noticeLin !=
                null) {
            int cirIv = MessageCenterManger.getInstance().getMessageCenterNumber() > 0 &&
                    noticeImg.getVisibility() == View.VISIBLE ? View.VISIBLE : View
                    .INVISIBLE;
            if (noticeCril.getVisibility() != cirIv) {
                noticeCril.setVisibility(cirIv);
            }
        }
    }

    /**
     * Refreshes only the recent items and the message count. It bypasses getNetData, so no loading
     * view is shown, and the other two flags stay true, so the chain stops after the first step.
     */
    public void refushData() {
        mainActivity.setStatueBarColor(true);
        refushMessageView();
        isNetUsed = false;
        getLifeRecentlyUsed();
        MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is set again on every resume, as in initView and refushData.
        mainActivity.setStatueBarColor(true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns the outer view to the top and gives vertical drags back to it. This does nothing
     * once the activity is finishing.
     */
    public void scrollToZero() {
        if (scrollView != null && !activity.isFinishing()) {
            scrollView.scrollTo(0, 0);
            scrollView.setCanSlide(true);
        }
    }
}
