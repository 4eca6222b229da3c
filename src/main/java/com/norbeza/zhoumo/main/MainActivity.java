/*
 * Hosts the bottom tab bar and swaps the fragment behind each tab. A tab change goes to the
 * presenter, which calls back one of the show methods. That method builds its fragment once, hides
 * the previous one and shows or adds the new one in a single transaction, then records it as
 * currentFragment. Touches, resume and pause, and activity results are passed on to
 * currentFragment. Bus events to which the activity subscribes in onShow are routed by name in
 * onEvent, mostly to presenter calls, and the checked tab id is written to shared preferences when
 * state is saved.
 */
package com.norbeza.zhoumo.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.message.MessageFragment;
import com.norbeza.zhoumo.network.NetworkReceiver;
import com.norbeza.zhoumo.service.EventSyncService;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.fragment.FindFragment;
import com.norbeza.zhoumo.ui.fragment.NoLoginFragment;
import com.norbeza.zhoumo.ui.fragment.WebViewFragment;
import com.norbeza.zhoumo.ui.fragment.WeekFragment;
import com.norbeza.zhoumo.user.UserFragment;
import com.norbeza.zhoumo.widget.RadioLinearLayout;
import com.norbeza.zhoumo.widget.RoundImageView;

import app.local.DatabaseManager;
import app.local.LocationHelper;
import app.main.LocationSettingsListener;
import app.main.MainActions;
import app.main.MainPresenter;
import app.main.MainTabView;
import app.react.host.ReactHost;
import app.common.util.ThemeHelper;
import app.user.UserSession;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.GlideManager;
import app.util.NetworkUtils;

/**
 * Main screen: hosts the bottom tabs and switches between their fragments.
 */
public class MainActivity extends BaseActionBarActivity implements MainTabView, EventListener,
        RadioLinearLayout.OnCheckedChangeListener, RadioLinearLayout.OnRecheckListener {
    public static final String TAG = "MainActivity";

    /**
     * True from onCreate until onDestroy.
     */
    public static boolean active;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    public static MainActivity instance;

    /**
     * Preferences file and key under which onSaveInstanceState stores the checked tab's view id.
     */
    public static final String PREFS_FRAGMENT_STATUS = "fragment_status";
    public static final String KEY_CURRENT_POSITION = "current_position";

    /**
     * When this request code comes back in onActivityResult, the location service is started
     * again.
     */
    public static int REQUEST_SETTINGS = 108;

    public RadioLinearLayout tabLayout;
    public ImageView unreadTips;
    public View channelButton;
    public TextView channelTitle;
    public RoundImageView channelIcon;

    /**
     * Each tab fragment is created the first time its tab is shown and then kept and reused.
     */
    public FindFragment findFragment;
    public WebViewFragment webViewFragment;
    public MessageFragment messageFragment;
    public UserFragment userFragment;
    public static final int STATE_FEATURED = 1;
    public static final int STATE_FIND = 2;
    public static final int STATE_MESSAGE = 3;
    public static final int STATE_USER = 4;
    public static final int STATE_FIVE = 5;
    public WeekFragment weekFragment;
    /**
     * The fragment last switched to; null until the first switch, and the target of all forwarded
     * calls.
     */
    public BaseFragment currentFragment;

    public NoLoginFragment noLoginFragment;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public NetworkReceiver networkReceiver;

    public MainActions presenter;
    /**
     * Built once on first need and reused afterwards.
     */
    public AlertDialog locationDialog;

    public static MainActivity getInstance() {
        return instance;
    }

    public static boolean isActive() {
        return active;
    }

    public RadioLinearLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * The presenter exists before onCreate, so every presenter call in onCreate has a target.
     */
    public MainActivity() {
        presenter = new MainPresenter(this, this);
    }

    public void showLocationDialog() {
        // Nothing is shown while location is enabled.
        if (LocationHelper.isLocationEnabled(this)) {
            return;
        }

        if (locationDialog == null) {
            locationDialog = new AlertDialog.Builder(this).setCancelable(true)
                    .setMessage("定位服务关闭啦！\n打开「定位服务」以确定你的位置")
                    .setNeutralButton("设置", new LocationSettingsListener(this))
                    .create();
        }
        // Checking isShowing keeps repeated location events from calling show again on a dialog
        // that is already visible.
        if (!locationDialog.isShowing()) {
            if (!LocationHelper.isLocationEnabled(this)) {
                locationDialog.show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioLinearLayout layout, int id) {
        // The presenter maps the tab id to one of the show methods. Invalidating the menu makes
        // onCreateOptionsMenu run again for the new tab.
        presenter.onTabChanged(id);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void openChannel(Channel channel) {
        channelButton.setVisibility(View.VISIBLE);

        String iconUrl;
        // The red theme shows the channel's shop icon with the red text colors; any other theme
        // uses the plain icon.
        if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            iconUrl = channel.getShopIcon();
            channelTitle.setTextColor(getResources().getColorStateList(R.color.tab_btn_text_color_red));
        } else {
            iconUrl = channel.getIcon();
            channelTitle.setTextColor(getResources().getColorStateList(R.color.tab_btn_text_color));
        }
        // RESULT stores the cropped bitmap on disk, not the source image.
        GlideManager.getRequestManager(this)
                .load(iconUrl).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(channelIcon);
        channelTitle.setText(channel.getNick());
    }

    @Override
    public void setMessageBadge(boolean visible) {
        unreadTips.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The current fragment sees every touch before normal dispatch, whether or not a view
        // later consumes it.
        if (currentFragment != null) {
            currentFragment.onTouch(ev);
        }

        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void showUserTab(int page) {
        if (userFragment == null) {
            userFragment = new UserFragment();
        }

        // A negative page leaves the user fragment on its current page.
        if (page >= 0) {
            userFragment.switchPage(page);
        }

        setBackgroundColorRes(ThemeHelper.themeType == ThemeHelper.THEME_RED ? R.color.main_bg : R.color.main_blue);
        switchFragment(currentFragment, userFragment);
        currentFragment = userFragment;
    }

    @Override
    public void showChannel(Channel channel) {
        // Title and link are set only when the fragment is first built, so a later call reuses the
        // first channel's values. A null channel before that does nothing.
        if (webViewFragment == null && channel != null) {
            webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_title", channel.getNick());
            bundle.putParcelable("uri", Uri.parse(channel.getLink()));
            bundle.putBoolean(WebViewFragment.Companion.getFlagExtraKey(), true);
            webViewFragment.setArguments(bundle);
            webViewFragment.setNeedShowTitleBar(true);
        }
        if (webViewFragment != null) {
            switchFragment(currentFragment, webViewFragment);
            currentFragment = webViewFragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (currentFragment != null) {
            currentFragment.onPageShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (currentFragment != null) {
            currentFragment.onPageHidden();
        }
    }

    @Override
    public void onShow() {
        // The same twelve names are removed in onHide, and each has a branch in onEvent.
        EventBus.getInstance().subscribe(this,
                "LOCATION_NOTIFICATION",
                "NOTIFICATION_NAME_NEW_EVENT",
                "NOTIFICATION_NAME_NEW_MESSAGE",
                "NOTIFICATION_NAME_NEW_COUPON",
                "on_logout",
                "clear_unread_badge",
                "notification_lost_network",
                "notification_network_resumed",
                "theme",
                "on_login",
                "search_hint_changed",
                "upgrade_cancel"
        );
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this,
                "LOCATION_NOTIFICATION",
                "on_logout",
                "NOTIFICATION_NAME_NEW_EVENT",
                "NOTIFICATION_NAME_NEW_MESSAGE",
                "NOTIFICATION_NAME_NEW_COUPON",
                "clear_unread_badge",
                "notification_lost_network",
                "notification_network_resumed",
                "theme",
                "on_login",
                "search_hint_changed",
                "upgrade_cancel"
        );
    }

    @Override
    public void showExitTip() {
        Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // A fragment with lazy loading enabled takes back presses, and nothing else happens.
        if (currentFragment != null && currentFragment.isLazyLoadEnabled()) {
            return;
        }

        // If the presenter handles the press, the activity stays open.
        if (presenter.onBackPressed()) {
            return;
        }

        // Any listener is told about the close before the activity finishes and the location
        // helper is reset.
        BusEvent event = new BusEvent();
        event.name = "close_app";
        EventBus.getInstance().post(event);

        finish();
        LocationHelper.getInstance().reset();
    }

    @Override
    public void onRecheck(int which) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setActionBarTitleText("");

        setBackgroundColorRes(android.R.color.transparent);
        // Runs before handleDeepLink so that a deep link finds the host already created.
        ReactHost.createInstance();

        presenter.handleDeepLink(getIntent());

        instance = this;
        active = true;

        tabLayout = (RadioLinearLayout) findViewById(R.id.layout_tabs);

        unreadTips = (ImageView) findViewById(R.id.unread_tips);
        channelIcon = (RoundImageView) findViewById(R.id.channel_icon);
        channelTitle = (TextView) findViewById(R.id.channel_title);
        channelButton = findViewById(R.id.rbt_channel);

        // A logged-in shop user gets theme 2 before any tab is selected.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().currentUser.isShop()) {
            ThemeHelper.setTheme(this, 2);
        }
        // The listeners are attached before the first selection so that it can reach
        // onCheckedChanged and the presenter.
        tabLayout.setOnCheckedChangeListener(this);
        tabLayout.setOnRecheckListener(this);
        // A fresh start opens the featured tab; on recreation the presenter chooses the tab.
        if (savedInstanceState == null) {
            setTabChecked(R.id.rbt_featured, true);
        } else {
            presenter.restoreTab();
        }

        // The intents are handled after the default tab is chosen, so a tab intent can switch away
        // from it.
        presenter.handleCityIntent(getIntent());
        presenter.handleTabIntent(getIntent());
        presenter.startLocationService();
        presenter.checkUpdate();
        presenter.updateUnreadBadge();
        presenter.loadChannel();

        networkReceiver = new NetworkReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        DatabaseManager.init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated again on every menu invalidation, which includes each tab change.
        getMenuInflater().inflate(R.menu.menu_follow_share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Static state is cleared before super.onDestroy, so isActive is false from then on.
        active = false;
        instance = null;
        unregisterReceiver(networkReceiver);
        DatabaseManager.release();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent runs the same three handlers as onCreate, but without resetting the tab.
        // getIntent() still returns the launch intent because setIntent is not called.
        presenter.handleDeepLink(intent);
        presenter.handleCityIntent(intent);
        presenter.handleTabIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("", "mainActivity requestcode = " + requestCode);
        // Only a RESULT_OK for code 1001 refreshes the current tab; other results are ignored
        // here.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                presenter.refreshCurrentTab();
            }
        } else if (REQUEST_SETTINGS == requestCode) {
            presenter.startLocationService();
        }

        // Every result, whatever its code, is also passed to the current fragment.
        if(currentFragment != null){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v(TAG, "onSaveInstanceState : " + tabLayout.getCheckedChildId());
        SharedPreferences preferences = getSharedPreferences(PREFS_FRAGMENT_STATUS, MODE_PRIVATE);
        // apply() writes asynchronously; the stored value is the checked child's view id, not a
        // tab index.
        preferences.edit().putInt(KEY_CURRENT_POSITION, tabLayout.getCheckedChildId()).apply();
    }

    @Override
    public void showMessage() {
        // A new fragment loads on its own; a reused one is told to reload so that its messages are
        // current.
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        } else {
            messageFragment.reloadMessages();
        }
        switchFragment(currentFragment, messageFragment);
        currentFragment = messageFragment;
    }

    @Override
    public void showFind() {
        if (findFragment == null) {
            findFragment = new FindFragment();
        }
        switchFragment(currentFragment, findFragment);
        currentFragment = findFragment;
    }

    @Override
    public void showFeatured() {
        if (weekFragment == null) {
            weekFragment = new WeekFragment();
        }
        switchFragment(currentFragment, weekFragment);
        currentFragment = weekFragment;
    }

    @Override
    public void refreshPage() {
        // The not-logged-in page takes the place of the current tab's fragment.
        if (noLoginFragment == null) {
            noLoginFragment = new NoLoginFragment();
        }
        switchFragment(currentFragment, noLoginFragment);
        currentFragment = noLoginFragment;
    }

    private void switchFragment(BaseFragment from, BaseFragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Switching to the fragment already shown returns early, and no transaction is committed.
        if (from == to) {
            return;
        }
        if (from != null) {
            String fromTag = from.getFragmentTag();
            Log.v(TAG, "switchContent fromTag " + fromTag);
            // The outgoing fragment is hidden even while its own add is still pending (a tab
            // intent switches again in onCreate, before the featured tab's add has run).
            transaction.hide(from);
            from.onPageHidden();
        }
        if (to != null) {
            String toTag = to.getFragmentTag();
            Log.v(TAG, "switchContent toTag " + toTag);
            // The fragment manager's tag lookup decides whether to show an existing fragment or
            // add a new one. A fragment with a null tag is added without one.
            if (getSupportFragmentManager().findFragmentByTag(toTag) != null) {
                transaction.show(to);
                // commitAllowingStateLoss lets a switch happen after onSaveInstanceState without
                // throwing, but the change can be lost on restore.
                transaction.commitAllowingStateLoss();
            } else {
                if (toTag != null) {
                    transaction.add(R.id.layout_fragment_holder, to, toTag).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.layout_fragment_holder, to).commitAllowingStateLoss();
                }
            }
            // Called right after the commit is scheduled, before the transaction has run.
            to.onPageShown();
        }
    }

    @Override
    public void setBackgroundColorRes(int resId) {
        // Transparent makes the status bar clear and lets the layout extend under it.
        if (resId == android.R.color.transparent) {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            }
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.translucent_status_bar_background));
            }
            window.getDecorView().setBackgroundResource(resId);
        }
    }

    @Override
    public void setTabChecked(int id, boolean checked) {
        tabLayout.selectId(id, checked);
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("LOCATION_NOTIFICATION".equals(event.name)) {
            LocationHelper helper = LocationHelper.getInstance();
            // The dialog is offered only when neither a current nor a last known location exists.
            if (helper.getCurrentLocation() == null && helper.getLastLocation() == null) {
                showLocationDialog();
            }
        } else if ("NOTIFICATION_NAME_NEW_EVENT".equals(event.name)
                || "NOTIFICATION_NAME_NEW_MESSAGE".equals(event.name)
                || "NOTIFICATION_NAME_NEW_COUPON".equals(event.name)) {
            presenter.onNotification(event.name);
        } else if ("clear_unread_badge".equals(event.name)) {
            // String.valueOf turns a null payload into the string "null".
            presenter.clearUnread(String.valueOf(event.payload));
        } else if ("on_login".equals(event.name)
                || "on_logout".equals(event.name)) {
            presenter.updateUnreadBadge();
            presenter.refreshCurrentTab();

            // A login or logout also queues a user-change sync after the badge and tab are
            // refreshed.
            Intent intent = new Intent(this, EventSyncService.class);
            intent.setAction("on_user_change");
            EventSyncService.enqueueSync(this, intent);
        } else if ("notification_lost_network".endsWith(event.name)) {
            NetworkUtils.showNetworkUnavailableDialog(this);
        } else if ("notification_network_resumed".endsWith(event.name)) {
            presenter.loadChannel();
        } else if ("theme".equals(event.name)) {
            // The payload must be an Integer; any other type fails the cast, and null fails when
            // unboxed.
            ThemeHelper.setTheme(this, (Integer) event.payload);
            presenter.loadChannel();
        } else if ("search_hint_changed".equals(event.name)) {
            presenter.loadChannel();
        } else if ("upgrade_cancel".equals(event.name)) {
            presenter.finishOtherActivities();
        }
    }
}
