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

    /**
     * Notice type listed and marked read here. The type list carries no readable fields in this
     * tree, so one fixed type (system notices) is used.
     */
    private static final String NOTICE_TYPE = "1";
    /** Page size sent by NetService.getNoticeList. */
    private static final int PAGE_SIZE = 10;

    private MessageCenterFragmentActivity activity;
    private RelativeLayout title_bg_rl;
    private LinearLayout comm_top_leftbtn;
    private TextView comm_top_title;
    private ListView msgListView;
    private MessageAdapter messageAdapter;
    private LoadingDialog loadingDialog;

    /** Loaded notices; a trailing null is the adapter's "all loaded" footer. */
    private List<MsgInfoBean> msgList = new ArrayList<>();
    private int currentPage = 0;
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
        getNoticeList(1);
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
                        && !isLoading && !messageAdapter.getLoadAll()) {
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

    private void getNoticeList(final int page) {
        final String userId = UserManager.getInstance().getUserId();
        if (StringUtlis.isEmpty(userId)) {
            return;
        }
        isLoading = true;
        if (page == 1) {
            showLoadingView();
        }
        NetService.getInstance().getNoticeList(userId, page, NOTICE_TYPE, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo value) {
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
                List<MsgInfoBean> list = msgListBean != null ? msgListBean.getAdSystemNoticeList() : null;
                if (page == 1) {
                    msgList.clear();
                    updateMessageRed(userId);
                }
                if (list != null) {
                    msgList.addAll(list);
                }
                currentPage = page;
                // A short page is the last one; the footer row is then appended once.
                if (list == null || list.size() < PAGE_SIZE) {
                    messageAdapter.setLoadAll(true);
                    msgList.add(null);
                }
                messageAdapter.changeItems(msgList);
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingView();
                isLoading = false;
                if (isFinishing()) {
                    return;
                }
                if (NetExceptionUtils.getInstance().getCode(e) == NetException.TOKEN_ERROR) {
                    NetExceptionUtils.getInstance().tokenNetLoginOut(e, activity);
                } else if (e != null && !StringUtlis.isEmpty(e.getMessage())) {
                    ToastTools.showShort(activity, e.getMessage());
                }
                // A failed first page shows the footer instead of retrying on every scroll event.
                if (page == 1) {
                    messageAdapter.setLoadAll(true);
                    msgList.add(null);
                    messageAdapter.changeItems(msgList);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Marks the listed type read, then refetches the unread count so the caller's dots are
     * redrawn from it when this screen returns.
     */
    private void updateMessageRed(String userId) {
        NetService.getInstance().updateMessageRed(userId, NOTICE_TYPE, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo value) {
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
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        AppManager.getAppManager().removeActivity(this);
        super.finish();
    }
}
