/*
 * Shows the home week screen: a pager of filter tabs under a city button and a search bar, with a
 * looping loading animation while home data is fetched. On view creation the city is chosen from
 * cached, saved, pending or default values and posted to a refresh runnable; when a location is
 * known, its address is also looked up and the result goes to a location handler. The static
 * helpers give those outside handlers access to the filter and advertisement lists and to the
 * private pager, tab and loading methods. Event bus subscriptions live between onShow and onHide,
 * and the resumeRefresh flag set in onStop or onHiddenChanged is consumed by the next onResume.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.lib.widget.CircleProgressBar;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.city.OpenCityActivity;
import com.norbeza.zhoumo.city.SearchCityActivity;
import com.norbeza.zhoumo.data.Advertisement;
import com.norbeza.zhoumo.data.City;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.SearchActivity;
import com.norbeza.zhoumo.ui.adapter.InAppModelPagerAdapter;
import com.norbeza.zhoumo.widget.EnhanceTabLayout;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.DeviceIdUtils;
import app.util.ToastUtils;
import app.util.ViewHelper;
import app.adapter.FilterTabsAdapter;
import app.discover.listeners.CityLocationHandler;
import app.discover.listeners.CityRefreshRunnable;
import app.discover.listeners.CitySelectClickListener;
import app.discover.listeners.WeekDataHandler;
import app.discover.listeners.WeekRefreshRunnable;
import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;
import app.local.LocationHelper;
import app.local.SearchHintManager;
import app.order.api.MiscApi;
import app.net.ApiRequest;
import app.network.task.UpdateCheckTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekFragment extends BaseFragment implements EventListener, View.OnClickListener {
    public static final String TAG = "WeekFragment";
    /**
     * Tag under which the switch-city dialog is kept in the child fragment manager, so
     * showSwitchCityDialog can reuse a dialog that is already present.
     */
    public static final String SWITCH_CITY_DIALOG_TAG = "dialog:switch_city";
    public Context context;
    /**
     * Created empty in onCreate and replaced in updatePager by the page model's filtered list;
     * setupTabs makes one tab per entry.
     */
    public List<Filter> filters;
    public List<Advertisement> advertisements = new ArrayList<>();
    /**
     * When non-null, its items are handed to the page model on each updatePager call.
     */
    public OPItems opItems;
    public Button leftButton;
    public TextView searchHintView;
    public EnhanceTabLayout tabLayout;
    public ViewPager weekPager;
    /**
     * Rebuilt from scratch on every updatePager call.
     */
    public FilterTabsAdapter pageModel;
    /**
     * Created on the first updatePager call; later calls only swap its model and notify it.
     */
    public InAppModelPagerAdapter pagerAdapter;
    /**
     * Kept so setupTabs can remove the previous listener before adding a new one; without that,
     * each call would stack another listener on the pager.
     */
    private TabLayout.TabLayoutOnPageChangeListener tabPageListener;
    /**
     * Page index reapplied after each pager update and checked by onReselected.
     */
    public int currentPage;
    public LinearLayout emptyLoadingView;
    /**
     * Armed when the fragment becomes visible or the app goes to the background in onStop;
     * onResume consumes it and clears it.
     */
    public boolean resumeRefresh = false;
    public LottieAnimationView loadingAnimation;
    /**
     * Built in onCreateView and applied to the loading animation only under the red theme.
     */
    public PorterDuffColorFilter colorFilter = null;
    public FrameLayout searchOpenFrame;
    public FrameLayout refreshFrame;
    public ProgressBar loadingProgress;
    public CircleProgressBar circleProgress;
    public RelativeLayout rootView;

    /**
     * These static helpers take the fragment as an argument, so code outside the class can read
     * its lists and call its private methods.
     */
    public static List getFilters(WeekFragment fragment) {
        return fragment.filters;
    }

    public static List getAdvertisements(WeekFragment fragment) {
        return fragment.advertisements;
    }

    public static void updatePagerOf(WeekFragment fragment) {
        fragment.updatePager();
    }

    public static void setupTabsOf(WeekFragment fragment) {
        fragment.setupTabs();
    }

    public static void showLoadingOf(WeekFragment fragment) {
        fragment.showLoading();
    }

    @Override
    public String getPageName() {
        return "WeekFragment";
    }

    // Refreshes the search hint when it was last requested on another day
    private void checkDayChanged() {
        SharedPreferences preferences = ZhoumoApp.getInstance().getSharedPreferences("last_request_timestamp", Context.MODE_PRIVATE);
        long lastModified = preferences.getLong("/other/searchhint", 0);
        Calendar now = Calendar.getInstance();
        Calendar lastData = Calendar.getInstance();
        lastData.setTimeInMillis(lastModified);
        // Any other calendar day triggers a refresh. A missing timestamp reads as 0.
        if (lastData.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || lastData.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            SearchHintManager.getInstance().refreshIfNeeded();
        }
    }

    /**
     * Tabs follow filters as it stands at call time, so they reflect the list that updatePager
     * replaces only if this runs after it.
     */
    private void setupTabs() {
        tabLayout.removeAllTabs();
        for (Filter filter : filters) {
            tabLayout.addTab(filter.name);
        }
        // Removing the old listener first keeps exactly one tab listener on the pager across
        // repeated calls.
        if (tabPageListener != null) {
            weekPager.removeOnPageChangeListener(tabPageListener);
        }
        tabPageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout());
        weekPager.addOnPageChangeListener(tabPageListener);
        tabLayout.setupWithViewPager(weekPager);
    }

    /**
     * Returns when not attached, because getChildFragmentManager fails on a detached fragment.
     */
    private void updatePager() {
        if (!isAdded())
            return;
        pageModel = new FilterTabsAdapter();
        pageModel.clear();
        // Visibility is set twice: first from the incoming list, then from the model's filtered
        // list. For example, three filters in and one kept shows the tabs here and hides them at
        // the second check.
        if (filters.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        pageModel.setFromWeekTabs(true);
        if (opItems != null) {
            pageModel.setItems(opItems.getItems());
        }
        pageModel.setAllFilters(filters);
        // From here on, filters holds the model's list, which setupTabs and onReselected see.
        filters = pageModel.getFilters();
        if (filters.size() <= 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // The first call attaches a new adapter; later calls keep the same adapter and refresh it
        // with the new model and subtitles.
        if (pagerAdapter == null) {
            pagerAdapter = new InAppModelPagerAdapter(getChildFragmentManager(), pageModel);
            weekPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.replaceModel(pageModel);
            pagerAdapter.setSubTitles(pageModel.getIcons());
            pagerAdapter.notifyDataSetChanged();
        }
        // ViewPager clamps an out-of-range index to its page count, so a stale currentPage still
        // lands on a valid page.
        weekPager.setCurrentItem(currentPage);
    }

    private void updateSearchHint() {
        // Both checks keep the text from being set on a view of a fragment that is no longer
        // attached.
        if (isDetached() || !isAdded())
            return;
        searchHintView.setText(SearchHintManager.getInstance().hintText);
    }

    // Passes the call on to the current page unless the first page is shown
    @Override
    public void onReselected() {
        // The range check keeps getFragment inside the model's page count; page 0 and out-of-range
        // indexes fall through to the base class.
        if (currentPage > 0 && currentPage < pageModel.getFragmentCount()) {
            BaseFragment fragment = (BaseFragment) pageModel.getFragment(currentPage);
            if (fragment != null) {
                fragment.onReselected();
            }
        } else {
            super.onReselected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting with an empty list keeps the size checks and the tab loop off null before any
        // data arrives.
        filters = new ArrayList<>();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again arms a refresh for the next onResume; hiding it disarms one
        // that has not run yet.
        resumeRefresh = !hidden;
        if (!hidden) {
            ThemeHelper.applyFragmentTheme(this);
            // The action bar is hidden only when the host is MainActivity, as in onViewCreated.
            if (getActivity() instanceof MainActivity) {
                ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
                if (actionBar != null && actionBar.isShowing())
                    actionBar.hide();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        leftButton = view.findViewById(R.id.bar_left);
        searchHintView = view.findViewById(R.id.tv_search_ico);
        weekPager = view.findViewById(R.id.week_pager);
        emptyLoadingView = view.findViewById(R.id.layout_empty_view_for_initial_loading);
        loadingAnimation = view.findViewById(R.id.list_empty_animation_view);
        searchOpenFrame = view.findViewById(R.id.btn_search_open);
        refreshFrame = view.findViewById(R.id.refresh_frame);
        circleProgress = view.findViewById(R.id.circleProgressbar);
        tabLayout = view.findViewById(R.id.tab_layout);
        rootView = view.findViewById(R.id.root_view);

        // Both views route to onClick, which switches on the view id.
        ViewHelper.setClickListenerByIds(view, this, new int[]{
                R.id.btn_search_open,
                R.id.bar_left});

        // With no hint available yet, a refresh is requested; the text is set later by
        // updateSearchHint when a search_hint_changed event reaches onEvent.
        if (SearchHintManager.hintAvailable) {
            updateSearchHint();
        } else {
            SearchHintManager.getInstance().refreshIfNeeded();
        }
        IntentFilter offfilter = new IntentFilter();
        offfilter.addAction(Intent.ACTION_SCREEN_ON);
        offfilter.addAction(Intent.ACTION_SCREEN_OFF);

        // SRC_ATOP paints the main red over the animation's pixels while keeping their
        // transparency.
        colorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.main_red), PorterDuff.Mode.SRC_ATOP);

        return view;
    }

    @Override
    public void onShow() {
        super.onShow();
        // This name list must match the one in onHide exactly, or a name stays subscribed after
        // hiding; onEvent acts on three of them and ignores the rest.
        EventBus.getInstance().subscribe(this, "on_logout", "on_login", "/activity/follow", "/activity/cancelfollow", "shop.follow", "LOCATION_NOTIFICATION", "theme", "search_hint_changed");
    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getInstance().unsubscribe(this, "on_logout", "on_login", "/activity/follow", "/activity/cancelfollow", "shop.follow", "LOCATION_NOTIFICATION", "theme", "search_hint_changed");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeHelper.applyFragmentTheme(this);
        if (getActivity() instanceof MainActivity) {
            ActionBar actionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
            if (actionBar != null && actionBar.isShowing())
                actionBar.hide();
        }

        // A top margin equal to the status bar height starts the content below the status bar; the
        // cast expects margin layout params from the parent.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        layoutParams.topMargin = ViewHelper.getStatusBarHeight();
        rootView.requestLayout();

        // Both branches refresh the city. A new fix is asked for only when no city is cached or
        // the location is unknown, and after the refresh, since setting the city stops locating.
        if (LocationHelper.getCachedCity() != null && !LocationHelper.getInstance().isLocationUnknown()) {
            locateAndRefreshCity();
        } else {
            locateAndRefreshCity();
            setLoadingVisible(true);
        }
    }

    /**
     * Returns when not attached, since getActivity would be null; the work runs on the UI thread
     * through a CityRefreshRunnable carrying the flag.
     */
    public void setLoadingVisible(boolean loading) {
        if (!isAdded())
            return;
        getActivity().runOnUiThread(new CityRefreshRunnable(this, loading));
    }

    private void showLoading() {
        emptyLoadingView.setVisibility(View.VISIBLE);
        // Cancelling first stops a running animation before its asset is swapped.
        if (loadingAnimation.isAnimating()) {
            loadingAnimation.cancelAnimation();
        }
        loadingAnimation.setAnimation("lottie/loading.json");
        loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);
        if (ThemeHelper.themeType == ThemeHelper.THEME_RED && colorFilter != null) {
            loadingAnimation.setColorFilter(colorFilter);
        }
        loadingAnimation.playAnimation();
        // The home data request starts along with the animation; its handler receives this
        // fragment.
        MiscApi miscApi = new MiscApi();
        miscApi.getHomeData(new WeekDataHandler(this));
    }

    public void resetCity() {
        // Passing null sends switchCity down its fallback chain, starting with the current city.
        switchCity(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 273 is the request code used by the city button in onClick. The city changes only if
        // none is cached or the returned id differs: cached id 5 and returned id 5 do nothing,
        // while returned id 7 sets the city and resets it.
        if (requestCode == 273) {
            if (resultCode == Activity.RESULT_OK) {
                City city = (City) data.getSerializableExtra("city");
                City mCity = LocationHelper.getCachedCity();
                if (mCity == null) {
                    if (city != null) {
                        LocationHelper.getInstance().setCurrentCity(city);
                        resetCity();
                    }
                } else if (city != null && city.getId() != mCity.getId()) {
                    LocationHelper.getInstance().setCurrentCity(city);
                    resetCity();
                }
            } else if (resultCode == SearchCityActivity.resultEmpty) {
                // An empty search result puts back the last location instead of changing the city.
                LocationHelper.getInstance().restoreLastLocation();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void switchCity(@android.support.annotation.Nullable City city) {
        // Returns before the view exists, since the button text cannot be set yet.
        if (leftButton == null)
            return;
        // Fallback order: argument, current city, pending city, then the default when the city is
        // still null or has an empty name.
        if (city == null)
            city = LocationHelper.getInstance().getCurrentCity();
        if (city == null)
            city = LocationHelper.getInstance().getPendingCity();
        if (city == null || TextUtils.isEmpty(city.getName()))
            city = LocationHelper.getDefaultCity();
        leftButton.setText(city.getName());
        LocationHelper.getInstance().setCurrentCity(city);
        // The refresh is posted to the UI thread after the city is stored, so the runnable sees
        // the new city.
        getActivity().runOnUiThread(new WeekRefreshRunnable(this));
    }

    // Looks up the address for the location, or for the caller when location is null
    private void loadAddressByLocation(Location location) {
        ApiRequest request = new ApiRequest("other.LonlatAddress", false);
        // Coordinates are sent as decimal strings; a null location sends the request without lon
        // and lat.
        if (location != null) {
            request.putParam("lon", String.valueOf(location.getLongitude()));
            request.putParam("lat", String.valueOf(location.getLatitude()));
        }
        UpdateCheckTask task = new UpdateCheckTask(new CityLocationHandler(this));
        task.execute(request);
    }

    public void locateAndRefreshCity() {
        Location location = LocationHelper.getInstance().getCurrentLocation();
        City savedcity = LocationHelper.getSavedCity();
        City cachedCity = LocationHelper.getCachedCity();
        City currentCity = LocationHelper.getInstance().getCurrentCity();
        // A current city is seeded from the cached city, else from the saved one, and only when
        // none is set; an existing current city is kept.
        if (cachedCity != null) {
            if (currentCity == null)
                LocationHelper.getInstance().setCurrentCity(cachedCity);
        } else {
            if (savedcity != null) {
                if (currentCity == null)
                    LocationHelper.getInstance().setCurrentCity(savedcity);
            }
        }
        // The city is reset on every call, while the address lookup runs only when a location is
        // known.
        resetCity();
        if (location != null)
            loadAddressByLocation(location);
    }

    public void showSwitchCityDialog(City city) {
        CustomDialog dialog;
        Fragment f = getChildFragmentManager().findFragmentByTag(SWITCH_CITY_DIALOG_TAG);
        // Reusing a dialog found by tag keeps repeated calls from stacking several dialogs.
        if (f != null && f instanceof CustomDialog)
            dialog = (CustomDialog) f;
        else
            dialog = new CustomDialog();
        // Not cancelable, so the user must pick one of the two buttons; the positive listener
        // carries the city to switch to.
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.string_switch_city, city.getName()));
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.setPositiveButton("\u5207\u6362\u57ce\u5e02", new CitySelectClickListener(this, city));
        dialog.setNegativeButton("\u53d6\u6d88", null);
        dialog.show(getChildFragmentManager());
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("theme".equals(event.name)) {
            ThemeHelper.applyFragmentTheme(this);
        } else if ("LOCATION_NOTIFICATION".equals(event.name)) {
            // A Location payload starts an address lookup. A City payload switches only when a
            // cached city exists and the ids differ, so it is ignored when nothing is cached. Any
            // other payload, null included, looks up the address without coordinates.
            if (event.payload instanceof Location) {
                loadAddressByLocation((Location) event.payload);
            } else if (event.payload instanceof City) {
                City cachedCity = LocationHelper.getCachedCity();
                if (cachedCity != null && ((City) event.payload).getId() != cachedCity.getId()) {
                    switchCity(((City) event.payload));
                }
            } else {
                loadAddressByLocation(null);
            }
            // A null payload is also taken as a failed locate: the err_msg extra is shown, logged
            // and tracked with the device id, so that extra must be present.
            if (event.payload == null) {
                ToastUtils.showToast(getActivity(), event.getExtra("err_msg").toString());
                Log.e(WeekFragment.TAG, "err_msg:" + event.getExtra("err_msg").toString());
                final Map<String, String> map = new HashMap<String, String>(1);
                map.put("UUID", DeviceIdUtils.getDeviceUuid(getActivity()));
                AnalyticsTracker.trackEvent("locate.fail", map);
            }
        } else if ("search_hint_changed".equals(event.name)) {
            updateSearchHint();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs at most once per arming, and the flag is cleared whether or not it ran.
        if (resumeRefresh) {
            setLoadingVisible(true);
            checkDayChanged();
        }
        resumeRefresh = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_open:
                AnalyticsTracker.trackEvent("feature.searchbar.clicked", null);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.bar_left:
                AnalyticsTracker.trackEvent("change.city.click", null);
                Intent openIntent = new Intent(getActivity(), OpenCityActivity.class);
                // Started from the host activity with request code 273, the code onActivityResult
                // checks.
                getActivity().startActivityForResult(openIntent, 273);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a move of the whole app to the background arms a refresh; another activity of this
        // app covering the fragment does not.
        resumeRefresh = isAppInBackground(getActivity());
    }

    private boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = true;
        // On API 21 and above, the app counts as in the background unless a foreground process
        // lists this package; a null process list or a null package list returns false.
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            if (runningProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.pkgList == null) {
                        return false;
                    }
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Before API 21, only the top task is fetched, and the app counts as in the foreground
            // when that task's top activity belongs to this package.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

}
