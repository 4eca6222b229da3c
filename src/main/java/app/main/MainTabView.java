package app.main;

import com.norbeza.zhoumo.data.Channel;

/**
 * The main screen as its presenter sees it: one method per tab and the shell's own views.
 */
public interface MainTabView {
    void openChannel(Channel channel);

    void setMessageBadge(boolean visible);

    void showUserTab(int page);

    void showChannel(Channel channel);

    void showExitTip();

    void showMessage();

    void showFind();

    void showFeatured();

    /**
     * Shows the logged-out page in place of the user tab.
     */
    void refreshPage();

    void setBackgroundColorRes(int resId);

    void setTabChecked(int id, boolean checked);

    void onShow();

    void onHide();
}
