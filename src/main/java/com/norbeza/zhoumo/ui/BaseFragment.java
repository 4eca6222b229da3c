/*
 * Base fragment that times page visits and gates actions behind login. onPageShown stamps
 * startTime, and onPageHidden stamps endTime before sending both through MiscApi and
 * AnalyticsTracker. Each report therefore uses the startTime of the latest onPageShown. onEvent
 * opens LoginActivity from the fragment with request code 1001, and onActivityResult hands a
 * RESULT_OK outcome to the stored callback.
 */
package com.norbeza.zhoumo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;
import com.norbeza.zhoumo.ui.activity.LoginActivity;

import app.event.Lifecycle;
import app.util.FontManager;
import app.config.InAppRouter;
import app.order.api.MiscApi;
import app.user.UserSession;
import app.common.util.AnalyticsTracker;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements Lifecycle {
    public BaseActionBarActivity.ActionBarCallback resultCallback;
    public long startTime;
    public long endTime;

    /**
     * Reads the uri from the fragment arguments instead of an intent. It returns the query as
     * JSON, or an empty object when there is none, with the city id added.
     */
    public JSONObject getExtraParams() {
        JSONObject jo = null;
        Bundle args = getArguments();
        if (args != null && args.containsKey("uri")) {
            Uri uri = args.getParcelable("uri");
            jo = InAppRouter.queryToJson(uri);
        }

        if (jo == null) {
            jo = new JSONObject();
        }
        AnalyticsTracker.attachCityId(jo);
        return jo;
    }

    /**
     * Whether lazy loading is enabled; false by default.
     */
    public boolean isLazyLoadEnabled() {
        return false;
    }

    /**
     * endTime is set before both reports, which read it. TCAgent is skipped when the fragment has
     * no activity, but the times are still sent.
     */
    public void onPageHidden() {
        if (getActivity() != null) {
            TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
        }
        endTime = System.currentTimeMillis();
        sendPageStatistics();
        sendPageTime();
    }

    public void onPageShown() {
        if (getActivity() != null) {
            TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
        }
        startTime = System.currentTimeMillis();
    }

    public abstract String getPageName();

    public void sendPageStatistics() {
        new MiscApi().submitFeedback(startTime, endTime, getClass().getSimpleName(), "page",
                getExtraParams());
    }

    public void sendPageTime() {
        AnalyticsTracker.trackPage(getClass().getSimpleName(), startTime, endTime, getExtraParams());
    }

    /** The tag the fragment is added under; its class name by default. */
    public String getFragmentTag() {
        return getClass().getName();
    }

    /** The tab showing this fragment was chosen again; nothing by default. */
    public void onReselected() {

    }

    public void onTouch(MotionEvent ev) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    /**
     * if user does not login, then go to LoginActivity
     * @return if user logined, then return true; if user is unlogin, then return false.
     */
    public boolean onEvent(BaseActionBarActivity.ActionBarCallback callback) {
        if (!UserSession.getInstance().isLoggedIn()) {
            resultCallback = callback;
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(loginIntent, 1001);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK only reaches super; onCancel is not called from here,
        // and resultCallback stays set.
        if (resultCallback != null && requestCode == 1001 &&
                resultCode == Activity.RESULT_OK) {
            resultCallback.onResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShow();
    }

    @Override
    public void onDestroy() {
        onHide();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The typeface is applied to the whole fragment view once the view exists.
        FontManager.applyTypeface(getActivity(), view);
    }
}
