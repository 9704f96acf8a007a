/*
 * Lists the user's notices grouped by type and loads them page by page while the list scrolls.
 * initData first asks for the unread counts only to learn the notice types, then loads the first
 * page of the first type. Each answer is appended to msgList. The scroll listener then asks for
 * the next page of the same type after a full page, or for page 1 of the next type after a short
 * one. typeIndex, currentPage, lastPageFull and isLoading are shared between the listener and the
 * network callbacks, and isLoading keeps two requests from overlapping.
 */
package com.evlarex.doooly.ui.mywrite.msgcenter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarex.doooly.R;
import com.evlarex.doooly.base.activity.AppManager;
import com.evlarex.doooly.base.activity.RHFragmentActivty;
import com.evlarex.doooly.base.activity.ToastTools;
import com.evlarex.doooly.bean.MsgInfoBean;
import com.evlarex.doooly.bean.MsgListBean;
import com.evlarex.doooly.bean.message.MsgTypeInfo;
import com.evlarex.doooly.bean.message.MsgTypeList;
import com.evlarex.doooly.adapter.MessageAdapter;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.NetExceptionUtils;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.evlarex.doooly.utils.view.ScreenUtil;
import com.evlarex.doooly.view.LoadingDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 说    明：消息中心。Started for result 61; the result tells the main screen to redraw its bell
 * dots.
 */
public class MessageCenterFragmentActivity extends RHFragmentActivty implements View.OnClickListener {

    /** Page size sent by NetService.getNoticeList. */
    private static final int PAGE_SIZE = 10;

    /**
     * This reference to the activity serves as the Context inside the anonymous observers.
     */
    private MessageCenterFragmentActivity activity;
    private RelativeLayout title_bg_rl;
    private LinearLayout comm_top_leftbtn;
    private TextView comm_top_title;
    private ListView msgListView;
    private MessageAdapter messageAdapter;
    private LoadingDialog loadingDialog;

    /** Loaded notices; a trailing null is the adapter's "all loaded" footer. */
    private List<MsgInfoBean> msgList = new ArrayList<>();
    /** The notice types the server lists; they are shown one after another, each page by page. */
    private List<String> noticeTypes = new ArrayList<>();
    /**
     * This is an index into noticeTypes; it stays in range only while the adapter's load-all flag
     * has not been set.
     */
    private int typeIndex = 0;
    /**
     * This holds the last page loaded for the current type, and 0 before any answer. The scroll
     * listener waits while it is 0, so it cannot race the first request.
     */
    private int currentPage = 0;
    /**
     * This is true when the last answer held at least PAGE_SIZE notices.
     */
    private boolean lastPageFull = false;
    /**
     * This is set before each request and cleared in its callbacks.
     */
    private boolean isLoading = false;

    @Override
    protected int getContentLayout() {
        return R.layout.message_center_layout;
    }

    @Override
    protected void initView() {
        activity = this;
        title_bg_rl = (RelativeLayout) findViewById(R.id.title_bg_rl);
        ScreenUtil.setLayoutHeight(title_bg_rl, 88);
        comm_top_title = (TextView) findViewById(R.id.comm_top_title);
        ScreenUtil.setTextSize(comm_top_title, 17);
        comm_top_title.setText("消息中心");
        comm_top_leftbtn = (LinearLayout) findViewById(R.id.comm_top_leftbtn);

        msgListView = (ListView) findViewById(R.id.msg_listview);
        messageAdapter = new MessageAdapter(activity);
        messageAdapter.setItems(msgList);
        msgListView.setAdapter(messageAdapter);
    }

    @Override
    protected void initData() {
        // Loading starts before the scroll listener is attached, but the listener stays idle until
        // the first page sets currentPage.
        getNoticeTypes();
        initAction();
    }

    private void initAction() {
        comm_top_leftbtn.setOnClickListener(this);
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is requested once the last row comes into view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && currentPage > 0 && !messageAdapter.getLoadAll()) {
                    // A short page ends its type: the next type starts at its first page.
                    if (!lastPageFull) {
                        // Example: after page 2 of type 0 returns 4 notices, typeIndex becomes 1,
                        // currentPage becomes 0, and page 1 of type 1 is requested. After a page
                        // of 10, page 3 of type 0 is requested instead.
                        typeIndex++;
                        currentPage = 0;
                    }
                    getNoticeList(currentPage + 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comm_top_leftbtn) {
            finish();
        }
    }

    /**
     * The types come from the unread count call (MsgTypeList); the first type's first page follows.
     */
    private void getNoticeTypes() {
        String userId = UserManager.getInstance().getUserId();
        // Without a user id nothing is loaded and no footer is added.
        if (StringUtlis.isEmpty(userId)) {
            return;
        }
        // The loading dialog shown here stays up through the first getNoticeList call, whose
        // callbacks hide it.
        isLoading = true;
        showLoadingView();
        NetService.getInstance().getNoticeNotRedNumber(userId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo value) {
                if (isFinishing()) {
                    return;
                }
                MsgTypeList msgTypeList = null;
                if (value != null && !StringUtlis.isEmpty(value.getData())) {
                    try {
                        msgTypeList = new Gson().fromJson(value.getData(), MsgTypeList.class);
                    } catch (Exception e) {
                    }
                }
                // Types are kept in server order; null entries and types with an empty name are
                // dropped.
                if (msgTypeList != null && msgTypeList.getAdSystemNoticeList() != null) {
                    for (MsgTypeInfo typeInfo : msgTypeList.getAdSystemNoticeList()) {
                        if (typeInfo != null && !StringUtlis.isEmpty(typeInfo.getNoticeType())) {
                            noticeTypes.add(typeInfo.getNoticeType());
                        }
                    }
                }
                // With no types at all, the footer is shown at once, so the scroll listener never
                // calls getNoticeList on an empty list.
                if (noticeTypes.isEmpty()) {
                    hideLoadingView();
                    isLoading = false;
                    showLoadAll();
                    return;
                }
                // Calling page 1 here leaves isLoading set and the dialog showing until the first
                // page answers.
                getNoticeList(1);
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingView();
                isLoading = false;
                if (!isFinishing()) {
                    showError(e);
                    showLoadAll();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * This requires noticeTypes to be non-empty and typeIndex to be in range.
     */
    private void getNoticeList(final int page) {
        final String userId = UserManager.getInstance().getUserId();
        if (StringUtlis.isEmpty(userId)) {
            return;
        }
        isLoading = true;
        // The type is captured in a final variable, so this request's callback marks the type it
        // fetched, even if typeIndex moves later.
        final String noticeType = noticeTypes.get(typeIndex);
        NetService.getInstance().getNoticeList(userId, page, noticeType, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo value) {
                // The dialog and the flag are reset before the finishing check, so they are
                // cleared even when the screen is closing.
                hideLoadingView();
                isLoading = false;
                if (isFinishing()) {
                    return;
                }
                MsgListBean msgListBean = null;
                if (value != null && !StringUtlis.isEmpty(value.getData())) {
                    try {
                        msgListBean = new Gson().fromJson(value.getData(), MsgListBean.class);
                    } catch (Exception e) {
                    }
                }
                // Missing or unparseable data counts as an empty page, and an empty page is short.
                List<MsgInfoBean> list = msgListBean != null ? msgListBean.getAdSystemNoticeList() : null;
                // The type's notices are read once its first page is shown.
                if (page == 1) {
                    updateMessageRed(userId, noticeType);
                }
                if (list != null) {
                    msgList.addAll(list);
                }
                // Example: 10 notices set lastPageFull to true, while 7 notices, or none, set it
                // to false.
                currentPage = page;
                lastPageFull = list != null && list.size() >= PAGE_SIZE;
                // A short page of the last type is the end of the list.
                if (!lastPageFull && typeIndex == noticeTypes.size() - 1) {
                    showLoadAll();
                } else {
                    // showLoadAll also calls changeItems, so the adapter is refreshed on both
                    // branches.
                    messageAdapter.changeItems(msgList);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingView();
                isLoading = false;
                if (isFinishing()) {
                    return;
                }
                showError(e);
                // A failed page shows the footer instead of retrying on every scroll event.
                showLoadAll();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A token error is handed to the logout helper. Any other error shows its message as a toast,
     * and stays silent when it has no message.
     */
    private void showError(Throwable e) {
        if (NetExceptionUtils.getInstance().getCode(e) == NetException.TOKEN_ERROR) {
            NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
        } else if (e != null && !StringUtlis.isEmpty(e.getMessage())) {
            ToastTools.showShort(activity, e.getMessage());
        }
    }

    /** Ends the list with the adapter's "all loaded" footer row. */
    private void showLoadAll() {
        // The flag is set before the null footer entry is added, so the scroll listener's
        // getLoadAll check stops further loads.
        messageAdapter.setLoadAll(true);
        msgList.add(null);
        messageAdapter.changeItems(msgList);
    }

    /**
     * Marks the type read, then refetches the unread count so the caller's dots are redrawn from
     * it when this screen returns.
     */
    private void updateMessageRed(String userId, String noticeType) {
        // The answer's body is ignored; a success triggers a recount and a failure does nothing.
        NetService.getInstance().updateMessageRed(userId, noticeType, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo value) {
                // The recount runs only after the server has accepted the read mark, so the saved
                // count already reflects this type.
                MessageCenterManger.getInstance().getNetMessageCenterNum(activity);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        if (!isFinishing()) {
            // One dialog is created lazily and reused, and the isShowing check keeps it from being
            // shown twice.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    protected void hideLoadingView() {
        super.hideLoadingView();
        // The checks make this call harmless when the dialog was never created or is already
        // closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // The result code is set before super.finish, which delivers it to the caller; every path
        // that calls this finish returns 61.
        setResult(61);
        // The activity is taken off AppManager's list before it closes.
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }
}
