/*
 * Shows another user's profile: a header with avatar, name, gender icon and city, above two tabs,
 * each backed by its own refresh-and-load-more list. The first tab lists the user's activities and
 * the second the shops they follow. Scrolling the visible list slides the header up by at most
 * headerOffset, fades the text lines and shrinks the avatar between full and half size. Tapping a
 * tab swaps the visible list, the current adapter and the label colours, and slides the indicator.
 * Profile data is fetched through UserSession when the view is created, and fetched again on a
 * profile-edit event while the page is shown.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.lib.util.ListViewHelper;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import app.util.ViewHelper;
import app.user.UserSession;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseFragment;
import app.adapter.FollowShopList;
import app.adapter.RefreshLoadMoreListener;
import app.adapter.UserActListAdapter;
import com.norbeza.zhoumo.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人页面
 */
public class OtherUserFragment extends BaseFragment implements AbsListView.OnScrollListener, EventListener {
    /**
     * Serves as the page name and as the log tag.
     */
    public static final String TAG = "UserFragment";
    /**
     * Distance in pixels the header may slide up; static, so every instance shares it. When it is
     * zero, the alpha and scale formulas in onScroll take their fallback branches.
     */
    static int headerOffset;
    /**
     * Lower and upper clamps for the avatar scale applied in onScroll; the avatar never shrinks
     * below half its base size.
     */
    private static final float MIN_ALPHA_SCALE = .5f;
    private static final float MAX_ALPHA_SCALE = 1.0f;
    @Bind(R.id.icon)
    RoundImageView icon;
    @Bind(R.id.listView1)
    RefreshAndLoadMoreListView listView;
    @Bind(R.id.listView2)
    RefreshAndLoadMoreListView listView2;
    @Bind(R.id.layout_tabs_mine)
    View layoutTabsMine;
    @Bind(R.id.layout_tabs_others)
    View layoutTabsOthers;
    @Bind(R.id.indicator)
    View indicatorView;
    @Bind(R.id.layout_header)
    View headerView;
    @Bind(R.id.tv_name_gender)
    TextView tvNameGender;
    @Bind(R.id.tv_city)
    TextView tvCity;
    @Bind(R.id.tv_collected_info)
    TextView tvCollectedInfo;
    @Bind(R.id.layout_icon)
    ViewGroup layoutIcon;
    @Bind(R.id.tv_act)
    TextView tvAct;
    @Bind(R.id.tv_act_tips)
    TextView tvActTips;

    @Bind(R.id.tv_poi)
    TextView tvPoi;
    @Bind(R.id.tv_poi_tips)
    TextView tvPoiTips;

    /**
     * Built lazily on first show and reused afterwards.
     */
    AlertDialog logoutDialog;
    int tabIndex;
    RefreshLoadMoreListener currentAdapter;
    FollowShopList poiAdapter;
    UserActListAdapter actAdapter;
    View poiHeadView;
    View actHeadView;
    /**
     * 图片 padding
     */
    int iconPadding = 0;
    /**
     * 图片大小
     */
    int iconSize = 0;
    /**
     * Derived from iconSize plus padding on both sides; kept in the same units as the two base
     * values below.
     */
    int iconLayoutSize = 0;
    /**
     * Base padding and size that scaling multiplies; while either is zero, updateHeaderScale does
     * nothing.
     */
    int iconPaddingBase;
    int iconSizeBase;
    long userId;
    float headerScale;
    /**
     * Whichever of the two lists is visible; scroll callbacks from either list are forwarded to it
     * and its scroll offset drives the header.
     */
    RefreshAndLoadMoreListView currentListView;
    /**
     * Bound to the looper of the thread that constructs the fragment; used to post the tab
     * runnable when the indicator animates.
     */
    private Handler handler = new Handler();
    private int tintColor;
    User user;

    public OtherUserFragment() {
    }

    /**
     * The id and user are kept only in fields, not in an arguments bundle.
     */
    public OtherUserFragment(long otherUserId, User otherUser) {
        this.userId = otherUserId;
        this.user = otherUser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any bound field is touched below.
        ButterKnife.bind(this, view);
        // Reads the theme's action-menu text colour for the selected tab label, falling back to
        // main_blue; the TypedArray is recycled right after reading.
        TypedArray a = getActivity().getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionMenuTextColor});
        tintColor = a.getColor(0, getResources().getColor(R.color.main_blue));
        a.recycle();

        // An empty placeholder view is put into each list's first head view, and scroll offsets
        // are enabled so getScrollOffset can drive the header.
        actHeadView = new View(getActivity());
        listView.getFirstHeadView().addView(actHeadView);
        listView.setScrollOffsetEnabled(true);
        currentListView = listView;
        // Leaves 600 pixels above each list's empty view so it is not hidden under the header.
        listView.setEmptyPadding(0, 600, 0, 0);
        listView2.setEmptyPadding(0, 600, 0, 0);
        layoutTabsMine.setVisibility(View.GONE);
        tvCollectedInfo.setVisibility(View.GONE);
        layoutTabsOthers.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
        listView2.setOnScrollListener(this);
        //设置listview分割线高度为0
        listView.setDividerHeight(0);

        poiHeadView = new View(getActivity());
        listView2.getFirstHeadView().addView(poiHeadView);
        listView2.setScrollOffsetEnabled(true);

        actAdapter = new UserActListAdapter(getActivity(), userId, listView);
        poiAdapter = new FollowShopList(getActivity(), userId, listView2);

        // The activity tab starts selected, so only the first list is refreshed now; the shop list
        // loads on its first selection.
        currentAdapter = actAdapter;
        RefreshAndLoadMoreListView.refreshFrom(currentListView); // 加载Act列表

        final View actionBarContainer = layoutTabsOthers;
        ViewTreeObserver vto = headerView.getViewTreeObserver();
        // The layout listener gets the fragment and the tabs container once the header has been
        // laid out.
        vto.addOnGlobalLayoutListener(new HeaderLayoutListener(this, actionBarContainer));

        // Indicator and tab labels each take half the screen width; on a 1080-pixel-wide screen
        // that is 540, so the indicator slides by exactly one tab.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        ViewGroup.LayoutParams params = indicatorView.getLayoutParams();
        params.width = width;
        indicatorView.setLayoutParams(params);

        params = tvAct.getLayoutParams();
        params.width = width;
        tvAct.setLayoutParams(params);

        params = tvActTips.getLayoutParams();
        params.width = width;
        tvActTips.setLayoutParams(params);

        params = tvPoi.getLayoutParams();
        params.width = width;
        tvPoi.setLayoutParams(params);

        params = tvPoiTips.getLayoutParams();
        params.width = width;
        tvPoiTips.setLayoutParams(params);

        loadUserInfo();
        ListViewHelper.init(getActivity());
    }

    private void loadUserInfo() {
        // The callback receives this fragment; bindUserInfo only draws once both user and view
        // exist.
        UserSession.getInstance().getUserDetail(new UserInfoCallback(this), userId);
    }

    @OnClick({R.id.tv_act, R.id.tv_act_tips, R.id.tv_poi, R.id.tv_poi_tips, R.id.layout_icon, R.id.layout_header})
    public void onClick(View v) {
        Animation animation = null;
        switch (v.getId()) {
            case R.id.tv_act:
            case R.id.tv_act_tips:

                // Re-tapping the tab already shown does nothing and starts no animation.
                if (listView != currentListView) {
                    // Slides the indicator from the right half back to the left half.
                    animation = new TranslateAnimation(indicatorView.getWidth(), 0.0f, 0.0f, 0.0f);
                    currentAdapter = actAdapter;
                    currentListView = listView;
                    listView.setVisibility(View.VISIBLE);
                    listView2.setVisibility(View.GONE);
                    // Refreshes only when the list has no items, so rows already loaded stay when
                    // switching back.
                    if (actAdapter.isEmpty())
                        RefreshAndLoadMoreListView.refreshFrom(listView);

                    tvAct.setTextColor(tintColor);
                    tvActTips.setTextColor(tintColor);

                    tvPoi.setTextColor(getResources().getColor(R.color.main_tips1));
                    tvPoiTips.setTextColor(getResources().getColor(R.color.main_tips3));

                    ListViewHelper.attach(getActivity(), currentListView);
                }

                break;

            case R.id.tv_poi:
            case R.id.tv_poi_tips:
                if (listView2 != currentListView) {
                    // Slides the indicator from the left half to the right half.
                    animation = new TranslateAnimation(0.0f, indicatorView.getWidth(), 0.0f, 0.0f);
                    currentAdapter = poiAdapter;
                    currentListView = listView2;
                    listView.setVisibility(View.GONE);
                    listView2.setVisibility(View.VISIBLE);
                    if (poiAdapter.isEmpty())
                        RefreshAndLoadMoreListView.refreshFrom(listView2);
                    tvPoi.setTextColor(tintColor);
                    tvPoiTips.setTextColor(tintColor);

                    tvAct.setTextColor(getResources().getColor(R.color.main_tips1));
                    tvActTips.setTextColor(getResources().getColor(R.color.main_tips3));

                    ListViewHelper.attach(getActivity(), currentListView);
                }
                break;
        }

        // Runs only after a real tab switch. fillAfter keeps the indicator at its end position
        // once the 400 ms slide finishes.
        if (animation != null) {
            handler.post(new TabsPostRunnable(this));
            animation.setDuration(400L);
            animation.setFillAfter(true);
            indicatorView.startAnimation(animation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; the view references must not be used after this.
        ButterKnife.unbind(this);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public JSONObject getExtraParams() {
        // Extra page parameters carrying the viewed user's id.
        JSONObject object = new JSONObject();
        try {
            // A JSONException is only logged; the returned object then lacks user_id.
            object.put("user_id", userId);
        } catch (JSONException e) {
            Log.e(TAG, "buildParam", e);
        }
        return object;
    }

    final void bindUserInfo() {
        // Skips binding until the user is known and the view still exists, so an early or late
        // callback draws nothing.
        if (user != null && getView() != null) {
            String portrait = user.getIcon();
            Glide.with(getActivity())
                    .load(portrait)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.default_avatar_l)
                    .into(icon);

            tvNameGender.setText(user.getName());

            // 性别
            int gender = user.isMale() ? R.drawable.ico_boy : R.drawable.ico_girl;
            tvNameGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, gender, 0);

            // Commas in the address become spaces, so "A,B" shows as "A B"; an empty or null
            // address is passed through unchanged.
            String city = user.getAddress();
            if (!TextUtils.isEmpty(city)) {
                city = city.replaceAll(",", " ");
            }
            tvCity.setText(city);
            // String concatenation turns the counts into text; passing the raw int to setText
            // would be read as a resource id.
            tvAct.setText("" + user.getAct_num());
            tvPoi.setText("" + user.getShop_num());
        }
    }


    /**
     * 设置控件透明度
     *
     * @param view  要设置的View
     * @param alpha 透明度
     */
    private void setViewAlpha(View view, float alpha) {
        // Before Honeycomb only the exact values 1 and 0 are honoured, as visible and gone; any
        // value in between leaves visibility unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        } else {

            if (alpha == 1.0f) {
                view.setVisibility(View.VISIBLE);
            }
            if (alpha == 0.0f) {
                view.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 更新Header图片的大小
     */
    private void updateHeaderScale(float scale) {
        // Until both base values are known there is nothing to scale from.
        if (iconPaddingBase == 0 || iconSizeBase == 0) {
            return;
        }

        // With base padding 10, base size 80 and scale 0.5, padding becomes 5, size 40 and the
        // frame 50 (40 + 2 × 5).
        this.iconPadding = (int) (iconPaddingBase * scale);
        iconSize = (int) (iconSizeBase * scale);
        iconLayoutSize = iconSize + iconPadding * 2;

        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = iconSize;
        params.height = iconSize;
        icon.setLayoutParams(params);
        icon.invalidate();

        params = layoutIcon.getLayoutParams();
        params.width = iconLayoutSize;
        params.height = iconLayoutSize;
        layoutIcon.setLayoutParams(params);
        layoutIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        layoutIcon.invalidate();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Forwards the event first so the list's own offset bookkeeping is current before it is
        // read.
        currentListView.onScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);

        int offset = currentListView.getScrollOffset();

        // 当前屏幕第一项为 Header 且 Header 已被拉到顶部，不再拉动。
        if (offset > headerOffset && ViewHelper.getTranslationYCompat(headerView) <= -headerOffset) {
            ViewHelper.setTranslationYCompat(headerView, (float) -headerOffset);
            updateHeaderScale(MIN_ALPHA_SCALE);

        } else {
            // Header translation is −min(offset, headerOffset). With headerOffset 300 and offset
            // 120 it is −120, alpha is 1 − 240/300 = 0.2, and scale is 1 − 60/300 = 0.8.
            ViewHelper.setTranslationYCompat(headerView, (float) ((-offset < -headerOffset) ? -headerOffset : -offset));

            // Text fades twice as fast as the header moves, reaching 0 at half of headerOffset;
            // with headerOffset zero the alpha is 0.
            float alpha = 1.0f - ((headerOffset == 0) ? 1.0f : ((float) offset * 2)
                    / (float) headerOffset);
            setViewAlpha(tvNameGender, alpha);
            setViewAlpha(tvCity, alpha);
            setViewAlpha(tvCollectedInfo, alpha);
            // The avatar shrinks at half the header's rate. With headerOffset zero the flag is 1,
            // which the clamp below turns into 0.5.
            float scaleFlag = (headerOffset == 0) ? 1 : ((float) offset / 2) / (float) headerOffset;

            headerScale = 1.0f - scaleFlag;
            if (headerScale < MIN_ALPHA_SCALE) {
                headerScale = MIN_ALPHA_SCALE;
            }
            if (headerScale > MAX_ALPHA_SCALE) {
                headerScale = MAX_ALPHA_SCALE;
            }
            updateHeaderScale(headerScale);

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Forwarded first, as in onScroll.
        currentListView.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            // no scroll
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // When scrolling stops with the header moved past its limit, it snaps back to
                // exactly −headerOffset.
                if (headerOffset < -ViewHelper.getTranslationYCompat(headerView)) {
                    ViewHelper.setTranslationYCompat(headerView, (float) -headerOffset);
                }
                break;
            // fling
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Log.d("onScrollStateChanged", "fling");
                break;
            // touch scroll
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Log.d("onScrollStateChanged", "touch scroll");
                break;
        }
    }

    /**
     * Logs out through UserSession, dismisses the dialog if it is showing, then closes the host
     * activity.
     */
    final void logout() {
        UserSession.getInstance().logout(getActivity());
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        getActivity().finish();
    }

    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("确定退出此帐号？")
                    .setPositiveButton("确定", new LogoutConfirmListener(this))
                    .setNegativeButton("取消", new LogoutCancelListener(this))
                    .create();
        }
        logoutDialog.show();
    }

    /**
     * Requests fresh info from the server and right away binds the current user held by
     * UserSession.
     */
    @Override
    public void onEvent(BusEvent event) {
        // Requests fresh info from the server and right away binds the current user held by
        // UserSession.
        if ("NOTIFICATION_NAME_PROFILE_EDIT".equals(event.name)) {
            loadUserInfo();
            user = UserSession.getInstance().getUser();
            bindUserInfo();
        }
    }

    @Override
    public void onShow() {
        // The profile-edit subscription lives only between onShow and onHide.
        EventBus.getInstance().subscribe(this, "NOTIFICATION_NAME_PROFILE_EDIT");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, "NOTIFICATION_NAME_PROFILE_EDIT");
    }
}
