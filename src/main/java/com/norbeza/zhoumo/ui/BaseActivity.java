/*
 * Base for screens on FragmentActivity without the toolbar wrapper. It shares page analytics, the
 * in-window reply overlay and up-button handling with the toolbar base. onResume stamps
 * resumeTime, and onPause stamps pauseTime before reporting through MiscApi and AnalyticsTracker.
 * The static helpers read running tasks from ActivityManager. finish in both base classes combines
 * isLastActivity and returnToMain to reopen MainActivity when a closing screen is alone in its
 * task.
 */
package com.norbeza.zhoumo.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.UserActivity;

import app.event.Lifecycle;
import app.util.DisplayUtils;
import app.util.FontManager;
import app.util.ToastUtils;
import app.config.InAppRouter;
import app.order.api.MiscApi;
import app.push.ConsultReplyCallback;
import app.push.ConsultReplyToast;
import app.local.TimerManager;
import app.common.util.AnalyticsTracker;
import app.common.util.ScreenScale;

import org.json.JSONObject;

import java.util.List;

public class BaseActivity extends FragmentActivity implements Lifecycle, ConsultReplyCallback, TimerManager.TimerListener {
    public static final String CLOSE_APP_ACTION = "close_app";
    public long resumeTime;
    public long pauseTime;

    public TimerManager.CountdownTimer pushToast;
    public View pushToastView;

    /**
     * Whether MainActivity is the base activity of one of the running tasks.
     */
    public static boolean isMainActivityRunning(Context context) {
        return isActivityRunning(context, MainActivity.class);
    }

    /**
     * Resolves the class to a component through the package manager and then scans up to 100
     * running tasks for one with that base activity; a class that cannot be resolved gives false.
     */
    public static boolean isActivityRunning(Context context,
                                            Class activityClass) {
        ComponentName component = new Intent(context, activityClass)
                .resolveActivity(context.getPackageManager());
        if (component != null) {
            ActivityManager systemService = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = systemService.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo task : runningTaskInfos) {
                if (task.baseActivity.equals(component)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Reads only the front task. It returns true when that entry is null or holds at most one
     * activity.
     */
    public static boolean isLastActivity(Context context) {
        ActivityManager.RunningTaskInfo taskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0);
        return taskInfo == null || taskInfo.numActivities <= 1;
    }

    /**
     * Starts MainActivity from the given activity with no extra flags; the caller still finishes
     * itself afterwards.
     */
    public static void returnToMain(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reports the class name, resume and pause times and the extra parameters to AnalyticsTracker;
     * onPause calls it after pauseTime is set.
     */
    public void sendPageTime() {
        AnalyticsTracker.trackPage(getClass().getSimpleName(), resumeTime, pauseTime,
                getExtraParams());
    }

    /**
     * Returns the uri extra's query as JSON, or an empty object when there is no uri or
     * queryToJson yields null, and then adds the city id.
     */
    public JSONObject getExtraParams() {
        JSONObject jo = null;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("uri")) {
            Uri uri = intent.getParcelableExtra("uri");
            jo = InAppRouter.queryToJson(uri);
        }

        if (jo == null) {
            jo = new JSONObject();
        }
        AnalyticsTracker.attachCityId(jo);
        return jo;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * Also reached from onFinish and onStop. pushToastView is nulled so a later dismiss receives
     * null.
     */
    @Override
    public void onClicked() {
        ConsultReplyToast.dismissView(getWindowManager(), pushToastView);
        pushToastView = null;
    }

    @Override
    public void onFinish(String name) {
        onClicked();
    }

    @Override
    public void finish() {
        // Only UserActivity gets the return-to-main check in this base.
        if (this instanceof UserActivity && isLastActivity(this)) {
            returnToMain(this);
        }
        super.finish();
    }

    @Override
    public void onCancel2(String name) {

    }

    @Override
    public void onTick(String name, long remaining) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShow();
        adaptScreenWidth();
    }

    private void adaptScreenWidth() {
        ScreenScale.adaptWidth(this);
    }

    @Override
    protected void onDestroy() {
        onHide();

        super.onDestroy();
        if (pushToast != null) {
            pushToast.reattach(true, "push_toast_time");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // There is no MainActivity exception here, so every subclass reports its page end.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);

        pauseTime = System.currentTimeMillis();

        // Both reports read pauseTime, so they follow the line that sets it.
        sendPageStatistics();
        sendPageTime();
    }

    public void sendPageStatistics() {
        new MiscApi().submitFeedback(resumeTime, pauseTime, getClass()
                .getSimpleName(), "page", getExtraParams());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        resumeTime = System.currentTimeMillis();
    }

    /**
     * The overlay sits in the window manager, so it is removed when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onClicked();
    }

    /**
     * Dismisses the old overlay and adds a full-width overlay, 30dp tall, at the top. It then
     * reuses the shared timer and resets it to 3, or creates and starts a new one at 3.
     */
    @Override
    public void onReplyReceived(String orderId) {
        ConsultReplyToast.dismissView(getWindowManager(), pushToastView);
        pushToastView = ConsultReplyToast.createConsultToast(this, orderId, this);
        if (pushToastView != null) {
            ToastUtils.addOverlayView(pushToastView, getWindowManager(), Gravity.TOP | Gravity.LEFT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(this, 30.0F), 0, 0);
            pushToast = TimerManager.getInstance().findTimer("push_toast_time",
                    "push_toast");
            if (pushToast == null) {
                pushToast = new TimerManager.CountdownTimer("push_toast", 3L, this);
                TimerManager.getInstance().addTimer("push_toast_time", pushToast);
                pushToast.startIfIdle();
            } else {
                pushToast.setListener(this);
                pushToast.setRemaining(3L);
            }
        }
    }

    /**
     * Sets the layout directly, with no base layout or toolbar, and then applies the fonts.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        FontManager.initActivity(this);
    }

    /** A short toast with the message (the older screens' prompt for invalid input). */
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    /** An error dialog with a title resource ("出错" when it can't be set), as BaseActionBarActivity has. */
    public void showErrorDialog(int titleId, String message) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            try {
                dialog.setTitle(titleId);
            } catch (Exception e) {
                dialog.setTitle("出错");
            }
            dialog.setMessage(message);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
