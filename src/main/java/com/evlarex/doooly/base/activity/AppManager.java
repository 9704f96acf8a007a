/*
 * Keeps one static stack of open activities, with the oldest at the bottom and the newest on top,
 * and finishes groups of them by type or position. Callers push screens with addActivity, which
 * also creates the stack, and unlink them with removeActivity. The return helpers walk down from
 * the top, finishing screens until they reach a target type, and start that target fresh when none
 * is found. Some cleanup methods build a new Stack of survivors and swap it in, so finished
 * entries are dropped in one step. The class also opens web and login screens with URLs made
 * absolute through ServiceUrlManager.
 */
package com.evlarex.doooly.base.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.bean.RefreshEvent;
import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.consts.ServiceUrlManager;
import com.evlarex.doooly.server.NetService;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.SplashActivity;
import com.evlarex.doooly.ui.StartPageActivity;
import com.evlarex.doooly.ui.WelcomeGuideActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.LoginOtherActivity;
import com.evlarex.doooly.ui.mywrite.SysSettingFragmentActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.ui.mywrite.msgcenter.MessageCenterFragmentActivity;
import com.evlarex.doooly.ui.mywrite.paymentcode.ScabDiscountFragmentActivity;
import com.evlarex.doooly.utils.StringUtlis;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理Activity类,移除Activity，结束app 退出软件
 */
public class AppManager {
	/**
	 * Static, so every caller of the single instance shares it; it stays null until the first
	 * addActivity, and the last element is treated as the current screen.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;
    private  PendingIntent restartIntent;
	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
        // Created on the first call and returned on every later call.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
        try {
            // lastElement throws on an empty stack, and the call fails on a null one; the catch
            // turns both cases into a null result.
            Activity activity = activityStack.lastElement();
            return activity;
        } catch (Exception e) {
            return null;
        }
    }

	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity() {
        // There is no guard here, so this throws if the stack is null or empty.
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

	/**
	 * 关闭消息中心
	 */
	public void finishMsgcenter() {
		if(activityStack == null) {
			return;
		}
        // Only the first match from the bottom is finished, and the break leaves the for-each
        // right after finishActivity changes the stack, so the iterator never advances over the
        // changed list.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(MessageCenterFragmentActivity.class)) {
                finishActivity(activity);
                break;
            }
        }

    }

	/**
	 * 结束登录、启动页、引导页等界面
	 */
    public void finishLoginALLActivity() {
        if (activityStack == null) {
            return;
        }
        if (activityStack != null && activityStack.size() > 0) {
            // Walked from the top down, since a finished screen removes itself from this stack;
            // survivors keep their order in a new stack swapped in at the end.
            Stack<Activity> stack = new Stack<Activity>();
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                // Null entries are skipped, so they also drop out of the rebuilt stack.
                if (activityStack.get(i) != null) {
                    // Login screens are finished only while their static isShowLogin flag is set.
                    // A screen that is already finishing matches no branch, so it falls to the
                    // else and is kept.
                    if (activityStack.get(i) instanceof LoginFragmentActvity&& LoginFragmentActvity.isShowLogin
                            && !(activityStack.get(i).isFinishing())) {
                        activityStack.get(i).finish();

                    } else if (activityStack.get(i) instanceof LoginOtherActivity&& LoginOtherActivity.isShowLogin
                            && !(activityStack.get(i).isFinishing())) {
                        activityStack.get(i).finish();

                    } else if (activityStack.get(i) instanceof SplashActivity
                            && !(activityStack.get(i).isFinishing())) {
                        activityStack.get(i).finish();

                    } else if (activityStack.get(i) instanceof StartPageActivity
                            && !(activityStack.get(i).isFinishing())) {
                        activityStack.get(i).finish();

                    } else if (activityStack.get(i) instanceof WelcomeGuideActivity
                            && !(activityStack.get(i).isFinishing())) {
                        activityStack.get(i).finish();

                    } else {
                        stack.add(0, activityStack.get(i));
                    }
                }
            }
            activityStack = stack;

        }
    }
    /*
	 * 结束登录所有的界面
	 */
    public void finishLoginAllActivity() {
        if (activityStack == null) {
            return;
        }
        if (activityStack != null && activityStack.size() > 0) {
            Stack<Activity> stack = new Stack<Activity>();
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) != null) {
                    // Unlike finishLoginALLActivity, this has no isFinishing check, so a screen
                    // already finishing is finished again and dropped. StartPageActivity and
                    // WelcomeGuideActivity are kept here.
                    if (activityStack.get(i) instanceof LoginFragmentActvity&& LoginFragmentActvity.isShowLogin) {

                        activityStack.get(i).finish();
                    } else if (activityStack.get(i) instanceof LoginOtherActivity&& LoginOtherActivity.isShowLogin) {

                        activityStack.get(i).finish();
                    } else if (activityStack.get(i) instanceof SplashActivity) {

                        activityStack.get(i).finish();
                    } else {
                        stack.add(0, activityStack.get(i));
                    }
                }
            }
            activityStack = stack;
        }

	}
	
	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
        if (activity != null) {
            // This removes the first matching entry before finishing the screen. The stack must
            // already exist, or this line throws.
            activityStack.remove(activity);
            activity.finish();
        }
    }

	/** 
	 * 从堆栈中移除Activity
	 */  
	public void removeActivity(Activity activity) {
        if (activity != null) {
			// The entry is only unlinked; the activity itself keeps running.
			activityStack.remove(activity);
        }
	}  

	/**
	 * 结束指定类的Activity
	 */
    public void finishActivity(Class<?> cls) {
        if (activityStack!=null&&activityStack.size() > 0) {
            // finishActivity removes from the list being indexed, so the entry after each match
            // shifts into slot i, which is checked again by stepping the index back.
            for (int i = 0; i < activityStack.size(); i++) {
                if (activityStack.get(i) != null) {
                    if (activityStack.get(i).getClass().equals(cls)) {
                        finishActivity(activityStack.get(i));
                        // Example: with [A, B, B, C] and cls B, i=1 matches and the stack becomes
                        // [A, B, C]. i steps back to 0 and then advances to 1 again, which
                        // finishes the second B and leaves [A, C].
                        i--;
                    }
                }
            }
        }
	}
	
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
        int i = 0;
        // The size is read once, so the size() > i check guards against the stack shrinking while
        // screens finish. clear() then empties it whatever happened in the loop.
        final int size = activityStack.size();
        for (i = 0; i < size; i++) {
            if (activityStack.size() > i && activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

	/**
	 * 只保留登录界面，关闭其他界面
	 */
	public void openLoginOtherActivity() {
        // Login screens are kept in bottom-to-top order and every other screen is finished. The
        // field ends up as a fresh stack even when it was null before.
        Stack<Activity> stack = new Stack<Activity>();
        if (activityStack != null && activityStack.size() > 0) {
            final int size = activityStack.size();
            for (int i = 0; i < size; i++) {
                if (activityStack.size() > i && activityStack.get(i) != null) {
                    if (activityStack.get(i) instanceof Activity) {
                        if (activityStack.get(i) instanceof LoginFragmentActvity
                                || activityStack.get(i) instanceof LoginOtherActivity) {
                            stack.add(activityStack.get(i));
                        } else {
                            activityStack.get(i).finish();
                        }
                    }
                }
            }
        }
        activityStack = stack;

	}


	/**
	 * 跳转到首页 跳转到首页 指定Activity
	 */
	public void returnFirstActivity(final int number) {
        // Only -1 through 3 are accepted. -1 means "go to MainActivity without switching tabs when
        // it is already on top".
        if (number >= 4 || number < -1) {
            return;
        }
        if (activityStack != null && activityStack.size() > 0) {

            // When MainActivity is on top, nothing is finished. It switches tab on its UI thread,
            // and tab 0 also posts a RefreshEvent on the default EventBus.
            if (activityStack.get(activityStack.size() - 1) != null) {
                final Activity activity = activityStack.get(activityStack.size() - 1);
                if (activity instanceof MainActivity) {
                    if (number < 0) {
                        return;
                    }
                    final MainActivity main = (MainActivity) activity;
                    final int position = number;
                    main.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            main.changeIndexActivity(position);

                                if (position == 0) {
                                    System.out.println("绑卡激活-5");
                                    EventBus.getDefault().post(new RefreshEvent());
                                }

                        }
                    });

                } else {
                    boolean temp = false;
                    // The walk runs from the top down and does not stop at a MainActivity. Every
                    // other screen it meets, including those below the main screen, is finished
                    // and removed. Because removal happens at index i while walking down, lower
                    // indices never shift.
                    for (int i = activityStack.size() - 1; i >= 0; i--) {
                        if (activityStack.size() > i && activityStack.get(i) != null) {
                            Activity activity1 = activityStack.get(i);
                            if (activity1 instanceof MainActivity) {
                                final MainActivity mainView = (MainActivity) activity1;
                                final int position = number;
                                mainView.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mainView.changeIndexActivity(position);
                                        if (position == 0) {
                                            System.out.println("绑卡激活-6");
                                            EventBus.getDefault().post(new RefreshEvent());
                                        }

                                    }
                                });
                                temp = true;
                            } else {
                                finishActivity(activityStack.get(i));
                            }
                        }
                    }
                    // No MainActivity was on the stack. The service URL is reset to
                    // ALL_SERVICE_URL, handed to NetService and its client rebuilt. The tab is
                    // saved as a string under ONCLICK_NUMBER, with -1 stored as "0", and
                    // MainActivity is started from the screen that was on top. Example: number -1
                    // with [Login, Web] finishes both and writes "0".
                    if (!temp) {
                        Constans.SERVICE_URL = Constans.ALL_SERVICE_URL;
                        NetService.ufttt = Constans.SERVICE_URL;
                        NetService.changeClient();
                        int click_number=number;
                        if (number==-1){
                            click_number=0;
                        }
                        // commit() writes synchronously, so the value is stored before
                        // MainActivity is started.
                        activity.getSharedPreferences("reach_doooly", activity.MODE_PRIVATE).edit()
                                .putString("ONCLICK_NUMBER", click_number + "").commit();
                        activity.startActivity(new Intent(RHApplication.getInstance(), MainActivity.class));
                        activity.finish();
                    }
                }
            }
        }
    }
    /*
	 * 第三方登录跳转到手机登录
	 */
    public void returnLoginActivity() {
        // If a LoginFragmentActvity is already on top, nothing changes. Otherwise screens are
        // finished from the top down until the first login screen is found, and clearYZM is called
        // on it.
        if (activityStack != null && activityStack.size() > 0) {

            if (activityStack.get(activityStack.size() - 1) != null) {
                final Activity activity = activityStack.get(activityStack.size() - 1);
                if (activity instanceof LoginFragmentActvity) {
                    return;
                }
                boolean temp = false;
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.size() > i && activityStack.get(i) != null) {
                        Activity activity1 = activityStack.get(i);
                        if (activity1 instanceof LoginFragmentActvity) {
                            LoginFragmentActvity loginFragmentActvity = (LoginFragmentActvity) activity1;
                            loginFragmentActvity.clearYZM();
                            temp = true;
                            break;
                        } else {
                            finishActivity(activityStack.get(i));
                        }
                    }
                }
                // No login screen was on the stack, so a new one is started from the screen that
                // was on top.
                if (!temp) {
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginFragmentActvity.class);
                    activity.startActivity(intent);
                }
            }
        }

    }

    /*
	 * 支付中心界面重新加载数据
	 */
    public void returnSysSetting() {
        // This works like returnLoginActivity, but the target is SysSettingFragmentActivity and
        // refushPaymentType is called on it. The walk stops without finishing anything at a
        // MainActivity. If a MainActivity comes before any settings screen, a new settings screen
        // is started. A login screen on top makes this do nothing.
        if (activityStack != null && activityStack.size() > 0) {

            if (activityStack.get(activityStack.size() - 1) != null) {
                final Activity activity = activityStack.get(activityStack.size() - 1);
                if (activity instanceof LoginFragmentActvity) {
                    return;
                }
                boolean temp = false;
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.size() > i && activityStack.get(i) != null) {
                        Activity activity1 = activityStack.get(i);
                        if (activity1 instanceof SysSettingFragmentActivity) {
                            ((SysSettingFragmentActivity)activity1).refushPaymentType();
                            temp = true;
                            break;
                        } else {
                            if(!(activity1 instanceof MainActivity))
                            finishActivity(activityStack.get(i));
                            else
                            break;
                        }
                    }
                }
                if (!temp) {
                    Intent intent = new Intent();
                    intent.setClass(activity, SysSettingFragmentActivity.class);
                    activity.startActivity(intent);
                }
            }
        }

    }


    //返回activity堆栈大小
    public int activityStackSize() {
        // A null or empty stack both give 0.
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.size();
        }
        return 0;
    }

    /**
	 * 退出应用程序
	 */
	public void exitApp(Context context) {
		try {
			// All screens are finished before the process ends. killProcess runs only if
			// System.exit returns, and any exception is swallowed.
			finishAllActivity();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
		}
	}

    /**
     * 打开H5界面
     */
    public void nativeStartWebActivity(Context context, String url) {
        // Only MainActivity or ScabDiscountFragmentActivity may open the web screen; any other
        // context is ignored. An empty url also does nothing.
        if (StringUtlis.isEmpty(url)) {
            return;
        }
        if ((context instanceof MainActivity) || context instanceof ScabDiscountFragmentActivity) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl(url));
            context.startActivity(intent);
        }
    }
    /**
     * 打开H5界面
     */
    public void nativeStartWebActivity(Activity context, String url, int requestCode) {
        if (StringUtlis.isEmpty(url)) {
            return;
        }
        if ((context instanceof MainActivity) || context instanceof ScabDiscountFragmentActivity) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl(url));

            // The result is delivered back to the calling activity under requestCode.
            context.startActivityForResult(intent, requestCode);
        }
    }
    public void nativeStartWebActivity(Context context, String url, int requestCode) {
        if (StringUtlis.isEmpty(url)) {
            return;
        }
        // Only a MainActivity context gets past this point, and the web screen's result comes back
        // to that MainActivity.
        if (context instanceof MainActivity) {

        } else {
            return;
        }
        if ((context instanceof MainActivity) || context instanceof ScabDiscountFragmentActivity) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl(url));
            if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 第三方登录打开登录界面
     */
    public void startLoginOtherActivity(Context context, String url) {
        if (StringUtlis.isEmpty(url)) {
            return;
        }
        // LoginOtherActivity is opened only from a LoginFragmentActvity; any other context is
        // ignored.
        if (context instanceof LoginFragmentActvity) {
            Intent intent = new Intent(context, LoginOtherActivity.class);
            intent.putExtra("URL", ServiceUrlManager.getResourceAbsUrl(url));
            context.startActivity(intent);
        }
    }


    /**
     * 获取WebViewActivity数量
     */
    public int getWebViewActivitySize() {
        int size = 0;
        if (activityStack != null && activityStack.size() > 0) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                // Counts WebViewActivity entries anywhere in the stack, skipping nulls.
                if (activityStack.size() > i && activityStack.get(i) != null) {
                    if (activityStack.get(i) instanceof WebViewActivity) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    /**
     * 关闭指定数量的的界面
     */
    public void closeWebViewAct(int size) {
        // This finishes up to size WebViewActivity screens from the top down and skips other
        // screens between them. The finished web screens are not removed from the stack here.
        // Example: [Main, Web1, Other, Web2] with size 2 finishes Web2, skips Other, then finishes
        // Web1.
        if (size <= 0) {
            return;
        }
        int temp = 0;
        if (activityStack != null && activityStack.size() > 0) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.size() > i && activityStack.get(i) != null) {
                    if (temp < size && activityStack.get(i) instanceof WebViewActivity) {
                        WebViewActivity webViewActivity = (WebViewActivity) activityStack.get(i);
                        activityStack.get(i).finish();
                        temp++;
                    } else if (temp == size) {
                        return;
                    }
                }
            }
        }
    }

}
