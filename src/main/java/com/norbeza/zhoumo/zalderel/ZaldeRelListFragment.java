/*
 * Shows a genre's activity list under a row of subgenre chips, with a sort popup and a
 * price-filter popup. Requests go through a presenter created in onAttach, and ListParam, built
 * from the fragment's arguments, carries the genre, subgenre and sort. Actual loading waits for
 * loadData: it pushes the params to the presenter, refreshes the list and builds the subgenre
 * adapter. Most header views exist twice, a normal copy and a "Pin" copy, and each update sets
 * both. Between onShow and onHide, bus events rebuild the genre filters and reapply theme colours.
 */
package com.norbeza.zhoumo.zalderel;

import android.support.annotation.Nullable;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseLazyFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

import app.adapter.GenreActListAdapter;
import app.adapter.FilterAdapter;
import app.adapter.TextAdapter;
import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.local.FilterHelper;
import app.local.LocationHelper;
import app.ui.listeners2.SpinnerPopupWindow;
import app.util.DisplayUtils;
import zalderel.listeners.FilterPanelClickListener;
import zalderel.listeners.ZaldeRelListPresenter;
import zalderel.listeners.GenreFilterDismissListener;
import zalderel.listeners.GenreFilterItemClickListener;
import zalderel.listeners.GenreListControl;
import zalderel.listeners.GenreListView;
import zalderel.listeners.GenreSubgenreItemClickListener;
import zalderel.listeners.HideViewAnimationListener;
import zalderel.listeners.ListLayoutListener;
import zalderel.listeners.ScrollInterceptCondition;
import zalderel.listeners.ScrapHeapRecycleListener;
import zalderel.listeners.ScrollDirectionTouchListener;
import zalderel.listeners.ShowViewAnimationListener;
import zalderel.listeners.SortItemSelectListener;
import zalderel.listeners.SortPanelClickListener;
import zalderel.listeners.SortPopupDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZaldeRelListFragment extends BaseLazyFragment implements GenreListView, EventListener, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener, RefreshAndLoadMoreListView.OnOtherScrollListener {
    /**
     * The fragment's arguments are the intent's extras bundle, which later feeds both
     * presenter.initFromBundle and ListParam.
     */
    public static ZaldeRelListFragment newInstance(Intent intent) {
        Bundle bundle = intent.getExtras();
        ZaldeRelListFragment fragment = new ZaldeRelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * View references stay null until onViewCreated. Methods reachable earlier check listView for
     * null before touching it.
     */
    public FrameLayout genreRoot;
    public ScrollViewExtend scrollView;
    public RecyclerView childGenreList;
    public RecyclerView childGenreListPin;
    public View childGenreListPinMargin;
    public View sortBackground;
    public View topLine;

    public LinearLayout hoverChildGenreLayout;
    public LinearLayout hoverChildGenrePinLayout;
    public RefreshAndLoadMoreListView listView;
    public RelativeLayout listLayout;
    public RelativeLayout actListBar;
    public RelativeLayout actListBarPin;
    public RelativeLayout.LayoutParams layoutParams;

    public TextView actListBarLeft;
    public TextView actListBarLeftPin;
    public TextView actListBarRight;
    public TextView actListBarRightPin;

    public SpinnerPopupWindow sortPopup;
    public SpinnerPopupWindow filterPopup;
    public GenreActListAdapter actAdapter;
    /**
     * Kept up to date by onScroll2. It is true when the list's first visible row is position 0.
     */
    public boolean isListAtTop = false;
    public int sortIndex = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        genreRoot = (FrameLayout) view.findViewById(R.id.genre_root);
        scrollView = (ScrollViewExtend) view.findViewById(R.id.scroll_genre_view);
        childGenreList = (RecyclerView) view.findViewById(R.id.child_genre_list);
        childGenreListPin = (RecyclerView) view.findViewById(R.id.child_genre_list_pin);
        childGenreListPinMargin = view.findViewById(R.id.child_genre_list_pin_margin);
        sortBackground = view.findViewById(R.id.sort_background);
        topLine = view.findViewById(R.id.top_line);

        hoverChildGenreLayout = (LinearLayout) view.findViewById(R.id.layout_hover_child_genre);
        hoverChildGenrePinLayout = (LinearLayout) view.findViewById(R.id.layout_hover_child_genre_pin);
        listLayout = (RelativeLayout) view.findViewById(R.id.list_layout);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        actListBar = (RelativeLayout) view.findViewById(R.id.act_list_bar);
        actListBarPin = (RelativeLayout) view.findViewById(R.id.act_list_bar_pin);
        actListBarLeft = (TextView) view.findViewById(R.id.act_list_bar_left);
        actListBarLeftPin = (TextView) view.findViewById(R.id.act_list_bar_left_pin);
        actListBarRight = (TextView) view.findViewById(R.id.act_list_bar_right);
        actListBarRightPin = (TextView) view.findViewById(R.id.act_list_bar_right_pin);
        // listParam is created here, after the views, and loadData and selectGenre/selectSort
        // change it in place.
        listParam = new ListParam(getArguments());

        actAdapter = new GenreActListAdapter(getActivity());
        listView.setAdapter(actAdapter);
        // The list starts in its loading state with the empty view shown, and it stays that way
        // until appendWeekItems reports results.
        listView.setLoadMore(true);
        listView.setInitialLoading(true);
        listView.showEmptyView(true);
        listView.setOnItemClickListener(actAdapter);

        listView.setOnLoadMoreListener(ZaldeRelListFragment.this);
        listView.setOnRefreshListener(ZaldeRelListFragment.this);
        listView.setOtherScrollListener(ZaldeRelListFragment.this);
        listView.setRecyclerListener(new ScrapHeapRecycleListener(ZaldeRelListFragment.this));
        listView.setOnTouchListener(new ScrollDirectionTouchListener(ZaldeRelListFragment.this));

        // Must come after the act list bar TextViews are looked up, because it writes the selected
        // price filter's name into them.
        initFilterPopup();

        hoverChildGenreLayout.setVisibility(View.GONE);
        hoverChildGenrePinLayout.setVisibility(View.GONE);

        scrollView.setOnInterceptTouchListener(new ScrollInterceptCondition(this));
        genreRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this));

        // The sort popup needs the area and category filters. When they are not ready yet, it
        // stays null here and is built later by onEvent on "filter_refreshed".
        if (FilterHelper.initialized) {
            initSortPopup();
        } else {
            FilterHelper.init();
        }
        // Causes onPrepareOptionsMenu to run again, so the "排序" item is shown.
        getActivity().invalidateOptionsMenu();
    }

    private void setupChildGenreList() {
        // One adapter backs both the normal and the pinned chip rows, so they always show the same
        // items. Each RecyclerView still needs its own LayoutManager, because a LayoutManager
        // cannot be attached to two RecyclerViews.
        childGenreAdapter = new FilterAdapter(getActivity(), null);
        childGenreAdapter.setItemClickListener(new GenreSubgenreItemClickListener(this));
        childGenreList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        childGenreList.setAdapter(childGenreAdapter);
        childGenreListPin.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        childGenreListPin.setAdapter(childGenreAdapter);
        if (FilterHelper.initialized) {
            // Fills the chip adapter for the current genre_id right away when filters are already
            // loaded.
            showChildGenres(FilterHelper.getAreaFilters());
        } else {
            FilterHelper.init();
        }
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public String getPageName() {
        return ZaldeRelListFragment.class.getSimpleName();
    }

    @Override
    public void loadData() {
        // Order matters: the presenter must hold the current params before refresh triggers the
        // first page request.
        markLoaded();
        presenter.setListParam(listParam);
        listView.refresh();
        // childGenreAdapter is created only here, so before the first loadData showChildGenres and
        // appendWeekItems treat it as absent.
        setupChildGenreList();
    }

    public TextAdapter<Filter> filterAdapter;
    public FilterAdapter childGenreAdapter;

    /**
     * A synthetic entry with id 0 and the name "全部". showChildGenres puts it first in every
     * subgenre list.
     */
    public Filter allFilter;
    public ListParam listParam;

    public static GenreListControl getPresenter(ZaldeRelListFragment f) {
        return f.presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here rather than in onCreate because onCreate already calls
        // presenter.initFromBundle, and onAttach runs before onCreate.
        presenter = new ZaldeRelListPresenter(context, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        presenter.initFromBundle(getArguments());
        allFilter = new Filter();
        allFilter.id = 0;
        allFilter.name = "全部";
    }

    public GenreListControl presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genre_act_list, container, false);
    }

    @Override
    public void onShow() {
        // The event names must match those in onHide so the subscription is
        // fully removed.
        EventBus.getInstance().subscribe(this, "filter_refreshed", "theme");
    }

    @Override
    public void onHide() {
        EventBus.getInstance().unsubscribe(this, "filter_refreshed", "theme");
    }

    public void selectGenre(String genreId) {
        // genre_id is updated before showChildGenres because that method picks the matching genre
        // from listParam.
        listParam.genre_id = genreId;
        showChildGenres(FilterHelper.getAreaFilters());
        presenter.setListParam(listParam);
        // Null until onViewCreated. The params are still stored, so the next load uses them.
        if (listView != null) {
            listView.refresh();
        }
    }

    public void selectSort(String sort) {
        // Only the sort changes. The chip row stays as it is and the list reloads with the new
        // params.
        listParam.sort = sort;
        presenter.setListParam(listParam);
        if (listView != null) {
            listView.refresh();
        }
    }

    public void showChildGenres(ArrayList<Filter> filters) {
        // With no filter tree, both chip rows and the pinned margin are hidden.
        if (filters == null) {
            childGenreList.setVisibility(View.GONE);
            childGenreListPin.setVisibility(View.GONE);
            childGenreListPinMargin.setVisibility(View.GONE);
            return;
        }
        for (Filter filter : filters) {
            // A filter matches only when genre_id is a non-empty digit string equal to its id. For
            // example, genre_id "12" matches only the filter with id 12. Any other value matches
            // nothing, and the rows keep their current visibility unless a subgenre is set.
            if (TextUtils.isEmpty(listParam.genre_id) || !TextUtils.isDigitsOnly(listParam.genre_id)
                    || filter.id != Integer.parseInt(listParam.genre_id)) {
                // a selected subgenre hides the child genre lists
                if (!TextUtils.isEmpty(listParam.subgenre_id) && TextUtils.isDigitsOnly(listParam.subgenre_id)
                        && childGenreAdapter != null) {
                    childGenreList.setVisibility(View.GONE);
                    childGenreListPin.setVisibility(View.GONE);
                    childGenreListPinMargin.setVisibility(View.GONE);
                }
                continue;
            }
            if (childGenreAdapter != null) {
                // ArrayList.clone is a shallow copy, so adding "全部" at index 0 leaves the genre's
                // own children list unchanged.
                ArrayList<Filter> filtersT = (ArrayList<Filter>) filter.children.clone();
                filtersT.add(0, allFilter);
                childGenreAdapter.setItems(filtersT);
                // The rows show only when the genre has real children. A genre with none still
                // leaves the single "全部" item in the adapter, while the rows are hidden.
                if (filter.children.size() > 0) {
                    childGenreList.setVisibility(View.VISIBLE);
                    childGenreListPin.setVisibility(View.VISIBLE);
                    childGenreListPinMargin.setVisibility(View.VISIBLE);
                } else {
                    childGenreList.setVisibility(View.GONE);
                    childGenreListPin.setVisibility(View.GONE);
                    childGenreListPinMargin.setVisibility(View.GONE);
                }
            }
            // Stops at the first matching genre. Later filters are never examined, so their
            // subgenre-hiding branch does not run.
            return;
        }
    }

    @Override
    public void showWeekItems(List<? extends WeekItem> weekItems) {
        appendWeekItems(weekItems, false);
    }

    @Override
    public void appendWeekItems(List<? extends WeekItem> weekItems, boolean showNoFilterResult) {
        // Items are appended even before the view exists. Only the list chrome below needs
        // listView.
        actAdapter.addItems(weekItems);
        if (listView != null) {
            listView.resetFootView();
            listView.startRefresh();
            // A page of fewer than 15 items ends paging and sets the no-more footer text to
            // R.string.empty_act.
            if (weekItems.size() < 15) {
                listView.setFootNoMoreRes(true, R.string.empty_act);
            } else {
                listView.setLoadMore(true);
            }
            // An empty list hides the act bars and the sliding header. The pinned chip header
            // stays only if the chip adapter has items, so the user can still switch subgenre.
            if (actAdapter.getCount() == 0) {
                hoverChildGenreLayout.setVisibility(View.GONE);
                if (childGenreAdapter != null && childGenreAdapter.getItemCount() != 0) {
                    hoverChildGenrePinLayout.setVisibility(View.VISIBLE);
                } else {
                    hoverChildGenrePinLayout.setVisibility(View.GONE);
                }
                actListBar.setVisibility(View.GONE);
                actListBarPin.setVisibility(View.GONE);
                // The flag picks which empty message and icon to show. showWeekItems always passes
                // false.
                if (showNoFilterResult) {
                    listView.setEmptyTextRes(true, R.string.no_new_trend, R.drawable.noevent);
                } else {
                    listView.setEmptyTextRes(true, R.string.empty_act, R.drawable.no_events);
                }
            } else {
                hoverChildGenrePinLayout.setVisibility(View.VISIBLE);
                // The act bars show only for lazy-load pages, which matches the check in
                // initFilterPopup.
                if (isLazyLoad()) {
                    actListBar.setVisibility(View.VISIBLE);
                    actListBarPin.setVisibility(View.VISIBLE);
                } else {
                    actListBar.setVisibility(View.GONE);
                    actListBarPin.setVisibility(View.GONE);
                }
                listView.showEmptyView(false);
            }
        }
    }

    @Override
    public void showError(String msg) {
        // A server message is shown with the network-failure icon. Without one, the list's own
        // load-error state is used.
        if (!TextUtils.isEmpty(msg)) {
            listView.showLoadFailureText(msg, R.drawable.network_fail);
        } else {
            listView.onLoadError();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_text1);
        if (item != null) {
            item.setVisible(true);
            item.setTitle("排序");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_text1: {
                // This menu item opens the price-filter popup and darkens the background behind
                // it. The popup's dismiss listener is set in initFilterPopup.
                showFilterPopup();
                HashMap<String, String> map = new HashMap<>(1);
                map.put("isfold", "1");
                AnalyticsTracker.trackEvent("actcategory.activitylist.sort.click", map);
                sortBackground.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.toolbar_title: {
                // The sort popup is null until the filters have loaded, and the tap is ignored
                // until then.
                if (sortPopup == null) {
                    break;
                }
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                } else {
                    // The up-arrow and the popup appear only when the host is a
                    // BaseActionBarActivity, which is also required by showSortPopup's cast.
                    if (getActivity() instanceof BaseActionBarActivity) {
                        ((BaseActionBarActivity) getActivity()).setTitleDrawables(0, 0, R.drawable.arrow_black_up, 0);
                        showSortPopup();
                    }
                }
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        // Both handled ids consume the event. Other ids go to the superclass.
        return true;
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("filter_refreshed".equals(event.name)) {
            showChildGenres(FilterHelper.getAreaFilters());
            // A fresh SpinnerPopupWindow replaces the old one, so its items and selection reflect
            // the newly loaded filters.
            initSortPopup();
            // filterAdapter is null before initFilterPopup. The chip row and sort popup above are
            // still refreshed.
            if (filterAdapter == null) return;
            filterAdapter.clearItems();
            filterAdapter.addItems(FilterHelper.getPriceFilters());
            // Both bar texts follow whatever position stays selected in the refilled adapter, if
            // an item is still there.
            if (filterAdapter.getItem(filterAdapter.getSelectedPosition()) != null) {
                actListBarRight.setText(filterAdapter.getItem(filterAdapter.getSelectedPosition()).name);
                actListBarRightPin.setText(filterAdapter.getItem(filterAdapter.getSelectedPosition()).name);
            }
        } else if ("theme".equals(event.name)) {
            // Adapters are redrawn so their rows can pick up the new theme. Both right-hand bars
            // then get the matching colour and down arrow.
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }
            if (childGenreAdapter != null) {
                childGenreAdapter.notifyDataSetChanged();
            }
            if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
                actListBarRight.setTextColor(getResources().getColor(R.color.main_red));
                actListBarRightPin.setTextColor(getResources().getColor(R.color.main_red));
                actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_down, 0);
                actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_down, 0);
            } else {
                actListBarRight.setTextColor(getResources().getColor(R.color.main_blue));
                actListBarRightPin.setTextColor(getResources().getColor(R.color.main_blue));
                actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_down, 0);
                actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_down, 0);
            }
        }
    }

    public void showHoverChildGenre() {
        if (hoverChildGenreLayout != null) {
            // The animation is started only when the header is not already visible, so repeated
            // calls during a scroll do not restart it.
            if (hoverChildGenreLayout.getVisibility() != View.VISIBLE) {
                Animation topInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
                topInAnim.setAnimationListener(new ShowViewAnimationListener(this));
                hoverChildGenreLayout.startAnimation(topInAnim);
            }
        }
    }

    public void hideHoverChildGenre() {
        if (hoverChildGenreLayout != null) {
            if (hoverChildGenreLayout.getVisibility() != View.GONE) {
                Animation topOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
                topOutAnim.setAnimationListener(new HideViewAnimationListener(this));
                hoverChildGenreLayout.startAnimation(topOutAnim);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items already shown. For example, with 30 items it asks for
        // the page starting at 30.
        presenter.loadPage(actAdapter.getCount());
    }

    @Override
    public void onRefresh() {
        // Clearing the no-more flag lets paging restart after a list that had reached its end.
        listView.setFootNoMore(false);
        listView.setInitialLoading(true);
        listView.showEmptyView(true);
        actAdapter.clearItems();
        // Distances are shown only when a current location is known when the refresh starts.
        actAdapter.setShowDistance(LocationHelper.getInstance().getCurrentLocation() != null);
        listView.loadMore();
    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isListAtTop = listView.getFirstVisiblePosition() == 0;
        // When the list is back at its first row and the scroll view is at Y 0, the sliding header
        // is hidden at once, without the slide-out animation.
        if (view.getFirstVisiblePosition() == 0 && scrollView.getY() == 0.0F) {
            hoverChildGenreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged2(AbsListView view, int scrollState) {

    }

    public void initSortPopup() {
        sortPopup = new SpinnerPopupWindow(getActivity());
        TextAdapter<Filter> popupAdapterSort = new TextAdapter<>(getActivity());
        List<Filter> areas = FilterHelper.getAreaFilters();
        List<Filter> categories = FilterHelper.getCategoryFilters();
        List<Filter> filters = new ArrayList<>();
        // Keeps the area filters whose id also appears among the category filters, in area order.
        // For example, area ids [1,2,3] and category ids [2,3,4] give [2,3]. An area is added once
        // for every category with its id, so repeated category ids repeat the area.
        for (Filter area : areas) {
            for (Filter category : categories) {
                if (area.id == category.id) {
                    filters.add(area);
                }
            }
        }
        popupAdapterSort.addItems(filters);

        // Every position the presenter reports as selected is marked and written into the activity
        // title. If several match, the last one wins.
        for (int i = 0; i < filters.size(); i++) {
            if (presenter.isGenreSelected(filters, i)) {
                popupAdapterSort.setSelectedPosition(i);
                Filter filter = popupAdapterSort.getItem(i);
                if (getActivity() instanceof BaseActionBarActivity && filter != null) {
                    getActivity().setTitle(filter.name);
                }
            }
        }

        sortPopup.setAdapter(popupAdapterSort);
        sortPopup.setItemClickListener(new GenreFilterItemClickListener(this, filters, popupAdapterSort));
        sortPopup.setOnDismissListener(new GenreFilterDismissListener(this, popupAdapterSort));
    }

    public void initFilterPopup() {
        filterPopup = new SpinnerPopupWindow(getActivity());
        filterAdapter = new TextAdapter<>(getActivity());
        // The price filters feed the popup list and the right-hand bar label.
        List<Filter> filters = FilterHelper.getPriceFilters();
        filterAdapter.addItems(filters);
        // On an empty list there is no item to name, so the bar texts are left unchanged.
        if (!filters.isEmpty()) {
            actListBarRight.setText(filterAdapter.getItem(filterAdapter.getSelectedPosition()).name);
            actListBarRightPin.setText(filterAdapter.getItem(filterAdapter.getSelectedPosition()).name);
        }
        filterPopup.setAdapter(filterAdapter);
        filterPopup.setItemClickListener(new SortItemSelectListener(this));
        filterPopup.setOnDismissListener(new SortPopupDismissListener(this));

        // Lazy-load pages show the act bars with their labels and theme colours as soon as the
        // popup exists.
        if (isLazyLoad()) {
            showActBar();
        }
    }

    public void showActBar() {
        actListBar.setVisibility(View.VISIBLE);
        actListBarPin.setVisibility(View.VISIBLE);
        // The left label is fixed text. Only the right label follows the selected price filter.
        actListBarLeft.setText("全部活动");
        actListBarLeftPin.setText("全部活动");
        if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            actListBarRight.setTextColor(getResources().getColor(R.color.main_red));
            actListBarRightPin.setTextColor(getResources().getColor(R.color.main_red));
            actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_down, 0);
            actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_down, 0);
        } else {
            actListBarRight.setTextColor(getResources().getColor(R.color.main_blue));
            actListBarRightPin.setTextColor(getResources().getColor(R.color.main_blue));
            actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_down, 0);
            actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_down, 0);
        }
        // The normal and pinned right-hand bars get different click listener classes.
        actListBarRight.setOnClickListener(new FilterPanelClickListener(this));
        actListBarRightPin.setOnClickListener(new SortPanelClickListener(this));
    }

    public void showSortPopup() {
        sortPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The cast assumes the host is a BaseActionBarActivity. Without a toolbar, no popup is
        // shown and no event is tracked.
        ViewGroup toolbar = ((BaseActionBarActivity) getActivity()).getToolbar();
        if (toolbar == null) {
            return;
        }
        // From API 24 the popup is placed by absolute window position: the toolbar's top plus its
        // height plus 1 dp. For example, a top of 75 px, a height of 168 px and 3 px per dp give y
        // = 246. Older versions drop it down from the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            toolbar.getLocationInWindow(location);
            sortPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + toolbar.getHeight() + DisplayUtils.dpToPx(getActivity(), 1.0F));
        } else {
            sortPopup.showAsDropDown(toolbar);
        }
        sortPopup.update();
        HashMap<String, String> map = new HashMap<>(1);
        map.put("isfold", "1");
        AnalyticsTracker.trackEvent("genreactlist.genre.changed", map);
    }

    public void showFilterPopup() {
        // The arrows flip to "up" while the popup is open, in the colour of the current theme.
        if (ThemeHelper.themeType == ThemeHelper.THEME_RED) {
            actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_up, 0);
            actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_red_up, 0);
        } else {
            actListBarRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_up, 0);
            actListBarRightPin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_blue_up, 0);
        }
        filterPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // On lazy-load pages the popup hangs below the sliding header when it is visible, and
        // below the pinned header otherwise. On other pages it anchors to topLine.
        if (isLazyLoad()) {
            if (hoverChildGenreLayout.getVisibility() == View.GONE) {
                filterPopup.showAsDropDown(hoverChildGenrePinLayout);
            } else {
                filterPopup.showAsDropDown(hoverChildGenreLayout);
            }
        } else {
            filterPopup.showAsDropDown(topLine);
        }
    }
}
