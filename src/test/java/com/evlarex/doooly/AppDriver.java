package com.evlarex.doooly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarex.doooly.consts.Constans;
import com.evlarex.doooly.stub.StubServer;
import com.evlarex.doooly.ui.MainActivity;
import com.evlarex.doooly.ui.mywrite.LoginFragmentActvity;
import com.evlarex.doooly.ui.mywrite.LoginOtherActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityFragmentActivity;
import com.evlarex.doooly.ui.mywrite.SelectCityInHomeActivity;
import com.evlarex.doooly.ui.mywrite.WebViewActivity;
import com.evlarex.doooly.utils.SharedPreferenceUtil;
import com.evlarex.doooly.utils.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, as Android would do it: starts the launcher activity of the manifest, starts
 * every activity the app asks for (with results for request codes), finishes and resumes them,
 * draws its windows each frame, and lets a person (Start) or a test look at and use the screen:
 * visible texts (and the <image> of text-less buttons), taps, swipes, typing, back.
 */
public class AppDriver {

    /**
     * The launch whose screens are up. A new AppDriver closes it.
     */
    private static AppDriver running;
    /**
     * The Application of the last launch. A different one means a new test.
     */
    private static Application installed;

    /**
     * Started activities, bottom first, index for index with requestCodes.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /**
     * A launch of the app. The app's statics outlive a test in Robolectric's sandbox: a new test
     * (a new Application) starts as a fresh install, and a new launch ends the last one's screens.
     */
    public AppDriver() {
        // Robolectric creates a new Application for each test, so a changed one marks a new test.
        boolean newTest = installed != RuntimeEnvironment.getApplication();
        if (running != null) {
            // Within one test the screens are finished so their static flags reset. A past test's
            // screens are only destroyed.
            running.close(!newTest);
        }
        running = this;
        if (newTest) {
            installed = RuntimeEnvironment.getApplication();
            // A fresh install has no stored data and no login.
            SharedPreferenceUtil.removeAllData();
            UserManager.getInstance().setLogin(false);
            // the screens' flags of a new process
            LoginFragmentActvity.isShowLogin = false;
            LoginOtherActivity.isShowLogin = false;
            MainActivity.isActive = false;
            SelectCityFragmentActivity.isShow = false;
            SelectCityFragmentActivity.isCityShow = false;
            SelectCityInHomeActivity.isShow = false;
            WebViewActivity.isShow = false;
            // a test's own backend stand-in, fresh for each test (the start brings its own)
            if (!Boolean.getBoolean("doooly.start")) {
                if (server != null) {
                    server.stop();
                }
                try {
                    // Port 0 lets the system pick a free port. The URL is then read back from the
                    // server.
                    server = StubServer.start(0);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                // The property is set before the app's server URL is configured.
                System.setProperty("doooly.server", server.url());
                Constans.configServerUrl();
            }
        }
    }

    private static StubServer server;

    /** The backend stand-in of this test. */
    public static StubServer server() {
        return server;
    }

    /** From a fresh install to the main screen as a person gets there: notice, guide, login, city. */
    public void loginAs(String phone, String password, String city) throws Exception {
        toLogin();
        type("login_username", phone);
        type("login_pwd", password);
        tap("cb_login");
        tap("login_submit");
        // A first login shows the city list before the main screen; a later one goes straight to
        // the main screen.
        waitFor(() -> find(city) != null || top() instanceof MainActivity);
        if (!(top() instanceof MainActivity)) {
            tap(city);
        }
        waitFor(() -> top() instanceof MainActivity);
        // Gives the main screen's requests time to answer.
        idle(2000);
    }

    /** From a fresh install to the login screen: the notice agreed, the guide paged through. */
    public void toLogin() throws Exception {
        launch();
        // Lets 2 s of app time pass on the first screen before the notice is agreed.
        settle(2000);
        tap("同意");
        tap("welcome_guide_arrow");
        settle(1000);
        tap("welcome_guide_arrow");
        settle(1000);
        tap("welcome_guide_btn");
    }

    /** Lets the app run for ms of real time (network replies come in real time), the clock with it. */
    public void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            // Advances the looper clock by the real time since the last round, so the app's
            // delayed posts run about when they would.
            settle(now - last);
            last = now;
            if (now >= end) {
                return;
            }
            // Gives network threads real time to answer between rounds.
            Thread.sleep(20);
        }
    }

    /**
     * Runs the app until the condition holds, at most 60 s of real time (network replies and images
     * take real time, more on a busy machine); false if it never did.
     */
    public boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        // A condition already true returns at once without running the app.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /**
     * Ends every screen of this launch, top first, as when the app's process ends; with finish,
     * each screen's finish() runs so that the app's static screen flags start over as a new
     * process would (a past test's screens belong to an app that is gone: they are only destroyed).
     */
    private void close(boolean finish) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            // A screen already finishing is not finished twice.
            if (finish && !controller.get().isFinishing()) {
                controller.get().finish();
            }
            // Only the top screen is resumed, so only it needs pausing before stop.
            stop(controller, i == stack.size() - 1);
            try {
                controller.destroy();
            } catch (IllegalStateException | IllegalArgumentException e) {
                // a past test's window: the frame it had asked for went with that test's looper,
                // and the receivers it had registered with that test's application
                if (finish) {
                    throw e;
                }
            }
        }
        stack.clear();
        // Request codes and the outside screen belong to the launch being ended.
        requestCodes.clear();
        outside = null;
        // what the closing screens started never opens
        while (nextStart() != null) {
            // dropped
        }
        // Runs what the closing screens posted before the next launch starts.
        shadowOf(Looper.getMainLooper()).idle();
    }
    /**
     * -1 for a start without a result. Kept at the same index as stack.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * A toast with the same text as the previous one is not recorded again.
     */
    private String lastToast;
    /** Another app's screen that the app opened over its own (dialer, settings, camera), or null. */
    private Intent outside;
    /**
     * Negative when the outside screen was started without a result.
     */
    private int outsideRequestCode;
    /** What each frame of the screen is drawn into (savePng saves it). */
    private Bitmap frameBitmap;

    /** Launches the activity that the manifest names as MAIN/LAUNCHER. */
    public Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the manifest's MAIN/LAUNCHER entry resolves to.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, -1);
        settle(0);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for ms of app time, then draws the windows as the screen does after the
     * looper ran (scrolls and animations move as they are drawn) and follows started and finished
     * activities.
     */
    public void settle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // Each round follows at most one start or finish, and that one's setup can post more.
        // Rounds stop when neither happens, after at most 20.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            draw();
            // A round that followed a start checks finishes only in the next round.
            if (!followStarted() && !followFinished()) {
                break;
            }
        }
        showTask();
        String toast = ShadowToast.getTextOfLatestToast();
        // Only the latest toast of each settle is seen, so two different toasts within one settle
        // record only the last.
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            toasts.add(toast);
        }
    }

    /** Draws a frame of the screen: each window the user sees where it is, over a dim if it asks for one. */
    private void draw() {
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The bitmap is reused unless the display size changes.
        if (frameBitmap == null || frameBitmap.getWidth() != display.widthPixels
                || frameBitmap.getHeight() != display.heightPixels) {
            frameBitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        }
        frameBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(frameBitmap);
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            // Black dimmed by dimAmount over the windows below. 0.6 gives alpha 153, which is
            // 0x99000000.
            if (i > 0 && (params(root).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Math.round(params(root).dimAmount * 255) << 24);
            }
            Rect frame = frame(root);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
    }

    /** Whether a toast with this text has been shown in this test. */
    public static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The system's running task: this launch, with its top activity. */
    private void showTask() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = top().getComponentName();
            tasks.add(task);
        }
        // Makes the ActivityManager's running tasks report this launch.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Toasts shown since the last call (the latest of each settle). */
    public List<String> takeToasts() {
        List<String> list = new ArrayList<>(toasts);
        toasts.clear();
        return list;
    }

    private final List<String> toasts = new ArrayList<>();

    /** Robolectric's record of started activities (each activity's shadow reads the one record). */
    private final ShadowActivity starts = shadowOf(new Activity());

    /**
     * The next start the app made, or null. Robolectric records each start twice, as a plain intent
     * and then with its request code: a start from another thread is taken once both are there,
     * and both go.
     */
    private ShadowActivity.IntentForResult nextStart() {
        // The for-result record comes first. Taking the plain record too keeps both lists in step.
        ShadowActivity.IntentForResult next = starts.getNextStartedActivityForResult();
        if (next != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private boolean followStarted() {
        ShadowActivity.IntentForResult next = nextStart();
        if (next == null) {
            return false;
        }
        // as on a phone, what the app posted to the main thread before the start runs first
        shadowOf(Looper.getMainLooper()).idle();
        Activity top = top();
        Intent intent = next.intent;
        // A permission request opens no screen here. It is answered at once with what the app
        // holds.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answerPermissions(top, intent);
            return true;
        }
        try {
            start(intent, next.requestCode);
        } catch (ClassNotFoundException e) {
            System.out.println("(not an activity of this app: " + intent + ")");
            // another app's screen comes over the app's, which stops until the user comes back
            if (outside == null && top != null) {
                stack.get(stack.size() - 1).pause().stop();
            }
            // A later outside start replaces the earlier one.
            outside = intent;
            outsideRequestCode = next.requestCode;
        }
        return true;
    }

    /** The other app's screen that the app opened and that is up now (see answer), or null. */
    public Intent outside() {
        return outside;
    }

    /**
     * The other app's screen closes with this result (what back does, with RESULT_CANCELED): the
     * app's screen starts again and gets the result if it asked for one.
     */
    public void answer(int resultCode, Intent data) {
        Intent request = outside;
        outside = null;
        if (request != null && !stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
            // Restart, then the result, then resume, as results arrive before onResume.
            controller.restart();
            // No result for a screen started without a request code.
            if (outsideRequestCode >= 0) {
                shadowOf(controller.get()).receiveResult(request, resultCode, data);
            }
            controller.resume();
        }
        settle(0);
    }

    /**
     * The user's answer to a permission request (what the app holds now: grant() sets it), back
     * through the framework's result path, which also closes the request.
     */
    private void answerPermissions(Activity requester, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Results are in the same order as the requested names.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // PERMISSION_GRANTED or PERMISSION_DENIED, from what grant() has set.
            results[i] = requester.checkSelfPermission(names[i]);
        }
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Runs the action with the app's System.exit turned into a yes instead of ending the JVM. */
    public static boolean exits(Runnable action) {
        final boolean[] exited = {false};
        SecurityManager before = System.getSecurityManager();
        // Every other permission check passes, so only an exit is caught.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Recorded before the throw that stops the exit.
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } finally {
            // Restored even when the action throws.
            System.setSecurityManager(before);
        }
        return exited[0];
    }

    /** Grants the app a permission, as the user would in the system's dialog or settings. */
    public void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        // Intents without a component are taken as other apps' screens.
        if (intent.getComponent() == null) {
            throw new ClassNotFoundException(String.valueOf(intent));
        }
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // The current top is paused before the new one is created.
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The new screen is the task root only when every screen below is finishing, or there is
        // none.
        boolean root = true;
        for (ActivityController<? extends Activity> below : stack) {
            root &= below.get().isFinishing();
        }
        shadowOf(controller.get()).setIsTaskRoot(root);
        stack.add(controller);
        requestCodes.add(requestCode);
        // Set before setup so the new activity already finds itself in the task.
        showTask();
        controller.setup();
    }

    /** Stops a screen that is still started: the top one is paused first, unless another app's screen already stopped it. */
    private void stop(ActivityController<? extends Activity> controller, boolean top) {
        // Screens below the top were paused when covered, so they only stop. The top is paused
        // first unless an outside screen stopped it.
        if (!top) {
            controller.stop();
        } else if (outside == null) {
            controller.pause().stop();
        }
    }

    private boolean followFinished() {
        // One finished screen at a time, top down. true makes settle run another round.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            Activity finished = controller.get();
            int requestCode = requestCodes.get(i);
            stack.remove(i);
            requestCodes.remove(i);
            stop(controller, wasTop);
            controller.destroy();
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // Only a finished top started for a result passes one to the screen below.
                if (requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(requestCode,
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                showTask();
                // An outside screen keeps the screen below stopped.
                if (outside == null) {
                    below.restart().resume();
                }
            }
            return true;
        }
        return false;
    }

    /** The dialogs now showing, oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs of the top activity that are still showing. A dialog shown twice is
            // listed once.
            if (dialog.isShowing() && owner(dialog.getContext()) == top() && !showing.contains(dialog)) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private static Activity owner(Context context) {
        // Unwraps theme wrappers down to the activity. Gives null when the context is not an
        // activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The windows the user sees, bottom first: the top activity's, then its popup windows and
     * dialogs in the order they opened (none while another app's screen is up).
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null || outside != null) {
            return roots;
        }
        View decor = top.getWindow().getDecorView();
        roots.add(decor);
        // In the order the windows were added: visible ones owned by the top activity.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != decor && window.getVisibility() == View.VISIBLE && owner(window.getContext()) == top) {
                roots.add(window);
            }
        }
        return roots;
    }

    private static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    private static boolean isPopup(View root) {
        // Sub-window types are popups; other windows are counted as dialogs.
        int type = params(root).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    /** Where a window is on the screen: placed by its gravity and offsets. */
    private static Rect frame(View root) {
        DisplayMetrics display = root.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        // Gravity plus offsets place the window in the display. A 600 px tall window at BOTTOM on
        // a 1920 px screen gets top 1320.
        Gravity.apply(params(root).gravity, root.getWidth(), root.getHeight(),
                new Rect(0, 0, display.widthPixels, display.heightPixels), params(root).x, params(root).y, frame);
        return frame;
    }

    /** The screen as text: the activity, then "[id] text" for each visible text, popups and dialogs last. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== ").append(outside != null ? "(another app: " + outside + ")"
                : top == null ? "(no activity)" : top.getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                out.append(isPopup(roots.get(i)) ? "-- popup\n" : "-- dialog\n");
            }
            appendTexts(roots.get(i), out);
        }
        return out.toString();
    }

    private void appendTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            // An empty EditText is listed with its hint in parentheses.
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (shown.length() > 0) {
                // Newlines are flattened so each text stays on one line.
                out.append("  ").append(idName(view)).append(shown.toString().replace('\n', ' ')).append('\n');
            }
        } else if (view.isClickable() && image(view) != null) {
            out.append("  ").append(idName(view)).append(image(view)).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), out);
            }
        }
    }

    /** "<name>" of the image resource a text-less view shows, or null. */
    private static String image(View view) {
        Drawable drawable = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        Object shadow = drawable == null ? null : Shadow.extract(drawable);
        // Only drawables created from a resource have an id to name.
        if (shadow instanceof ShadowDrawable && ((ShadowDrawable) shadow).getCreatedFromResId() > 0) {
            return "<" + view.getResources().getResourceEntryName(((ShadowDrawable) shadow).getCreatedFromResId()) + ">";
        }
        return null;
    }

    private static String idName(View view) {
        // Only app resource ids (package 0x7f) get a name. Ids below that, or NO_ID, show none.
        if (view.getId() == View.NO_ID || view.getId() < 0x7f000000) {
            return "";
        }
        try {
            return "[" + view.getResources().getResourceEntryName(view.getId()) + "] ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Finds a shown view by id name or by its text (exact first, then contained): what is on the
     * screen before what is scrolled off it, the topmost window first (dialogs, popups, activity).
     */
    public View find(String target) {
        List<View> roots = roots();
        // Order: exact text before contained text, on-screen before scrolled-off, topmost window
        // first.
        for (int exact = 1; exact >= 0; exact--) {
            for (int onScreen = 1; onScreen >= 0; onScreen--) {
                for (int i = roots.size() - 1; i >= 0; i--) {
                    View found = find(roots.get(i), target, exact == 1, onScreen == 1);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private View find(View view, String target, boolean exact, boolean onScreen) {
        if (!view.isShown()) {
            return null;
        }
        boolean matches = idName(view).equals("[" + target + "] ");
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            // Exact matching trims the text; contained matching does not.
            matches |= exact ? text.trim().equals(target) : text.contains(target);
        } else {
            matches |= view.isClickable() && ("<" + target + ">").equals(image(view));
        }
        // On the on-screen pass, a match must have a visible rectangle.
        if (matches && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Last child first, since later children are drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), target, exact, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The window that a finger at (x, y) of the screen touches: the topmost one there, or a modal
     * one over it (a dialog takes the touches around it too).
     */
    private View windowAt(float x, float y) {
        List<View> roots = roots();
        // The activity's window (index 0) is only the fallback.
        for (int i = roots.size() - 1; i > 0; i--) {
            int flags = params(roots.get(i)).flags;
            // A window takes the touch when the point is inside it, or when it is modal (neither
            // NOT_FOCUSABLE nor NOT_TOUCH_MODAL).
            if (frame(roots.get(i)).contains((int) x, (int) y) || (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                return roots.get(i);
            }
        }
        return roots.isEmpty() ? null : roots.get(0);
    }

    /** A finger's event at (x, y) of the screen, as the screen sends it to the window. */
    private static void touch(View window, long downTime, int action, float x, float y) {
        Rect frame = frame(window);
        // Coordinates relative to the window's frame.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x - frame.left, y - frame.top, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Taps the view with that id or text: a link span inside a text, else a finger on it (off the
     * screen: its nearest clickable view is clicked).
     */
    public boolean tap(String target) {
        View view = find(target);
        if (view == null) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
                // Either the span's text contains the target or the target contains it.
                if (covered.contains(target) || target.contains(covered)) {
                    span.onClick(view);
                    settle(0);
                    return true;
                }
            }
        }
        // A finger on the middle of the view's visible part: down and up, to the window it touches.
        Rect visible = new Rect();
        if (view.getGlobalVisibleRect(visible)) {
            // The visible rectangle is relative to its window; adding the frame gives screen
            // coordinates.
            Rect frame = frame(view.getRootView());
            float x = frame.left + visible.exactCenterX();
            float y = frame.top + visible.exactCenterY();
            View window = windowAt(x, y);
            long now = SystemClock.uptimeMillis();
            // Down and up at the same moment make a tap, never a long press.
            touch(window, now, MotionEvent.ACTION_DOWN, x, y);
            touch(window, now, MotionEvent.ACTION_UP, x, y);
        } else {
            // off screen: what a person would reach by scrolling to it first
            View clickable = view;
            // Climbs to the nearest clickable ancestor. If none, the view itself is clicked.
            while (clickable != null && !clickable.isClickable()) {
                clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
            }
            (clickable == null ? view : clickable).performClick();
        }
        settle(0);
        return true;
    }

    /** A finger's swipe up over half the list or page that holds target (at its end: load more). */
    public boolean scroll(String target) {
        return swipe(target, -1);
    }

    /** A finger's pull down over half the list or page that holds target (at its top: refresh). */
    public boolean pull(String target) {
        return swipe(target, 1);
    }

    private static final long FRAME_MS = 16;

    /**
     * Down on the holder of target (the nearest that scrolls, else its window) a quarter from one
     * end, moved over half its height in 10 frames, held still, then up: it comes to rest there.
     */
    private boolean swipe(String target, int direction) {
        // The climb stops at the nearest view that scrolls either way, else at the window's root.
        View holder = find(target);
        while (holder != null && !holder.canScrollVertically(1) && !holder.canScrollVertically(-1)
                && holder.getParent() instanceof View) {
            holder = (View) holder.getParent();
        }
        Rect visible = new Rect();
        if (holder == null || !holder.getGlobalVisibleRect(visible)) {
            return false;
        }
        Rect frame = frame(holder.getRootView());
        float x = frame.left + visible.exactCenterX();
        // An up swipe starts 3/4 down, a pull 1/4 down. With 800 px visible, the up swipe goes
        // from 600 to 200.
        float from = frame.top + visible.top + visible.height() * (direction > 0 ? 1 : 3) / 4f;
        float to = from + direction * visible.height() / 2f;
        View window = windowAt(x, from);
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, from);
        // Ten frames move and ten hold still at the end, so the release carries no speed and
        // nothing flings.
        for (int step = 1; step <= 20; step++) {
            settle(FRAME_MS);
            touch(window, down, MotionEvent.ACTION_MOVE, x, from + (to - from) * Math.min(step, 10) / 10);
        }
        touch(window, down, MotionEvent.ACTION_UP, x, to);
        // Time to settle after the finger lifts.
        settle(500);
        return true;
    }

    /** Types text into the view with that id name (replacing what it holds). */
    public boolean type(String id, String text) {
        View view = find(id);
        if (!(view instanceof TextView)) {
            return false;
        }
        ((TextView) view).setText(text);
        settle(0);
        return true;
    }

    /**
     * The back key: another app's screen takes it first (the app's comes back), then the open
     * dialog, else the top activity.
     */
    public void back() {
        if (outside != null) {
            answer(Activity.RESULT_CANCELED, null);
            return;
        }
        List<Dialog> dialogs = dialogs();
        // The last dialog is the topmost one.
        KeyEvent.Callback target = !dialogs.isEmpty() ? dialogs.get(dialogs.size() - 1) : top();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The key up is sent only when the down was handled and started tracking, as the framework
        // requires before back acts on key up.
        if (target != null && target.onKeyDown(KeyEvent.KEYCODE_BACK, down)
                && (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0) {
            target.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_BACK, 0, 0, -1, 0, KeyEvent.FLAG_TRACKING));
        }
        settle(0);
    }

    /** Saves the screen, as drawn now, as a PNG. */
    public void savePng(File file) throws Exception {
        // Drawn fresh, so the file shows the current state.
        draw();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
