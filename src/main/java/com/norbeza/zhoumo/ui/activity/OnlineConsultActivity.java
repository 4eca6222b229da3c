/*
 * Reads the act id and chat parameters from the intent. When the id is positive, it loads the
 * act's details through OnlineConsultDataListener, then starts the chat through initConsult.
 * initConsult fetches a chat token for the signed-in user, and ConsultSuccessCallback receives the
 * result. The web view flow needs createWebView before setupWebView, and the token must be set
 * before setupWebView builds the URL from the key, token, user id and act id. The static setters
 * and getters give the listener classes access to the act and token.
 */
package com.norbeza.zhoumo.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import app.common.util.PriceFormatter;
import app.common.util.TokenManager;
import app.net.ApiConfig;
import app.order.api.ActivityRequests;
import app.ui.listeners.ConsultActivityListener;
import app.ui.listeners.ConsultSuccessCallback;
import app.ui.listeners.OnlineConsultDataListener;
import app.ui.listeners.OnlineConsultResultListener;
import app.ui.listeners.ScrollSyncWebView;
import app.user.UserSession;

/**
 * Online consult about an act: the act on top, the support chat page below. Extras: "id" (the
 * act id, String or long), "param_p" and "param_order_num" (passed on to the chat page). The chat
 * needs a login; cancelling the login closes the screen.
 */
public class OnlineConsultActivity extends BaseActionBarActivity {

    /** The chat page of the support service, as GriffinActivity opens it. */
    public static final String CHAT_URL = "https://www.support-chat.example/im/wap?";

    /**
     * Null when the id extra is missing or not positive; the chat URL then carries an empty i
     * value.
     */
    public String actId;
    public String paramP;
    public String paramOrderNum;
    public Act act;
    /**
     * Chat token, set through setToken and sent in the URL as t.
     */
    public String token;

    public View actLayout;
    public ImageView actImage;
    public TextView actTitle;
    public TextView actTime;
    public TextView actAddress;
    public TextView actPrice;
    public TextView emptyView;
    public LottieAnimationView loadingView;
    public FrameLayout container;
    /**
     * Created only by createWebView and null until then, which onDestroy checks.
     */
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readLong takes the id whether it was put as a String or a long; a value of 0 or less
        // means no act.
        long id = ConsultListActivity.readLong(getIntent(), "id");
        actId = id > 0 ? String.valueOf(id) : null;
        paramP = getIntent().getStringExtra("param_p");
        paramOrderNum = getIntent().getStringExtra("param_order_num");

        setContentView(R.layout.activity_online_consult);
        initToolbar(getString(R.string.online_consult_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actLayout = findViewById(R.id.act_layout);
        actImage = (ImageView) findViewById(R.id.act_image);
        actTitle = (TextView) findViewById(R.id.act_title);
        actTime = (TextView) findViewById(R.id.act_time);
        actAddress = (TextView) findViewById(R.id.act_address);
        actPrice = (TextView) findViewById(R.id.act_price);
        emptyView = (TextView) findViewById(R.id.empty_view);
        loadingView = (LottieAnimationView) findViewById(R.id.loading_view);
        container = (FrameLayout) findViewById(R.id.consult_container);

        if (id > 0) {
            new ActivityRequests().getShopActivityDetail(this, id, 0, new OnlineConsultDataListener(this));
        }
        // initConsult runs here only when onEvent returns true for the result listener; otherwise
        // nothing in onCreate starts the chat.
        if (onEvent(new OnlineConsultResultListener(this))) {
            initConsult(this);
        }
    }

    public static void setAct(OnlineConsultActivity activity, Act act) {
        activity.act = act;
    }

    public static Act getAct(OnlineConsultActivity activity) {
        return activity.act;
    }

    public static void setToken(OnlineConsultActivity activity, String token) {
        activity.token = token;
    }

    /** Fetches the chat token of the signed-in user; ConsultSuccessCallback opens the chat. */
    public static void initConsult(OnlineConsultActivity activity) {
        // Without a signed-in user no token is fetched and the chat does not start.
        if (UserSession.getInstance().currentUser == null) {
            return;
        }
        // The signed-in user's id, as a string, identifies whose token is fetched.
        TokenManager.getInstance(ApiConfig.APP_KEY).fetchToken(new ConsultSuccessCallback(activity),
                String.valueOf(UserSession.getInstance().currentUser.getId()),
                new ConsultActivityListener(activity));
    }

    public void bindPrice(Act act, TextView priceView) {
        // Formats the act's price, or the free label, as styled text.
        SpannableString price = PriceFormatter.formatPriceOrFree(this, act.getPrice(), 12);
        priceView.setText(price);
    }

    public void createWebView() {
        webView = new ScrollSyncWebView(this, this);
        // Fills its container in both directions.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        // Adds the view created by createWebView, so that method must have run first.
        container.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // For token abc, user 7 and act 12 this builds CHAT_URL + "k=<app key>&t=abc&u=7&i=12"; a
        // missing user or act leaves u= or i= empty, but the key is still present.
        StringBuilder url = new StringBuilder(CHAT_URL)
                .append("k=").append(ApiConfig.APP_KEY)
                .append("&t=").append(token)
                .append("&u=").append(UserSession.getInstance().currentUser == null ? ""
                        : UserSession.getInstance().currentUser.getId())
                .append("&i=").append(actId == null ? "" : actId);
        // p and order_num are appended only when their extras are non-empty.
        if (!TextUtils.isEmpty(paramP)) {
            url.append("&p=").append(paramP);
        }
        if (!TextUtils.isEmpty(paramOrderNum)) {
            url.append("&order_num=").append(paramOrderNum);
        }
        webView.loadUrl(url.toString());
    }

    @Override
    protected void onDestroy() {
        // The web view is taken out of its container before it is destroyed; both steps are
        // skipped when the chat never opened.
        if (webView != null) {
            container.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
