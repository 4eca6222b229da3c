package app.main;

import android.content.Intent;

/**
 * What MainActivity asks of its presenter.
 */
public interface MainActions {
    void onTabChanged(int id);

    void handleDeepLink(Intent intent);

    void restoreTab();

    void handleCityIntent(Intent intent);

    void handleTabIntent(Intent intent);

    void startLocationService();

    void checkUpdate();

    void updateUnreadBadge();

    void loadChannel();

    /**
     * True when the press was consumed and the screen stays open.
     */
    boolean onBackPressed();

    void refreshCurrentTab();

    void onNotification(String name);

    void clearUnread(String key);

    void finishOtherActivities();

    void setBackgroundColorRes(int item);
}
