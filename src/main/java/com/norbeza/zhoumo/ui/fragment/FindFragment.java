/*
 * Builds the discover page from lists held by FilterHelper: a category grid, hot tags, a grid of
 * local featured links, a headlines list and one large picture link. refreshData reads all of
 * these and rebuilds every section. When FilterHelper is not yet initialized, onViewCreated calls
 * FilterHelper.init() instead, and the page is rebuilt by the filter_refreshed event that the
 * fragment handles while shown. Location and headline events reset FilterHelper.initialized,
 * rebuild, and fetch guessed activities again. onHotTagClick and onLinkClick send a chosen link
 * through InAppRouter.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.HeadLinesItem;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.ListViewExtend;
import com.norbeza.zhoumo.widget.TagFlowLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.GlideManager;
import app.util.ViewHelper;
import app.view.decor.DividerItemDecoration;
import app.adapter.LinkAdapter;
import app.adapter.FilterTagAdapter;
import app.adapter.HeadLinesRecyclerAdapter;
import app.adapter.FilterGridAdapter;
import app.adapter.ItemListAdapter;
import app.discover.listeners.FeaturedItemClickListener;
import app.discover.listeners.HeadlinesItemClickListener;
import app.discover.listeners.FindHeadlinesClickListener;
import app.discover.listeners.SearchBarClickListener;
import app.discover.listeners.FindNoticeClickListener;
import app.discover.listeners.FindActsCallback;
import app.discover.listeners.LinkImageLoadListener;
import app.discover.listeners.BigAdClickListener;
import app.discover.listeners.HotTagClickListener;
import app.discover.listeners.ActCategoryClickListener;
import app.common.util.ThemeHelper;
import app.local.FilterHelper;
import app.local.SearchHintManager;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.startup.AppConfig;
import app.config.InAppRouter;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements EventListener {

    public GridView categoryGrid;

    public TextView searchIcon;

    public LinearLayout hotTagLayout;

    public LinearLayout recommendLayout;

    public TagFlowLayout hotTagFlow;

    public TextView recommendTitle;

    public ListViewExtend recommendList;

    public TextView findPushText;

    public LinearLayout localFeaturedLayout;

    public ExpandableGridView localFeaturedGrid;

    public LinearLayout headlinesLayout;

    public RecyclerView headlinesRecycler;

    public TextView headlinesIndex;

    public ImageView hotPicture;

    public LinearLayout rootLayout;

    /**
     * The four lists below are set only by refreshData; the init methods read them and need
     * refreshData to have run first.
     */
    public ArrayList<Filter> filters;

    public ArrayList<Filter> hotTags;

    public ArrayList<LinkItem> localLinks;

    public ArrayList<HeadLinesItem> headlines;

    public ActRepository dataLoader;


    @Override
    public String getPageName() {
        return FindFragment.class.getSimpleName();
    }

    /**
     * Each call makes a new icon-mode adapter over the current filters.
     */
    private void initCategories() {
        categoryGrid.setAdapter(new FilterGridAdapter(getActivity(), FilterGridAdapter.MODE_ICON, 4, filters));
        categoryGrid.setOnItemClickListener(new ActCategoryClickListener(this));
    }

    private void initHeadlines() {
        // The section is hidden when there are no headlines, but its adapter and listeners are
        // still set up.
        if (headlines.size() > 0) {
            headlinesLayout.setVisibility(View.VISIBLE);
        }else{
            headlinesLayout.setVisibility(View.GONE);
        }
        HeadLinesRecyclerAdapter headLinesRecyclerAdapter = new HeadLinesRecyclerAdapter(headlines);
        headLinesRecyclerAdapter.setItemClickListener(new HeadlinesItemClickListener(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Decorations add up on each call, so the divider is added only while no layout manager is
        // set, that is, on the first build.
        if (headlinesRecycler.getLayoutManager() == null) {
            headlinesRecycler.addItemDecoration(new DividerItemDecoration(getResources().getColor(R.color.line), 0, 0, 0, 1));
        }
        headlinesRecycler.setLayoutManager(layoutManager);
        headlinesRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with its parent and not by itself.
        headlinesRecycler.setNestedScrollingEnabled(false);
        headlinesRecycler.setAdapter(headLinesRecyclerAdapter);
        headlinesIndex.setOnClickListener(new FindHeadlinesClickListener(this));
    }

    private void initLocalFeatured() {
        if (localLinks.size() > 0) {
            localFeaturedLayout.setVisibility(View.VISIBLE);
        }else{
            localFeaturedLayout.setVisibility(View.GONE);
        }
        // A fresh adapter is made on every rebuild, filled through replaceItems with the current
        // links.
        ItemListAdapter<LinkItem> adapter = new LinkAdapter(getActivity());
        adapter.replaceItems(localLinks);
        localFeaturedGrid.setAdapter(adapter);
        localFeaturedGrid.setOnItemClickListener(new FeaturedItemClickListener(this));
    }

    private void initHotTags() {
        hotTagFlow.setTagCheckedMode(0);

        // The adapter is attached to the flow layout before the tags are added to it.
        ItemListAdapter<Filter> adapter = new FilterTagAdapter(getActivity());
        hotTagFlow.setAdapter(adapter);
        adapter.addItems(hotTags);

        if (hotTags.size() > 0) {
            hotTagLayout.setVisibility(View.VISIBLE);
        } else {
            hotTagLayout.setVisibility(View.GONE);
        }
        hotTagFlow.setOnTagClickListener(new HotTagClickListener(this));
    }

    /**
     * All four lists are read again from FilterHelper before any section is built, because each
     * init method reads these fields.
     */
    private void refreshData() {
        filters = FilterHelper.getCategoryFilters();
        hotTags = FilterHelper.getDistrictFilters();
        localLinks = FilterHelper.getLinks();
        headlines = FilterHelper.getHeadLines();

        initHotTags();
        initCategories();
        initLocalFeatured();
        initHeadlines();
        // The large picture is shown only for a selected link with a non-empty icon; otherwise it
        // is hidden.
        LinkItem item = FilterHelper.getSelectedLink();
        if (item != null && !TextUtils.isEmpty(item.getIcon())) {
            hotPicture.setVisibility(View.VISIBLE);
            // The image loads as a bitmap, fitted to the view, with the default loading background
            // as both placeholder and error image. LinkImageLoadListener receives the load result.
            GlideManager.getRequestManager(getActivity())
                    .load(item.getIcon())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.default_loading_bg)
                    .listener(new LinkImageLoadListener(this, item))
                    .error(R.drawable.default_loading_bg)
                    .fitCenter()
                    .into(hotPicture);

            hotPicture.setOnClickListener(new BigAdClickListener(this, item));

        } else {
            hotPicture.setVisibility(View.GONE);
        }
    }

    private void loadNotices() {
        // Requests guessed activities; FindActsCallback receives them with this fragment.
        dataLoader.getGuessActivities(getActivity(), new FindActsCallback(this));
    }

    private void updateSearchHint() {
        // The hint can change through a bus event, so the view is touched only while the fragment
        // is added and not detached.
        if (!isDetached() && isAdded()) {
            searchIcon.setHint(SearchHintManager.getInstance().hintText);
        }
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("filter_refreshed".equals(event.name)) {
            refreshData();
        } else if ("theme".equals(event.name)) {
            ThemeHelper.applyFragmentTheme(this);

        } else if ("LOCATION_NOTIFICATION".equals(event.name)
                || "HEADLINES_REFRESH_NOTIFICATION".equalsIgnoreCase(event.name)) {
            // Resetting the flag makes the next onViewCreated call FilterHelper.init() instead of
            // building from the lists held now.
            FilterHelper.initialized = false;
            refreshData();
            loadNotices();
        } else if ("search_hint_changed".equals(event.name)) {
            updateSearchHint();
        }
    }

    @Override
    public void onShow() {
        // Must match the list in onHide; events sent while the fragment is hidden, including
        // filter_refreshed, are not handled.
        String[] events = {
                "filter_refreshed",
                "theme",
                "LOCATION_NOTIFICATION",
                "search_hint_changed",
                "HEADLINES_REFRESH_NOTIFICATION",
        };
        EventBus.getInstance().subscribe(this, events);
    }

    @Override
    public void onHide() {
        String[] events = {
                "filter_refreshed",
                "theme",
                "LOCATION_NOTIFICATION",
                "search_hint_changed",
                "HEADLINES_REFRESH_NOTIFICATION",
        };
        EventBus.getInstance().unsubscribe(this, events);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the view exists, because onViewCreated calls loadNotices right away.
        dataLoader = new ActivityRequests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        categoryGrid = (GridView) view.findViewById(R.id.grid_category);
        searchIcon = (TextView) view.findViewById(R.id.tv_search_ico);
        hotTagLayout = (LinearLayout) view.findViewById(R.id.hot_tag_layout);
        recommendLayout = (LinearLayout) view.findViewById(R.id.recommend_layout);
        hotTagFlow = (TagFlowLayout) view.findViewById(R.id.hot_tag);
        recommendTitle = (TextView) view.findViewById(R.id.recommend_title);
        recommendList = (ListViewExtend) view.findViewById(R.id.recommend_list);
        findPushText = (TextView) view.findViewById(R.id.find_push);
        localFeaturedLayout = (LinearLayout) view.findViewById(R.id.local_featured_layout);
        localFeaturedGrid = (ExpandableGridView) view.findViewById(R.id.local_featured_grid);
        headlinesLayout = (LinearLayout) view.findViewById(R.id.layout_find_headlines);
        headlinesRecycler = (RecyclerView) view.findViewById(R.id.find_headlines);
        headlinesIndex = (TextView) view.findViewById(R.id.headlines_index);
        hotPicture = (ImageView) view.findViewById(R.id.hot_pic);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_view);

        // The root layout's params must be margin params. The top margin is set to the status bar
        // height so the content starts below the status bar, and requestLayout applies the change.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
        marginLayoutParams.topMargin = ViewHelper.getStatusBarHeight();
        rootLayout.requestLayout();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the theme is reapplied and, inside MainActivity, the action bar is
        // hidden, repeating what onViewCreated does on first display.
        if (!hidden) {
            ThemeHelper.applyFragmentTheme(this);

            if (getActivity() instanceof MainActivity) {
                // The cast assumes the hosting MainActivity is a BaseActionBarActivity.
                ActionBar supportActionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
                if (supportActionBar != null && supportActionBar.isShowing()) {
                    supportActionBar.hide();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeHelper.applyFragmentTheme(this);
        if (getActivity() instanceof MainActivity) {
            ActionBar supportActionBar = ((BaseActionBarActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null && supportActionBar.isShowing()) {
                supportActionBar.hide();
            }

        }

        ViewHelper.setClickListenerByIds(view, new SearchBarClickListener(this), new int[]{R.id.btn_search_open});

        // If FilterHelper is not initialized yet, the sections stay unbuilt until a
        // filter_refreshed event calls refreshData.
        if (FilterHelper.initialized) {
            refreshData();
        } else {
            FilterHelper.init();
        }
        if (SearchHintManager.hintAvailable) {
            updateSearchHint();
        } else {
            SearchHintManager.getInstance().refreshIfNeeded();
        }
        loadNotices();
        List<Notice> notices = AppConfig.notices;

        if (notices != null && !notices.isEmpty()) {
            // Every discover-type notice sets the same text view, so the last matching notice
            // wins.
            for (Notice notice : notices) {
                if (notice.getType().equals(Notice.Companion.getTYPE_DISCOVER())) {
                    findPushText.setVisibility(View.VISIBLE);
                    findPushText.setText(notice.getTitle());
                    findPushText.setOnClickListener(new FindNoticeClickListener(this, notice));
                }
            }
        }

    }


    /**
     * A tag without a link is ignored, and routing gets no title.
     */
    public void onHotTagClick(Filter hotTag) {
        String link = hotTag.link;
        if (link == null) {
            return;
        }
        InAppRouter.handleUri(getActivity(), Uri.parse(link), null);
    }

    /**
     * An empty or null link is ignored. Headline items are routed without a title, while other
     * links pass their own title.
     */
    public void onLinkClick(LinkItem item) {
        String link = item.getLink();
        if (!TextUtils.isEmpty(link)) {

            if (item instanceof HeadLinesItem) {
                InAppRouter.handleUri(getActivity(), Uri.parse(link), null);
            } else {
                InAppRouter.handleUri(getActivity(), Uri.parse(link), item.getTitle());
            }
        }
    }
}
