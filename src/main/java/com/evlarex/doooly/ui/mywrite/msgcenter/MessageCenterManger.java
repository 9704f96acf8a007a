/*
 * Keeps the unread notice count in memory and mirrors it in shared preferences.
 * getNetMessageCenterNum fetches the count, stores it through setMessageNum, and then has each
 * HomeFragment, LifeFragment or MyFragment hosted by the given activity redraw. getSaveMessageNum
 * restores the stored value, and clearMssageNum zeroes both copies. getMessageCenterNumber reads
 * only the in-memory copy, so it reflects whichever of the load, fetch or clear ran last.
 */
package com.evlarex.doooly.ui.mywrite.msgcenter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evlarex.doooly.bean.message.MsgTypeList;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.main.HomeFragment;
import com.evlarex.doooly.ui.main.LifeFragment;
import com.evlarex.doooly.ui.main.MyFragment;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 说    明：消息中心未读消息数目管理
 */
public class MessageCenterManger {

    /** Preference key of the last fetched unread count. */
    private static final String MESSAGE_NUM_KEY = "MESSAGE_CENTER_NUM";

    /**
     * The instance is created lazily under the class lock, so every caller shares one count.
     */
    private static MessageCenterManger instance;

    /**
     * The count is 0 until it is loaded or fetched.
     */
    private int messageNum = 0;

    private MessageCenterManger() {
    }

    public static synchronized MessageCenterManger getInstance() {
        if (instance == null) {
            instance = new MessageCenterManger();
        }
        return instance;
    }

    /**
     * Fetches the unread count of the logged-in user, saves it and redraws the bell dots of the
     * tabs hosted by the activity. Failures keep the previous count.
     */
    public void getNetMessageCenterNum(final Activity activity) {
        String userId = UserManager.getInstance().getUserId();
        // Without a logged-in user no request is made and the count is left as it is.
        if (StringUtlis.isEmpty(userId)) {
            return;
        }
        NetService.getInstance().getNoticeNotRedNumber(userId, new Observer<CommResultBeanVo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CommResultBeanVo value) {
                // An empty answer leaves both the stored and the in-memory count unchanged.
                if (value == null || StringUtlis.isEmpty(value.getData())) {
                    return;
                }
                MsgTypeList msgTypeList = null;
                try {
                    msgTypeList = new Gson().fromJson(value.getData(), MsgTypeList.class);
                } catch (Exception e) {
                }
                if (msgTypeList == null) {
                    return;
                }
                // The count is stored before the tabs are asked to redraw, so it is already
                // current when they refresh.
                setMessageNum(msgTypeList.getTotalNum());
                refushMessageView(activity);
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
     * Loads the saved count into memory; callers redraw their dots right after.
     */
    public void getSaveMessageNum(Activity activity) {
        // The default of 0 applies when no count has been saved yet, including after
        // clearMssageNum.
        messageNum = SharedPreferenceUtil.getInfoFromShared(MESSAGE_NUM_KEY, 0);
    }

    public int getMessageCenterNumber() {
        return messageNum;
    }

    public void clearMssageNum() {
        messageNum = 0;
        // The key is removed rather than set to 0; getSaveMessageNum then falls back to its
        // default of 0.
        SharedPreferenceUtil.removeData(MESSAGE_NUM_KEY);
    }

    private void setMessageNum(int number) {
        messageNum = number;
        SharedPreferenceUtil.setInfoToShared(MESSAGE_NUM_KEY, number);
    }

    private void refushMessageView(Activity activity) {
        // Only a FragmentActivity has the support fragment manager used below, and a finishing
        // activity is skipped.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        // Only fragments attached to this activity's support manager are visited; fragments of any
        // other type are passed over.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).refushMessageView();
            } else if (fragment instanceof LifeFragment) {
                ((LifeFragment) fragment).refushMessageView();
            } else if (fragment instanceof MyFragment) {
                ((MyFragment) fragment).refushMessageView();
            }
        }
    }
}
