package app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.data.UpdateInfo;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.SearchActivity;

import app.config.InAppRouter;
import app.local.LocationHelper;
import app.local.SearchHintManager;
import app.local.UnreadPrefs;
import app.order.api.HomeApi;
import app.order.api.MiscApi;
import app.react.upgrade.model.UpgradeInfo;
import app.user.UserSession;
import app.util.AppUtil;
import app.util.UpgradeUtil;

/**
 * Drives the main screen: which tab shows, the intent extras it is opened with, the unread badge,
 * the channel tab, the upgrade check and back-twice-to-exit.
 */
public class MainPresenter implements MainActions {
    public static final String KEY_UNREAD_MSG = "unread_msg_count";
    public static final String KEY_UNREAD_ACT = "unread_act_count";
    public static final String KEY_UNREAD_COUPON = "unread_coupon_count";
    /**
     * A second back press within this time closes the screen.
     */
    public static final long EXIT_INTERVAL_MS = 2000;

    public final MainTabView view;
    public final MainActivity activity;
    public int currentTab;
    public long lastBackTime;

    public MainPresenter(MainTabView view, MainActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * The "item" extra: 1 featured, 2 find, 3 message, 4 mine; anything else keeps the current tab.
     */
    public static int tabIdOf(int item) {
        switch (item) {
            case MainActivity.STATE_FEATURED:
                return R.id.rbt_featured;
            case MainActivity.STATE_FIND:
                return R.id.rbt_find;
            case MainActivity.STATE_MESSAGE:
                return R.id.rbt_message;
            case MainActivity.STATE_USER:
                return R.id.rbt_user;
            default:
                return 0;
        }
    }

    @Override
    public void onTabChanged(int id) {
        currentTab = id;
        if (id == R.id.rbt_user) {
            if (UserSession.getInstance().isLoggedIn()) {
                view.showUserTab(-1);
            } else {
                view.refreshPage();
            }
            return;
        }
        view.setBackgroundColorRes(android.R.color.transparent);
        if (id == R.id.rbt_featured) {
            view.showFeatured();
        } else if (id == R.id.rbt_find) {
            view.showFind();
        } else if (id == R.id.rbt_channel) {
            view.showChannel(SearchHintManager.getInstance().hintChannel);
        } else if (id == R.id.rbt_message) {
            view.showMessage();
        }
    }

    @Override
    public void handleDeepLink(Intent intent) {
        // A data URI (the widget's stored link on a cold start) is routed like any in-app link.
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            InAppRouter.handleUri(activity, uri, intent.getStringExtra("extra_title"));
        }
    }

    @Override
    public void restoreTab() {
        SharedPreferences preferences = activity.getSharedPreferences(MainActivity.PREFS_FRAGMENT_STATUS, Context.MODE_PRIVATE);
        int id = preferences.getInt(MainActivity.KEY_CURRENT_POSITION, R.id.rbt_featured);
        if (id != R.id.rbt_find && id != R.id.rbt_channel && id != R.id.rbt_message && id != R.id.rbt_user) {
            id = R.id.rbt_featured;
        }
        view.setTabChecked(id, true);
    }

    @Override
    public void handleCityIntent(Intent intent) {
        String cityName = intent.getStringExtra("city_name");
        String cityId = intent.getStringExtra("city_id");
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityId) || !TextUtils.isDigitsOnly(cityId)) {
            return;
        }
        City city = new City();
        city.setName(cityName);
        city.setId(Long.parseLong(cityId));
        LocationHelper.getInstance().setCurrentCity(city);
        if (activity.weekFragment != null) {
            activity.weekFragment.resetCity();
        }
    }

    @Override
    public void handleTabIntent(Intent intent) {
        int item = intent.getIntExtra("item", 0);
        int tabId = tabIdOf(item);
        if (tabId != 0) {
            view.setTabChecked(tabId, true);
        }
        // "switch" picks the player (0) or shop (1) page of the user tab.
        if (tabId == R.id.rbt_user && intent.hasExtra("switch") && UserSession.getInstance().isLoggedIn()) {
            view.showUserTab(intent.getIntExtra("switch", 0));
        }
        if (intent.getBooleanExtra("goToSearch", false)) {
            activity.startActivity(new Intent(activity, SearchActivity.class));
        }
    }

    @Override
    public void startLocationService() {
        LocationHelper.getInstance().requestLocation(activity);
    }

    @Override
    public void checkUpdate() {
        new MiscApi().loadUserSection(null, new UpgradeCheck(activity));
    }

    @Override
    public void updateUnreadBadge() {
        int count = UnreadPrefs.getUnread(activity, KEY_UNREAD_MSG) + UnreadPrefs.getUnread(activity, KEY_UNREAD_ACT);
        view.setMessageBadge(count > 0);
    }

    @Override
    public void loadChannel() {
        // The channel comes with the search hint; its arrival posts "search_hint_changed", which
        // calls this again.
        if (!SearchHintManager.hintAvailable) {
            SearchHintManager.getInstance().refreshIfNeeded();
            return;
        }
        if (SearchHintManager.getInstance().hintChannel != null) {
            view.openChannel(SearchHintManager.getInstance().hintChannel);
        }
    }

    @Override
    public boolean onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > EXIT_INTERVAL_MS) {
            lastBackTime = now;
            view.showExitTip();
            return true;
        }
        return false;
    }

    @Override
    public void refreshCurrentTab() {
        if (currentTab != 0) {
            onTabChanged(currentTab);
        }
    }

    @Override
    public void onNotification(String name) {
        if ("NOTIFICATION_NAME_NEW_MESSAGE".equals(name)) {
            UnreadPrefs.addUnread(activity, KEY_UNREAD_MSG);
        } else if ("NOTIFICATION_NAME_NEW_EVENT".equals(name)) {
            UnreadPrefs.addUnread(activity, KEY_UNREAD_ACT);
        } else if ("NOTIFICATION_NAME_NEW_COUPON".equals(name)) {
            UnreadPrefs.addUnread(activity, KEY_UNREAD_COUPON);
        }
        updateUnreadBadge();
    }

    @Override
    public void clearUnread(String key) {
        UnreadPrefs.clearUnread(activity, key);
        updateUnreadBadge();
    }

    @Override
    public void finishOtherActivities() {
        // Brings the main screen back to the top, which finishes every activity above it.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * MainNavigationListener calls this with the "item" of the tab to show (1 = featured).
     */
    @Override
    public void setBackgroundColorRes(int item) {
        int tabId = tabIdOf(item);
        if (tabId != 0) {
            view.setTabChecked(tabId, true);
        }
    }

    /**
     * Result of the start-up "/upgrade" check: a newer version code than the installed one offers
     * the upgrade dialog.
     */
    public static class UpgradeCheck implements HomeApi.UserSectionCallback {
        public final MainActivity activity;

        public UpgradeCheck(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onUpdateInfo(int versionCode, String version, String changelog, String downloadUrl,
                                 UpgradeInfo upgradeInfo) {
            UpdateInfo update = UpdateInfo.getInstance();
            update.version = version;
            update.changelog = changelog;
            update.versionCode = versionCode;
            update.downloadUrl = downloadUrl;
            if (versionCode > AppUtil.getVersionCode(activity) && !activity.isFinishing()) {
                UpgradeUtil.helper.showUpgradeDialog(activity, changelog, version, downloadUrl, "");
            }
        }

        @Override
        public void onError(String errorCode, String msg) {

        }
    }
}
