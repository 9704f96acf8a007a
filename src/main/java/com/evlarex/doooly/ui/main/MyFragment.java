/*
 * Shows the "my" tab: a pull-to-refresh list whose adapter gets the user's account info, point
 * groups and menus from the server, under a top bar that fades from clear to white as the list
 * header scrolls away. initView builds the views and adapter first, then initNetData starts the
 * info and points requests and asks MessageCenterManger for the message count. The callbacks end
 * the refresh, hide the loading dialog and push results into the adapter, falling back to a saved
 * copy of the info on a network error. The fields tabMyInfo, pointList and appMenus are handed to
 * the adapter, and statueBarStatue records which status bar style the top bar last chose so it can
 * be applied again.
 */
package com.evlarex.doooly.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.adapter.tab.my.MyRecyclerAdapter;
import com.evlarex.doooly.base.activity.MainBaseFragment;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.AppMenu;
import com.evlarex.doooly.bean.tab.my.Point;
import com.evlarex.doooly.bean.tab.my.TabMyInfo;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.data.HomeTabDataUtils;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterFragmentActivity;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterManger;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UMengEventUtils;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.net.NetReachableUtil;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.utils.view.WindowUtil;
import com.evlarex.doooly.view.LoadingDialog;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class MyFragment extends MainBaseFragment {

    TextView topTitle;
    View noticeLin, topLine;
    ImageView noticeImg, noticeCril;

    ConstraintLayout topLin;

    RecyclerView recyclerView;
    MainActivity mainActivity;
    PtrFrameLayout ptrFrameLayout;
    /**
     * Single outside listener, set through setChageListener; it may stay null, so every call to it
     * is guarded.
     */
    private ChangeListener mChangeListener;
    /**
     * Latest account info from the server, or null before the first reply, after a pull-to-refresh
     * clears it, or when a reply fails to parse; null makes getNetMyInfo show the loading dialog.
     */
    TabMyInfo tabMyInfo;
    MyRecyclerAdapter myRecyclerAdapter;
    String TAG = getClass().getSimpleName();
    /**
     * Either "WHITE" or "BLACK", written by changeTopBar when the bar reaches fully clear or fully
     * white; refushStatueBarColor treats an empty value as "WHITE".
     */
    String statueBarStatue = "";
    /**
     * Handed to the adapter by reference, so getPointsData refills this same list in place instead
     * of replacing it.
     */
    List<Point> pointList = new ArrayList<>();
    private String baseUrl = "";
    private List<AppMenu> appMenus = new ArrayList<>();
    /**
     * Made on first need in getNetMyInfo and reused after that.
     */
    LoadingDialog loadingDialog;

    public MyFragment() {
    }

    /**
     * Keeps the given list objects themselves, so the clear and addAll in getPointsData also
     * change the caller's pointList.
     */
    public MyFragment(List pointList, List<AppMenu> appMenus, String baseUrl) {
        this.pointList = pointList;
        this.appMenus = appMenus;
        this.baseUrl = baseUrl;
    }

    /**
     * Sizes the top bar pieces through ScreenUtil: bar height 88, title text 36, notice area width
     * 86, a 40 by 40 bell with left margin 20, and a 12 by 12 dot with left margin 30 and bottom
     * margin 32.
     */
    private void initViewParams() {
        topLin = (ConstraintLayout) findViewById(R.id.top_lin);
        ScreenUtil.setLayoutAddHeight(topLin, 88);
        topTitle = (TextView) findViewById(R.id.top_title);
        noticeLin = findViewById(R.id.notice_lin);
        topLine = findViewById(R.id.top_line);
        noticeImg = (ImageView) findViewById(R.id.notice_img);
        // The bar starts clear over the header, so the bell is tinted white; changeTopBar drops
        // the tint once the bar turns fully white.
        noticeImg.setColorFilter(Color.WHITE);
        noticeCril = (ImageView) findViewById(R.id.notice_cril);

        ScreenUtil.setLayoutAddHeight(topLin, 88);
        ScreenUtil.setLayoutHeight(topTitle, 88);
        ScreenUtil.setNewTextSize(topTitle, 36);
        ScreenUtil.setLayoutWidth(noticeLin,86);
        ViewGroup.MarginLayoutParams noticeImgParams = (ViewGroup.MarginLayoutParams) noticeImg.getLayoutParams();
        noticeImgParams.width= ScreenUtil.getUIWidth(40);
        noticeImgParams.height= ScreenUtil.getUIWidth(40);
        noticeImgParams.leftMargin= ScreenUtil.getUIWidth(20);
        noticeImg.setLayoutParams(noticeImgParams);
        ViewGroup.MarginLayoutParams noticeCrilParams = (ViewGroup.MarginLayoutParams) noticeCril.getLayoutParams();
        noticeCrilParams.width= ScreenUtil.getUIWidth(12);
        noticeCrilParams.height= ScreenUtil.getUIWidth(12);
        noticeCrilParams.leftMargin= ScreenUtil.getUIWidth(30);
        noticeCrilParams.bottomMargin= ScreenUtil.getUIWidth(32);
        noticeCril.setLayoutParams(noticeCrilParams);
    }

    /**
     * Must run before initNetData, because the network callbacks use ptrFrameLayout,
     * myRecyclerAdapter and the notice views set here.
     */
    private void initMyView() {
        mainActivity= (MainActivity) activity;
        statueBarStatue="WHITE";
        refushStatueBarColor();
        initViewParams();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
        // Pull settings for PtrFrameLayout: with setPullToRefresh(false) a refresh starts on
        // release rather than while still pulling, and the close durations are in milliseconds.
        ptrFrameLayout.setResistance(1.7f);
        ptrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrameLayout.setDurationToClose(200);
        ptrFrameLayout.setDurationToCloseHeader(1000);
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setKeepHeaderWhenRefresh(false);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
        ptrFrameLayout.setHeaderView(header);
        PtrClassicDefaultFooter footer=new PtrClassicDefaultFooter(activity);
        ptrFrameLayout.setFooterView(footer);
        // using PtrClassicDefaultHeader
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.addPtrUIHandler(footer);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no network the refresh is ended at once, so the header does not wait for a
                // reply that was never requested.
                if(!NetReachableUtil.isReachable(activity)){
                    ToastTools.showShort(activity, R.string.unknown_host);
                    ptrFrameLayout.refreshComplete();
                    return;
                }
                // Clearing the info and the adapter makes the reload show the loading dialog
                // again, and getNetMyInfo then compares the reply against null instead of the old
                // data.
                if (myRecyclerAdapter != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof MyRecyclerAdapter) {
                    tabMyInfo = null;
                    myRecyclerAdapter.setItems(null);
                }
                initNetData();
            }
        });
        // Starts in REFRESH mode; isRefush switches between REFRESH and NONE as the list reaches
        // or leaves its top.
        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        // The adapter's rows: header, orders, points, menus. The keys are added each time
        // initMyView runs.
        typeView.add("MY_MENU_FIRST");
        typeView.add("MY_MENU_SECOND");
        typeView.add("MY_MENU_SECOND");
        typeView.add("MY_MENU_THIRD");
        // tabMyInfo is normally still null here; the adapter receives real data later through
        // setItems.
        myRecyclerAdapter = new MyRecyclerAdapter((MainActivity) activity, typeView, tabMyInfo, pointList, appMenus, baseUrl);
        // Forwards the adapter's four values unchanged to mChangeListener when one is set.
        myRecyclerAdapter.setChageListener(new MyRecyclerAdapter.ChangeListener() {
            @Override
            public void onChange(String string, String discountPoint, String blance, String growRate) {
                if (mChangeListener != null) {
                    mChangeListener.onChange(string, discountPoint, blance, growRate);
                }
            }
        });
        recyclerView.setAdapter(myRecyclerAdapter);
        // Each scroll step first decides whether pull-to-refresh is allowed, then recolours the
        // top bar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isRefush(recyclerView);
                changeTopBar(recyclerView);
            }
        });
    }
    /**
     * Row type keys handed to the adapter, filled in initMyView.
     */
    List typeView=new ArrayList();

    /**
     * Order matters: base setup first, then views and adapter, then the first data load that uses
     * them.
     */
    @Override
    public void initView() {
        super.initView();
        initMyView();
        initNetData();
    }

    /**
     * 改变顶部的颜色
     *
     * @param recyclerView
     */
    private void changeTopBar(RecyclerView recyclerView) {
        // Returns early when no layout manager is attached; the cast below relies on the
        // LinearLayoutManager that initMyView sets.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemView = linearLayoutManager.findViewByPosition(findFirstVisibleItemPosition);
        // The bar only changes while the first row is on screen; once it scrolls off, the last
        // colour stays. An empty list reports position -1 and skips this.
        if (findFirstVisibleItemPosition == 0) {
            int topColor = 0;
            // With position 0 the product is zero, so alpha is how far the first row has moved up
            // divided by bar height plus status bar. Example: bar 150 px, status bar 50 px, row
            // top at -100 gives 0.5, a white background at alpha 127; from 0.85 up the bar is
            // fully white.
            float alpha = (float) (findFirstVisibleItemPosition * firstVisibleItemView.getHeight() - firstVisibleItemView.getTop()) / (ScreenUtil.getUIWidth(88) + WindowUtil.statusBarHeight);
            if (alpha >= 0.85) {
                topColor = 0xffffffff;
            } else if (alpha == 0) {
                topColor = 0;
            } else {
                topColor = Color.argb((int) (alpha * 255), 255, 255, 255);
            }
            int oldTopColor = 0;
            // Reads the current colour only from a ColorDrawable background, otherwise 0; an
            // unchanged colour returns early so the views are not updated again.
            if (topLin != null && topLin.getBackground() != null && topLin.getBackground() instanceof ColorDrawable) {
                oldTopColor = ((ColorDrawable) topLin.getBackground()).getColor();
            }
            if (oldTopColor == topColor) {
                return;
            }
            topLin.setBackgroundColor(topColor);
            // The divider line shows only under the fully white bar.
            int topLineVis = (topColor == 0xffffffff ? View.VISIBLE : View.GONE);
            if (topLine.getVisibility() != topLineVis) {
                topLine.setVisibility(topLineVis);
            }
            // Status bar, title, bell and dot switch only at the two ends, fully clear or fully
            // white; in between only the background alpha changes.
            if (topColor == 0 || topColor == 0xffffffff) {
                statueBarStatue = topColor == 0xffffffff ? "BLACK" : "WHITE";
                // true means the white bar, matching refushStatueBarColor, which passes true for
                // any state other than "WHITE".
                mainActivity.setStatueBarColor(topColor == 0xffffffff);
                int textColor = (topColor == 0xffffffff ?
                        ContextCompat.getColor(activity, R.color.comm_black) : Color.WHITE);
                if (topTitle.getCurrentTextColor() != textColor) {
                    topTitle.setTextColor(textColor);
                }
                // The white tint is used on the clear bar and the untinted icon on the white one.
                if(topColor == 0){
                    noticeImg.setColorFilter(Color.WHITE);
                }else {
                    noticeImg.clearColorFilter();
                }
                // Dot background: red circle on the white bar, yellow oval on the clear one.
                Drawable needBg = activity.getResources().getDrawable(topColor == 0xffffffff ?
                        R.drawable.comm_red_crilebg : R.drawable.comm_yellow_oval);
                Drawable oldBg = null;
                if (noticeCril != null && noticeCril.getBackground() != null) {
                    oldBg = noticeCril.getBackground();
                }
                if (needBg != oldBg) {
                    noticeCril.setBackground(needBg);
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The notice area opens the message center with request code 61, so the result returns to
        // the activity's onActivityResult, and logs a UMeng event.
        noticeLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    Intent intent = new Intent(activity, MessageCenterFragmentActivity.class);
                    activity.startActivityForResult(intent, 61);
                    UMengEventUtils.getInstance().addUMengLogs(activity, "我的_顶部bt", "我的_顶部bt_1通知");
                }
            }
        });
    }

    /**
     * Starts the requests together, so replies can arrive in any order and each updates its own
     * part; refushMessageView first uses the count MessageCenterManger already holds.
     */
    private void initNetData() {
        refushMessageView();
        getNetMyInfo();
        getPointsData();
        MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
    }

    private void getNetMyInfo() {
        final String userId = UserManager.getInstance().getUserId();
        // The dialog shows only while no info is on screen, so a reload with data shown only has
        // the pull header.
        if (tabMyInfo == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        NetService.getInstance().getTabMyData(userId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommResultBeanVo obj) {
                // Nothing is touched once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Ends any pull-to-refresh whether or not the reply parses.
                ptrFrameLayout.refreshComplete();
                // This local shadows the field so old and new info can be compared; empty data or
                // bad JSON leaves it null.
                TabMyInfo tabMyInfo = null;
                String json = "";
                if (obj != null && !StringUtlis.isEmpty(obj.getData())) {
                    json = obj.getData();
                    try {
                        Gson gson = new Gson();
                        tabMyInfo = gson.fromJson(json, TabMyInfo.class);
                    } catch (Exception e) {
                        tabMyInfo = null;
                    }
                }
                // Passed on even when null.
                HomeTabDataUtils.getInstance().refushUserInfo(tabMyInfo);
                String oldLogoUrl = "";
                String newLogoUrl = "";
                if(MyFragment.this.tabMyInfo != null && MyFragment.this.tabMyInfo.getAdGroup() != null && !StringUtlis.isEmpty(MyFragment.this.tabMyInfo.getAdGroup().getMiniLogoUrl())){
                    oldLogoUrl = MyFragment.this.tabMyInfo.getAdGroup().getMiniLogoUrl();
                }
                if(tabMyInfo != null && tabMyInfo.getAdGroup() != null && !StringUtlis.isEmpty(tabMyInfo.getAdGroup().getMiniLogoUrl())){
                    newLogoUrl = tabMyInfo.getAdGroup().getMiniLogoUrl();
                }
                // Equal only when both the info and the mini logo URL match, with a missing logo
                // counted as "". Example: same info but logo "a" before and "b" now gives false,
                // so the adapter redraws.
                boolean isEqual = HomeTabDataUtils.getInstance().isEqualTabMyInfo(tabMyInfo,MyFragment.this.tabMyInfo) && newLogoUrl.equals(oldLogoUrl);
                // The field takes the new value, even null, before the check below, so the next
                // reply is compared against this one.
                MyFragment.this.tabMyInfo = tabMyInfo;
                // Saving and rebinding happen only on a change, so an identical reply does not
                // redraw the list.
                if (!isEqual) {
                    HomeTabDataUtils.getInstance().saveMyTabInfo(MyFragment.this.tabMyInfo);

                    myRecyclerAdapter.setItems(MyFragment.this.tabMyInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                if(activity.isFinishing()){
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ptrFrameLayout.refreshComplete();
                // Code 40001 hands off to the token logout flow and nothing else is shown.
                if (e instanceof NetException) {
                    int code = ((NetException) e).getCode();
                    if (code == 40001) {
                        NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                        return;
                    }
                    // For other network errors the saved copy is used only when nothing is on
                    // screen; errors that are not NetException only end the loading state.
                    if (MyFragment.this.tabMyInfo == null) {
                        TabMyInfo tabMyInfo = HomeTabDataUtils.getInstance().getSaveMyTabInfo();
                        if (tabMyInfo != null) {
                            MyFragment.this.tabMyInfo = tabMyInfo;
                            myRecyclerAdapter.setItems(MyFragment.this.tabMyInfo);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }



    /**
     * The result reaches the adapter through pointList and setMyPointData, not a return value; a
     * failed call only prints the error.
     */
    public void getPointsData() {
        String url = Constans.ALL_SERVICE_URL + "group/detailed-list";
        NetService.getInstance().getJson(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // This runs on the OkHttp callback thread; any parse failure, including a
                    // missing "data" field, is caught and leaves pointList as it was. The list
                    // the adapter shares is changed on the main thread.
                    String data = new String(response.body().bytes());
                    if (!StringUtlis.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // Parsed only to print the response; the points come from the "data" array
                        // of the JSONObject above.
                        CommResultBeanVo commResultBeanVo = JSON.parseObject(data, CommResultBeanVo.class);
                        if (commResultBeanVo != null) {
                            System.out.println(response);
                        }
                        final List<Point> pointsList = JSON.parseArray(jsonObject.getString("data"), Point.class);

                        activity.runOnUiThread(() -> {
                            pointList.clear();
                            pointList.addAll(pointsList);
                            // Called after the refill, since the adapter holds this same list.
                            myRecyclerAdapter.setMyPointData();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the dot only when MessageCenterManger reports more than zero messages and the bell is
     * visible; INVISIBLE keeps the dot's layout space so the bar does not shift.
     */
    public void refushMessageView() {
        if (noticeLin == null || noticeLin == null || noticeLin.getVisibility() != View.VISIBLE) {
            return;
        }
        int giftNumber = MessageCenterManger.getInstance().getMessageCenterNumber();
        int visibility = (giftNumber > 0 && noticeImg.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.INVISIBLE;
        if (noticeCril.getVisibility() != visibility) {
            noticeCril.setVisibility(visibility);
        }
    }

    /**
     * Public entry that reapplies the status bar style and reloads all tab data.
     */
    public void refushData() {
        refushStatueBarColor();
        initNetData();
    }

    /**
     * Acts only when this tab is MainActivity's current fragment and its views exist, so another
     * tab's status bar style is not overwritten.
     */
    private void refushStatueBarColor() {
        if (mainActivity == null || !(mainActivity.getCurrentFragment() instanceof MyFragment) || noticeLin ==null) {
            return;
        }
        String statueStr= statueBarStatue;
        if(statueStr==null||StringUtlis.isEmpty(statueStr)){
            statueStr="WHITE";
        }
        if (statueStr.equals("WHITE")){
            mainActivity.setStatueBarColor(false);
        }else {
            mainActivity.setStatueBarColor(true);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        refushStatueBarColor();
    }

    /**
     * canScrollVertically(-1) is false only at the very top, so a pull starts a refresh there and
     * nowhere else.
     */
    private void isRefush(RecyclerView recyclerView) {
        if (recyclerView == null||activity.isFinishing()||ptrFrameLayout == null) {
            return;
        }
        if(!recyclerView.canScrollVertically(-1)){
            if (ptrFrameLayout.getMode() != PtrFrameLayout.Mode.REFRESH){
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
            }
        } else {
            if (ptrFrameLayout.getMode() != PtrFrameLayout.Mode.NONE){
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
            }
        }
    }

    /**
     * Fetches the menu JSON, stores the raw baseUrl and appMenus strings in mainActivity.mACache
     * and gives the parsed menus to the adapter.
     */
    public void getMenuList() {
        NetService.getInstance().getMenuList(new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo commResultBeanVo) {
                try {
                    String string = "";
                    if (commResultBeanVo != null && !StringUtlis.isEmpty(commResultBeanVo.getData())) {
                        string = commResultBeanVo.getData();
                    }
                    // An empty or missing data string makes JSONObject throw, which is caught, so
                    // the cache keeps its earlier baseUrl and appMenus. The menus shown follow the
                    // reply too, so a first launch, with nothing cached yet, shows them.
                    JSONObject jsonObject = new JSONObject(string);
                    // A missing baseUrl key throws here before anything is cached; a missing
                    // appMenus key throws after baseUrl is already stored.
                    String baseUrl = jsonObject.getString("baseUrl");
                    mainActivity.mACache.put("baseUrl", baseUrl);
                    mainActivity.mACache.put("appMenus", jsonObject.getString("appMenus"));
                    myRecyclerAdapter.setMenus(JSON.parseArray(jsonObject.getString("appMenus"), AppMenu.class), baseUrl);
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setChageListener(ChangeListener mChangeListener) {
        this.mChangeListener = mChangeListener;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.tab_my_layout;
    }

    /**
     * Receives the adapter's four values in the same order: point count, discount, balance and
     * growth rate, all as strings.
     */
    public interface ChangeListener {
        void onChange(String pointCount, String discount, String balanceCount, String growRate);
    }
}
