/*
 * Base for toolbar screens, which also wires page analytics, a login gate and an in-window reply
 * notice. setContentView wraps each screen's layout in a shared base layout and makes its toolbar
 * the support action bar. initToolbar and initActionBar must come after it, and setTitle writes to
 * whichever title view was bound last. onResume stamps resumeTime, and onPause stamps pauseTime
 * before sending both through two analytics paths. onEvent and startLogin open the login screen
 * with request code 1001, and onActivityResult routes that result to resultCallback.
 */
package com.norbeza.zhoumo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.act.ActListActivity;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.PicturesActivity;
import com.norbeza.zhoumo.ui.activity.ReviewDetailActivity;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;

import app.event.Lifecycle;
import app.util.DisplayUtils;
import app.util.FontManager;
import app.util.ToastUtils;
import app.config.InAppRouter;
import app.order.api.MiscApi;
import app.push.ConsultReplyCallback;
import app.push.ConsultReplyToast;
import app.local.TimerManager;
import app.user.UserSession;
import app.common.util.AnalyticsTracker;
import app.common.util.ScreenScale;
import app.common.util.ThemeHelper;

import org.json.JSONObject;

public class BaseActionBarActivity extends AppCompatActivity implements
        Lifecycle, ConsultReplyCallback, TimerManager.TimerListener {
    public static final String CLOSE_APP_ACTION = "close_app";
    /**
     * Points to the toolbar's toolbar_title after setContentView or initToolbar, or to the
     * bar_title view once initActionBar builds its custom view.
     */
    public TextView titleView;
    public Toolbar toolbar;
    /**
     * Wall-clock millis from onResume and onPause; both reports on each pause pair the latest
     * resume time with that pause time.
     */
    public long resumeTime;
    public long pauseTime;
    public ActionBar actionBar;
    /** The toolbar that setSupportActionBar made the bar. */
    private Toolbar supportToolbar;
    /**
     * Cleared only on a resume that has a non-null actionBar outside MainActivity, so the bar
     * view's typeface is applied once.
     */
    public boolean firstResume = true;

    /**
     * The overlay added to the window manager by onReplyReceived; it is set to null after each
     * dismiss, so a later dismiss receives null.
     */
    public View pushToastView;
    /**
     * Registered in TimerManager under push_toast_time and push_toast, where a later
     * onReplyReceived finds it again; its onFinish removes the overlay.
     */
    public TimerManager.CountdownTimer pushToast;

    /**
     * Receives the result of the login screen started by {@link #onEvent(ActionBarCallback)}.
     */
    public ActionBarCallback resultCallback = null;

    /**
     * In this activity onResult receives the login screen's data on RESULT_OK, and onCancel is
     * called for any other result code.
     */
    public interface ActionBarCallback {
        void onResult(@Nullable Intent feedbackData);
        void onCancel();
    }

    /**
     * Sends the class's simple name, the last resume and pause times and the extra parameters to
     * AnalyticsTracker; onPause calls it after pauseTime is set.
     */
    public void reportPageTime() {
        AnalyticsTracker.trackPage(getClass().getSimpleName(), resumeTime, pauseTime,
                getExtraParams());
    }

    /**
     * Builds analytics parameters from the query of the intent's uri extra, converted to JSON, and
     * then adds the city id.
     */
    public JSONObject getExtraParams() {
        JSONObject jo = null;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("uri")) {
            Uri uri = intent.getParcelableExtra("uri");
            jo = InAppRouter.queryToJson(uri);
        }

        // jo is still null when there is no uri extra or when queryToJson returned null; the empty
        // object keeps attachCityId off null.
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
     * Also reached from onFinish when the countdown ends and from onStop, so the overlay, which
     * sits in the window manager, is removed once the screen stops.
     */
    @Override
    public void onClicked() {
        ConsultReplyToast.dismissView(getWindowManager(), pushToastView);
        pushToastView = null;
    }

    @Override
    public void onCancel2(String name) {

    }

    @Override
    public void onTick(String name, long remaining) {

    }

    /**
     * Returns true when a user is logged in. Otherwise it stores callback, opens LoginActivity
     * with code 1001 and returns false, and onActivityResult later reports the outcome.
     */
    public boolean onEvent(ActionBarCallback callback) {
        if (!UserSession.getInstance().isLoggedIn()) {
            resultCallback = callback;
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 1001);
            return false;
        }
        return true;
    }

    @Override
    public void onFinish(String name) {
        onClicked();
    }

    @Override
    public void finish() {
        // these pages may be opened directly; if nothing lies below them, go back to the main page
        if ((this instanceof ActDetailActivity || this instanceof TopicDetailActivity
                || this instanceof ReviewDetailActivity || this instanceof ActListActivity
                || this instanceof WebViewActivity) && BaseActivity.isLastActivity(this)) {
            // MainActivity is started before super.finish, so the task still has a screen when
            // this one closes.
            BaseActivity.returnToMain(this);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before getSupportActionBar is read. PicturesActivity keeps its own
        // theme. ThemeHelper.themeType 2 selects the red variant. The toolbar becomes the action
        // bar in setContentView.
        if (!(this instanceof PicturesActivity)) {
            if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                setTheme(R.style.customActionBarTheme_red);
            } else {
                setTheme(R.style.customActionBarTheme);
            }
            actionBar = getSupportActionBar();
        }

        // onEventRegister runs last and pairs with onEventUnregister, which opens onDestroy.
        onShow();
        adaptScreenWidth();
        onEventRegister();
    }

    /** Subscribes a screen's EventBus listeners; runs at the end of onCreate. */
    public void onEventRegister() {
    }

    /** Undoes onEventRegister; runs in onDestroy. */
    public void onEventUnregister() {
    }

    private void adaptScreenWidth() {
        ScreenScale.adaptWidth(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1001 with a stored callback is routed. resultCallback is not cleared, so a
        // later login result reaches the same callback. super runs in every case, so fragments
        // still get their results.
        if (resultCallback != null && requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                resultCallback.onResult(data);
            }  else {
                resultCallback.onCancel();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        onEventUnregister();
        onHide();
        super.onDestroy();

        if (pushToast != null) {
            pushToast.reattach(true, "push_toast_time");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen through finish, so the return-to-main check in finish
        // applies too; other items return false.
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
        // MainActivity skips only these page-level calls; pauseTime and both reports still run for
        // it.
        if (!(this instanceof MainActivity)) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
            MobclickAgent.onPause(this);
            TCAgent.onPause(this);
        }

        pauseTime = System.currentTimeMillis();

        // Both reports read pauseTime, so they must follow the line that sets it; one submits
        // through MiscApi and the other through AnalyticsTracker.
        sendPageStatistics();
        reportPageTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof MainActivity)) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
            MobclickAgent.onResume(this);
            TCAgent.onResume(this);

            // The typeface goes on the bar's custom view at the first resume that has an action
            // bar, and not on MainActivity.
            if (actionBar != null && firstResume) {
                FontManager.applyTypeface(getApplicationContext(), actionBar.getCustomView());
                firstResume = false;
            }
        }
        resumeTime = System.currentTimeMillis();
        ThemeHelper.applyTheme(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onClicked();
    }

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
     * Opens LoginActivity with code 1001 and an optional title extra without touching
     * resultCallback, so the result goes to whatever callback onEvent stored earlier, or to none.
     */
    public void startLogin(String title) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        if (title != null) {
            loginIntent.putExtra("title", title);
        }
        startActivityForResult(loginIntent, 1001);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * If setting the title resource throws, the title falls back to "出错". Any failure while
     * building or showing the dialog is caught and printed instead of thrown.
     */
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

    /**
     * Like showErrorDialog, but it takes a title string.
     */
    public void showAlertDialog(final String title, final String message) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            try {
                dialog.setTitle(title);
            } catch (Exception e) {
                dialog.setTitle("出错");
            }
            dialog.setMessage(message);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates without a parent and passes the view on to setContentView(View), which wraps it;
     * fonts are set up only after that.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
        FontManager.initActivity(this);
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        setTitle(getResources().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView exists only after setContentView; before that, only the window title changes.
        if (titleView != null) {
            titleView.setText(title);
        }
        super.setTitle(title);
    }

    @Override
    public void setContentView(View view) {
        View rootView = getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout frameActivity = (FrameLayout) rootView
                .findViewById(R.id.frame_activity);
        if (this instanceof PicturesActivity) {
            View vBottomLine = rootView.findViewById(R.id.toolbar_line);
            vBottomLine.setVisibility(View.GONE);
        }
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        frameActivity.addView(view);
        // 必须放在init actionbar view前
        super.setContentView(rootView);
        // The toolbar is the action bar from here on; its centred title view shows setTitle.
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // actionBar is reassigned here, replacing anything read in onCreate, and its own title is
        // switched off so only the centred title view shows text.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * setContentView makes the base layout's toolbar the bar; initToolbar then hands the same
     * toolbar in again. A second bar over it would show the window title beside the centred one
     * and drop the display options a screen set, so the toolbar that already is the bar stays.
     */
    @Override
    public void setSupportActionBar(@Nullable Toolbar bar) {
        // null passes through to clear the bar; a different toolbar replaces the bar and is
        // remembered.
        if (bar == null || bar != supportToolbar) {
            supportToolbar = bar;
            super.setSupportActionBar(bar);
        }
    }

    /**
     * This method, setTitleText and setActionBarTitleText all go to setTitle, which updates
     * titleView and the window title.
     */
    public void setActionBarTitle(@StringRes int titleId) {
        setTitle(titleId);
    }

    public void setActionBarTitle(CharSequence title) {
        setTitle(title);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setActionBarTitleText(CharSequence title) {
        setTitle(title);
    }

    public final void initToolbarByRes(@StringRes int titleId) {
        initToolbar(getResources().getText(titleId));
    }

    public final void initToolbar(CharSequence title) {
        initToolbar(title, TextUtils.TruncateAt.END);
    }

    public final void initToolbar(@StringRes int titleId, TextUtils.TruncateAt trunc) {
        initToolbar(getResources().getString(titleId), trunc);
    }

    /**
     * Throws before setContentView because toolbar comes from the base layout. It rebinds
     * titleView to toolbar_title, sets the text and ellipsis, and hands the toolbar to
     * setSupportActionBar, which skips it when it already is the bar.
     */
    public final void initToolbar(CharSequence title, TextUtils.TruncateAt trunc) {
        if (toolbar == null) {
            throw new RuntimeException("init Toolbar must after method setContentView!");
        }
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
        titleView.setEllipsize(trunc);
        setSupportActionBar(toolbar);
    }

    /**
     * Does nothing before titleView exists. Each id is a drawable resource, with 0 meaning none,
     * and a 10dp gap separates the drawables from the text.
     */
    public void setTitleDrawables(@DrawableRes int left, @DrawableRes int top,
                                    @DrawableRes int right, @DrawableRes int bottom) {
        if (titleView != null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            titleView.setCompoundDrawablePadding(DisplayUtils.dpToPx(this, 10.0F));
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void initActionBar() {
        initActionBar(null, null);
    }

    public void initActionBar(CharSequence title) {
        initActionBar(title, null);
    }

    /**
     * The bar of the older screens: a custom action-bar view with a title (bar_title) and a text
     * button at the right (bar_right). A null text leaves that view as it is.
     */
    public void initActionBar(CharSequence title, CharSequence rightText) {
        // With no bar yet, an empty toolbar title is set up first; initToolbar throws if
        // setContentView has not run.
        if (getSupportActionBar() == null) {
            initToolbar("");
        }
        ActionBar bar = getSupportActionBar();
        // The row is built only once; later calls find the existing custom view and only update
        // its texts.
        View view = bar.getCustomView();
        if (view == null) {
            LinearLayout layout = new LinearLayout(this);
            TextView titleText = new TextView(this);
            titleText.setId(R.id.bar_title);
            titleText.setGravity(Gravity.CENTER);
            // setTitle writes here from now on: this view takes the bar's width.
            titleView = titleText;
            layout.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            TextView right = new TextView(this);
            right.setId(R.id.bar_right);
            right.setGravity(Gravity.CENTER);
            layout.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // An add button at the right (bar_add), hidden until a screen shows it.
            ImageView add = new ImageView(this);
            add.setId(R.id.bar_add);
            add.setImageResource(R.drawable.add);
            add.setVisibility(View.GONE);
            layout.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A sort button at the right (bar_sort), hidden until a screen shows it.
            TextView sort = new TextView(this);
            sort.setId(R.id.bar_sort);
            sort.setText("排序");
            sort.setVisibility(View.GONE);
            layout.addView(sort, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The row fills the bar. The title takes the leftover width through weight 1, while
            // the right text, add and sort views take only their own width.
            bar.setCustomView(layout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view = layout;
        }
        // Both display options are set on every call, including when the view already existed.
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        if (title != null) {
            ((TextView) view.findViewById(R.id.bar_title)).setText(title);
        }
        if (rightText != null) {
            ((TextView) view.findViewById(R.id.bar_right)).setText(rightText);
        }
    }

    public ActionBar getTitleBar() {
        return getSupportActionBar();
    }

    /** The custom view set by initActionBar. */
    public View getActionBarView() {
        return getSupportActionBar() == null ? null : getSupportActionBar().getCustomView();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Submits both page times, the class name, the type "page" and the extra parameters through
     * MiscApi; onPause calls it after stamping pauseTime.
     */
    public void sendPageStatistics() {
        new MiscApi().submitFeedback(resumeTime, pauseTime, getClass()
                .getSimpleName(), "page", getExtraParams());
    }

    /** A short toast with the message (the older screens' prompt for invalid input). */
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }
}
