/*
 * Runs a two-page profile screen inside a ViewFlipper. Child 0 is the user page, with avatar,
 * name, coupon badge and three order-list tabs. Child 1 is the shop page, with a shop header above
 * a paged list of the shop's acts. showPage picks the child and posts a theme change, holding the
 * choice in pendingPage until the views exist; refreshPage then reloads only the displayed child.
 * User details come from UserSession and are painted by renderUserInfo, while acts come from
 * ShopClient in pages of ten. Bus events, subscribed in onShow and dropped in onHide, keep login
 * state, order tab counts and list entries in step with other screens.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.util.Analytics;
import app.util.DisplayUtils;
import app.common.util.ThemeHelper;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.lib.widget.PagerSlidingTabStrip;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ShopClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.User;
import app.user.UserSession;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.CouponActivity;
import com.norbeza.zhoumo.ui.activity.CreateActActivity;
import com.norbeza.zhoumo.ui.activity.LoginActivity;
import com.norbeza.zhoumo.ui.activity.ProfileAndSettingsActivity;
import com.norbeza.zhoumo.ui.activity.ReviewListActivity;
import com.norbeza.zhoumo.ui.activity.SearchActivity;
import com.norbeza.zhoumo.ui.activity.ShopActivity;
import com.norbeza.zhoumo.ui.activity.ShopIntroduceActivity;
import com.norbeza.zhoumo.ui.activity.ShopVerifyActivity;
import com.norbeza.zhoumo.ui.activity.UserCollectionActivity;
import com.norbeza.zhoumo.ui.activity.UserConsultsActivity;
import com.norbeza.zhoumo.ui.adapter.ModelPagerAdapter;
import com.norbeza.zhoumo.ui.adapter.OrderListAdapter;
import app.adapter.FragmentPageItems;
import com.norbeza.zhoumo.ui.adapter.ActManageListAdapter;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click handler, bus listener and refresh, load-more and scroll listener,
 * so every piece of wiring below passes this.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, EventListener,
        RefreshAndLoadMoreListView.OnRefreshListener, RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnOtherScrollListener {

    /**
     * Child indexes in viewFlipper: initViews binds child 0 as the user page and child 1 as the
     * shop page. The same values go to showPage, and onClick sends them as the user_type extra.
     */
    public static final int VIEW_USER = 0;
    public static final int VIEW_SHOP = 1;

    public static boolean sNeedReload = false;

    /**
     * Bound in onCreateView and never null afterwards; showPage uses a null value here to tell
     * that the views are not built yet.
     */
    ViewFlipper viewFlipper;
    /**
     * Pinned copies of each page's header bar, shown or hidden by onScroll2 depending on how far
     * the page header has scrolled.
     */
    View userHoverView;
    View shopHoverView;
    ScrollViewExtend userScrollView;
    RefreshAndLoadMoreListView actListView;
    /**
     * Kept from onCreateView so that initUserPage and initShopPage can inflate their headers
     * later, in onViewCreated.
     */
    LayoutInflater inflater;

    // 用户页面
    RoundImageView userAvatar;
    TextView userName;
    TextView couponCount;
    TextView myCouponText;
    /**
     * Starting horizontal padding of myCouponText, read once so that renderUserInfo adds its 1 or
     * 1.5 dp to this base and not to padding it has already widened.
     */
    int couponBasePaddingLeft;
    int couponBasePaddingRight;
    /**
     * Right button of the user page bar; its label and icon change between become_shop and
     * switch_shop in renderUserInfo and resetUserPage.
     */
    TextView barRightText;
    View headDateLayout;
    ImageView pullTipsImage;

    /**
     * Three order lists, indexed 0 to 2, created by initOrderPages with OrderListFragment types 1,
     * 2 and 3. Entries stay null until a logged-in user gets the pages built, which the on_login
     * branch and the layout listener check.
     */
    OrderListFragment[] orderFragments;
    ViewPager orderPager;
    /**
     * Tab strip bound to orderPager; notifyDataSetChanged is called on it after the adapter's
     * titles are replaced.
     */
    PagerSlidingTabStrip orderTabs;

    View noLoginView;
    View orderPagerView;

    // 缓存tab数据源，刷新tab标题
    FragmentPageItems orderTabAdapter;
    /**
     * Owns the tab titles that buildTabTitles edits and that the logout branch resets.
     */
    ModelPagerAdapter orderPagerAdapter;

    boolean orderLoaded = false;
    boolean needsRefresh = false;
    boolean logoutPending = false;

    /**
     * True from the moment onRefresh or onLoadMore sends a getShopActs request until
     * ActListCallback.onResponse runs. While it is set, further refresh or load-more triggers are
     * dropped, not queued.
     */
    boolean loadingAct = false;

    /**
     * Page asked for by showPage before viewFlipper exists; -1 means none. initViews applies it
     * once and resets it to -1.
     */
    int pendingPage = -1;

    Activity hostActivity;

    /**
     * Acts asked for in each getShopActs call. ActListCallback treats a reply of fewer than 10
     * acts as the last page.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Screen-position buffer for the header anchor row in onScroll2, reused across calls; index 1
     * holds the y coordinate.
     */
    int[] location;


    // shop header view
    RoundImageView shopAvatar;
    TextView shopName;
    ActManageListAdapter shopActAdapter;
    View headSearchLayout;

    /**
     * Allocates the three-slot order array and the location buffer up front, so the null checks on
     * orderFragments entries work before any page is built.
     */
    public UserFragment() {
        orderFragments = new OrderListFragment[3];
        location = new int[2];
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for getString, analytics and intents inside callbacks that run after setup.
        hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Only the flipper is bound here; the page contents are wired in onViewCreated, once
        // inflater has been stored.
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code the login button passes to startActivityForResult. RESULT_OK
        // reloads whichever page is displayed.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            refreshPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds both pages, then chooses the starting page. A page queued in pendingPage wins;
     * otherwise a logged-in shop owner starts on the shop page, and anyone else stays on the
     * flipper's current child. refreshPage runs last, so it loads data for the page just chosen.
     */
    void initViews(View view) {
        if (view != null) {
            initUserPage(viewFlipper.getChildAt(0));
            initShopPage(viewFlipper.getChildAt(1));

            if (pendingPage >= 0) {
                showPage(pendingPage);
                pendingPage = -1;
            } else {
                if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getUser().isShop()) {
                    showPage(VIEW_SHOP);
                }
            }
            refreshPage();
        }
    }

    /**
     * Builds the user page: header_user is inflated, its avatar, name, coupon, tab and pager views
     * are bound, and then it is added into userScrollView. A logged-in user sees the order pager
     * and gets the order fragments built; a logged-out user sees the login prompt instead. Bar and
     * header click targets are routed to onClick.
     */
    void initUserPage(View userPage) {
        if (userPage != null) {
            barRightText = (TextView) userPage.findViewById(R.id.bar_right);
            // Set unclickable here; renderUserInfo sets it clickable again as its last step.
            barRightText.setClickable(false);

            userScrollView = (ScrollViewExtend) ButterKnife.findById(userPage, R.id.scroll_user);
            userHoverView = userPage.findViewById(R.id.layout_hover_view);

            View head = inflater.inflate(R.layout.header_user, userScrollView, false);
            pullTipsImage = (ImageView) head.findViewById(R.id.pull_to_load_tips);
            userAvatar = (RoundImageView) head.findViewById(R.id.user_avatar);
            userName = (TextView) head.findViewById(R.id.user_name);
            couponCount = (TextView) head.findViewById(R.id.count_coupon);
            myCouponText = (TextView) head.findViewById(R.id.tv_my_coupon);
            // The base padding is taken from the layout before renderUserInfo has had any chance
            // to widen it.
            couponBasePaddingLeft = myCouponText.getPaddingLeft();
            couponBasePaddingRight = myCouponText.getPaddingRight();
            headDateLayout = head.findViewById(R.id.layout_head_date);

            orderTabs = (PagerSlidingTabStrip) ButterKnife.findById(head, R.id.tabs);
            orderTabs.setScreenWidth(DisplayUtils.getScreenWidth(getActivity()), 0);
            int tabSelect = R.color.main_tips2;
            orderTabs.setTabTextColorSelectResource(tabSelect);
            orderPager = (ViewPager) ButterKnife.findById(head, R.id.order_pager);

            noLoginView = ButterKnife.findById(head,R.id.view_no_login);
            orderPagerView = ButterKnife.findById(head,R.id.view_order_pager);

            // The login button starts LoginActivity from the fragment itself, so its result comes
            // back to this fragment's onActivityResult with code 1001.
            ButterKnife.findById(head, R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1001);
                }
            });

            if(UserSession.getInstance().isLoggedIn()){
                noLoginView.setVisibility(View.GONE);
                orderPagerView.setVisibility(View.VISIBLE);
                // Shows the placeholder avatar and an empty name until loadUserInfo's callback
                // paints the real values.
                resetUserPage();
                initOrderPages();
            }else{
                noLoginView.setVisibility(View.VISIBLE);
                orderPagerView.setVisibility(View.GONE);
            }

            userScrollView.addView(head);
            // The hook answers false on every call.
            userScrollView.setOnInterceptTouchListener(new ScrollViewExtend.ScrollInterceptor() {

                @Override
                public boolean shouldIntercept() {
                    return false;
                }
            });

            ViewUtil.setClickListeners(head, this, new int[] { R.id.layout_user_info, R.id.btn_my_collection,
                    R.id.btn_my_consults,R.id.btn_my_review,R.id.btn_my_coupon});
            ViewUtil.setClickListeners(userPage, this, new int[] { R.id.bar_left, R.id.bar_right });
        }
    }

    /**
     * Creates the three order fragments and their tab titles, wraps them in a ModelPagerAdapter on
     * the child fragment manager, and binds the pager and the tabs. It also registers a layout
     * listener that jumps to the second tab if the first list already shows empty. Calling it
     * again replaces the fragments and the adapter; onEvent does so only when an entry is still
     * null.
     */
    void initOrderPages() {
        orderFragments[0] = OrderListFragment.newInstance(1);
        orderFragments[1] = OrderListFragment.newInstance(2);
        orderFragments[2] = OrderListFragment.newInstance(3);
        orderTabAdapter  = new FragmentPageItems();
        orderTabAdapter.addFragment(orderFragments[0],hostActivity.getString(R.string.tab_non_payment));
        orderTabAdapter.addFragment(orderFragments[1],hostActivity.getString(R.string.tab_non_join));
        orderTabAdapter.addFragment(orderFragments[2],hostActivity.getString(R.string.tab_history));
        orderPagerAdapter = new ModelPagerAdapter(getChildFragmentManager(), orderTabAdapter);

        // A listener whose callbacks are all empty, so selecting a tab has no side effects here.
        orderTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        final View rootView = ButterKnife.findById(getActivity(), R.id.root);
         //看rootview是否被渲染
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for a layout pass in which root has a non-zero size. Earlier passes return
                // with the listener still attached, so it fires again on the next layout.
                if (rootView.getMeasuredHeight() > 0 && rootView.getMeasuredWidth() > 0) {
                    // The same holds when the pages are not built yet: the listener stays
                    // registered and checks again.
                    if(orderTabs == null || orderPager == null || orderFragments[0] == null){
                        return ;
                    }
                    OrderListAdapter adapter = orderFragments[0].getAdapter();
                    // Moves to tab 1 only when the unpaid list reports empty and the pager already
                    // has its adapter. Once the size and null checks pass, the listener removes
                    // itself, so this check happens one time.
                    if(adapter !=null && adapter.isShowingEmpty() && orderPager.getAdapter() !=null){
                        orderPager.setCurrentItem(1);
                    }
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        };
        vto.addOnGlobalLayoutListener(layoutListener);
        // 预加载
        orderPager.setAdapter(orderPagerAdapter);
        // A limit of 3 with three pages keeps all the order fragments attached, so switching tabs
        // does not destroy any of them.
        orderPager.setOffscreenPageLimit(3);
        orderTabs.setViewPager(orderPager);
    }

    /**
     * Builds the shop page: header_shop, with avatar, name and search row, goes into the list's
     * first head view, and the list uses an ActManageListAdapter. The header starts with the
     * placeholder avatar and a blank name; renderUserInfo fills them in.
     */
    void initShopPage(View shopPage) {
        if (shopPage != null) {
            actListView = (RefreshAndLoadMoreListView) shopPage.findViewById(R.id.act_list);
            shopHoverView = shopPage.findViewById(R.id.layout_hover_view);

            shopPage.findViewById(R.id.btn_search).setOnClickListener(this);

            View head = inflater.inflate(R.layout.header_shop, actListView, false);
            shopAvatar = (RoundImageView) head.findViewById(R.id.user_avatar);
            shopName = (TextView) head.findViewById(R.id.user_name);
            headSearchLayout = head.findViewById(R.id.layout_head_search);

            actListView.getFirstHeadView().addView(head);

            shopActAdapter = new ActManageListAdapter(hostActivity);
            actListView.setAdapter(shopActAdapter);

            actListView.setOnRefreshListener(this);
            actListView.setOnLoadMoreListener(this);
            actListView.setNeedImgGetObserver(true);
            actListView.setOtherScrollListener(this);

            // Starts with no initial loading state and with load-more enabled but idle;
            // refreshShopPage sets the adapter to loading and calls startRefresh.
            actListView.setInitialLoading(false);
            actListView.setLoadMore(true);
            actListView.setLoadingMore(false);

            Glide.with(getActivity()).load(R.drawable.default_avatar_l).into(shopAvatar);
            shopName.setText("");

            ViewUtil.setClickListeners(head, this,
                    new int[] { R.id.btn_create_act, R.id.btn_shop_verify,
                            R.id.btn_head_search, R.id.layout_shop_avatar });
            ViewUtil.setClickListeners(shopPage, this, new int[] { R.id.btn_search, R.id.bar_left, R.id.bar_right });
        }
    }

    /**
     * Does nothing until the fragment's view exists. After that it reloads only the child
     * currently displayed, so the hidden page keeps its old data until a flip.
     */
    void refreshPage() {
        if (getView() != null) {
            if (viewFlipper.getDisplayedChild() == VIEW_USER) {
                refreshUserPage();
            } else if (viewFlipper.getDisplayedChild() == VIEW_SHOP) {
                refreshShopPage();
            }
        }
    }

    /**
     * A logged-out user gets the placeholder header and no network call.
     */
    void refreshUserPage() {
        if (UserSession.getInstance().isLoggedIn()) {
            loadUserInfo();
        } else {
            resetUserPage();
        }
    }

    /**
     * Asks UserSession for fresh user info. If a Shop is already cached, it paints that at once
     * without waiting for the callback. It then puts the adapter into its loading state, clears
     * the empty and error flags, and calls startRefresh on the list.
     */
    void refreshShopPage() {
        loadUserInfo();
        if(UserSession.getInstance().getUser().getShop() != null) {
            renderUserInfo();
        }
        shopActAdapter.setLoading(true);
        shopActAdapter.setEmpty(false);
        shopActAdapter.setError(false);
        actListView.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // For anyone on the user page who is not a logged-in shop owner, this opens the shop
            // introduction. A shop owner, or anyone on the shop page, gets the animated page flip
            // instead.
            case R.id.bar_right:
                if (viewFlipper.getDisplayedChild() == VIEW_USER
                        && (!UserSession.getInstance().isLoggedIn() || !UserSession.getInstance().getUser().isShop())) {
                    Analytics.track(hostActivity, "mine.becomeshop.click", new Analytics.OnCustomViewListener() {
                        @Override
                        public void onCustomData(JSONObject customData) {
                        }

                        @Override
                        public void onCustomView(View view) {
                        }
                    });
                    hostActivity.startActivity(new Intent(hostActivity, ShopIntroduceActivity.class));
                } else {
                    toggleShopMode();
                }
                break;

            case R.id.bar_left:
                // user_type carries the displayed child index: 0 for the user page, 1 for the shop
                // page.
                startActivity(new Intent(getActivity(), ProfileAndSettingsActivity.class).putExtra(
                        "user_type", viewFlipper.getDisplayedChild()));
                break;
            // Both search buttons open SearchActivity on the shop act list with an empty keyword.
            case R.id.btn_search:
            case R.id.btn_head_search:
                Analytics.track(hostActivity, "shop.searchact.click", null);
                hostActivity.startActivity(new Intent(hostActivity, SearchActivity.class)
                        .putExtra("extra_list_type", SearchResultsFragment.SearchType.SHOP_ACT_LIST)
                        .putExtra("keyword", ""));
                break;

            case R.id.layout_user_info:
                // Only prompts for login when logged out; a logged-in user tapping the info row
                // gets no other action.
                ensureLoggedIn();
                break;

            case R.id.layout_shop_avatar:
                // Passes the session's current Shop to ShopActivity.
                startActivity(new Intent(getActivity(), ShopActivity.class).putExtra("shop",
                        UserSession.getInstance().getUser().getShop()));
                break;

            case R.id.btn_create_act:
                Analytics.track(hostActivity, "shop.createact.click", null);
                hostActivity.startActivity(new Intent(hostActivity, CreateActActivity.class));
                break;

            case R.id.btn_shop_verify:
                Analytics.track(hostActivity, "shop.consume.click", null);
                hostActivity.startActivity(new Intent(hostActivity, ShopVerifyActivity.class));
                break;

            // Opens collections without the login check that review, consults and coupons go
            // through.
            case R.id.btn_my_collection:
                Analytics.track(hostActivity, "mine.collect.click", null);
                startActivity(new Intent(getActivity(),UserCollectionActivity.class));
                break;
            case R.id.btn_my_review:
                // Each of these three opens its screen only when ensureLoggedIn returns true.
                // Otherwise LoginActivity starts, and no analytics event is sent.
                if (ensureLoggedIn()) {
                    Analytics.track(hostActivity, "mine.review.click", null);
                    Intent intent = new Intent(getActivity(),ReviewListActivity.class);
                    Bundle bundle = new Bundle();
                    // type 1 and, for coupons, normal_start 1 are extras read by the target
                    // activities.
                    bundle.putInt("type",1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_my_consults:
                if (ensureLoggedIn()) {
                    Analytics.track(hostActivity, "mine.consult.click", null);
                    Intent intent = new Intent(getActivity(), UserConsultsActivity.class);
                    intent.putExtra("user", UserSession.getInstance().getUser());
                    startActivity(intent);
                }
                break;
            case R.id.btn_my_coupon:
                if (ensureLoggedIn()) {
                    Analytics.track(hostActivity, "mine.coupon.click", null);
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("normal_start", 1);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * When shown again, the page follows ThemeHelper.themeType (2 means shop). The order tab moves to 1 if
     * the unpaid list is showing empty, else back to 0; nothing changes if its adapter is not
     * ready.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(ThemeHelper.themeType == ThemeHelper.THEME_RED)
                showPage(VIEW_SHOP);
            else
                showPage(VIEW_USER);

            if(orderFragments[0] !=null){
                OrderListAdapter adapter = orderFragments[0].getAdapter();
                if(adapter!= null)
                    if(adapter.isShowingEmpty())
                        orderPager.setCurrentItem(1);
                    else
                        orderPager.setCurrentItem(0);
            }

        }
    }

    /**
     * The theme (ThemeHelper) is set from the page showing before the flip starts. The page itself only changes
     * when the first scaleX animation ends, so a mode-2 call here means the user page is still
     * displayed.
     */
    private void toggleShopMode() {
        if (viewFlipper.getDisplayedChild() == VIEW_SHOP) {
            ThemeHelper.postThemeChange(1);
            Analytics.track(hostActivity, "switch.user.click", null);
        } else if (viewFlipper.getDisplayedChild() == VIEW_USER) {
            ThemeHelper.postThemeChange(2);
            Analytics.track(hostActivity, "switch.shop.click", null);
        }

        // setDuration on the set gives each child 200 ms. scaleX1, scaleY1 and scaleX0 start
        // together at 0 ms. scaleXMin reopens from 200 to 400 ms, then scaleXMax and scaleYMax
        // bring both axes back from 0.95 to 1 between 400 and 600 ms.
        AnimatorSet scaleSet = new AnimatorSet();
        ObjectAnimator scaleX0 = ObjectAnimator.ofFloat(viewFlipper, "scaleX", 1f, 0f);
        scaleX0.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when scaleX reaches 0, so the page swap happens while the flipper is
                // collapsed. showPage posts the matching theme again, and refreshPage loads the
                // newly shown page.
                if (viewFlipper.getDisplayedChild() == VIEW_USER) {
                    showPage(VIEW_SHOP);
                } else if (viewFlipper.getDisplayedChild() == VIEW_SHOP) {
                    showPage(VIEW_USER);
                }
                refreshPage();
            }
        });
        ObjectAnimator scaleXMin = ObjectAnimator.ofFloat(viewFlipper, "scaleX", 0f, 1f);
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When leaving the user page, the avatar is cleared as the set starts. It is
                // painted again by renderUserInfo after a later refresh of that page.
                if (viewFlipper.getDisplayedChild() == VIEW_USER) {
                    userAvatar.setImageDrawable(null);
                }
            }
        });
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(viewFlipper, "scaleX", 1f, 0.95f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(viewFlipper, "scaleY", 1f, 0.95f);
        ObjectAnimator scaleXMax = ObjectAnimator.ofFloat(viewFlipper, "scaleX", 0.95f, 1f);
        ObjectAnimator scaleYMax = ObjectAnimator.ofFloat(viewFlipper, "scaleY", 0.95f, 1f);
        scaleSet.playTogether(scaleX1, scaleY1);
        scaleSet.playSequentially(scaleX0, scaleXMin);
        scaleSet.play(scaleXMax).after(scaleXMin);
        scaleSet.play(scaleYMax).after(scaleXMin);
        scaleSet.setInterpolator(new DecelerateInterpolator());
        scaleSet.setDuration(200).start();
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }

    /**
     * Shows a page's pinned hover bar once its header anchor row has reached or passed the bar's
     * screen y. For example, an anchor at y 120 against a bar at y 150 shows it, and an anchor at
     * y 300 hides it. On the shop page the bar also stays shown once the first visible item is
     * past all header views, where the anchor is scrolled away.
     */
    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount,
                  int totalItemCount) {
        int displayedChild = viewFlipper.getDisplayedChild();
        int[] location2 = new int[2];
        if (displayedChild == VIEW_USER) {
            headDateLayout.getLocationOnScreen(location);
            userHoverView.getLocationOnScreen(location2);
            if (location[1] <= location2[1]) {
                userHoverView.setVisibility(View.VISIBLE);
                // bringToFront raises the bar above its siblings so that list content does not
                // cover it.
                userHoverView.bringToFront();

            } else {
                userHoverView.setVisibility(View.GONE);
            }
        } else if (displayedChild == VIEW_SHOP) {
            headSearchLayout.getLocationOnScreen(location);
            shopHoverView.getLocationOnScreen(location2);
            if (location[1] <= location2[1] || firstVisibleItem >= actListView.getHeaderViewsCount()) {
                shopHoverView.setVisibility(View.VISIBLE);
                shopHoverView.bringToFront();
            } else {
                shopHoverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the current item count as the offset; for example, with 20 acts loaded it asks for
        // 10 acts from offset 20. It is ignored on the user page and while a request is in flight.
        if (!loadingAct && viewFlipper.getDisplayedChild() == VIEW_SHOP) {
            loadingAct = true;
            ShopClient.getShopActs(null, shopActAdapter.getItems().size(), PAGE_SIZE, new ActListCallback());
        }
    }

    @Override
    public void onRefresh() {
        if (!loadingAct && viewFlipper.getDisplayedChild() == VIEW_SHOP) {
            loadingAct = true;
            // Clears the adapter before requesting from offset 0, so the reply replaces the list
            // rather than being appended to it.
            shopActAdapter.clear();
            ShopClient.getShopActs(null, 0, PAGE_SIZE, new ActListCallback());
        }
    }


    /**
     * Handles replies for both refresh and load-more. It clears loadingAct and the adapter's
     * loading, error and empty flags. Then it either shows the error state with a toast, or parses
     * the acts and appends them.
     */
    final class ActListCallback implements ApiListener {

        @Override
        public void onResponse(ApiParams mParams, ApiResponse response) {
            loadingAct = false;

            shopActAdapter.setLoading(false);
            shopActAdapter.setError(false);
            shopActAdapter.setEmpty(false);

            if (response.isError()) {
                actListView.resetFootView();
                actListView.startRefresh();
                shopActAdapter.setError(true);
                shopActAdapter.notifyDataSetChanged();
                Toast.makeText(hostActivity, response.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<Act> actList = new ArrayList<Act>();
                try {
                    // A bad entry stops parsing there; acts parsed before it are still appended,
                    // and a missing list appends nothing.
                    JSONArray arr = response.data.getJSONArray("list");
                    int length = arr.length();
                    for (int i = 0; i < length; i++) {
                        actList.add(new Act(arr.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                }
                shopActAdapter.addItems(actList);
                actListView.startRefresh();
                actListView.resetFootView();
                // The empty state is set only when the adapter holds nothing after the append, so
                // an empty load-more page leaves the earlier acts on screen.
                if (shopActAdapter.getItems().size() <= 0) {
                    shopActAdapter.setEmpty(true);
                    shopActAdapter.notifyDataSetChanged();
                }
                // A reply with fewer than 10 acts marks the end: the footer gets 18 dp of bottom
                // padding and shows the empty_act text. A reply of 7 triggers this; a reply of
                // exactly 10 does not, so one more load-more may come back with 0.
                if (!shopActAdapter.isShowingEmpty() && actList.size() < 10) {
                    actListView.getLoadMoreFootView().setPadding(0, 0, 0,
                            DisplayUtils.dpToPx(hostActivity, 18));
                    actListView.setLoadMore(true);
                    actListView.setFootNoMoreRes(true, R.string.empty_act);
                }

                actListView.setLoadingMore(false);
            }
        }
    }





    /**
     * Dispatches events by name: the profile, login and logout names match exactly, and the rest
     * match case-insensitively. Subscribed names with no branch here pass through with no effect.
     */
    @Override
    public void onEvent(BusEvent e) {
        if ("NOTIFICATION_NAME_PROFILE_EDIT".equals(e.name)) {
            loadUserInfo();
        } else if("on_login".equals(e.name)){
            // Acts only on a login with no error_code while the session reports logged in. A shop
            // owner is moved to the shop page with the list cleared and marked as loading.
            // Existing order lists are reset; if any is missing, they are all built now.
            if(e.getExtra("error_code") == null && UserSession.getInstance().isLoggedIn()){
                if (UserSession.getInstance().getUser().isShop()) {
                    showPage(UserFragment.VIEW_SHOP);
                    shopActAdapter.clear();
                    shopActAdapter.setLoading(true);
                }
                refreshPage();
                noLoginView.setVisibility(View.GONE);
                orderPagerView.setVisibility(View.VISIBLE);
                if(orderFragments[0] != null && orderFragments[1] != null && orderFragments[2] != null) {
                    orderFragments[0].resetList();
                    orderFragments[1].resetList();
                    orderFragments[2].resetList();
                }else{
                    initOrderPages();
                }
                orderLoaded = true;
            }
        } else if ("on_logout".equals(e.name)) {


            // Logout shows the login prompt, repaints the placeholder header, and restores the tab
            // titles without counts when the adapters exist. It then forces the user page, which
            // also posts theme 1.
            needsRefresh = false;
            logoutPending = true;
            noLoginView.setVisibility(View.VISIBLE);
            orderPagerView.setVisibility(View.GONE);
            resetUserPage();

            if(orderTabAdapter != null && orderPagerAdapter != null){
                List<CharSequence> mList = new ArrayList<CharSequence>(3);
                mList.add(0, hostActivity.getString(R.string.tab_non_payment));
                mList.add(1, hostActivity.getString(R.string.tab_non_join));
                mList.add(2, hostActivity.getString(R.string.tab_history));
                orderPagerAdapter.setTitles(mList);
                orderTabs.notifyDataSetChanged();
            }
            showPage(0);
        } else if ("activty_status_changed".equalsIgnoreCase(e.name)) {
            // Finds the first act with the same inputActivityId and puts the event's copy in its
            // place at the same position.
            Act act = (Act) e.payload;
            if(shopActAdapter == null || act==null){
                return;
            }
            int len = shopActAdapter.getItems().size();
            ArrayList<Act> dataList = shopActAdapter.getItems();
            int pos = -1;
            for(int j =0;j< len;j++){
                Act daAct = dataList.get(j);
                if(act.inputActivityId == daAct.inputActivityId){
                    pos = j;
                    break;
                }
            }
            // only replace an act that is in the list
            if (pos >= 0) {
                shopActAdapter.getItems().remove(pos);
                shopActAdapter.insertItem(pos, act);
            }
        } else if ("activity_draft_deleted".equalsIgnoreCase(e.name)) {
            Act act = (Act) e.payload;
            if (shopActAdapter == null || act == null) {
                return;
            }
            // Removes the first act with a matching id. The loop breaks right after the removal,
            // so the cached len never indexes past the shortened list.
            for (int j = 0,len = shopActAdapter.getItems().size(); j < len; j++) {
                Act daAct =  shopActAdapter.getItems().get(j);
                if (act.inputActivityId == daAct.inputActivityId) {
                    shopActAdapter.removeItemAt(j);
                    break;
                }
            }

            // An emptied list shows its empty state. The footer is hidden after every deletion
            // that gets this far, not only when the list empties.
            if(shopActAdapter.getItems().size() == 0){
                shopActAdapter.setEmpty(true);
            }
            if(actListView.getFooterViewsCount() > 0){
                actListView.getLoadMoreFootView().setVisibility(View.GONE);
            }
        } else if ("new_activity_create".equalsIgnoreCase(e.name)) {
            Act act = (Act) e.payload;
            if (shopActAdapter == null || act == null) {
                return;
            }
            // A new act goes to the top. Any empty state is lifted, and the load-more footer is
            // shown again.
            shopActAdapter.insertItem(0, act);
            if (shopActAdapter.isShowingEmpty()) {
                shopActAdapter.setEmpty(false);
            }
            if (actListView.getFooterViewsCount() > 0) {
                actListView.getLoadMoreFootView().setVisibility(View.VISIBLE);
            }
        } else if ("register_shop_success".equalsIgnoreCase(e.name)) {
            // After a shop registration the shop page is shown and reloaded right away.
            showPage(VIEW_SHOP);
            refreshPage();
        } else if ("shop_edit_success".equalsIgnoreCase(e.name)) {
            renderUserInfo();
        }else if(("notification:orderList:nonPaymentEmpty").equalsIgnoreCase(e.name)) {

            // The unpaid list reports that it is empty, so the pager moves to the second tab, once
            // the user page views exist.
            if(orderTabs == null || orderPager ==null){
                return ;
            }
            orderPager.setCurrentItem(1);
        }else if(("notification:orderList:totalCountChange").equalsIgnoreCase(e.name)) {


            // Titles are rebuilt from the event's status and count, and the tab strip is told to
            // redraw them.
            List<CharSequence> mList = buildTabTitles(e);
            orderPagerAdapter.setTitles(mList);
            orderTabs.notifyDataSetChanged();
        } else if ("new_activity_release".equalsIgnoreCase(e.name)) {
            // Same loading reset as refreshShopPage, without reloading the user info.
            shopActAdapter.setLoading(true);
            shopActAdapter.setEmpty(false);
            shopActAdapter.setError(false);
            actListView.startRefresh();
        }
    }

    /**
     * Starts from the adapter's current titles. Status 1 updates tab 0 and status 2 updates tab 1,
     * with e.code appended straight after the title. A code of 0 shows the bare title, and any
     * code above 99 shows " 99+". For example, code 5 gives the title followed by 5, and code 150
     * gives the title plus " 99+". Other statuses, and the history tab, are left unchanged.
     */
    public List<CharSequence> buildTabTitles(BusEvent e){
        List<CharSequence> mList = orderPagerAdapter.getTitles();
        switch (e.status){
            case 1:{

                if(e.code == 0 ){
                    mList.set(0, hostActivity.getString(R.string.tab_non_payment));
                    break;
                }
                if(e.code > 99 ){
                    mList.set(0, hostActivity.getString(R.string.tab_non_payment)+" 99+");
                    break;
                }
                mList.set(0, hostActivity.getString(R.string.tab_non_payment)+e.code);
                break;
            }
            case 2:{
                if(e.code == 0 ){
                    mList.set(1, hostActivity.getString(R.string.tab_non_join));
                    break;
                }
                if(e.code > 99 ){
                    mList.set(1, hostActivity.getString(R.string.tab_non_join)+" 99+");
                    break;
                }

                mList.set(1, hostActivity.getString(R.string.tab_non_join)+e.code);
                break;
            }
        }
        return mList;
    }

    @Override
    public void onShow() {
        // Names are matched exactly by the bus; keep this list identical to the one in
        // onHide.
        EventBus.getInstance().subscribe(this,
                "notification:orderList:nonPaymentEmpty",
                "notification:orderList:totalCountChange",
                "NOTIFICATION_NAME_PROFILE_EDIT",
                "on_login", "on_logout",
                "shop.follow", "closed_finish",
                "review_delete", "activty_status_changed",
                "activity_draft_deleted", "new_activity_create",
                "register_shop_success","shop_edit_success",
                "force_upgrade_cancel", "force_upgrade_confirm",
                "new_activity_release");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this,
                "notification:orderList:nonPaymentEmpty",
                "notification:orderList:totalCountChange",
                "NOTIFICATION_NAME_PROFILE_EDIT",
                "on_login", "on_logout",
                "shop.follow", "closed_finish",
                "review_delete", "activty_status_changed",
                "activity_draft_deleted", "new_activity_create",
                "register_shop_success","shop_edit_success",
                "force_upgrade_cancel", "force_upgrade_confirm",
                "new_activity_release");
    }

    @Override
    public String getPageName() {
        return "UserFragment";
    }

    @Override
    public JSONObject getExtraParams() {
        // Returns an empty object when no user is cached; if put throws, whatever was added is
        // kept.
        JSONObject object = new JSONObject();
        try {
            User user = UserSession.getInstance().getUser();
            if (user != null) {
                object.put("user_id", user.getId());
            }
        } catch (JSONException e2) {
        }
        return object;
    }



    /**
     * Passes the cached user's id, or -1 when no user is cached. The callback repaints whether or
     * not the load succeeded.
     */
    public void loadUserInfo() {
        UserSession.getInstance().loadUserInfo(new UserInfoCallback(),
                UserSession.getInstance().getUser() == null ? -1 : UserSession.getInstance().getUser().getId());
    }

    private class UserInfoCallback implements UserSession.OnUserInfoLoadListener{
        @Override
        public void onLoaded(boolean succeeded) {
            renderUserInfo();
        }
    }

    public void renderUserInfo() {

        // Also reached from UserInfoCallback, so it stops once the fragment has left its activity
        // and, below, before the view exists.
        if (!isAdded() || isDetached()) {
            return;
        }
        User user = UserSession.getInstance().getUser();

        if (user == null || getView() == null) {
            return;
        }

        // An empty icon is passed on as an empty string; both the placeholder and the error image
        // are default_avatar_l.
        Glide.with(getActivity()).load(TextUtils.isEmpty(user.getIcon()) ? "" : user.getIcon())
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_avatar_l)
                .error(R.drawable.default_avatar_l).into(userAvatar);

        if (TextUtils.isEmpty(user.getName())) {
            userName.setText("");
        } else {
            userName.setText(user.getName());
        }

        // Negative counts become 0. Counts 0 to 9 show the number with the base padding, 10 to 99
        // add 1 dp to each side of myCouponText, and 100 and up show "99+" with 1.5 dp. For
        // example, 42 shows "42" with 1 dp extra. A count of 0 makes the badge INVISIBLE, so it
        // still takes up its space.
        int num = user.getCoupon_num();
        if(num < 0){
            num = 0;
        }
        int pl = 0;
        String str = "";

        if(num < 10){
            str = String.valueOf(num);
        }else if(num>=10 && num<100){
            str = String.valueOf(num);
            pl = DisplayUtils.dpToPx(hostActivity,1);
        }else if(num >= 100){
            str = "99+";
            pl = DisplayUtils.dpToPx(hostActivity,1.5f);
        }
        myCouponText.setPadding(couponBasePaddingLeft+pl,myCouponText.getPaddingTop(),couponBasePaddingRight+pl,myCouponText.getPaddingBottom());

        couponCount.setText(str);

        if(num == 0){
            couponCount.setVisibility(View.INVISIBLE);
        }else{
            couponCount.setVisibility(View.VISIBLE);
        }

        Shop myShop = user.getShop();
        // The shop header and the switch_shop label appear only for a shop owner whose Shop is
        // loaded. Otherwise the shop header is blanked, and the bar offers become_shop with no
        // icon.
        if (user.isShop() && myShop != null) {
            Glide.with(getActivity()).load(myShop.getIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.default_avatar_l)
                    .into(shopAvatar);
            shopName.setText(myShop.getTitle());
            barRightText.setText(R.string.switch_shop);
            barRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mine_icon_switch, 0);
        } else {
            Glide.with(getActivity()).load(R.drawable.default_avatar_l).into(shopAvatar);
            shopName.setText("");
            barRightText.setText(R.string.become_shop);
            barRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        barRightText.setClickable(true);

    }


    /**
     * Returns true when logged in. Otherwise it starts LoginActivity through the host activity
     * with request 1001 and returns false, so callers skip their action.
     */
    private boolean ensureLoggedIn() {
        boolean retValue = true;
        if (!UserSession.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(intent, 1001);
            retValue = false;
        }
        return retValue;
    }

    final void reloadUser() {
        // Hands off to UserSession.refresh; nothing here repaints afterwards.
        UserSession.getInstance().refresh();
    }

    /**
     * Restores the logged-out look of the user header only; the shop header views are left as they
     * are.
     */
    private void resetUserPage() {
        Glide.with(getActivity()).load(R.drawable.default_avatar_l).into(userAvatar);
        userName.setText("");
        couponCount.setVisibility(View.INVISIBLE);
        barRightText.setText(R.string.become_shop);
        barRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Posts theme 2 for the shop page and 1 otherwise, even before the views exist. When
     * called before onCreateView, the page is stored in pendingPage and applied by initViews.
     */
    public void showPage(int page) {
        if (page == VIEW_SHOP) {
            ThemeHelper.postThemeChange(2);
        } else {
            ThemeHelper.postThemeChange(1);
        }
        if (viewFlipper == null){
            pendingPage = page;
        } else {
            viewFlipper.setDisplayedChild(page);
        }
    }

}
