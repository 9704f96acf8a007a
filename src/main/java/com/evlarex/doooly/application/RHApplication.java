package com.evlarex.doooly.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evlarex.doooly.base.log.Logs;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.jpush.LocalBroadcastManager;
import com.evlarex.doooly.location.LocactionGdUtil;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.utils.StringUtlis;
import com.evlarex.doooly.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * App-wide state lives in static fields here. The class also owns the in-app receivers for
 * location results and tapped push messages.
 */
public class RHApplication extends Application {

    /** Action of the location result broadcast sent by LocactionGdUtil. */
    public static final String LOCATION_ACTION = "LOCATION_ACTION";
    /** Action of the push message broadcast (a tapped notification). */
    public static final String MESSAGE_RECEIVED_ACTION = "com.evlarex.doooly.MESSAGE_RECEIVED_ACTION";
    /** Extra of MESSAGE_RECEIVED_ACTION: the page the tapped notification links to. */
    public static final String KEY_URL = "URL";
    /** Sequence number passed to the JPush alias calls. */
    private static final int ALIAS_SEQUENCE = 1;

    /** Group chosen on the home screen; never null, "" means none. */
    public static String groupId = "";
    /** Customer service hotline of the current group. */
    public static String PHONE = "";
    /** Customer service description of the current group. */
    public static String SERVICE_DESC = "";
    /** Back tag id handed to the JD Kepler SDK. */
    public static String JD_BACKID = "";
    public static boolean isShowHomePop = false;

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static RHApplication instance;
    /**
     * Null until onCreate creates it.
     */
    private static LocactionGdUtil locationUtil;

    /** One location receiver per registered city screen. */
    private final Map<Activity, BroadcastReceiver> locationReceivers = new HashMap<>();
    /**
     * Set on the first registerMessageReceiver call. Later calls see it and return.
     */
    private BroadcastReceiver messageReceiver;

    public static RHApplication getInstance() {
        return instance;
    }

    public static LocactionGdUtil getLocationUtil() {
        return locationUtil;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: SharedPreferenceUtil, read by configServerUrl, opens its preferences through
        // getInstance when its class loads.
        instance = this;
        // Must run before NetService is first touched, because NetService copies
        // Constans.SERVICE_URL into its client when its class loads.
        Constans.configServerUrl();
        // Runs in Application.onCreate, before any activity starts, so JPush is ready before an
        // alias call.
        JPushInterface.init(this);
        locationUtil = LocactionGdUtil.getInstance(this);
    }

    /**
     * Delivers the location broadcasts to the given city screen's refushCity until
     * unRegisterLocation is called for it. Other screens get no receiver, as they have nothing to
     * refresh.
     */
    public void registerLocationReceiver(final Activity activity) {
        if (!(activity instanceof SelectCityFragmentActivity) && !(activity instanceof SelectCityInHomeActivity)) {
            return;
        }
        // Drops any earlier receiver for the same screen, so one broadcast reaches it only once.
        unRegisterLocation(activity);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing or unreadable coordinate becomes 0, so a screen can get 0, 0 before
                // the first fix.
                double lat = toDouble(intent.getStringExtra("Latitude"));
                double lng = toDouble(intent.getStringExtra("Longitude"));
                String city = intent.getStringExtra("LocalCity");
                // The check at the top lets only the two city screens reach this point, so the
                // else branch always casts correctly.
                if (activity instanceof SelectCityFragmentActivity) {
                    ((SelectCityFragmentActivity) activity).refushCity(lat, lng, city);
                } else {
                    ((SelectCityInHomeActivity) activity).refushCity(lat, lng, city);
                }
            }
        };
        locationReceivers.put(activity, receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(LOCATION_ACTION));
    }

    public void unRegisterLocation(Activity activity) {
        // A screen with no receiver is a no-op here.
        BroadcastReceiver receiver = locationReceivers.remove(activity);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * The coordinates arrive as text; before the first fix LocactionGdUtil sends "null", read as 0.
     */
    private static double toDouble(String value) {
        try {
            // Null gives NullPointerException and other bad text gives NumberFormatException. For
            // example, "30.25" reads as 30.25 and "null" reads as 0.
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Binds the logged-in user's id to this device in JPush, so pushes can target the user, and
     * tells the server this device's registration id and alias.
     */
    public void addAliasUserId() {
        // A logged-out user gets no alias, and nothing is sent.
        if (UserManager.getInstance().isLogin()) {
            String userId = UserManager.getInstance().getUserId();
            // The same sequence number is used by setAlias here and deleteAlias in unregistJPush.
            JPushInterface.setAlias(this, ALIAS_SEQUENCE, userId);
            Map<String, Object> params = new HashMap<>();
            params.put("registrationID", JPushInterface.getRegistrationID(this));
            params.put("alias", userId);
            // The result is ignored. A failure is only logged, and nothing retries.
            NetService.getInstance().submitRegistionId(params, new Observer<CommResultBeanVo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(CommResultBeanVo result) {
                }

                @Override
                public void onError(Throwable e) {
                    Logs.d("RHApplication", "submitRegistionId failed: " + e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Removes the user alias from JPush, so the device stops receiving the user's pushes.
     */
    public void unregistJPush() {
        JPushInterface.deleteAlias(this, ALIAS_SEQUENCE);
    }

    /**
     * Registers (once) the receiver for push messages broadcast inside the app: a tapped
     * notification's URL becomes MainActivity.PUSH_HTML, which Home opens after its popups.
     */
    public void registerMessageReceiver() {
        // Repeat calls return here, so one message reaches at most one receiver.
        if (messageReceiver != null) {
            return;
        }
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String url = intent.getStringExtra(KEY_URL);
                // An empty or missing URL keeps any PUSH_HTML already pending.
                if (!StringUtlis.isEmpty(url)) {
                    MainActivity.PUSH_HTML = url;
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter(MESSAGE_RECEIVED_ACTION));
    }
}
