/*
 * Shows another user's profile: a scrollable header with avatar, name and a tab strip above a
 * three-slot ViewPager, whose list pages come from presenter.setupTabs. onCreate builds the
 * presenter and onCreateView keeps the inflater. onViewCreated binds the action bar views, runs
 * initViews to inflate the pager header into the scroll view, and then asks the presenter for the
 * user. That order matters because initViews uses the inflater, the scroll view, the action bar
 * views and the presenter. The listener and task objects made in initViews receive this instance,
 * and while the fragment is shown a profile-edit bus event makes the presenter reload the user.
 */
package com.norbeza.zhoumo.user.other;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.lib.widget.PagerSlidingTabStrip;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.DoubleTitlePagerAdapter;
import com.norbeza.zhoumo.ui.fragment.OtherUserListFragment;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.DisplayUtils;
import app.util.GlideManager;
import app.util.ViewHelper;
import app.adapter.FragmentPageItems;
import app.user.other.listener.FinishActivityListener;
import app.user.other.listener.HeaderRefreshTask;
import app.user.other.listener.LayoutRefreshListener;
import app.user.other.listener.OtherUserPresenter;
import app.user.other.listener.OtherUserPresenterImpl;
import app.user.other.listener.OtherUserView;
import app.user.other.listener.ScrollChangeListener;
import app.user.other.listener.ScrollGuard;
import app.user.other.listener.TabPageChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserFragment extends BaseFragment implements EventListener, OtherUserView {

    public ScrollViewExtend scrollView;
    public ViewPager viewPager;
    public View headerView;

    public PagerSlidingTabStrip tabStrip;
    public RoundImageView iconView;
    public TextView nameGenderView;
    public DoubleTitlePagerAdapter pagerAdapter;

    public long userId;
    /**
     * Activity, shop and review counts at indices 0, 1 and 2, written by showUser and handed to
     * the pager adapter; they stay 0 until a non-null user arrives.
     */
    public int[] counts = new int[3];
    public FragmentPageItems titles = new FragmentPageItems();
    /**
     * Passed to presenter.setupTabs together with titles; getListFragments returns this same
     * array.
     */
    public OtherUserListFragment[] listFragments = new OtherUserListFragment[3];
    public RelativeLayout actionBar;
    public ImageView barLeftIcon;
    public static boolean sLoaded = false;
    public static final String TAG = "UserFragment";
    public OtherUserPresenter presenter;
    public LinearLayout headLayout;
    public View fragmentContainer;
    public TextView titleView;
    /**
     * Kept from onCreateView because initViews, called later from onViewCreated, inflates the
     * pager header with it.
     */
    public LayoutInflater inflater;

    public OtherUserFragment() {
    }

    public OtherUserFragment(long id) {
        // Only this constructor sets userId; the no-argument one leaves it 0, and that value is
        // what fetchUser, loadUser and getExtraParams then use.
        this.userId = id;
    }

    private void initViews() {

        // The scroll view is passed only for layout params, not attached, and the header is added
        // explicitly below once its child views are looked up.
        headerView = inflater.inflate(R.layout.other_user_pager, this.scrollView, false);

        viewPager = (ViewPager) headerView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) headerView.findViewById(R.id.tabs);
        iconView = (RoundImageView) headerView.findViewById(R.id.icon);
        nameGenderView = (TextView) headerView.findViewById(R.id.tv_name_gender);
        headLayout = (LinearLayout) headerView.findViewById(R.id.head);
        scrollView.addView(headerView);

        presenter.setupTabs(listFragments, titles, userId);

        this.barLeftIcon.setOnClickListener(new FinishActivityListener(this));



        // Called with a colour resource: it zeroes the action bar's alpha and, on KitKat and
        // above, paints the window background with that colour.
        this.setTabPosition(R.color.main_blue);
        this.tabStrip.setTabSelectedNumColor(getResources().getColor(
                R.color.white));
        this.tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
        this.scrollView.setOnInterceptTouchListener(new ScrollGuard(this));

        // Looked up in the activity, not in this fragment's view. showLoading measures this
        // container once the listener below sees the first layout pass.
        fragmentContainer = getActivity().findViewById(R.id.fragment_container);
        fragmentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutRefreshListener(this));
        scrollView.setOnScrollListener(new ScrollChangeListener(this));
    }

    /**
     * Returns the live array, not a copy, so writes through it change this fragment's list pages.
     */
    public static OtherUserListFragment[] getListFragments(OtherUserFragment fragment) {
        return fragment.listFragments;
    }

    /**
     * Example: alpha 0.3 gives the plain back drawable, title alpha 0.3, name alpha 0.7 and action
     * bar 0.3; alpha 0.1 hides the title and shows the name fully; from 0.5 up the blue back icon
     * is used.
     */
    @Override
    public void setHeaderAlpha(float alpha) {

        if (alpha < 0.5f) {
            this.barLeftIcon.setImageResource(R.drawable.back);
        } else {
            this.barLeftIcon.setImageResource(R.drawable.ic_blue_back);
        }
        if (alpha < 0.2f) {
            this.titleView.setAlpha(0f);
            this.nameGenderView.setAlpha(1);

        } else {
            this.titleView.setAlpha(alpha);
            this.nameGenderView.setAlpha(1 - alpha);
        }

        this.actionBar.setAlpha(alpha);

        // Posted rather than run now, so the header refresh happens on a later turn of the main
        // thread's queue, after these alpha changes.
        headLayout.post(new HeaderRefreshTask(this));
    }

    @Override
    public void setTabPosition(int resid) {
        // Starts the bar fully transparent; setHeaderAlpha later raises it.
        actionBar.setAlpha(0f);

        // With a translucent status bar the decor view draws underneath it, so its top padding
        // grows by the status bar height to keep content below; each call adds that height once
        // more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = getActivity().getWindow().getDecorView();
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            v.setPadding(v.getPaddingLeft(),
                    v.getPaddingTop() + ViewHelper.getStatusBarHeight(),
                    v.getPaddingRight(), v.getPaddingBottom());

            v.setBackgroundResource(resid);
        }
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
        } catch (JSONException e) {
            Log.e(TAG, "buildParam", e);
        }

        return params;
    }

    @Override
    public void showProfile() {
        // Only a fully opaque action bar, as setHeaderAlpha(1) leaves it, switches the header to a
        // white background with dark tab text and a blue indicator; any lower alpha keeps the
        // image background with all-white tab colours.
        if (actionBar.getAlpha() >= 1f) {
            headLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            tabStrip.setTextColor(getResources().getColor(R.color.main_tips2));
            tabStrip.setTabTextColorSelect(getResources().getColor(R.color.main_tips3));
            tabStrip.setTabSelectedNumColor(getResources().getColor(R.color.main_tips3));
            tabStrip.setUnderlineColor(getResources().getColor(R.color.white));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.main_blue));
            tabStrip.setTabNumColor(getResources().getColor(R.color.main_tips2));
            tabStrip.setDividerColor(Color.parseColor("#aeaeae"));

        } else {
            headLayout.setBackgroundResource(R.drawable.user_background);
            tabStrip.setTextColor(getResources().getColor(R.color.white));
            tabStrip.setTabTextColorSelect(getResources().getColor(R.color.white));
            tabStrip.setTabSelectedNumColor(getResources().getColor(
                    R.color.white));
            tabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
            tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
            tabStrip.setTabNumColor(getResources().getColor(R.color.white));
            tabStrip.setDividerColor(getResources().getColor(R.color.white));

        }
    }

    @Override
    public void showUser(User user) {
        // With a null user or no view only the view updates are skipped: setTabCounts still runs
        // with the previous counts, all 0 on a first load.
        if (user != null && getView() != null) {

            // DiskCacheStrategy.SOURCE makes Glide cache the original downloaded image rather than
            // the resized result.
            GlideManager.getRequestManager(getActivity()).load(user.getIcon())
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar_l)
                    .into(iconView);
            nameGenderView.setText(user.getName());
            titleView.setText(user.getName());
            counts[0] = user.getAct_num();
            counts[1] = user.getShop_num();
            counts[2] = user.getReview_num();
        }
        setTabCounts(counts);
    }

    @Override
    public void setTabCounts(int[] counts) {
        // A new adapter is built and bound on every call and the tab strip is re-attached to pick
        // it up; the limit of 3 keeps up to three pages on each side alive off-screen.
        pagerAdapter = new DoubleTitlePagerAdapter(getChildFragmentManager(), titles, counts);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOffscreenPageLimit(3);
        this.tabStrip.setViewPager(viewPager);

        // Resets tab text and number colours to white, undoing the dark colours showProfile sets
        // for an opaque bar.
        int whiteColor = getResources().getColor(R.color.white);
        tabStrip.setTextColor(whiteColor);
        tabStrip.setTabNumColor(getResources()
                .getColor(R.color.white));

        // Sizes are given in dp and converted to pixels for the strip.
        this.tabStrip.setTextSize(DisplayUtils.dpToPx(getActivity(), 12f));
        this.tabStrip.setTabNumSize(DisplayUtils.dpToPx(getActivity(), 18f));

    }

    @Override
    public void onShow() {
        // The subscription lasts only from onShow to onHide, so profile edits made while hidden
        // trigger no reload through onEvent.
        EventBus.getInstance().subscribe(this, "NOTIFICATION_NAME_PROFILE_EDIT");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, "NOTIFICATION_NAME_PROFILE_EDIT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OtherUserPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_other_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (ScrollViewExtend) view.findViewById(R.id.scroll_view);
        actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        barLeftIcon = (ImageView) view.findViewById(R.id.bar_left);
        titleView = (TextView) view.findViewById(R.id.bar_title);
        initViews();
        presenter.fetchUser(userId);
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("NOTIFICATION_NAME_PROFILE_EDIT".equals(event.name)) {
            presenter.loadUser(userId);
        }

    }

    @Override
    public void showLoading() {

        // Reads measured heights, which are 0 before the first layout pass. Example: container
        // 1800 px, action bar 150, tab strip 120 and 5 dp = 15 px at density 3 give a pager height
        // of 1800 − (150 + 1 + 120 + 15) = 1514 px.
        int height = this.fragmentContainer.getMeasuredHeight();
        int barHeight = this.actionBar.getMeasuredHeight()
                + 1 + this.tabStrip.getMeasuredHeight()
                + DisplayUtils.dpToPx(getActivity(), 5f);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height
                - barHeight);
        // These new params replace the pager's old ones entirely, so only the BELOW rule and the
        // two sizes remain.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.head);
        this.viewPager.setLayoutParams(layoutParams);

        // Header height is the avatar plus the name plus the tab strip plus 40 dp of spacing.
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                this.iconView.getMeasuredHeight() + this.nameGenderView.getMeasuredHeight()
                        + this.tabStrip.getMeasuredHeight()
                        + DisplayUtils.dpToPx(getActivity(), 40f));


        headLayout.setLayoutParams(headLayoutParams);
    }


}
