/*
 * Drives the user page: it loads the current profile through the user API, puts the configured
 * notices on the view, and turns clicks on page elements into screen launches, most of them
 * preceded by an analytics event. Guarded entries first call requireLogin, which opens the login
 * screen for a result and stops the action when nobody is signed in. The profile result comes back
 * through UserLoadCallback, which reaches this presenter's view and context through the static
 * accessors and calls showUser and showShopInfo. The login paths cast the context to Activity, so
 * it must be one.
 */
package app.user.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Genre;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.history.HistoryActivity;
import com.norbeza.zhoumo.order.OrderListActivity;
import com.norbeza.zhoumo.order.OrderListFragment;
import com.norbeza.zhoumo.review.ReviewListActivity;
import com.norbeza.zhoumo.shop.ShopActivity;
import com.norbeza.zhoumo.ui.activity.CouponActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;
import com.norbeza.zhoumo.ui.activity.ShopActActivity;
import com.norbeza.zhoumo.ui.activity.ShopConsumeVerifyActivity;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;
import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;
import com.norbeza.zhoumo.ui.activity.UserCollectionActivity;
import com.norbeza.zhoumo.ui.activity.UserProfileActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;

import java.util.HashMap;
import java.util.List;

import app.config.InAppRouter;
import app.common.util.AnalyticsTracker;
import app.net.ApiConfig;
import app.order.api.UserApi;
import app.order.api.UserApiImpl;
import app.startup.AppConfig;
import app.user.UserSession;

public class UserPresenter implements UserContract {

    /**
     * The view receives every display update, and the context launches every screen.
     */
    public UserView view = null;
    public Context context = null;
    public UserApi userModel = null;

    public UserPresenter(Context context, UserView view) {
        this.context = context;
        this.view = view;
        userModel = new UserApiImpl();
    }

    /**
     * Static accessors let UserLoadCallback reach the view it checks and the context it toasts
     * through.
     */
    public static UserView getView(UserPresenter presenter) {
        return presenter.view;
    }

    public static Context getContext(UserPresenter presenter) {
        return presenter.context;
    }

    @Override
    public boolean requireLogin() {
        // When nobody is signed in, this opens login with request code 1001 and returns false so
        // the caller stops; openLogin uses the same code.
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent, 1001);
            return false;
        }
        return true;
    }

    @Override
    public void loadUser() {
        // With no cached user the id sent is -1, so the profile is still requested when signed
        // out.
        long id = UserSession.getInstance().currentUser == null ? -1 : UserSession.getInstance().currentUser.getId();
        userModel.loadUserProfile(id, new UserLoadCallback(this));
        List<Notice> notices = AppConfig.notices;
        // A null notice tells the view to clear its notices, so each load starts from an empty
        // list before refilling it.
        view.addNotice(null);
        if (notices != null && !notices.isEmpty()) {
            for (Notice notice : notices) {
                // Only notices of TYPE_MINE are added, and only while signed in; when signed out
                // the loop adds nothing.
                if (notice.getType().equals(Notice.Companion.getTYPE_MINE()) && UserSession.getInstance().isLoggedIn()) {
                    view.addNotice(notice);
                }
            }
        }
    }

    @Override
    public void start() {
        loadUser();
    }

    @Override
    public boolean isShopOwner() {
        // The login check comes first, so currentUser is not read when signed out.
        return UserSession.getInstance().isLoggedIn() && UserSession.getInstance().currentUser.isShop();
    }

    @Override
    public boolean isCustomer() {
        // User type 0 counts as a customer and 1 as a type match; any other value makes both
        // methods return false.
        return view.getUserType() == 0;
    }

    @Override
    public boolean isUserTypeMatch() {
        return 1 == view.getUserType();
    }

    @Override
    public void onViewClick(int id) {
        // Maps clicked view ids to actions; an id not listed falls through and does nothing.
        switch (id) {
            case R.id.user_edit_btn:
            case R.id.user_avatar:
                openUserProfile();
                break;

            case R.id.layout_shop_avatar:
                openShopDetail();
                break;
            case R.id.bar_left:
                openSettings();
                break;
            case R.id.bar_right:
                // For a customer who does not own a shop, onBecomeShop opens the shop introduction
                // and returns true, so the shop menu opens only in the other cases.
                if (onBecomeShop()) return;
                view.showShopMenu();
                break;

            case R.id.order_not_pay_layout:
                openPendingPay();
                break;
            case R.id.order_not_join_layout:
                openPendingJoin();
                break;
            case R.id.order_not_review_layout:
                openPendingReview();
                break;
            case R.id.order_all_layout:
                openAllOrders();
                break;

            case R.id.coupon_layout:
                openCoupon();
                break;
            case R.id.view_history_layout:
                openViewHistory();
                break;
            case R.id.review_layout:
                openReview();
                break;
            case R.id.collection_layout:
                openCollection();
                break;
            case R.id.login_btn:
                openLogin();
                break;
            case R.id.shop_uncertifycontent_bar:
                // Needs a cached current user, whose shop is read here.
                openShopCertify(UserSession.getInstance().currentUser.getShop());
                break;

        }
    }

    @Override
    public void openShopCertify(Shop shop) {
        // With no uncertified content, the default in-app certification route opens and no event
        // is sent; otherwise the genre id is logged and the genre's link is used, falling back to
        // the default route when the link is empty.
        Genre genre = shop.getUnCertifyContent();
        if (genre == null) {
            InAppRouter.handleUri(context, Uri.parse("inapp://shopcertify"), "");
        } else {
            HashMap<String, String> data = new HashMap<>(1);
            data.put("genre_id", String.valueOf(genre.getGenreId()));
            AnalyticsTracker.trackEvent("shop.certify.confirm", data);
            if (TextUtils.isEmpty(genre.getLink())) {
                InAppRouter.handleUri(context, Uri.parse("inapp://shopcertify"), "");
            } else {
                InAppRouter.handleUri(context, Uri.parse(genre.getLink()), "");
            }

        }
    }

    @Override
    public void openLogin() {
        // Unlike requireLogin, this opens login every time, with the same request code 1001.
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    @Override
    public boolean onBecomeShop() {
        if (isCustomer() && !isShopOwner()) {
            HashMap<String, String> data = new HashMap<>(1);
            // The event id is the user id when signed in with a cached user, otherwise an empty
            // string.
            data.put("id", UserSession.getInstance().isLoggedIn() && UserSession.getInstance().currentUser != null ?
                    ("" + UserSession.getInstance().currentUser.getId()) : "");
            AnalyticsTracker.trackEvent("mine.becomeshop.click", data);
            context.startActivity(new Intent(context, ShopIntroduceActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void openShopDetail() {
        // The shop object itself is sent as an intent extra, so Shop has to be Parcelable or
        // Serializable.
        context.startActivity(new Intent(context, ShopActivity.class)
                .putExtra("shop", UserSession.getInstance().currentUser.getShop()));
    }

    @Override
    public void openCollection() {
        // Collection and view history open without a login check; collection opens with default
        // index 0.
        AnalyticsTracker.trackEvent("mine.collect.click", null);
        Intent intent = new Intent(context, UserCollectionActivity.class);
        intent.putExtra("extra_default_index", 0);
        context.startActivity(intent);
    }

    @Override
    public void openReview() {
        // The review list opens with type 1, the my-review title and show_banner 1, all put in one
        // bundle.
        if (!requireLogin()) {
            return;
        }
        AnalyticsTracker.trackEvent("mine.review.click", null);
        Intent intent = new Intent(context, ReviewListActivity.class);
        Bundle extra = new Bundle();
        extra.putInt("type", 1);
        extra.putString("review:title", context.getString(R.string.my_review));
        extra.putInt("show_banner", 1);
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    @Override
    public OrderListFragment getOrderListFragment(){
        // Each call builds a new order list fragment with argument 8; nothing is cached here.
        return OrderListFragment.newInstance(8);
    }

    @Override
    public void openAllOrders() {
        if (!requireLogin()) {
            return;
        }
        AnalyticsTracker.trackEvent("mine.allorder.click", null);
        // The order list entries differ only in check_type and event: all orders sends 9, pending
        // review 7, pending join 2 and pending pay 1.
        context.startActivity(new Intent(context, OrderListActivity.class).putExtra("check_type", 9));
    }

    @Override
    public void openCoupon() {
        if (!requireLogin()) {
            return;
        }
        AnalyticsTracker.trackEvent("mine.coupon.click", null);
        Intent intent = new Intent(context, CouponActivity.class);
        // Coupons open with type 1 and normal_start 1.
        intent.putExtra("type", 1);
        intent.putExtra("normal_start", 1);
        context.startActivity(intent);
    }

    @Override
    public void openSettings() {
        AnalyticsTracker.trackEvent("mine.settings.click", null);
        // Settings receive the view's current user type as user_type.
        context.startActivity(new Intent(context, ProfileAndSettingsActivity.class).putExtra("user_type", view.getUserType()));
    }

    @Override
    public void openUserProfile() {
        // As in the other guarded entries, the event is logged only after the login check passes,
        // so a redirect to login records nothing.
        if (!requireLogin()) {
            return;
        }
        AnalyticsTracker.trackEvent("mine.userinfo.click", null);
        context.startActivity(new Intent(context,UserProfileActivity.class));

    }

    @Override
    public void openViewHistory(){
        AnalyticsTracker.trackEvent("mine.history.click", null);
        Intent intent = new Intent(context, HistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openPendingReview() {
        if (!requireLogin()) {
            return;
        }
        AnalyticsTracker.trackEvent("mine.pendingreview.click", null);
        context.startActivity(new Intent(context, OrderListActivity.class).putExtra("check_type", 7));
    }

    @Override
    public void openPendingJoin() {
        if (!requireLogin()) {
            return;
        }
        AnalyticsTracker.trackEvent("mine.pendingjoin.click", null);
        context.startActivity(new Intent(context, OrderListActivity.class).putExtra("check_type", 2));
    }

    @Override
    public void openPendingPay() {
        if (!requireLogin()) return;
        AnalyticsTracker.trackEvent("mine.pendingpay.click", null);
        context.startActivity(new Intent(context, OrderListActivity.class).putExtra("check_type", 1));
    }

    @Override
    public void openUserQuestion() {
        // The shop web pages for questions, code records and orders all open WebViewActivity with
        // the session appended to a configured URL, a localized title and is_shop set to true.
        AnalyticsTracker.trackEvent("shop.userquestion.clicked", null);
        Uri uri = Uri.parse(ApiConfig.ORDER_QUESTION_URL);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("uri", InAppRouter.appendSession(context, uri));
        intent.putExtra("extra_title", context.getString(R.string.order_question));
        intent.putExtra("is_shop", true);
        context.startActivity(intent);
    }

    @Override
    public void openScanCode() {
        AnalyticsTracker.trackEvent("shop.scancode.clicked", null);
        context.startActivity(new Intent(context, ShopVerifyActivity.class));
    }

    @Override
    public void openCodeRecord() {
        AnalyticsTracker.trackEvent("shop.homepage.coderecord.clicked", null);
        Uri uri = Uri.parse(ApiConfig.VERIFY_HISTORY_URL);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("uri", InAppRouter.appendSession(context, uri));
        intent.putExtra("extra_title", context.getString(R.string.verify_history));
        intent.putExtra("is_shop", true);
        context.startActivity(intent);
    }

    @Override
    public void openOrderWebView() {
        // Unlike the other web entries, this one sends no analytics event.
        Uri uri = Uri.parse(ApiConfig.MY_ORDER_URL);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("uri", InAppRouter.appendSession(context, uri));
        intent.putExtra("extra_title", context.getString(R.string.my_order));
        intent.putExtra("is_shop", true);
        context.startActivity(intent);
    }


    @Override
    public void openShopScanHistory() {
        AnalyticsTracker.trackEvent("shop.editcode.clicked", null);
        context.startActivity(new Intent(context, ShopConsumeVerifyActivity.class));
    }

    @Override
    public void openSelfAct() {
        AnalyticsTracker.trackEvent("shop.selfact.clicked", null);
        context.startActivity(new Intent(context, ShopActActivity.class));
    }

    @Override
    public void showUser(User user) {
        // Every setter runs before the single refreshView call, so the redraw sees the full set of
        // values.
        view.setUser(user);
        view.showPrompt(user.getPrompt());
        view.setCouponNum(user.getCoupon_num());
        view.setAllOrderNum(user.getActivity_history());
        view.setActNum(user.getAct_num());
        view.setReviewNum(user.getReview_num());
        view.setPendingPayNum(user.getPendingPayNum());
        view.setPendingReviewNum(user.getPendingReviewNum());
        view.setPendingJoinNum(user.getPendingJoinNum());
        view.refreshView();
    }

    @Override
    public void openNotice(Notice notice) {
        // The notice's link string is parsed and handed to the in-app router as it is.
        InAppRouter.handleUri(context, Uri.parse(notice.getLink()), "");
    }

    @Override
    public void showShopInfo(Shop shop) {
        view.showShop(shop);
        // Uncertified content shows its tip in the hint bar; with none, the bar is hidden.
        Genre genre = shop.getUnCertifyContent();
        if (genre != null) {
            view.setHintText(genre.getTip());
        } else {
            view.hideUncertifyBar();
        }
    }

}
