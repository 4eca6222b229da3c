/*
 * Shows a lazily loaded feed: a paged list of week items, with a banner header made from the Booth
 * items handed in through setItems. Views are bound in onViewCreated, and loadData must run after
 * that because it adds the banner and calls listView.refresh(). Refreshes go to onRefresh, which
 * clears the adapter and asks for more rows; onLoadMore then fetches pages of 15 from
 * ActRepository starting at adapter.getLoadedCount(). While shown, the fragment listens on the
 * EventBus for login, logout, shop follows, theme, new Xiaomo messages and search-hint changes. It
 * also shows a main notice bar and a daily tip button.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.support.annotation.Nullable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Booth;
import com.norbeza.zhoumo.data.DailyTip;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.OPItems;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.Topic;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.data.Xiaomo;
import com.norbeza.zhoumo.ui.BaseLazyFragment;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;
import com.youth.banner.Banner;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventListener;
import app.util.DisplayUtils;
import app.util.GlideManager;
import app.adapter.WeekAdapter;
import app.discover.listeners.FeatureDataCallback;
import app.discover.listeners.FeatureScrapListener;
import app.discover.listeners.FeatureWeekListener;
import app.discover.listeners.DailyTipClickListener;
import app.discover.listeners.FeatureNoticeClickListener;
import app.common.util.GlideImageLoader;
import app.common.util.ThemeHelper;
import app.local.SearchHintManager;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.order.api.MiscApi;
import app.startup.AppConfig;
import app.config.InAppRouter;
import app.user.UserSession;
import app.local.LocationHelper;
import app.event.EventBus;
import app.common.util.AnalyticsTracker;
import app.util.ViewHelper;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeatureFragment extends BaseLazyFragment implements EventListener,
        RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener,
        AdapterView.OnItemClickListener, OnBannerListener {
    public static final String FROM_WEEK_TABS = "fromWeekTabs";

    /**
     * Bound in onViewCreated, so it is null before the view exists; loadData, onRefresh and the
     * event handlers all use it.
     */
    public RefreshAndLoadMoreListView listView;

    /**
     * Created in onCreate, before any view exists. The listener objects built with this fragment
     * reach it through this field.
     */
    public WeekAdapter adapter;

    public ActRepository dataLoader;

    /**
     * OnBannerClick fills this only while it is null and sends its current value as the analytics
     * event name.
     */
    public String eventName;

    public View messageLayout;

    public TextView pushText;

    public ImageView dailyTipButton;

    public Banner banner;

    /**
     * Only setItems replaces this, and only with a non-empty list. The banner click handler reads
     * from it the Booth at the banner position.
     */
    public List<OPItems.OPItem> items = new ArrayList<>();

    /**
     * Filled by loadData in the same order as the Booth items in items, so picture i belongs to
     * the i-th booth that boothAt finds.
     */
    public List<String> picUrls = new ArrayList<>();


    /**
     * Reads the daily tip held by SearchHintManager. It is called from onViewCreated when a hint
     * is already available, and again on each search_hint_changed event.
     */
    private void showDailyTip() {
        DailyTip dailyTip = SearchHintManager.getInstance().hintDailyTip;
        if (dailyTip != null) {
            // The tip icon is center-cropped into the button; if the load fails,
            // R.drawable.strategy is shown instead.
            GlideManager.getRequestManager(this)
                    .load(dailyTip.icon)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.strategy)
                    .into(dailyTipButton);

            dailyTipButton.setOnClickListener(new DailyTipClickListener(this, dailyTip));
            dailyTipButton.setVisibility(View.VISIBLE);
        } else {
            // With no tip, the button is removed from layout rather than left empty.
            dailyTipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Asks MiscApi for Xiaomo data, and the result goes to a FeatureDataCallback bound to this
     * fragment. It runs from onCreate only for a logged-in user, and again on each on_login event.
     */
    private void loadFeatured() {
        MiscApi miscApi = new MiscApi();
        miscApi.loadXiaomo(new FeatureDataCallback(this));
    }

    /**
     * The arguments bundle is empty; it is set so the fragment carries arguments like any
     * framework-created instance.
     */
    public static FeatureFragment newInstance() {
        Bundle args = new Bundle();
        FeatureFragment fragment = new FeatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        // The banner is built only if setItems already supplied a non-empty list; items set after
        // this call get no banner.
        markLoaded();
        if (items.size() > 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_header, null);
            banner = (Banner) view.findViewById(R.id.banner);

            // The banner height is a quarter of the screen width, e.g. 1080 px wide gives a 270 px
            // tall header.
            AbsListView.LayoutParams vp =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenWidth(getActivity()) / 4);

            banner.setLayoutParams(vp);
            listView.addHeaderView(banner);

            for (OPItems.OPItem item : items) {
                // Only Booth items give pictures, so banner position 0 is the first booth even if
                // other item types come before it.
                if (item instanceof Booth) {
                    Booth booth = (Booth) item;
                    picUrls.add(booth.getPic());
                }

            }

            banner.setImages(picUrls).setImageLoader(new GlideImageLoader()).setOnBannerListener(this).start();
        }
        // The list passes refreshes to onRefresh, which was registered in onViewCreated.
        listView.refresh();
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("on_logout".equals(event.name)) {
            adapter.messages.clear();
            adapter.resetExtraItem();
            listView.setEmptyLoadingHint(R.string.loading);
            listView.refresh();
        } else if ("on_login".equals(event.name)) {
            loadFeatured();
            listView.setEmptyLoadingHint(R.string.loading);
            listView.refresh();
        } else if ("shop.follow".equals(event.name)) {
            Shop shop = (Shop) event.payload;
            adapter.updateShop(shop);
        } else if ("theme".equals(event.name)) {
            ThemeHelper.applyFragmentTheme(this);
        } else if ("NOTIFICATION_NAME_NEW_XIAOMO".equals(event.name)) {
            Xiaomo xiaomo = (Xiaomo) event.payload;
            adapter.messages.add(xiaomo);
            adapter.insertExtraItem();
        } else if ("search_hint_changed".equals(event.name)) {
            showDailyTip();
        }
    }

    /**
     * Requests pages of 15 items starting at adapter.getLoadedCount(). Analytics uses the default
     * city name when no current city is known.
     */
    @Override
    public void onLoadMore() {
        HashMap<String, String> values = new HashMap<>(3);
        if (LocationHelper.getInstance().getCurrentCity() != null) {
            values.put("city", LocationHelper.getInstance().getCurrentCity().getName());
        } else {
            values.put("city", LocationHelper.getDefaultCity().getName());
        }
        // page_count reports the adapter's current row count, not a page number.
        values.put("page_count", adapter.getCount() + "");
        AnalyticsTracker.trackEvent("featured.more", values);
        // The offset comes from the adapter, so a fetch that follows onRefresh's clearItems starts
        // from the emptied adapter; FeatureWeekListener receives the page.
        dataLoader.getHomeList(getActivity(), adapter.getLoadedCount(), 15, new FeatureWeekListener(this));
    }


    public void showNotice() {
        // The bar is hidden first so it stays hidden unless a notice of the main type is found.
        // With several such notices, the loop keeps going and the last one sets both the text and
        // the click listener.
        messageLayout.setVisibility(View.GONE);
        List<Notice> notices = AppConfig.notices;
        if (notices == null || notices.isEmpty()) {
            return;
        }

        for (Notice notice : notices) {
            if (notice.getType().equals(Notice.Companion.getTYPE_MAIN())) {
                messageLayout.setVisibility(View.VISIBLE);
                pushText.setText(notice.getTitle());

                pushText.setOnClickListener(new FeatureNoticeClickListener(this, notice));
            }
        }

    }

    /**
     * A null or empty argument keeps the previous items. Otherwise the contents are copied into
     * this fragment's own list.
     */
    public void setItems(List<OPItems.OPItem> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        // This list must match the one in onHide, or an event name stays subscribed after the
        // fragment hides.
        String[] events = {
                "on_logout",
                "on_login",
                "shop.follow",
                "theme",
                "NOTIFICATION_NAME_NEW_XIAOMO",
                "search_hint_changed",
        };
        // Subscription lasts only while the fragment is shown, so events sent while it is hidden
        // are not handled.
        EventBus.getInstance().subscribe(this, events);
    }

    @Override
    public void onHide() {
        super.onHide();
        String[] events = {
                "on_logout",
                "on_login",
                "shop.follow",
                "theme",
                "NOTIFICATION_NAME_NEW_XIAOMO",
                "search_hint_changed",
        };
        EventBus.getInstance().unsubscribe(this, events);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter and loader are made here, before the view exists, so onViewCreated can attach
        // the adapter at once.
        adapter = new WeekAdapter(getActivity());
        dataLoader = new ActivityRequests();


        if (UserSession.getInstance().isLoggedIn()) {
           loadFeatured();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the child views are bound in onViewCreated.
        return inflater.inflate(R.layout.fragment_featured, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is ignored unless ViewHelper.isClickAllowed() returns true.
        if (!ViewHelper.isClickAllowed()) {
            return;
        }

        // The item is taken from the parent's adapter rather than the field adapter, so header
        // rows added with addHeaderView are counted in position. A null item is skipped.
        WeekItem item = (WeekItem) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }

        // Only activity-type rows open a screen; other row types do nothing on click.
        if (item.getWeekItemType() == WeekItem.WeekItemType.activity) {
            HashMap<String, String> params = new HashMap<>(1);
            Act act = (Act) item;
            params.put("id", act.id + "");
            AnalyticsTracker.trackEvent("featured.act.click", params);
            Intent intent = new Intent(getActivity(), ActDetailActivity.class);
            intent.putExtra("act", act);
            getActivity().startActivity(intent);

        }

    }

    @Override
    public void onRefresh() {
        // Before the reset, the same analytics values as onLoadMore are sent, with page_count
        // being the row count still shown.
        HashMap<String, String> values = new HashMap<>();
        if (LocationHelper.getInstance().getCurrentCity() != null) {
            values.put("city", LocationHelper.getInstance().getCurrentCity().getName());
        } else {
            values.put("city", LocationHelper.getDefaultCity().getName());
        }
        values.put("page_count", adapter.getCount() + "");
        AnalyticsTracker.trackEvent("featured.refresh", values);

        // Clearing the no-more footer and the items before loadMore makes the new fetch start over
        // from the emptied adapter.
        listView.setFootNoMore(false);
        adapter.clearItems();
        listView.setInitialLoading(true);
        listView.loadMore();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);

        messageLayout = view.findViewById(R.id.layout_message);
        pushText = (TextView) view.findViewById(R.id.list_tabs_push);
        dailyTipButton = (ImageView) view.findViewById(R.id.btn_daily_tip);
        showNotice();

        // If no hint is ready yet, a refresh is requested; the result comes back as a
        // search_hint_changed event, which is handled only while the fragment is shown.
        if (SearchHintManager.hintAvailable) {
            showDailyTip();
        } else {
            SearchHintManager.getInstance().refreshIfNeeded();
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.showEmptyView(true);
        listView.setOnRefreshListener(this);
        // Listeners are attached here, so refresh and load-more callbacks cannot fire before the
        // views and the adapter are bound.
        listView.setLoadMore(true);
        listView.setRecyclerListener(new FeatureScrapListener(this));
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    // Banner click: position is the index among the Booth items, whose pictures the banner shows
    @Override
    public void OnBannerClick(final int position) {
        // The click is ignored unless ViewHelper.isClickAllowed() returns true.
        if (!ViewHelper.isClickAllowed()) {
            return;
        }

        // boothAt returns null when position is past the last booth, e.g. position 3 with only two
        // booths.
        final OPItems.OPItem item = boothAt(position);
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case booth: {
                // Only a null eventName is replaced, so a name already stored is reused for this
                // click.
                if (eventName == null) {
                    eventName = "featured.booth.click";
                }
                HashMap<String, String> params = new HashMap<>(3);
                Booth booth = ((Booth) item);
                params.put("id", booth.getId() + "");
                params.put("link", booth.getLink() + "");
                params.put("position", position + "");
                AnalyticsTracker.trackEvent(eventName, params);
                // The booth link goes through InAppRouter with the item title.
                InAppRouter.handleUri(getActivity(), Uri.parse(booth.getLink()), item.getTitle());
                break;
            }
            case topic: {
                if (eventName == null) {
                    eventName = "featured.topic.click";
                }
                HashMap<String, String> params = new HashMap<>(2);

                params.put("id", ((Topic) item).getId() + "");
                params.put("position", position + "");
                AnalyticsTracker.trackEvent(eventName, params);
                // A topic opens TopicDetailActivity, carrying the topic and its title as extras.
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic", (Topic) item);
                intent.putExtra("topic_name", item.getTitle());
                getActivity().startActivity(intent);
            }
            break;
            default:
                break;
        }

    }

    // Banner pictures come from Booth items only, so the banner position counts booths.
    private OPItems.OPItem boothAt(int position) {
        // For items [Booth A, Topic T, Booth B], position 1 skips T and returns B, and position 2
        // returns null.
        int index = 0;
        for (OPItems.OPItem item : items) {
            if (item instanceof Booth) {
                if (index == position) {
                    return item;
                }
                index++;
            }
        }
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
