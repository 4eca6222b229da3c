/*
 * Shows a splash advert and then hands over to MainActivity with item 0. A CountDownHandler
 * re-posts itself every second, writing the seconds left into countDownView until they reach zero.
 * Tapping the image logs an event and opens the ad's URL in NotificationActivity, while skip, back
 * or the end of the countdown go to main. The static adShowing flag is set in onCreate and cleared
 * in onDestroy, and a "close_app" bus event finishes the screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.AD;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.ViewHelper;
import app.util.GlideManager;
import app.common.util.AnalyticsTracker;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADActivity extends BaseActivity implements View.OnClickListener, EventListener {
    /**
     * The view shows 4s, 3s, 2s, 1s, and the tick after "1s", about four seconds after the first,
     * opens main.
     */
    public static final int COUNTDOWN_SECONDS = 4;
    public AD ad;
    public TextView countDownView;

    public CountDownHandler mHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag, read through isAdShowing(), that reports whether this screen is currently
        // up. onDestroy clears it.
        adShowing = true;

        setContentView(R.layout.activity_ad);
        ImageView adImage = (ImageView) findViewById(R.id.ad_image);
        adImage.setOnClickListener(this);
        View btnSkip = findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(this);
        countDownView = (TextView) findViewById(R.id.count_down);

        ViewHelper.setActivityClickListenerOnViews(this, this, new View[]{adImage, btnSkip});

        // The "mAd" extra must hold a serializable AD. Without one, main opens at once and no
        // image is requested.
        ad = (AD) getIntent().getSerializableExtra("mAd");
        if (ad != null) {
            GlideManager.getRequestManager(this)
                    .load(ad.getPicShow())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(adImage);
        } else {
            goToMain();
        }
        mHandler = new CountDownHandler(this);
        mHandler.sendEmptyMessage(0);
        EventBus.getInstance().subscribe("close_app", this);
    }

    @Override
    public void onDestroy() {
        // Removing the pending what-0 message stops the one-second loop, so goToMain is not called
        // again after the screen is gone.
        mHandler.removeMessages(0);
        EventBus.getInstance().unsubscribe("close_app", this);
        adShowing = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goToMain();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed so that no options menu appears over the advert.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 倒计时结束后进入应用
     */
    static class CountDownHandler extends Handler {
        /**
         * The weak reference keeps a delayed message from holding a closed activity; once the
         * referent is gone, handleMessage returns and the loop ends.
         */
        public WeakReference<ADActivity> activityRef;
        public int secondsLeft = COUNTDOWN_SECONDS;

        public CountDownHandler(ADActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ADActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Trace: the first message shows "4s" and sets secondsLeft to 3, and so on down to
            // "1s" with 0 left; the next message sees 0 and opens main.
            if (secondsLeft <= 0) {
                activityRef.get().goToMain();
            } else {
                activity.countDownView.setText(secondsLeft + "s");
                secondsLeft -= 1;
                sendEmptyMessageDelayed(0, 1000);
            }

            super.handleMessage(msg);
        }
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject ret = new JSONObject();
        try {
            // The analytics id falls back to 0 when no ad was passed.
            ret.put("id", ad == null ? 0L : ad.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("item", 0);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_image:
                Map<String, String> args = new HashMap<>(1);
                // The click is logged before any navigation, with id "0" when no ad is present.
                args.put("id", ad == null ? "0" : "" + ad.getId());
                AnalyticsTracker.trackEvent("mAd.click", args);
                // With no ad or an empty URL, tapping the image acts like skip.
                if (ad != null && !TextUtils.isEmpty(ad.getUrlShow())) {
                    // open AD page
                    Intent intent = new Intent(this, NotificationActivity.class);
                    intent.putExtra("uri", Uri.parse(ad.getUrlShow()));
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                } else {
                    goToMain();
                }
                break;
            case R.id.btn_skip:
                goToMain();
                break;
        }
    }

    public static boolean adShowing = false;

    public static boolean isAdShowing() {
        return adShowing;
    }

    @Override public void onEvent(BusEvent busEvent) {
        // Finishes on the same "close_app" event that onCreate subscribes to and onDestroy
        // unsubscribes from.
        if ("close_app".equals(busEvent.name)) {
            finish();
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        }
    }
}
