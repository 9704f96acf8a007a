/*
 * Hosts three tab fragments (home, life, my) in one container. All three are added once and then
 * switched with hide and show, so each keeps its state. The chosen index drives currentFragment,
 * the label colours and which fragment's refushData runs; re-selecting the current home or life
 * tab scrolls it to the top instead. The activity also serves its fragments: status-bar styling,
 * tab-bar visibility, a shared loading dialog, the welfare popup with its request, and forwarding
 * of activity results and EventBus refresh events. The static isActive and PUSH_HTML can be read
 * and written from other classes.
 */
package com.evlarex.doooly.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHBaseFragment;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.listener.FragmentListener;
import com.evlarex.doooly.bean.AppMenu;
import com.evlarex.doooly.bean.RefreshEvent;
import com.evlarex.doooly.bean.WelfareListBean;
import com.evlarex.doooly.bean.tab.my.Point;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.ui.main.LifeFragment;
import com.evlarex.doooly.ui.main.MyFragment;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.ACache;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.WelfareManager;
import com.evlarex.doooly.view.LoadingDialog;
import com.evlarex.doooly.view.WelfareDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：底部三个tab（首页、生活、我的）
 * Tab indexes follow AppManager.returnFirstActivity: 0 home, 1 life, 3 my. Index 2 hosts no
 * screen here, so a switch to it is ignored.
 */
public class MainActivity extends RHFragmentActivty implements FragmentListener,
        HomeFragment.OnFragmentCallListener, MyFragment.ChangeListener {

    private static final int TAB_HOME = 0;
    private static final int TAB_LIFE = 1;
    /**
     * getTabFragment maps only these three values, so any other index, 2 included, yields null.
     */
    private static final int TAB_MY = 3;

    /**
     * Full-alpha ARGB label colours. refushTabView gives the selected colour to exactly one label
     * and the normal colour to the rest.
     */
    private static final int TAB_COLOR_SELECTED = 0xffff5a3c;
    private static final int TAB_COLOR_NORMAL = 0xff999999;

    /** True from creation until destruction of the main screen. */
    public static boolean isActive = false;
    /** Link of a pending push notification, opened by HomeFragment once its popups are done. */
    public static String PUSH_HTML = "";

    /**
     * Set in initView. initData reads "baseUrl" and "appMenus" from it, so it must exist before
     * initData runs.
     */
    public ACache mACache;
    /**
     * Created on the first popup and then reused. Its isShowing state keeps a second show from
     * happening while it is open.
     */
    public WelfareDialog welfareDialog;

    /**
     * Created by the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * Toggled by showTabbar and hiddenTabbar. The null checks there cover calls made before
     * initView.
     */
    private View tabBar;
    private TextView homeTab, lifeTab, myTab;
    private HomeFragment homeFragment;
    private LifeFragment lifeFragment;
    private MyFragment myFragment;
    /**
     * currentFragment and currentIndex change together in initData and changeIndexActivity. The -1
     * start means no label is coloured as selected until initData sets a real index.
     */
    private Fragment currentFragment;
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true during anything the base onCreate
        // triggers.
        isActive = true;
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. While registered, onRefreshEvent receives
        // RefreshEvent posts on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.main_layout;
    }

    @Override
    protected void initView() {
        // The window flags are set before the views are looked up.
        initStatueBar();
        mACache = ACache.get(this);
        tabBar = findViewById(R.id.main_tab_bar);
        homeTab = (TextView) findViewById(R.id.main_tab_home);
        lifeTab = (TextView) findViewById(R.id.main_tab_life);
        myTab = (TextView) findViewById(R.id.main_tab_my);
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeIndexActivity(TAB_HOME);
            }
        });
        lifeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeIndexActivity(TAB_LIFE);
            }
        });
        myTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeIndexActivity(TAB_MY);
            }
        });
    }

    @Override
    protected void initData() {
        // The login, splash, start-page and guide screens stay in the stack until the main screen
        // exists.
        AppManager.getAppManager().finishLoginALLActivity();

        // The fragments are built before getStartIndex runs, because it asks getTabFragment
        // whether the stored index has a fragment.
        homeFragment = new HomeFragment();
        homeFragment.setOnFragmentCallListener(this);
        lifeFragment = new LifeFragment();
        String baseUrl = mACache.getAsString("baseUrl");
        // MyFragment takes its data through this constructor: an empty points list, the cached
        // menus, and the cached baseUrl or "" when none is cached.
        myFragment = new MyFragment(new ArrayList<Point>(), getCacheAppMenus(),
                baseUrl != null ? baseUrl : "");
        myFragment.setChageListener(this);

        // getStartIndex only returns an index that has a fragment, and otherwise returns home, so
        // currentFragment is never null after this line.
        currentIndex = getStartIndex();
        currentFragment = getTabFragment(currentIndex);
        // LifeFragment sets dark status-bar icons in onResume whether or not it is shown, so it
        // is added first; the other tabs only restyle the bar while current, and their onResume
        // then runs after it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.main_content, lifeFragment);
        transaction.add(R.id.main_content, myFragment);
        transaction.add(R.id.main_content, homeFragment);
        // The adds run synchronously, so all three fragments are in the manager before the layout
        // listener below can hide any of them.
        transaction.commitNowAllowingStateLoss();
        // Home and Life size their goods pagers once, from their first layout, so every tab is
        // laid out at full size before the others are hidden.
        final View content = findViewById(R.id.main_content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the hiding runs only on the first layout pass and not on later
                // layouts such as tab-bar toggles.
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FragmentTransaction hide = getSupportFragmentManager().beginTransaction();
                for (Fragment tab : new Fragment[] {lifeFragment, myFragment, homeFragment}) {
                    // Compared with currentFragment when the callback runs. If a tab switch
                    // happened before the first layout, the tab current at that moment is the one
                    // left visible.
                    if (tab != currentFragment) {
                        hide.hide(tab);
                    }
                }
                // Committed synchronously so the hidden state applies in this same pass.
                hide.commitNowAllowingStateLoss();
            }
        });
        // Colours the labels for the start index chosen above.
        refushTabView();

        // The reply is cached for the next launch, where it builds MyFragment's menu.
        myFragment.getMenuList();
    }

    /**
     * The tab saved by AppManager before it started this screen; Splash and login reset it to "0".
     */
    private int getStartIndex() {
        // The key is read from the "reach_doooly" preferences, with "0" when it is missing. For
        // example, "3" opens the my tab, while "2" has no fragment and falls back to home.
        String number = getSharedPreferences("reach_doooly", MODE_PRIVATE).getString("ONCLICK_NUMBER", "0");
        int index = StringUtlis.getInt(number);
        return getTabFragment(index) != null ? index : TAB_HOME;
    }

    private List<AppMenu> getCacheAppMenus() {
        List<AppMenu> appMenus = null;
        String json = mACache.getAsString("appMenus");
        if (!StringUtlis.isEmpty(json)) {
            try {
                // Any parse exception, such as from malformed cached text, is swallowed and ends
                // as an empty list below.
                appMenus = JSON.parseArray(json, AppMenu.class);
            } catch (Exception e) {
                appMenus = null;
            }
        }
        // Never returns null, so MyFragment always receives a list.
        return appMenus != null ? appMenus : new ArrayList<AppMenu>();
    }

    /**
     * Returns null for any index other than 0, 1 and 3, and callers use that to reject or replace
     * the index.
     */
    private Fragment getTabFragment(int index) {
        if (index == TAB_HOME) {
            return homeFragment;
        } else if (index == TAB_LIFE) {
            return lifeFragment;
        } else if (index == TAB_MY) {
            return myFragment;
        }
        return null;
    }

    /**
     * 切换tab；再次选中当前tab时回到顶部
     */
    public void changeIndexActivity(int index) {
        Fragment fragment = getTabFragment(index);
        if (fragment == null) {
            // An unmapped index such as 2 leaves the tabs and labels unchanged.
            return;
        }
        // Re-selecting home or life scrolls it to the top. The my tab has no such call, so
        // re-selecting it does nothing.
        if (fragment == currentFragment) {
            if (fragment == homeFragment) {
                homeFragment.scrollToZero();
            } else if (fragment == lifeFragment) {
                lifeFragment.scrollToZero();
            }
            return;
        }
        // Run now, so the new tab is current (and its views exist) before refushData and before
        // AppManager's RefreshEvent that follows a switch to the home tab.
        getSupportFragmentManager().beginTransaction()
                .hide(currentFragment)
                .show(fragment)
                .commitNowAllowingStateLoss();
        // The fields are updated only after the transaction, so refushTabView and the refresh
        // below see the new tab.
        currentFragment = fragment;
        currentIndex = index;
        refushTabView();
        // Only the newly shown tab refreshes its data; the hidden ones are left as they were.
        if (fragment == homeFragment) {
            homeFragment.refushData();
        } else if (fragment == lifeFragment) {
            lifeFragment.refushData();
        } else {
            myFragment.refushData();
        }
    }

    private void refushTabView() {
        // For example, with currentIndex 3 only myTab gets the selected colour, and with -1 none
        // does.
        homeTab.setTextColor(currentIndex == TAB_HOME ? TAB_COLOR_SELECTED : TAB_COLOR_NORMAL);
        lifeTab.setTextColor(currentIndex == TAB_LIFE ? TAB_COLOR_SELECTED : TAB_COLOR_NORMAL);
        myTab.setTextColor(currentIndex == TAB_MY ? TAB_COLOR_SELECTED : TAB_COLOR_NORMAL);
    }

    @Override
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void popBack() {
        // The pop is queued and runs when the main thread returns to its loop. onKeyDown calls
        // this only when the back stack has entries.
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The tab headers are drawn under a transparent status bar.
     */
    private void initStatueBar() {
        Window window = getWindow();
        // On API 21 and up, content is laid out under a transparent status bar. LAYOUT_STABLE
        // keeps insets fixed when system bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20, a translucent flag is the only way to draw under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * @param dark true for dark status-bar icons over a white header, false for light icons
     */
    public void setStatueBarColor(boolean dark) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // Only the light-status-bar bit changes, and all other bits are kept. For example,
            // flags 0x500 from initStatueBar with dark true become 0x2500, and with dark false
            // stay 0x500.
            flags = dark ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // Writes only when the value differs, which avoids a redundant system UI update.
            if (flags != decorView.getSystemUiVisibility()) {
                decorView.setSystemUiVisibility(flags);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Icons cannot turn dark before API 23, so a white header gets a shaded bar instead.
            window.setStatusBarColor(dark ? 0x66000000 : Color.TRANSPARENT);
        }
    }

    @Override
    public void showTabbar() {
        // Skips the call when the bar is already in the requested state.
        if (tabBar != null && tabBar.getVisibility() != View.VISIBLE) {
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hiddenTabbar() {
        if (tabBar != null && tabBar.getVisibility() != View.GONE) {
            tabBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoginInfo() {
        // The main screen has no login info area.
    }

    @Override
    public void showLoading() {
        // There is one dialog and no call counting. If two requests each call showLoading, the
        // first hideLoading closes it while the other request is still running.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示特惠弹框；显示后当天不再自动弹出
     */
    public void showWelfareDialog(WelfareListBean welfareListBean, String jumpType) {
        // Skipped once the activity is finishing, so no dialog is attached to a closing window.
        if (isFinishing()) {
            return;
        }
        if (welfareDialog == null) {
            welfareDialog = new WelfareDialog(this);
        }
        // setData runs even when the dialog is already open. The show and the first-shown flag
        // happen only when it is not showing.
        welfareDialog.setData(welfareListBean);
        if (!welfareDialog.isShowing()) {
            welfareDialog.show(jumpType);
            // The flag is set only when the dialog is actually shown, not when it was already
            // open.
            WelfareManager.getInstance().setFirstShowStatue(true);
        }
    }

    public void hideWelfareDialog() {
        if (welfareDialog != null && welfareDialog.isShowing()) {
            welfareDialog.dismiss();
        }
    }

    /**
     * 楼层点击：拉取特惠活动并弹框
     */
    public void netWelfareLogic() {
        // The loading dialog is hidden in onNext or onError. A request that reaches neither leaves
        // it showing.
        showLoading();
        String userId = UserManager.getInstance().getUserId();
        NetService.getInstance().welfareList(userId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CommResultBeanVo commResultBean) {
                // A result that arrives after finish is dropped before hideLoading, so the dialog
                // is left as it is.
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                WelfareListBean welfareList = null;
                // Null or empty data leaves welfareList null, so no popup appears.
                if (commResultBean != null && !StringUtlis.isEmpty(commResultBean.getData())) {
                    welfareList = new Gson().fromJson(commResultBean.getData(), WelfareListBean.class);
                }
                // The popup appears if either the today or the tomorrow coupon field is non-null.
                // "0" is passed through to WelfareDialog.show unchanged.
                if (welfareList != null && (welfareList.getTodayAdCoupons() != null || welfareList.getTomorrowAdCoupons() != null)) {
                    showWelfareDialog(welfareList, "0");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                // Every error, of any kind, goes to NetExceptionUtils.tokenNetLoginOut together
                // with this activity.
                NetExceptionUtils.getInstance().tokenNetLoginOut(e, MainActivity.this);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 刷新我的页面企业积分
     */
    public void getPointsData() {
        // Delegates to MyFragment, whether or not the my tab is shown.
        myFragment.getPointsData();
    }

    /**
     * 企业切换成功或首页弹框弹完后：打开推送链接
     */
    @Override
    public void onFragmentCall() {
        // PUSH_HTML is cleared after the activity starts, so a repeat call opens nothing until a
        // new link is stored.
        if (!StringUtlis.isEmpty(PUSH_HTML)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", PUSH_HTML);
            startActivity(intent);
            PUSH_HTML = "";
        }
    }

    /**
     * 我的页面点击积分"使用"：切到首页并切换到该企业
     */
    @Override
    public void onChange(String blocId, String groupId, String groupName, String groupShortName) {
        // HomeFragment.refushData applies these once, when the home tab is shown.
        homeFragment.blockId = blocId != null ? blocId : "";
        homeFragment.groupId = groupId != null ? groupId : "";
        homeFragment.groupName = groupName != null ? groupName : "";
        homeFragment.groupShortName = groupShortName != null ? groupShortName : "";
        // The switch runs after the fields are set. If home is already current,
        // changeIndexActivity only scrolls it to the top and refushData is not called, so the new
        // enterprise is not applied on that call.
        changeIndexActivity(TAB_HOME);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Always forwarded to homeFragment, whichever tab is current.
        homeFragment.onRefreshEventData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 86, 61 and 19 are handled here and never forwarded. For 86, any resultCode other
        // than 10 does nothing, while 61 refreshes all three tabs whatever the resultCode.
        if (requestCode == 86) {
            // 选择城市
            if (resultCode == 10) {
                homeFragment.refushCity();
                homeFragment.refushFloor();
                lifeFragment.refushCity();
                lifeFragment.refushCityData();
            }
        } else if (requestCode == 61) {
            // 消息中心
            homeFragment.refushMessageView();
            lifeFragment.refushMessageView();
            myFragment.refushMessageView();
        } else if (requestCode == 19) {
            // 弹框广告链接返回后弹出下一个
            homeFragment.showNextAdDialog();
        } else if (currentFragment != null) {
            // Any other request code goes to the current tab's onActivityResult, whatever the
            // resultCode.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Open back-stack entries are popped first, and the app exits only when none remain.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                popBack();
            } else {
                // 返回键退出应用
                UserManager.getInstance().exitApp(this);
            }
            // Returning true without calling super keeps the default back handling from also
            // running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭时通知各tab释放资源
     */
    @Override
    public void finish() {
        // Each tab's finish runs before the activity's own. The null checks cover a finish called
        // before initData created the tabs.
        RHBaseFragment[] tabs = {homeFragment, lifeFragment, myFragment};
        for (RHBaseFragment tab : tabs) {
            if (tab != null) {
                tab.finish();
            }
        }
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MyFragment gets its data through its constructor, which the fragment manager does not
        // call, so the tabs are not saved; a restored screen builds them anew.
        outState.remove("android:support:fragments");
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, mirroring the order in onCreate.
        isActive = false;
        // Unregistered here so EventBus no longer calls onRefreshEvent on this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
