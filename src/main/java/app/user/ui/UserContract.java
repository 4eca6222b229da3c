/*
 * Declares the operations a page presenter offers: starting and loading the user, checking the
 * user's role, routing a clicked view id, and opening each destination screen. It also covers shop
 * certification and becoming a shop, and showing user, shop and notice data. Each open method
 * takes no argument except openShopCertify and openNotice, which receive the shop or notice to
 * open.
 */
package app.user.ui;

import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.order.OrderListFragment;

/**
 * What the "mine" page (UserFragment) asks of its presenter, UserPresenter.
 */
public interface UserContract {
    /**
     * False when login was started instead; the caller stops there.
     */
    boolean requireLogin();

    void loadUser();

    void start();

    boolean isShopOwner();

    boolean isCustomer();

    boolean isUserTypeMatch();

    void onViewClick(int id);

    void openShopCertify(Shop shop);

    void openLogin();

    boolean onBecomeShop();

    void openShopDetail();

    void openCollection();

    void openReview();

    OrderListFragment getOrderListFragment();

    void openAllOrders();

    void openCoupon();

    void openSettings();

    void openUserProfile();

    void openViewHistory();

    void openPendingReview();

    void openPendingJoin();

    void openPendingPay();

    void openUserQuestion();

    void openScanCode();

    void openCodeRecord();

    void openOrderWebView();

    void openShopScanHistory();

    void openSelfAct();

    void showUser(User user);

    void openNotice(Notice notice);

    void showShopInfo(Shop shop);
}
