/*
 * Profile screen for one user id. It shows a header with avatar, name, city and, for the signed-in
 * user, collection counts, above one or two paged lists. onViewCreated chooses the layout: the
 * signed-in user gets a single consult list, and other users get act and place lists switched by
 * the tabs. The header floats over the lists, and spacers in each list's head match its height.
 * onScroll moves the header up, fades its texts and shrinks the avatar according to the list's
 * scroll offset. Header measurements come from ProfileHeaderLayoutListener, and user data comes
 * first from the session cache and then from UserDetailHandler.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import app.util.ViewHelper;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.ProfileActivity;
import com.norbeza.zhoumo.ui.adapter.BaseUserAdapter;
import com.norbeza.zhoumo.ui.adapter.UserActAdapter;
import com.norbeza.zhoumo.ui.adapter.UserConsultAdapter;
import com.norbeza.zhoumo.ui.adapter.UserPoiAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragmentV3 extends BaseFragment implements AbsListView.OnScrollListener, Observer {
    public static final String TAG = "UserFragment";

    @InjectView(R.id.listView1) RefreshAndLoadMoreListView listView;
    @InjectView(R.id.listView2) RefreshAndLoadMoreListView listView2;

    @InjectView(R.id.layout_header) View headerView;
    @InjectView(R.id.icon) URLImageView icon;
    @InjectView(R.id.tv_name_gender) TextView tvNameGender;
    @InjectView(R.id.tv_city) TextView tvCity;
    @InjectView(R.id.tv_collected_info) TextView tvCollectedInfo;
    @InjectView(R.id.layout_icon) ViewGroup layoutIcon;

    @InjectView(R.id.layout_tabs_mine) View layoutTabsMine;
    @InjectView(R.id.layout_tabs_others) View layoutTabsOthers;
    @InjectView(R.id.indicator) View indicatorView;

    /**
     * Main-thread handler that runs the scroll replay after a tab switch, once the current click
     * handling has returned.
     */
    private Handler handler = new Handler();

    /**
     * Adapter of the list now shown. The act and place tabs switch it together with
     * currentListView.
     */
    BaseUserAdapter currentAdapter;
    UserConsultAdapter consultAdapter;
    UserActAdapter actAdapter;
    UserPoiAdapter poiAdapter;

    /**
     * The list whose scroll offset drives the header. onScroll and onScrollStateChanged forward
     * their events to it.
     */
    RefreshAndLoadMoreListView currentListView;

    /**
     * Empty views placed in the first head of each list. ProfileHeaderLayoutListener sets them to
     * the header's height, so the first rows start below the header. otherHeadSpacer exists only
     * on other users' profiles.
     */
    View headSpacer;
    View otherHeadSpacer;

    AlertDialog logoutDialog;

    int iconBasePadding;    //logo的初始padding
    int iconPadding = 0;    //logo实际的padding
    int iconSize = 0;       //logo的大小
    int iconBaseSize;       //头像logo的边长
    int layoutIconSize = 0;    //头像layout的大小
    /**
     * Static, so one value is shared by every instance and is written by the latest layout pass.
     * It stays zero until measured.
     */
    static int scrollLimit; //大于此视作头像滑出
    int headerHeight;

    private static final float MIN_SCALE = 0.5f; //最小放大倍数
    private static final float MAX_SCALE = 1.0f; //最大放大倍数

    /**
     * The last computed avatar scale, kept between 0.5 and 1.
     */
    float scaleFactor;

    /**
     * The profile owner's id. user holds the loaded details and may be null until the session or
     * the detail request supplies them.
     */
    long userId;
    User user;

    public UserFragmentV3() {
    }

    public UserFragmentV3(long userId, User user) {
        this.userId = userId;
        this.user = user;
        // Kept in the arguments too, as a fragment restored by the system is built with the empty
        // constructor.
        Bundle args = new Bundle();
        args.putLong("user_id", userId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores the id after the system recreates the fragment with the empty constructor. user
        // itself is not restored here and is reloaded later.
        if (getArguments() != null) {
            userId = getArguments().getLong("user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_v3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come before every use of the view fields below.
        ButterKnife.inject(this, view);

        headSpacer = new View(getActivity());
        listView.getFirstHeadView().addView(headSpacer);
        listView.setScrollOffsetEnabled(true);
        currentListView = listView;

        listView.setEmptyPadding(0, 600, 0, 0);
        listView2.setEmptyPadding(0, 600, 0, 0);

        // The signed-in user sees only listView with consult data. actAdapter and poiAdapter stay
        // null in this branch.
        if (isCurrentUser()) {
            layoutTabsMine.setVisibility(View.VISIBLE);
            layoutTabsOthers.setVisibility(View.GONE);

            listView.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.GONE);
            listView.setOnScrollListener(this);

            consultAdapter = new UserConsultAdapter(getActivity(), userId, listView);
            currentAdapter = consultAdapter;
        } else {
            layoutTabsMine.setVisibility(View.GONE);
            tvCollectedInfo.setVisibility(View.GONE);
            layoutTabsOthers.setVisibility(View.VISIBLE);

            listView.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.GONE);
            listView.setOnScrollListener(this);
            listView2.setOnScrollListener(this);
            listView.setDividerHeight(0);

            otherHeadSpacer = new View(getActivity());
            listView2.getFirstHeadView().addView(otherHeadSpacer);
            listView2.setScrollOffsetEnabled(true);

            actAdapter = new UserActAdapter(getActivity(), userId, listView);
            poiAdapter = new UserPoiAdapter(getActivity(), userId, listView2);

            currentAdapter = actAdapter;
        }

        // Loads the first page of whichever list is shown.
        currentListView.refresh();

        final View tabView = isCurrentUser() ? layoutTabsMine : layoutTabsOthers;
        // The measurements wait for the header's first layout. The visible tab row is the anchor
        // for scrollLimit.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ProfileHeaderLayoutListener(this, tabView));

        // Shows the cached session user at once. loadUserDetail then replaces it when the reply
        // arrives.
        if (isCurrentUser()) {
            user = UserSession.getInstance().getUser();
            bindUserInfo();
        }
        loadUserDetail();
    }

    /**
     * Replies go to UserDetailHandler, which rebinds the header or, on code 601, logs out.
     */
    private void loadUserDetail() {
        UserSession.getInstance().getUserDetail(new UserDetailHandler(this), userId);
    }

    @OnClick({R.id.layout_header, R.id.layout_icon, R.id.tv_act, R.id.tv_poi})
    public void onClick(View view) {
        Animation animation = null;
        switch (view.getId()) {
            case R.id.tv_act:
                if (listView != currentListView) {
                    // Slides the indicator from one indicator width to the right back to its
                    // layout position under the act tab.
                    animation = new TranslateAnimation(indicatorView.getWidth(), 0, 0, 0);
                    currentAdapter = actAdapter;
                    currentListView = listView;

                    listView.setVisibility(View.VISIBLE);
                    listView2.setVisibility(View.GONE);

                    // A list is fetched only while its adapter is empty, that is, the first time
                    // it is shown.
                    if (actAdapter.isEmpty()) {
                        listView.refresh();
                    }
                }
                break;
            case R.id.tv_poi:
                if (listView2 != currentListView) {
                    animation = new TranslateAnimation(0, indicatorView.getWidth(), 0, 0);
                    currentAdapter = poiAdapter;
                    currentListView = listView2;

                    listView.setVisibility(View.GONE);
                    listView2.setVisibility(View.VISIBLE);

                    if (poiAdapter.isEmpty()) {
                        listView2.refresh();
                    }
                }
                break;
        }

        if (animation != null) {
            // Posted instead of called directly, so that the header is repositioned for the new
            // list's own offset after this click returns.
            handler.post(new ScrollRefreshRunnable(this));

            animation.setDuration(400);
            // Keeps the indicator at its end position after the animation finishes.
            animation.setFillAfter(true);
            indicatorView.startAnimation(animation);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The edit and logout items exist only on the signed-in user's profile.
        if (isCurrentUser()) {
            inflater.inflate(R.menu.menu_my_profile, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_item_edit_profile:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                // The tracked id falls back to userId while the details are still loading.
                EventUtils.trackEvent(getActivity(), "profile.edit.click", new ProfileEditParams(this));
                break;
            case R.id.menu_item_logout:
                showLogoutDialog();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields. They stay null from here until the next onViewCreated.
        ButterKnife.reset(this);
    }

    @Override
    public String getPageName() {
        return "UserFragment";
    }

    @Override
    public JSONObject getExtraParams() {
        // Page parameters carry the viewed user's id. If the JSON put fails, the error is logged
        // and an object without the id is returned.
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", userId);
        } catch (JSONException e) {
            Log.e(TAG, "buildParam", e);
        }
        return param;
    }

    /**
     * True only when a session user exists and its id equals userId. With an empty session, any
     * profile is treated as someone else's.
     */
    final boolean isCurrentUser() {
        User user = UserSession.getInstance().getUser();
        return user != null && userId == user.getId();
    }

    /**
     * Does nothing while user is null. The activity title shows the name only on the user's own
     * profile, and this requires the host to be a BaseActivity.
     */
    final void bindUserInfo() {
        if (user != null) {
            icon.loadImageUrl(user.getIcon(), R.drawable.default_avatar_l);
            tvNameGender.setText(user.getName());
            if (isCurrentUser()) {
                ((BaseActivity) getActivity()).setTitle(user.getName());
            }
            int genderIcon = user.isMale() ? R.drawable.ico_boy : R.drawable.ico_girl;
            tvNameGender.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderIcon, 0);

            String city = user.getAddress();
            if (!TextUtils.isEmpty(city)) {
                // Commas in the address become spaces, so "A,B" shows as "A B". An empty or null
                // address is set as it is.
                city = city.replaceAll(",", " ");
            }
            tvCity.setText(city);

            bindCollectedInfo();
        }
    }

    /**
     * Builds the counts line for the user's own profile; for example, 12 acts and 3 places give
     * "12 活动收藏  •  3 地点收藏". LinkMovementMethod makes the two clickable spans respond to taps.
     */
    private void bindCollectedInfo() {
        if (user != null && isCurrentUser()) {
            tvCollectedInfo.setVisibility(View.VISIBLE);
            String collectedActInfo = String.valueOf(user.getAct_num());
            String collectedPoiInfo = String.valueOf(user.getPoi_num());

            String info = collectedActInfo + " 活动收藏  •  " + collectedPoiInfo + " 地点收藏";
            SpannableString spanInfo = new SpannableString(info);
            // With 12 acts, the act span covers characters 0 to 8: the count, the label and one
            // space.
            spanInfo.setSpan(new CollectedActsSpan(this), 0, collectedActInfo.length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The separator text has 10 characters, so in the example the place span starts at 2 +
            // 10 - 1 = 11 and runs to the end at 18.
            spanInfo.setSpan(new CollectedPlacesSpan(this), collectedActInfo.length() + " 活动收藏  •  ".length() - 1, spanInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int highLightColor = getResources().getColor(R.color.main_blue);
            // Only the numbers are coloured: characters 0 to 2 and 12 to 13 in the example.
            spanInfo.setSpan(new ForegroundColorSpan(highLightColor), 0, collectedActInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanInfo.setSpan(new ForegroundColorSpan(highLightColor),
                    (collectedActInfo + " 活动收藏  •  ").length(),
                    (collectedActInfo + " 活动收藏  •  ").length() + collectedPoiInfo.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCollectedInfo.setMovementMethod(LinkMovementMethod.getInstance());
            tvCollectedInfo.setText(spanInfo);
        }
    }

    /**
     * Before Honeycomb there is no view alpha, so only exactly 1 shows the view and only exactly 0
     * hides it. Values in between leave visibility unchanged.
     */
    private void setViewAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        } else {
            //如果alpha为 1.0，则显示
            if (alpha == 1.0) {
                view.setVisibility(View.VISIBLE);
            }
            //如果alpha为 0，则隐藏
            if (alpha == 0) {
                view.setVisibility(View.GONE);
            }
        }
    }

    //缩放logo
    private void applyScale(float mScale) {
        // Skipped until ProfileHeaderLayoutListener has recorded nonzero base sizes. With padding
        // 10, size 80 and scale 0.5, the icon becomes 40 and its frame 40 + 2 × 5 = 50.
        if (iconBasePadding != 0 && iconBaseSize != 0) {
            iconPadding = (int) (iconBasePadding * mScale);
            iconSize = (int) (iconBaseSize * mScale);
            layoutIconSize = iconSize + iconPadding * 2;

            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            lp.width = iconSize;
            lp.height = iconSize;
            icon.setLayoutParams(lp);
            icon.invalidate();

            ViewGroup.LayoutParams layoutParams = layoutIcon.getLayoutParams();
            layoutParams.width = layoutIconSize;
            layoutParams.height = layoutIconSize;
            layoutIcon.setLayoutParams(layoutParams);
            layoutIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            layoutIcon.invalidate();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        currentListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        int scrollOffset = currentListView.getScrollOffset();

        // Once the offset is past the limit and the header is already pinned, fading and scaling
        // are skipped and the avatar stays at half size.
        if (scrollOffset > scrollLimit && ViewHelper.getTranslationYCompat(headerView) <= -scrollLimit) {
            ViewHelper.setTranslationYCompat(headerView, -scrollLimit);
            applyScale(MIN_SCALE);
            return;
        } else if (-scrollOffset < -scrollLimit) {
            ViewHelper.setTranslationYCompat(headerView, -scrollLimit);
        } else {
            ViewHelper.setTranslationYCompat(headerView, -scrollOffset);
        }

        //刷新name/city/collectedInfo的alpha值
        float alpha = 1 - ((scrollLimit == 0) ? 1 : (((float) scrollOffset * 2) / (float) scrollLimit));
        setViewAlpha(tvNameGender, alpha);
        setViewAlpha(tvCity, alpha);
        setViewAlpha(tvCollectedInfo, alpha);

        //刷新缩放系数
        float ratio = ((scrollLimit == 0) ? 1 : ((float) scrollOffset / 2) / (float) scrollLimit);

        // Lower bound: offsets beyond the limit, for example 300 of 200 with ratio 0.75, keep the
        // scale at 0.5.
        if (1 - ratio < MIN_SCALE) {
            scaleFactor = MIN_SCALE;
        } else {
            scaleFactor = 1 - ratio;
        }
        // A negative offset gives a ratio below 0, so the scale is capped at 1.
        if (scaleFactor > 1.0f) {
            scaleFactor = 1.0f;
        }

        applyScale(scaleFactor);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentListView.onScrollStateChanged(view, scrollState);

        switch (scrollState) {
            // When scrolling stops, a header pushed beyond scrollLimit is put back exactly at the
            // limit.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (scrollLimit < -ViewHelper.getTranslationYCompat(headerView)) {
                    ViewHelper.setTranslationYCompat(headerView, -scrollLimit);
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Log.d("onScrollStateChanged", "touch scroll");
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Log.d("onScrollStateChanged", "fling");
                break;
        }
    }

    /**
     * Ends the session, closes the confirmation dialog if it is open and finishes the host
     * activity. UserDetailHandler calls it on error 601.
     */
    final void exitAfterLogout() {
        UserSession.getInstance().logout();
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        getActivity().finish();
    }

    /**
     * The dialog is built on first use and then reused. Its cancel button only dismisses it.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("确定退出此帐号？")
                    .setPositiveButton("确定", new ProfileLogoutConfirmListener(this))
                    .setNegativeButton("取消", new ProfileLogoutCancelListener(this))
                    .create();
        }
        logoutDialog.show();
    }

    @Override
    public void onNotification(NSNotification notification) {
        if ("NOTIFICATION_NAME_PROFILE_EDIT".equals(notification.name)) {
            loadUserDetail();
            user = UserSession.getInstance().getUser();
            bindUserInfo();
        }
    }

    @Override
    public void onShow() {
        NSNotificationCenter.getInstance().addObserver(this, "NOTIFICATION_NAME_PROFILE_EDIT");
    }

    @Override
    public void onHide() {
        NSNotificationCenter.getInstance().removeObserver(this, "NOTIFICATION_NAME_PROFILE_EDIT");
    }
}
