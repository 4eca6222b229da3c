/*
 * Runs the profile tab: a ViewFlipper holds a native user page (child 0) and a React Native shop
 * page (child 1). A presenter built in onCreate loads the data and calls back into the view
 * methods here to fill counters, the header, dialogs and page switches. onViewCreated binds both
 * pages before presenter.start(), so those callbacks find their widgets. Bus events are subscribed
 * in onShow, dropped in onHide, and turned by onEvent into presenter reloads or page flips. React
 * lifecycle calls go to the shared ReactInstanceManager, and the paused and shopInfoPending flags
 * hold the "updateShopInfo" event back until the fragment resumes.
 */
package com.norbeza.zhoumo.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.coupon.NewCouponAnimateActivity;
import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.order.OrderListFragment;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.AddReviewActivity;
import com.norbeza.zhoumo.util.ReactUtils;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.DisplayUtils;
import app.util.FontManager;
import app.util.GlideManager;
import app.util.ViewHelper;
import app.common.util.AnalyticsTracker;
import app.common.util.AppHelper;
import app.common.util.ThemeHelper;
import app.startup.AppConfig;
import app.user.UserSession;
import app.react.host.ReactHost;
import app.user.ui.CallServiceClickListener;
import app.user.ui.FlipperAnimationListener;
import app.user.ui.NoticeClickListener;
import app.user.ui.ShopClickListener;
import app.user.ui.UserContract;
import app.user.ui.UserLayoutListener;
import app.user.ui.UserPresenter;
import app.user.ui.UserScrollGate;
import app.user.ui.UserScrollListener;
import app.user.ui.UserView;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * I am 玩家tab
 */
public class UserFragment extends BaseFragment implements UserView, EventListener,
        View.OnClickListener, DefaultHardwareBackBtnHandler {
    public static final String PARAMS_KEY = "params";
    public static boolean needRefresh;
    /**
     * Flipper child indexes: bindView binds child 0 (the user page) and attachView binds child 1
     * (the shop page); getUserType returns one of these values.
     */
    public static final int USER_PAGE = 0;
    public static final int SHOP_PAGE = 1;
    /**
     * Set in onAttach; onEvent passes it to ThemeHelper.setTheme on the force-upgrade events.
     */
    public Context context;
    /**
     * Built in onCreate; every click and most data loads go through it, and it calls the view
     * methods of this class back.
     */
    public UserContract presenter;
    // need show shop register dialog
    public boolean showShopRegisterDialog = false;

    public ViewFlipper flipper;

    // action bar origin variables
    public TextView rightBarText;
    public ImageView leftBarImage;
    public View actionBar;
    public View actionBarBackground;
    public TextView titleText;
    public TextView bottomPushText;
    public ScrollViewExtend userScrollView;

    // header view
    public LinearLayout userInfoLayout;
    public LinearLayout orderLayout;
    public RoundImageView avatarImage;
    public TextView userNameText;
    public TextView companyRightText;

    // user info layout
    public Button loginButton;
    public Button editButton;
    public TextView collectionCount;
    public TextView historyCount;
    public TextView reviewCount;
    public TextView couponCount;
    public TextView orderNotPayCount;

    // orders layout
    public TextView orderNotJoinCount;
    public TextView orderNotReviewCount;

    // no login layout
    public RelativeLayout noLoginLayout;
    public FrameLayout orderContainer;

    /**
     * Taken from the presenter in onViewCreated; refreshView adds it to order_container and
     * showUser removes it again on logout.
     */
    public OrderListFragment orderListFragment;

    /**
     * Kept from onCreateView because bindView, which runs later in onViewCreated, inflates the
     * user header with it.
     */
    public LayoutInflater inflater;
    public FrameLayout rootView;

    /**
     * Armed by the register_user_success event; showPrompt clears it, so the coupon screen opens
     * at most once per arming.
     */
    public boolean showCouponPrompt = false;

    // shop layout
    public ReactRootView reactRootView;
    public ReactInstanceManager reactInstanceManager;
    public TextView uncertifiedBar;
    /**
     * switchPage stores the requested index here when it is called before the flipper is bound.
     */
    public int pendingPage = -1;
    /**
     * True from startReactShop until showUser or onDestroyView clears it; showShop checks it so
     * the React app is not mounted twice.
     */
    public boolean reactStarted = false;
    /**
     * Set by showShop when an update arrives while paused; onResume sends the event and clears the
     * flag.
     */
    public boolean shopInfoPending = false;
    /**
     * Tracks onPause/onResume so showShop knows whether the React context can take an event now.
     */
    public boolean paused = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // All registered click targets of both pages end here and are passed to the presenter by
        // view id; the targets are listed in bindView and attachView.
        presenter.onViewClick(v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is made before super.onCreate, so it already exists when onViewCreated and
        // onHiddenChanged call it.
        presenter = new UserPresenter(getActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared manager from ReactHost is destroyed only while the host activity is still
        // running; a finishing activity leaves it alone.
        if (reactInstanceManager != null && getActivity() != null && !getActivity().isFinishing()) {
            reactInstanceManager.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (reactRootView != null) {
            // The view tree is gone, so the React app is unmounted and the flag reset, letting
            // showShop mount it again on a new view.
            reactRootView.unmountReactApplication();
            reactStarted = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On becoming visible the user is reloaded and the page chosen by theme: the red theme
            // shows the shop page, any other theme the user page.
            presenter.loadUser();
            if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                switchPage(SHOP_PAGE);
            } else {
                switchPage(USER_PAGE);
            }
            if (getActivity() instanceof MainActivity) {
                final ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();

                // The tab draws its own bar inside the layout, so the activity's support action
                // bar is hidden while this tab shows.
                if (actionBar != null && actionBar.isShowing()) {
                    actionBar.hide();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause before React is told, so showShop from now on defers its event.
        paused = true;
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(getActivity(), this);
            // Delivers the single event that showShop deferred while the fragment was paused.
            if (shopInfoPending) {
                shopInfoPending = false;
                ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "updateShopInfo");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() instanceof MainActivity) {
            final ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();

            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
        }
        flipper = view.findViewById(R.id.container);
        rootView = view.findViewById(R.id.root_view);
        // The root view is pushed down by the status bar height through its top margin;
        // requestLayout applies the new margin.
        FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams) rootView.getLayoutParams();
        // 预留StatusBar高度，防止StatusBar覆盖住ActionBar
        params.topMargin = ViewHelper.getStatusBarHeight();
        rootView.requestLayout();

        // Both pages are bound before presenter.start(), because the presenter's callbacks write
        // into these widgets.
        bindView(flipper.getChildAt(USER_PAGE));
        attachView(flipper.getChildAt(SHOP_PAGE));
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
        // The user page is shown first and replaced by the shop page only for a shop owner.
        flipper.setDisplayedChild(0);
        if (presenter.isShopOwner()) {
            flipper.setDisplayedChild(1);
        }

        orderListFragment = presenter.getOrderListFragment();

        // The manager is the shared instance from ReactHost and is read here after
        // presenter.start() has run.
        reactInstanceManager = ReactHost.getInstance();
    }

    /**
     * Mounts the React module "zhoumowan" with path "shopMine"; the navigation bar height is sent
     * as a string both at the top level and inside initialData. The flag is set first so a
     * repeated showShop does not mount again.
     */
    private void startReactShop() {
        reactStarted = true;
        Bundle params = new Bundle();
        Bundle initialData = new Bundle();
        initialData.putString("android_nav_bar", String.valueOf(DisplayUtils.getNavBarHeight(getActivity())));
        params.putString("android_nav_bar", String.valueOf(DisplayUtils.getNavBarHeight(getActivity())));
        params.putString("path", "shopMine");
        params.putBundle("initialData", initialData);
        reactRootView.startReactApplication(reactInstanceManager, "zhoumowan", params);
    }

    @Override
    public int getUserType() {
        // The displayed child index doubles as the user type: 0 is USER_PAGE, 1 is SHOP_PAGE.
        return flipper.getDisplayedChild();
    }

    @Override
    public void refreshView() {
        // Shows the order area that showUser hides on logout, before the order list is put into
        // it.
        if (orderContainer.getVisibility() == View.GONE) {
            orderContainer.setVisibility(View.VISIBLE);
        }
        // Nothing to add when the presenter gave no order list fragment.
        if (orderListFragment == null) {
            return;
        }
        // if orderListFragment not added to fragment, do Transaction
        if (!orderListFragment.isAdded()) {
            // The order list is added only once: the add takes effect at once, so a second profile
            // load (a login loads it from on_login and from the tab's show) finds it added.
            // Allowing state loss keeps a commit after onSaveInstanceState from throwing, at the
            // cost of the transaction possibly not being saved.
            getFragmentManager().beginTransaction().add(R.id.order_container, orderListFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void hideUncertifyBar() {
        uncertifiedBar.setVisibility(View.GONE);
    }

    @Override
    public void resetViews() {
        // Sets theme and window background from the presenter's view of the user type, then flips
        // to the other page.
        if (presenter.isUserTypeMatch()) {
            // in Shop page
            ThemeHelper.postThemeChange(1);
            // getActivity() can be null once the fragment is detached, so the window is touched
            // only while it is added.
            if (isActive()) {
                getActivity().getWindow().setBackgroundDrawableResource(R.color.main_blue);
            }
        } else if (presenter.isCustomer()) {
            // in User page
            ThemeHelper.postThemeChange(2);
            if (isActive()) {
                getActivity().getWindow().setBackgroundDrawableResource(R.color.main_bg);
            }
        }
        // ViewAnimator wraps an index past the last child to 0, so with two children this toggles
        // the page: child 0 moves to 1, and child 1 asks for 2 and lands on 0.
        int child = flipper.getDisplayedChild();
        if (child < flipper.getChildCount()) {
            flipper.setDisplayedChild(child + 1);
        } else {
            flipper.setDisplayedChild(0);
        }
    }

    @Override
    public JSONObject getExtraParams() {
        // Returns {"user_id": id} for a logged-in user and an empty object otherwise; a
        // JSONException is swallowed and the object built so far is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            CommonUser user = UserSession.getInstance().currentUser;
            if (user != null) {
                jsonObject.put("user_id", user.getId());
            }
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject;
    }

    @Override
    public void showUser(User user) {
        // Puts the header back into its logged-out state; a null user is replaced by an empty
        // User, so the counters read that object's default values.
        if (user == null) {
            user = new User();
        }
        userNameText.setText("我是玩家");
        titleText.setText("我是玩家");
        rightBarText.setText(R.string.become_shop);
        rightBarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        avatarImage.setImageResource(R.drawable.default_avatar_l);
        loginButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        noLoginLayout.setVisibility(View.VISIBLE);
        orderContainer.setVisibility(View.GONE);
        // Only the activity and history counters come from the user; the other counters are forced
        // to 0, which also hides the order badges.
        this.setActNum(user.getAct_num());
        this.setAllOrderNum(user.getActivity_history());
        this.setReviewNum(0);
        this.setCouponNum(0);
        this.setPendingPayNum(0);
        this.setPendingJoinNum(0);
        this.setPendingReviewNum(0);
        // Clears both React and dialog flags, so the next login mounts the shop app again and
        // shows no stale register dialog.
        showShopRegisterDialog = false;
        reactStarted = false;
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            // After unmounting, the root view's private mReactInstanceManager field is cleared by
            // reflection; if the field or access is missing, the stack trace is printed and the
            // logout goes on.
            try {
                Field mReactInstanceManager = reactRootView.getClass().getDeclaredField("mReactInstanceManager");
                mReactInstanceManager.setAccessible(true);
                mReactInstanceManager.set(reactRootView, null);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The removal is committed asynchronously with state loss allowed, unlike the immediate
        // add in refreshView.
        if (orderListFragment != null && orderListFragment.isAdded()) {
            getFragmentManager().beginTransaction().remove(orderListFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void attachView(View container) {
        // Binds the shop page; a null container is ignored. The shop page's bar buttons and
        // uncertified bar are sent to onClick.
        if (container == null) {
            return;
        }
        reactRootView = (ReactRootView) container.findViewById(R.id.react_shop_root_view);
        uncertifiedBar = (TextView) container.findViewById(R.id.shop_uncertifycontent_bar);
        ViewHelper.setClickListenerByIds(container, this, new int[]{
                R.id.bar_left, R.id.bar_right, R.id.shop_uncertifycontent_bar});
    }

    @Override
    public void bindView(View container) {
        // Binds the user page: the header is inflated without attaching, its widgets are looked
        // up, and it is then added to the scroll view.
        if (container == null) {
            return;
        }
        rightBarText = (TextView) container.findViewById(R.id.bar_right);
        rightBarText.setClickable(false);
        leftBarImage = (ImageView) container.findViewById(R.id.bar_left);
        actionBar = container.findViewById(R.id.action_bar);
        actionBarBackground = container.findViewById(R.id.action_bar_background);
        titleText = (TextView) container.findViewById(R.id.bar_title);
        bottomPushText = (TextView) container.findViewById(R.id.bottom_user_push);
        titleText.setText("我是玩家");
        userScrollView = (ScrollViewExtend) container.findViewById(R.id.scroll_user);
        View header = inflater.inflate(R.layout.header_user, userScrollView, false);
        userInfoLayout = header.findViewById(R.id.layout_user_info);
        orderLayout = header.findViewById(R.id.order_layout);
        avatarImage = header.findViewById(R.id.user_avatar);
        userNameText = header.findViewById(R.id.user_name);
        loginButton = header.findViewById(R.id.login_btn);
        editButton = header.findViewById(R.id.user_edit_btn);
        collectionCount = header.findViewById(R.id.collection_numbers);
        historyCount = header.findViewById(R.id.view_history_numbers);
        reviewCount = header.findViewById(R.id.review_numbers);
        couponCount = header.findViewById(R.id.coupon_numbers);
        orderNotPayCount = header.findViewById(R.id.count_order_not_pay);
        orderNotJoinCount = header.findViewById(R.id.count_order_not_join);
        orderNotReviewCount = header.findViewById(R.id.count_order_not_review);
        noLoginLayout = header.findViewById(R.id.view_no_login);
        orderContainer = header.findViewById(R.id.order_container);
        companyRightText = header.findViewById(R.id.tvComponyRight);

        // The logged-out panel starts hidden; showUser shows it and setUser hides it.
        noLoginLayout.setVisibility(View.GONE);

        userScrollView.addView(header);
        // The scroll and touch listeners get this fragment to drive the header; the layout
        // listener watches the activity's root view, not this fragment's.
        userScrollView.setOnScrollListener(new UserScrollListener(this));
        userScrollView.setOnInterceptTouchListener(new UserScrollGate(this));
        View root = getActivity().findViewById(R.id.root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new UserLayoutListener(this, root));

        // Only ids listed here reach onClick; a new clickable in the header needs its id added.
        ViewHelper.setClickListenerByIds(container, this, new int[]{
                R.id.bar_left, R.id.bar_right,
                R.id.login_btn, R.id.user_edit_btn,
                R.id.collection_layout, R.id.view_history_layout, R.id.review_layout,
                R.id.coupon_layout, R.id.order_not_pay_layout,
                R.id.user_avatar,
                R.id.order_not_join_layout, R.id.order_not_review_layout,
                R.id.order_all_layout});
    }

    @Override
    public void setActNum(int num) {
        if (!isActive()) {
            return;
        }
        // Values above 999 show as "999+": 999 shows "999" and 1000 shows "999+". The isActive
        // check skips updates after the fragment is detached.
        if (num <= 999) {
            this.collectionCount.setText(String.format("%d", num));
        } else {
            this.collectionCount.setText(String.format("%s", "999+"));
        }
    }

    @Override
    public void setPendingJoinNum(int num) {
        if (!isActive()) {
            return;
        }
        // Same 999 cap as the other counters; the badge is shown only for a positive count, so 0
        // hides it.
        if (num <= 999) {
            this.orderNotJoinCount.setText(String.format("%d", num));
        } else {
            this.orderNotJoinCount.setText(String.format("%s", "999+"));
        }
        if (num > 0) {
            this.orderNotJoinCount.setVisibility(View.VISIBLE);
        } else {
            this.orderNotJoinCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCouponNum(int num) {
        if (!isActive()) {
            return;
        }
        // Counts above 999 show "999+"; there is no badge visibility here, so 0 stays visible as
        // "0".
        if (num <= 999) {
            this.couponCount.setText(String.format("%d", num));
        } else {
            this.couponCount.setText(String.format("%s", "999+"));
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React calls this when its JavaScript does not handle back; it hands the press to the
        // activity.
        getActivity().onBackPressed();
    }

    @Override
    public boolean isActive() {
        // Counter setters and the window-background changes use this to skip work after the
        // fragment is detached.
        return isAdded();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The list matches onHide's name for name, shop.follow included twice, so every
        // subscription made here is dropped there. Names with no case in onEvent, such as
        // review_delete, fall to its default and do nothing.
        EventBus.getInstance().subscribe(this,
                "order_create", "order_delete",
                "order_cancel", "order_info_update",
                "order_item_status_change",
                "notification:orderList:totalCountChange", "NOTIFICATION_NAME_PROFILE_EDIT",
                "submit_success", "on_login", "on_logout",
                "update_user_info", "shop.follow",
                "closed_finish",
                "review_delete",
                "/activity/follow", "/activity/cancelfollow",
                "shop.follow",
                "activty_status_changed",
                "activity_draft_deleted",
                "new_activity_create",
                "register_shop_success", "shop_edit_success", "shop_force_upgrade_cancel",
                "shop_force_upgrade_confirm",
                "NOTIFICATION_NAME_CHANGE_CERTIFYSTATUS",
                "new_activity_release",
                "NOTIFY_WEB_FAVORITE_FOLLOW_OR_UNFOLLOW",
                "register_user_success",
                "NS:History:Clean:Success");
    }

    @Override
    public void onHide() {
        super.onHide();

        // Must stay equal to onShow's list, or events keep arriving while the tab is hidden.
        EventBus.getInstance().unsubscribe(this,
                "order_create", "order_delete",
                "order_cancel", "order_info_update",
                "order_item_status_change",
                "notification:orderList:totalCountChange", "NOTIFICATION_NAME_PROFILE_EDIT",
                "submit_success", "on_login", "on_logout",
                "update_user_info", "shop.follow",
                "closed_finish",
                "review_delete",
                "/activity/follow", "/activity/cancelfollow",
                "shop.follow",
                "activty_status_changed",
                "activity_draft_deleted",
                "new_activity_create",
                "register_shop_success",
                "shop_edit_success",
                "shop_force_upgrade_cancel",
                "shop_force_upgrade_confirm",
                "NOTIFICATION_NAME_CHANGE_CERTIFYSTATUS",
                "new_activity_release",
                "NOTIFY_WEB_FAVORITE_FOLLOW_OR_UNFOLLOW",
                "register_user_success",
                "NS:History:Clean:Success");
    }

    @Override
    public void setPendingReviewNum(int num) {
        if (!isActive()) {
            return;
        }
        if (num <= 999) {
            this.orderNotReviewCount.setText(String.format("%d", num));
        } else {
            this.orderNotReviewCount.setText(String.format("%s", "999+"));
        }
        if (num > 0) {
            this.orderNotReviewCount.setVisibility(View.VISIBLE);
        } else {
            this.orderNotReviewCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a saved review with a non-empty review_reward extra shows the reward dialog; the
        // request code is not checked, and every result still goes to super.
        if (resultCode == AddReviewActivity.RESULT_REVIEW_SAVED) {
            if (data != null) {
                String userRewardStr = data.getStringExtra("review_reward");
                if (!TextUtils.isEmpty(userRewardStr)) {
                    AppHelper.showReviewDialog(getActivity(), userRewardStr);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The theme change is posted before the flipper check, so it happens even when the page switch
     * is only stored in pendingPage.
     */
    public void switchPage(int index) {
        if (index == SHOP_PAGE) {
            ThemeHelper.postThemeChange(2);
        } else {
            ThemeHelper.postThemeChange(1);
        }
        if (flipper == null) {
            pendingPage = index;
            return;
        }

        flipper.setDisplayedChild(index);
    }

    @Override
    public void showShopMenu() {
        // Picks theme, background and analytics event from the current user type, then plays a
        // flip animation on the whole flipper.
        if (presenter.isUserTypeMatch()) {
            // in Shop page
            ThemeHelper.postThemeChange(1);
            AnalyticsTracker.trackEvent("switch.user.click", null);
            if (isActive()) {
                getActivity().getWindow().setBackgroundDrawableResource(R.color.main_blue);
            }
        } else if (presenter.isCustomer()) {
            // in User page
            ThemeHelper.postThemeChange(2);
            AnalyticsTracker.trackEvent("switch.shop.click", null);
            if (isActive()) {
                getActivity().getWindow().setBackgroundDrawableResource(R.color.main_bg);
            }
        }

        // setDuration(200) on the set applies to each child animator. At 0 ms scaleX 1→0 and the
        // 1→0.95 X/Y shrink start together, at 200 ms scaleX 0→1 runs, and at 400 ms X and Y
        // return from 0.95 to 1, about 600 ms in all. FlipperAnimationListener gets the callbacks
        // of the 1→0 step, when the flipper is edge-on.
        AnimatorSet shrinkAnimator = new AnimatorSet();
        ObjectAnimator shrinkAnimator1 = ObjectAnimator.ofFloat(flipper, "scaleX", 1.0f, 0.0f);
        shrinkAnimator1.addListener(new FlipperAnimationListener(this));
        ObjectAnimator enlargeAnimator1 = ObjectAnimator.ofFloat(flipper, "scaleX", 0.0f, 1.0f);
        ObjectAnimator shrinkAnimator2 = ObjectAnimator.ofFloat(flipper, "scaleX", 1.0f, 0.95f);
        ObjectAnimator shrinkAnimator3 = ObjectAnimator.ofFloat(flipper, "scaleY", 1.0f, 0.95f);
        ObjectAnimator enlargeAnimator2 = ObjectAnimator.ofFloat(flipper, "scaleX", 0.95f, 1.0f);
        ObjectAnimator enlargeAnimator3 = ObjectAnimator.ofFloat(flipper, "scaleY", 0.95f, 1.0f);
        shrinkAnimator.playTogether(shrinkAnimator2, shrinkAnimator3);
        shrinkAnimator.playSequentially(shrinkAnimator1, enlargeAnimator1);
        shrinkAnimator.play(enlargeAnimator2).after(enlargeAnimator1);
        shrinkAnimator.play(enlargeAnimator3).after(enlargeAnimator1);
        shrinkAnimator.setInterpolator(new DecelerateInterpolator());
        shrinkAnimator.setDuration(200).start();
    }

    @Override
    public void showShopInfo(Shop shop) {
        // Runs only after register_shop_success armed the flag, and clears it first, so later
        // loads of the same shop show no second dialog.
        if (!showShopRegisterDialog) {
            return;
        }
        showShopRegisterDialog = false;
        View shopRegisterView = getActivity().getLayoutInflater().inflate(R.layout.dialog_shop_web, null);
        //未认证商家dialog
        CustomDialog dialog = new CustomDialog();
        TextView webPrompt = (TextView) shopRegisterView.findViewById(R.id.web_prompt);
        TextView phonePrompt = (TextView) shopRegisterView.findViewById(R.id.phone_prompt);
        webPrompt.setText(R.string.shop_web_register_prompt);   //弹框内容信息
        phonePrompt.setVisibility(View.GONE);   //设置弹框内容的电话及tip是否影藏
        FontManager.applyTypeface(getActivity(), shopRegisterView);
        // The positive button passes the shop to ShopClickListener; the phone prompt is hidden, so
        // only the web prompt text shows.
        dialog.setPositiveButton("去认证", new ShopClickListener(this, shop));   //设置弹框的正确按钮，及点击事件
        dialog.setCustomView(shopRegisterView);
        dialog.show(getActivity().getSupportFragmentManager());

    }

    @Override
    public void refresh() {
        // Shows the service dialog with AppConfig's message; the call button goes to
        // CallServiceClickListener and the cancel button has no listener.
        CustomDialog dialog = new CustomDialog();
        dialog.setMessage(AppConfig.contact.mServiceMessage);    //设置消息说明
        dialog.setPositiveButton("呼叫", new CallServiceClickListener(this));   //设置弹框的正确按钮，及点击事件
        dialog.setNegativeButton("取消", null);
        dialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void setHintText(String hintText) {
        // Shows the shop page's uncertified bar with the given text; hideUncertifyBar hides it
        // again.
        uncertifiedBar.setText(hintText);
        uncertifiedBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShopInfo() {
        // Disables the user page's right bar text; used after the force-upgrade events.
        rightBarText.setEnabled(false);
    }

    @Override
    public void showShop(Shop shop) {

        // reactStarted guards startReactShop so the React app is mounted at most once per login
        // and view. showUser resets the flag on logout, and onDestroyView when the view goes.
        if (UserSession.getInstance().isLoggedIn() && !reactStarted) {
            startReactShop();
        }
        // While paused the update is only marked and onResume sends it; otherwise it goes to the
        // current React context right away.
        if (reactInstanceManager != null) {
            if (paused) {
                shopInfoPending = true;
            } else {
                ReactUtils.sendEvent(reactInstanceManager.getCurrentReactContext(), "updateShopInfo");
            }
        }
    }

    @Override
    public void showPrompt(@android.support.annotation.Nullable User.Prompt prompt) {
        // Three gates in order: no prompt, a hidden tab or the red theme, and a flag not armed by
        // register_user_success.
        if (prompt == null) {
            return;
        }
        if (isHidden() || ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            return;
        }
        if (!showCouponPrompt) {
            return;
        }
        // The flag is cleared before starting the activity, so a second profile load does not open
        // the coupon screen again.
        showCouponPrompt = false;
        Intent intent = new Intent(getActivity(), NewCouponAnimateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("key:prompt:title", prompt.title);
        intent.putExtra("key:prompt:link", prompt.link);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    public void setUser(User user) {
        // Fills the logged-in header; the right bar text offers switching for a shop owner and
        // registering otherwise.
        if (this.noLoginLayout.getVisibility() == View.VISIBLE) {
            this.noLoginLayout.setVisibility(View.GONE);
        }
        userNameText.setText(user.getName());
        titleText.setText(user.getName());
        if (presenter.isShopOwner()) {
            rightBarText.setText(R.string.switch_shop);
        } else {
            rightBarText.setText(R.string.become_shop);
        }
        // Reapplies the current background alpha so the right bar icon matches the owner state
        // just set.
        setHeaderAlpha(actionBarBackground.getAlpha());

        // The default avatar is both placeholder and error image, so a missing or failing icon
        // still shows it.
        GlideManager.getRequestManager(getActivity())
                .load(TextUtils.isEmpty(user.getIcon()) ? "" : (user.getIcon()))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_avatar_l)
                .error(R.drawable.default_avatar_l)
                .into(avatarImage);

        loginButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHeaderAlpha(float alpha) {
        // Below 0.5 the bar icons are white, from 0.5 up they are blue; the switch icon appears
        // only for a shop owner.
        if (alpha < 0.5f) {
            this.leftBarImage.setImageResource(R.drawable.setting_white);
            this.rightBarText.setTextColor(getResources().getColor(R.color.white));
            if (presenter.isShopOwner()) {
                this.rightBarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.change_white, 0);
            } else {
                this.rightBarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            this.leftBarImage.setImageResource(R.drawable.setting_blue);
            this.rightBarText.setTextColor(getResources().getColor(R.color.main_blue));
            if (presenter.isShopOwner()) {
                this.rightBarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.change_blue, 0);
            } else {
                this.rightBarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // set title alpha at last
        if (alpha < 0.2f) {
            this.titleText.setAlpha(0);
            this.userNameText.setAlpha(1);
        } else {
            this.titleText.setAlpha(alpha);
            this.userNameText.setAlpha(1 - alpha);
        }

        this.actionBarBackground.setAlpha(alpha);
        this.bottomPushText.setAlpha(alpha);
    }

    @Override
    public void setPendingPayNum(int couponNum) {
        if (!isActive()) {
            return;
        }
        // Despite the parameter name this is the pending-payment count: capped at "999+" and badge
        // shown only above 0.
        if (couponNum <= 999) {
            this.orderNotPayCount.setText(String.format("%d", couponNum));
        } else {
            this.orderNotPayCount.setText(String.format("%s", "999+"));
        }
        if (couponNum > 0) {
            this.orderNotPayCount.setVisibility(View.VISIBLE);
        } else {
            this.orderNotPayCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAllOrderNum(int num) {
        if (!isActive()) {
            return;
        }
        // History counter with the same 999 cap; no badge visibility change.
        if (num <= 999) {
            this.historyCount.setText(String.format("%d", num));
        } else {
            this.historyCount.setText(String.format("%s", "999+"));
        }
    }

    @Override
    public void setReviewNum(int pendingNum) {
        if (!isActive()) {
            return;
        }
        // Review counter with the same 999 cap; showUser sets it to 0 on logout.
        if (pendingNum <= 999) {
            this.reviewCount.setText(String.format("%d", pendingNum));
        } else {
            this.reviewCount.setText(String.format("%s", "999+"));
        }
    }

    @Override
    public void addNotice(Notice notice) {
        // Calls arriving before bindView are ignored; a null notice hides the bar, and any other
        // notice shows its title and opens through NoticeClickListener.
        if (bottomPushText == null) {
            return;
        }
        if (notice == null) {
            bottomPushText.setVisibility(View.GONE);
        } else {
            bottomPushText.setText(notice.getTitle());
            bottomPushText.setVisibility(View.VISIBLE);
            bottomPushText.setOnClickListener(new NoticeClickListener(this, notice));
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        // Data-change events share one action: the presenter reloads the user and calls the view
        // methods again.
        switch (event.name) {
            case "NOTIFICATION_NAME_PROFILE_EDIT":
            case "shop_edit_success":
            case "notification:orderList:totalCountChange":
            case "submit_success":
            case "closed_finish":
            case "update_user_info":
            case "/activity/follow":
            case "/activity/cancelfollow":
            case "shop.follow":
            case "order_create":
            case "order_delete":
            case "order_cancel":
            case "order_info_update":
            case "order_item_status_change":
            case "NOTIFICATION_NAME_CHANGE_CERTIFYSTATUS":
            case "NOTIFY_WEB_FAVORITE_FOLLOW_OR_UNFOLLOW":
            case "NS:History:Clean:Success":
                presenter.loadUser();
                break;
            case "on_login":
                // An error_code extra means the login failed, so nothing changes.
                if (event.getExtra("error_code") != null) {
                    break;
                }
                if (UserSession.getInstance().isLoggedIn()) {
                    // A shop user logging in while the customer page shows is flipped to the other
                    // page before the reload.
                    if (UserSession.getInstance().currentUser.isShop() && presenter.isCustomer()) {
                        resetViews();
                    }
                    presenter.loadUser();
                }
                break;
            case "on_logout":
                // Resets the header to logged out, flips back if on the page the code marks as the
                // shop page, then reloads.
                showUser(null);
                if (presenter.isUserTypeMatch()) {
                    resetViews();
                }
                presenter.loadUser();
                break;
            case "register_shop_success":
                // Flips away from the customer page and arms the register dialog that showShopInfo
                // shows once after this reload.
                if (presenter.isCustomer()) {
                    resetViews();
                }
                showShopRegisterDialog = true;
                presenter.loadUser();
                break;
            case "register_user_success":
                // Only arms the prompt; the coupon screen opens when a later load calls
                // showPrompt.
                showCouponPrompt = true;
                break;
            case "shop_force_upgrade_cancel":
            case "shop_force_upgrade_confirm":
                // Flips back if on the shop-type page, forces theme 1 when another is active, then
                // disables the right bar text.
                if (presenter.isUserTypeMatch()) {
                    resetViews();
                }
                if (ThemeHelper.themeType != 1) {
                    ThemeHelper.setTheme(context, 1);
                }
                hideShopInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        // Fixed name, the same whichever page the flipper shows.
        return "UserFragment";
    }

}
