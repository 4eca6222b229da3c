/*
 * Shows a shop's profile page: a header with avatar, name, badges, rating, description and fan and
 * review counts, above a pull-to-refresh, load-more list of the shop's activities, plus an action
 * bar that fades in and a pop-up "more" menu. The fragment is the passive view of a ShopPresenter
 * built in onCreate. The presenter receives the shop or shop id from the arguments, every click
 * id, and the refresh and load-more requests, and it calls the ShopDetailView methods here to fill
 * the widgets. The scroll, touch, layout and recycle helpers are given this fragment and work on
 * its public fields.
 */
package com.norbeza.zhoumo.shop;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.DisplayUtils;
import app.util.GlideManager;
import app.util.ViewHelper;
import app.common.util.ThemeHelper;
import app.shop.certification.ShopDetailPresenter;
import app.shop.certification.ShopPresenter;
import app.shop.certification.ShopDetailView;
import app.shop.certification.ShopTabClickListener;
import app.shop.certification.ShopScrollListener;
import app.shop.certification.ShopScrollGuard;
import app.shop.certification.ShopLayoutListener;
import app.shop.certification.ShopRecycleListener;
import app.shop.certification.ScrollToPositionTask;
import app.adapter.ActListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements the list's refresh, load-more and extra-scroll listeners so that actList calls
 * onRefresh, onLoadMore and onScroll2 here directly.
 */
public class ShopFragment extends BaseFragment implements ShopDetailView,
        RefreshAndLoadMoreListView.OnLoadMoreListener,
        RefreshAndLoadMoreListView.OnRefreshListener,
        View.OnClickListener,
        RefreshAndLoadMoreListView.OnOtherScrollListener {

    /**
     * Assigned in onCreate and used by nearly every callback, so no callback may run before
     * onCreate.
     */
    public ShopPresenter presenter = null;
    public ScrollViewExtend scrollView;
    public LinearLayout shopInfoLayout;
    public RoundImageView avatarView;
    public ImageView vipIcon;
    public TextView nameText;
    public ImageView qualificationIcon;
    public LinearLayout ratingLayout;
    public RatingBar ratingBar;
    public TextView ratingText;
    public TextView descText;
    public Button followButton;
    public LinearLayout fansLayout;
    public TextView fansCountText;
    public LinearLayout reviewLayout;
    public TextView reviewCountText;
    public RefreshAndLoadMoreListView actList;
    /**
     * The count header that showItemCount adds to actList; onRefresh removes it before the list
     * reloads.
     */
    public TextView activityCountHeader;

    public RelativeLayout actionBar;
    public View actionBarBackground;
    public TextView titleText;
    public ImageView leftButton;
    public ImageView rightButton;
    public LinearLayout moreLayout;
    public ListView moreList;
    public TextView moreCancelText;
    /**
     * Backs the more menu; showMoreMenu drops any menu list that arrives while this is still null.
     */
    public ArrayAdapter<String> moreAdapter = null;
    public ActListAdapter actAdapter = null;

    /**
     * Rewritten on every list scroll; true when adapter position 0 is visible, and that position
     * counts header views.
     */
    public boolean isListAtTop = false;
    /**
     * Index of an activity to scroll to after loading, taken from the init_position argument; -1
     * means no scroll.
     */
    public int initPosition = -1;
    public FrameLayout rootLayout;
    /**
     * normalLayoutParams is applied to actList when items arrive, and emptyLayoutParams when the
     * empty or error state shows; each swap is skipped while its field is null.
     */
    public LinearLayout.LayoutParams normalLayoutParams = null;
    public LinearLayout.LayoutParams emptyLayoutParams = null;

    /**
     * Passes the launching Intent's extras on as the arguments, which is where onCreate reads
     * shop, shop_id and init_position; an empty Bundle is used when the Intent has no extras.
     */
    public static ShopFragment newInstance(Intent intent) {
        Bundle args = intent.getExtras();
        if (args == null) {
            args = new Bundle();
        }
        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            initPosition = arguments.getInt("init_position", -1);
        }
        // The presenter is built before the arguments are applied, because setShop and setShopId
        // are called on it.
        presenter = new ShopDetailPresenter(getActivity(), this);
        if (getArguments() != null) {
            Shop shop = (Shop) getArguments().getSerializable("shop");
            // A serialized Shop takes priority and supplies the id; shop_id (default -1) is read
            // only when no Shop was passed, and setShop then receives null.
            long shopId = (shop != null) ? shop.getId() : getArguments().getLong("shop_id", -1);
            presenter.setShop(shop);
            presenter.setShopId(shopId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = (ScrollViewExtend) view.findViewById(R.id.scroll_shop);
        shopInfoLayout = (LinearLayout) view.findViewById(R.id.layout_shop_info);
        avatarView = (RoundImageView) view.findViewById(R.id.shop_avatar);
        vipIcon = (ImageView) view.findViewById(R.id.shop_vip_icon);
        nameText = (TextView) view.findViewById(R.id.shop_name);
        qualificationIcon = (ImageView) view.findViewById(R.id.qualificationTv);
        ratingLayout = (LinearLayout) view.findViewById(R.id.shop_rating_layout);
        ratingBar = (RatingBar) view.findViewById(R.id.shop_rating_bar);
        ratingText = (TextView) view.findViewById(R.id.shop_rating_text);
        descText = (TextView) view.findViewById(R.id.shop_desc);
        followButton = (Button) view.findViewById(R.id.shop_follow_btn);
        fansLayout = (LinearLayout) view.findViewById(R.id.shop_fans_layout);
        fansCountText = (TextView) view.findViewById(R.id.shop_fans_numbers);
        reviewLayout = (LinearLayout) view.findViewById(R.id.shop_review_layout);
        reviewCountText = (TextView) view.findViewById(R.id.shop_review_numbers);
        actList = (RefreshAndLoadMoreListView) view.findViewById(R.id.shop_act_list);

        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        actionBarBackground = view.findViewById(R.id.action_bar_background);
        titleText = (TextView) view.findViewById(R.id.bar_title);
        leftButton = (ImageView) view.findViewById(R.id.bar_left);
        rightButton = (ImageView) view.findViewById(R.id.bar_right);

        moreLayout = (LinearLayout) view.findViewById(R.id.shop_more_layout);
        moreList = (ListView) view.findViewById(R.id.shop_more_list);
        moreCancelText = (TextView) view.findViewById(R.id.shop_more_cancel);
        rootLayout = (FrameLayout) view.findViewById(R.id.shop_root);

        // Needs the host activity's window, so it can only run once the fragment is attached.
        setStatusBarColor(R.color.main_red);

        // showLoadingMore creates the adapters and registers the listeners, and it runs before
        // presenter.start(), so callbacks such as showMoreMenu and appendWeekItems find non-null
        // adapters.
        showLoadingMore();
        presenter.start();

        // 监听点击事件
        ViewHelper.setClickListenerByIds(view, this,
                new int[]{R.id.shop_follow_btn, R.id.shop_fans_layout, R.id.shop_review_layout,
                        R.id.bar_left, R.id.bar_right, R.id.shop_more_layout, R.id.shop_more_cancel,
                        R.id.qualificationTv});
    }

    @Override
    public void onClick(View v) {
        // Each registered click is forwarded by view id; the presenter decides what the follow,
        // fans, reviews, back, more, cancel and qualification clicks do.
        presenter.onMenuClick(v.getId());
    }

    @Override
    public void showLoading() {
        presenter.share();
    }

    @Override
    public void showLoadingMore() {
        // 填充更多菜单列表
        moreAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_shop_more, R.id.more_text);
        moreList.setAdapter(moreAdapter);
        moreList.setOnItemClickListener(new ShopTabClickListener(this));
        // 填充滑动相关
        scrollView.setOnScrollListener(new ShopScrollListener(this));
        scrollView.setOnInterceptTouchListener(new ShopScrollGuard(this));
        // The global layout listener is added on every call and is never removed here.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ShopLayoutListener(this));
        // 填充活动列表
        actAdapter = new ActListAdapter(getActivity());
        actList.setAdapter(actAdapter);
        actList.setOnItemClickListener(actAdapter);
        actList.setOnLoadMoreListener(this);
        actList.setOnRefreshListener(this);
        actList.setOtherScrollListener(this);
        actList.setLoadMore(true);
        actList.setRecyclerListener(new ShopRecycleListener(this));
        // The empty view stays up until appendWeekItems arrives with items.
        actList.showEmptyView(true);
    }

    @Override
    public void hideLoading() {
        actList.resetFootView();
        actList.startRefresh();
        // Resets the footer and refresh state, then sets the footer to the empty_act "no more"
        // text.
        actList.setFootNoMoreRes(true, R.string.empty_act);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        // Finishes the host activity right after the toast, so calling this closes the page.
        getActivity().finish();
    }

    @Override
    public void showError(String message) {
        if (emptyLayoutParams != null && actList.getLayoutParams() != emptyLayoutParams) {
            actList.setLayoutParams(emptyLayoutParams);
        }
        actList.resetFootView();
        actList.startRefresh();
        actList.showEmptyError(message, R.drawable.no_events);
        // The error text and the no_events image fill the empty area, and onLoadError tells the
        // list that loading failed.
        actList.onLoadError();
    }

    @Override
    public void finishLoading() {
        if (emptyLayoutParams != null && actList.getLayoutParams() != emptyLayoutParams) {
            actList.setLayoutParams(emptyLayoutParams);
        }
        actList.resetFootView();
        actList.startRefresh();
        actList.setEmptyText(true, "这里空空如也～", R.drawable.no_events);
        // The empty text sits 35 dp below the top of the list.
        actList.setEmptyPadding(0, DisplayUtils.dpToPx(getActivity(), 35.0F), 0, 0);
    }

    @Override
    public void showShop(Shop shop) {
        nameText.setText(shop.getTitle());
        updateCertifyStatus(shop);
        titleText.setText(shop.getTitle());
        // Reapplies the action bar's current alpha, so the new title gets the same fade state as
        // the rest of the bar.
        setTitleAlpha(actionBarBackground.getAlpha());

        GlideManager.getRequestManager(getActivity())
                .load(TextUtils.isEmpty(shop.getIcon()) ? "" : shop.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_avatar_l)
                .error(R.drawable.default_avatar_l)
                .into(avatarView);
        // Only an authen value of 2 shows the VIP badge; any other value hides it.
        if (shop.getAuthen() == 2) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }
        descText.setText(shop.getSummary());
    }

    /**
     * 更新商家资质认证的状态
     */
    private void updateCertifyStatus(Shop shop) {
        // “商家资质认证”角标
        if (shop.isShowCertifyStatus()) {
            qualificationIcon.setVisibility(View.VISIBLE);
        } else {
            qualificationIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMoreMenu(@NonNull List<String> menus) {
        if (moreAdapter == null) {
            return;
        }
        // Replaces the menu entries rather than adding to them.
        moreAdapter.clear();
        moreAdapter.addAll(menus);
    }

    @Override
    public void showTags(@NonNull List<String> tags) {
        // Opens the more menu panel, which closeMenu and finishPage hide again.
        moreLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFollowerCount(int count) {
        // Caps the shown number, so 1200 shows "999+" while 999 shows "999".
        if (count > 999) {
            fansCountText.setText(String.format("%s", "999+"));
        } else {
            fansCountText.setText(String.format("%d", count));
        }
    }

    @Override
    public void showReviewCount(int count) {
        // Uses the same 999+ cap as the fan count.
        if (count > 999) {
            reviewCountText.setText(String.format("%s", "999+"));
        } else {
            reviewCountText.setText(String.format("%d", count));
        }
    }

    @Override
    public void appendWeekItems(@NonNull List<WeekItem> items) {
        // Switches back to the normal layout params, which the empty and error states replace.
        if (normalLayoutParams != null && actList.getLayoutParams() != normalLayoutParams) {
            actList.setLayoutParams(normalLayoutParams);
        }
        actList.resetFootView();
        actList.startRefresh();
        // Appends to what is already loaded; onRefresh empties the adapter before
        // presenter.refresh.
        actAdapter.addItems(items);
        actList.setLoadMore(true);
        actList.showEmptyView(false);
    }

    @Override
    public void showItemCount(int totalCount) {
        // Builds a new header on each call; the padding values are in pixels and the text size is
        // in sp.
        activityCountHeader = new TextView(getActivity());
        activityCountHeader.setText(String.format("%d个活动", totalCount));
        activityCountHeader.setTextColor(getResources().getColor(R.color.main_tips2));
        activityCountHeader.setTextSize(12);
        activityCountHeader.setPadding(30, 30, 0, 30);
        actList.addHeaderView(activityCountHeader);
    }

    @Override
    public void clearItems() {
        if (initPosition >= 0) {
            // Header views come before the items, so the item index is shifted by their count:
            // initPosition 3 with one header scrolls to list position 4, after a 300 ms delay.
            int resizePosition = initPosition + actList.getHeaderViewsCount();
            actList.postDelayed(new ScrollToPositionTask(this, resizePosition), 300);
        }
    }

    @Override
    public void showFollowState(boolean followed) {
        if (followed) {
            followButton.setText(R.string.is_followed);
        } else {
            followButton.setText("加关注");
        }
    }

    @Override
    public void closeMenu() {
        moreLayout.setVisibility(View.GONE);
    }

    @Override
    public void finishPage() {
        // When the more menu is open, back closes it instead of leaving the page.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            closeMenu();
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public int getLoadedCount() {
        // Returns 0 until showLoadingMore has created the adapter.
        return actAdapter == null ? 0 : actAdapter.getCount();
    }

    @Override
    public void setActionEnabled(boolean enable) {
        followButton.setEnabled(enable);
    }

    @Override
    public void showFollowed() {
        followButton.setText(R.string.is_followed);
        // The toast reuses the followed label as its message.
        Toast.makeText(getActivity(), R.string.is_followed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUnfollowed() {
        followButton.setText("加关注");
        Toast.makeText(getActivity(), R.string.cancel_followed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getPageName() {
        return "ShopFragment";
    }

    @Override
    public JSONObject getExtraParams() {
        // Analytics extra parameters come from the presenter.
        return presenter.toJson();
    }

    @Override
    public boolean isLazyLoadEnabled() {
        // When the menu is open, it closes the menu and returns true instead of the base class
        // answer.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            closeMenu();
            return true;
        }
        return super.isLazyLoadEnabled();
    }

    public void setStatusBarColor(int color) {
        // Runs only on KitKat and later: it makes the status bar translucent and colors the decor
        // view background, which shows behind it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View decorView = getActivity().getWindow().getDecorView();
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Adds the status bar height on top of the existing top padding so content starts
            // below the bar; each call adds it again.
            decorView.setPadding(decorView.getPaddingLeft(),
                    decorView.getPaddingTop() + ViewHelper.getStatusBarHeight(),
                    decorView.getPaddingRight(),
                    decorView.getPaddingBottom());
            decorView.setBackgroundResource(color);
        }
    }

    @Override
    public void onRefresh() {
        // Clears the no-more footer, the count header and the loaded items before
        // presenter.refresh, so that reloaded pages are not added to the old ones.
        actList.setFootNoMore(false);
        actList.removeHeaderView(activityCountHeader);
        actAdapter.clearItems();
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter for the next page; the result comes back through appendWeekItems.
        presenter.reloadItems();
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isListAtTop = (actList.getFirstVisiblePosition() == 0);
    }

    @Override
    public void showMark(float offset) {
        // A negative value hides the rating row and shrinks the header to 230 dp; otherwise the
        // header is 258 dp and the value drives both the stars and the text, so 4.5 shows 4.5
        // stars.
        if (offset < 0) {
            ratingLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = shopInfoLayout.getLayoutParams();
            params.height = DisplayUtils.dpToPx(getActivity(), 230.0F);
            shopInfoLayout.setLayoutParams(params);
        } else {
            ratingLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = shopInfoLayout.getLayoutParams();
            params.height = DisplayUtils.dpToPx(getActivity(), 258.0F);
            shopInfoLayout.setLayoutParams(params);

            ratingBar.setRating(offset);
            ratingText.setText(getString(R.string.shop_rating_text, offset));
        }
    }

    @Override
    public void setTitleAlpha(float value) {
        // Does nothing when the fragment is not added, because the calls below need its resources
        // and views.
        if (!isActive()) {
            return;
        }
        // Below 0.5 the bar is mostly clear and uses white icons; from 0.5 it uses the red or blue
        // icons to match ThemeHelper.themeType.
        if (value < 0.5f) {
            leftButton.setImageResource(R.drawable.ic_white_back);
            rightButton.setImageResource(R.drawable.ic_menu_more);
        } else {
            if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                leftButton.setImageResource(R.drawable.ic_red_back);
                rightButton.setImageResource(R.drawable.ic_menu_more_red);
            } else {
                leftButton.setImageResource(R.drawable.ic_blue_back);
                rightButton.setImageResource(R.drawable.ic_menu_more_blue);
            }
        }
        // Below 0.2 only the header name shows; from 0.2 the two cross-fade, so 0.6 gives the
        // title 0.6 and the name 0.4.
        if (value < 0.2f) {
            titleText.setAlpha(0);
            nameText.setAlpha(1.0f);
        } else {
            titleText.setAlpha(value);
            nameText.setAlpha(1.0f - value);
        }
        actionBarBackground.setAlpha(value);
    }

    @Override
    public boolean isActive() {
        return ShopFragment.this.isAdded();
    }

    @Override
    public void showFollowError(String message) {
        // Only shows the message; unlike showToast, it leaves the page open.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
