/*
 * Shows keyword search results in a paged refresh and load-more list, in one of two modes that
 * searchType picks before the view is built. In activity mode, onViewCreated installs an adapter
 * that fetches pages through an ActRepository and merges keyword notices, a recommend header with
 * its items, and activities into one list. In shop mode, it installs an adapter that fetches pages
 * through ShopApi and parses raw JSON into Act objects. Both adapters request 15 results at an
 * offset equal to the current row count, end paging when a page comes back short, and show a
 * keyword-specific hint when the list stays empty. The shared listParam holds the keyword and
 * filters used for requests and for analytics JSON. setSearchType only affects the adapter if it
 * is called before onViewCreated, while the keyword is read again on every page request.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.support.annotation.NonNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.KeywordNotice;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.SRActivity;
import com.norbeza.zhoumo.data.SRRecommend;
import com.norbeza.zhoumo.data.SRWordNotice;
import com.norbeza.zhoumo.data.SearchResults;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.shop.FollowedShopTrendActivity;
import com.norbeza.zhoumo.ui.BaseFragment;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.GlideManager;
import app.util.StringUtils;
import app.util.ViewHelper;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.order.api.ShopApi;
import app.local.LocationHelper;
import app.adapter.ActListAdapter;
import app.adapter.ActManageAdapter;
import app.adapter.ItemListAdapter;
import app.adapter.ShopAdapter;
import app.discover.listeners.SearchResultsRecycleListener;
import app.core.main.ui.widget.RecommendAdapter;
import app.common.util.AnalyticsTracker;
import app.common.util.ThemeHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsFragment extends BaseFragment implements EventListener, ShopAdapter.OnShopSelectedListener, View.OnClickListener {

    /**
     * Decides which adapter onViewCreated builds, which page name is reported, which bus events
     * onShow subscribes, and whether getExtraParams fills in filter values.
     */
    public enum SearchType {
        ACT_LIST,
        SHOP_ACT_LIST
    }

    /**
     * The first %s is the search keyword and the second is the kind of result. The hint is filled
     * in only when a finished load leaves the list with no rows.
     */
    public static final String EMPTY_HINT_FORMAT = "没有找到和 “%s” 有关的%s，\n换一个词试试？";

    public RefreshAndLoadMoreListView listView;
    public SearchType searchType = SearchType.ACT_LIST;
    public SearchListAdapter actAdapter;
    public ShopActListAdapter shopActAdapter;
    public RecommendAdapter recommendAdapter;
    /**
     * Keyword and filter values shared by both adapters' requests, buildSourceJson and
     * getExtraParams. It is created lazily by setKeyword or onViewCreated, so it can be null
     * before either runs.
     */
    public ListParam listParam;

    public View messageLayout;
    public TextView pushTextView;
    public ActRepository searchApi;
    /**
     * Holds whichever of actAdapter or shopActAdapter onViewCreated installed. refresh and
     * resetListState act through it, and it stays null until the view exists.
     */
    public ItemListAdapter currentAdapter;

    /**
     * Clears the rows and the no-more flag, then hands off to the installed adapter's onRefresh,
     * which starts a new first page. If no adapter exists yet, only the reset happens.
     */
    public void refresh() {

        resetListState();

        if (currentAdapter instanceof SearchListAdapter) {
            ((SearchListAdapter) currentAdapter).onRefresh();
        } else if (currentAdapter instanceof ShopActListAdapter) {
            ((ShopActListAdapter) currentAdapter).onRefresh();
        }

    }

    /**
     * Activity-search adapter that also serves as the list's load-more listener, its refresh
     * listener and the search callback. onRefresh empties the rows and asks the list to load more.
     * onLoadMore requests the next page from searchApi. onSuccess and onError append rows and set
     * the footer state.
     */
    private class SearchListAdapter extends ActListAdapter implements RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener, ActRepository.SearchResultCallback {

        public SearchListAdapter(Context context) {
            super(context);

            // Distance is hidden whenever a current city is known; with no city the base adapter's
            // setting applies.
            if (LocationHelper.getInstance().getCurrentCity() != null) {
                showDistance = false;
            }
        }


        @Override
        public View bindView(int position, View convertView, ViewGroup parent, RowHolder rowHolder) {
            // Keyword-notice rows and recommend-header rows are bound here. Every other row, a
            // null item included, falls through to the base activity binding.
            WeekItem data = (WeekItem) getItem(position);
            if (data != null) {
                if (data.getWeekItemType().equals(WeekItem.WeekItemType.keywordnotice)) {
                    bindNotice((KeywordNotice) data, convertView, rowHolder);
                    return convertView;
                } else if (data.getWeekItemType().equals(WeekItem.WeekItemType.search_recommend)) {
                    bindRecommend((SRRecommend) data, convertView, rowHolder);
                    return convertView;
                }
            }
            super.bindView(position, convertView, parent, rowHolder);
            return convertView;
        }

        @Override
        public void onLoadMore() {

            // A null or empty keyword sends no request and only resets the footer, so paging stays
            // idle until a keyword is set.
            String keyword = listParam.keyword;

            if (keyword != null && keyword.length() != 0) {
                // The offset counts every row, notice and recommend-header rows included. For
                // example, with 20 rows shown, the next request asks for 15 results starting at
                // 20.
                searchApi.getSearchResult(context, listParam.keyword, getCount(), 15, this);

                HashMap<String, String> params = new HashMap<String, String>(2);
                JSONObject extras = getExtraParams();
                // The analytics payload is the source JSON plus the extra params, with {} standing
                // in when getExtraParams returns null.
                params.put("source", buildSourceJson());
                params.put("params", extras == null ? "{}" : extras.toString());
                AnalyticsTracker.trackEvent("actlist.more", params);
            } else {
                listView.resetFootView();
            }

        }

        @Override
        public ArrayList<Integer> getViewTypes() {
            // The two extra layouts are appended after the inherited types, so their indices come
            // last. getItemViewType finds them by layout through indexOfViewType.
            ArrayList<Integer> viewTypes = super.getViewTypes();
            viewTypes.add(R.layout.item_search_title);
            viewTypes.add(R.layout.item_search_recommend);
            return viewTypes;
        }

        @Override
        public int getItemViewType(int position) {
            // These type checks must match the ones in bindView, or a row would be drawn with a
            // layout meant for another type.
            WeekItem data = (WeekItem) getItem(position);
            if (data != null && data.getWeekItemType().equals(WeekItem.WeekItemType.keywordnotice)) {
                return indexOfViewType(R.layout.item_search_title);
            } else if (data != null && data.getWeekItemType().equals(WeekItem.WeekItemType.search_recommend)) {
                return indexOfViewType(R.layout.item_search_recommend);
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public void onRefresh() {
            // Reopens paging and empties the list before asking for a new page, so the following
            // onLoadMore passes an offset of 0.
            listView.setFootNoMore(false);
            clearItems();

            listView.loadMore();

            HashMap<String, String> params = new HashMap<String, String>(2);
            JSONObject extras = getExtraParams();
            params.put("source", buildSourceJson());
            params.put("params", extras == null ? "{}" : extras.toString());
            AnalyticsTracker.trackEvent("actlist.refresh", params);
        }

        @Override
        public void onError(String code, String message) {
            // Callbacks that arrive after the fragment is detached are dropped, so no views are
            // touched then.
            if (!isAdded()) {
                return;
            }

            // A list that already has rows only resets its footer; an empty one calls startRefresh
            // before the error text is shown.
            if (!isEmpty()) {
                listView.resetFootView();
            } else {
                listView.startRefresh();
            }

            listView.showEmptyError(message, 0);
            listView.onLoadError();
        }

        @Override
        public void onSuccess(@NonNull List<? extends SearchResults> items) {

            if (!isAdded()) {
                return;
            }

            if (!isEmpty()) {
                listView.resetFootView();
            } else {
                listView.startRefresh();
            }

            // Only the last block of each kind in the response is kept. Rows are added in a fixed
            // order: keyword notices, then the recommend header followed by its items, then
            // activities.
            SRWordNotice srWordNotice = null;
            SRActivity srActivity = null;
            SRRecommend srRecommend = null;
            for (SearchResults result : items) {
                switch (result.getSRItemType()) {
                    case wordnotice:
                        srWordNotice = (SRWordNotice) result;
                        break;
                    case activity:
                        srActivity = (SRActivity) result;
                        break;
                    case recommend:
                        srRecommend = (SRRecommend) result;
                        break;
                }
            }

            if (srWordNotice != null) {
                this.addItems(srWordNotice.getList());
            }

            if (srRecommend != null) {
                // The SRRecommend itself goes in as a row, so bindView can draw its title and icon
                // above the recommended items.
                this.addItem(srRecommend);
                this.addItems(srRecommend.getList());
            }

            if (srActivity != null) {
                this.addItems(srActivity.getList());
            }

            // With activities present, fewer than 15 of them ends paging. Without activities, fewer
            // than 15 recommend items ends it. With neither block present, paging stays open. For
            // example, 15 activities with 3 recommend items keeps paging open.
            if (srActivity != null) {
                listView.setFootNoMore(srActivity.getList().size() < 15);
            } else if (srRecommend != null && srRecommend.getList().size() < 15) {
                listView.setFootNoMore(true);
            } else {
                listView.setFootNoMore(false);
            }

            this.notifyDataSetChanged();

            // The check uses the total row count, so the empty hint appears only when no load so
            // far has added any row.
            if (getCount() == 0) {
                listView.setEmptyText(true, String.format(EMPTY_HINT_FORMAT, getKeyword(), searchType == SearchType.ACT_LIST ? "活动" : "地点"), R.drawable.no_events);
            } else {
                listView.showEmptyView(false);
            }

        }

        /**
         * Fills a keyword-notice row with the title (its notice text highlighted), the content and
         * an icon.
         */
        private void bindNotice(KeywordNotice notice, View view, RowHolder holder) {
            if (notice == null) {
                return;
            }
            TextView keyword = (TextView) holder.findView(view, R.id.search_notice);
            ImageView icon = (ImageView) holder.findView(view, R.id.search_icon);
            TextView title = (TextView) holder.findView(view, R.id.search_title);
            TextView content = (TextView) holder.findView(view, R.id.search_content);
            String mainStr = notice.title;
            String colorStr = notice.notice;
            // theme 2 highlights in red, every other theme in blue
            keyword.setText(StringUtils.highlightText(mainStr, colorStr, ThemeHelper.themeType == ThemeHelper.THEME_RED ? getResources().getColor(R.color.main_red) : getResources().getColor(R.color.main_blue)));
            title.setText(notice.title);
            content.setText(notice.content);

            // The icon loads only when a URL is present and a context exists. The same drawable
            // serves as placeholder and as error image.
            if (!TextUtils.isEmpty(notice.icon) && context != null) {
                GlideManager.getRequestManager(context)
                        .load(notice.icon)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .placeholder(R.drawable.search_poi)
                        .error(R.drawable.search_poi)
                        .into(icon);
            }

        }

        private void bindRecommend(SRRecommend recommend, View view, RowHolder holder) {

            if (recommend == null) {
                return;
            }

            ImageView icon = (ImageView) holder.findView(view, R.id.recommend_icon);
            TextView title = (TextView) holder.findView(view, R.id.recommend_title);
            title.setText(recommend.getTitle());
            // Unlike bindNotice, the icon request is sent whenever a context exists, with the
            // recommend drawable shown while loading and on failure.
            if (context != null) {
                GlideManager.getRequestManager(context)
                        .load(recommend.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .placeholder(R.drawable.ic_recommend_icon)
                        .error(R.drawable.ic_recommend_icon)
                        .into(icon);
            }

        }
    }

    /**
     * Shop-activity adapter that handles its own ShopApi responses. onLoadMore requests 15 acts
     * starting at the current count. handler parses the response's list array into Act objects and
     * appends them. onRefresh clears the rows and asks the list to load again.
     */
    private class ShopActListAdapter extends ActManageAdapter implements RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener, ResponseHandler {

        public ShopActListAdapter(Context context) {
            super(context);
            setLoading(false);
        }

        @Override
        public void onLoadMore() {
            String keyword = listParam.keyword;

            // Without a keyword, no request is made. The list leaves its refresh state, resets the
            // footer and hides the empty view, so a blank search shows an empty list with no hint.
            if (keyword != null && keyword.length() != 0) {
                ShopApi.searchActivities(listParam.keyword, getCount(), 15, this);
            } else {
                listView.startRefresh();
                listView.resetFootView();
                listView.showEmptyView(false);
            }
        }

        @Override
        public void handler(ApiRequest request, ApiResponse response) {

            if (!isAdded()) {
                return;
            }

            // On error, the message is shown and the list marks the load as failed; no rows are
            // added or removed.
            if (response.hasError()) {
                listView.showEmptyError(response.errorMessage, 0);
                listView.onLoadError();
            } else {
                ArrayList activities = new ArrayList();
                int pageSize = 0;
                // An act whose parse throws JSONException is skipped, and the other acts are still
                // added. Paging goes by the page's length.
                try {
                    // A response without a list array leaves pageSize at 0, so no acts are added
                    // and paging is ended.
                    JSONArray array = response.jsonObject.getJSONArray("list");
                    pageSize = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Act act = new Act(jsonObject);
                            activities.add(act);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // ignore
                }
                this.addItems(activities);
                listView.resetFootView();
                listView.startRefresh();
                // This compares the raw array length, not the number of acts parsed. For example,
                // a 15-entry page with one bad entry adds 14 acts but keeps paging open.
                if (pageSize < 15) {
                    listView.setFootNoMore(true);
                } else {
                    listView.setFootNoMore(false);
                }

                if (getCount() == 0) {
                    listView.setEmptyText(true, String.format(EMPTY_HINT_FORMAT, getKeyword(), "活动"), R.drawable.empty_search);
                } else {
                    listView.showEmptyView(false);
                }

            }
        }

        @Override
        public void onRefresh() {
            // Same reset as the activity adapter's onRefresh, but no analytics event is sent.
            listView.setFootNoMore(false);
            clearItems();
            listView.loadMore();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate so searchApi already exists when onViewCreated calls refresh and the
        // first page is requested.
        searchApi = new ActivityRequests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_results_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        messageLayout = view.findViewById(R.id.layout_message);
        pushTextView = (TextView) view.findViewById(R.id.list_tabs_push);

        // Keeps any listParam that setKeyword created earlier, so a keyword set before the view
        // was built survives.
        if (listParam == null) {
            listParam = new ListParam();
        }

        // Only the activity adapter receives the source JSON and handles item clicks; the shop
        // adapter gets neither.
        if (searchType == SearchType.ACT_LIST) {
            currentAdapter = actAdapter = new SearchListAdapter(getActivity());
            actAdapter.setSource(buildSourceJson());
            listView.setAdapter(actAdapter);
            listView.setOnItemClickListener(actAdapter);
            listView.setOnLoadMoreListener(actAdapter);
        } else if (searchType == SearchType.SHOP_ACT_LIST) {
            currentAdapter = shopActAdapter = new ShopActListAdapter(getActivity());
            listView.setAdapter(shopActAdapter);
            listView.setOnLoadMoreListener(shopActAdapter);
        }

        listView.setRecyclerListener(new SearchResultsRecycleListener(this));
        // Paging starts open and the empty view is shown until refresh clears the rows and the
        // first page arrives.
        listView.setNoMore(false);
        listView.showEmptyView(true);

        refresh();

        // Only messageLayout gets this fragment as its click listener, which is why onClick checks
        // for that single id.
        ViewHelper.setClickListenerOnViews(view, this, new View[]{messageLayout});
    }

    @Override
    public void onShow() {
        // Follow and unfollow events are subscribed only in activity mode, because onEvent passes
        // them to actAdapter, which exists only in that mode.
        EventBus.getInstance().subscribe(this, "comment.createnew", "on_logout", "on_login");
        if (searchType == SearchType.ACT_LIST) {
            EventBus.getInstance().subscribe(this, "/activity/follow", "/activity/cancelfollow");
        }
    }

    @Override
    public void onHide() {
        // Unsubscribes the same names that onShow subscribed for the current searchType, so
        // searchType must not change between show and hide.
        EventBus.getInstance().unsubscribe(this, "comment.createnew", "on_logout", "on_login");
        if (searchType == SearchType.ACT_LIST) {
            EventBus.getInstance().unsubscribe(this, "/activity/follow", "/activity/cancelfollow");
        }
    }

    @Override
    public String getPageName() {
        // The name returned here is what MobclickAgent page tracking reports.
        String name = null;
        switch (searchType) {
            case ACT_LIST:
                name = "ActListFragment";
                break;
            case SHOP_ACT_LIST:
                name = "ShopActListFragment";
                break;
        }

        return name;
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        // Page start and page end are reported only when a page name exists.
        if (getPageName() != null) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();

        if (getPageName() != null) {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    @Override
    public void onEvent(BusEvent event) {

        if ("/activity/cancelfollow".equals(event.name) || "/activity/follow".equals(event.name)) {
            // The payload is cast to Act, and a null payload is ignored; otherwise actAdapter
            // updates that act's follow state in place.
            Act act = (Act) event.payload;
            if (act != null) {
                actAdapter.updateFollowState(act);
            }
        } else if ("on_logout".equals(event.name) || "on_login".equals(event.name)) {
            // A login or logout reloads the whole list, since the results may depend on the user.
            listView.refresh();
        }
    }

    /**
     * Returns null until setKeyword or onViewCreated has created listParam.
     */
    public String getKeyword() {
        if (listParam != null) {
            return listParam.keyword;
        }
        return null;
    }

    /**
     * Returns this so it can be chained with setSearchType. Creating listParam here lets the
     * keyword be set before the view exists.
     */
    public SearchResultsFragment setKeyword(String keyword) {
        if (listParam == null) {
            listParam = new ListParam();
        }

        listParam.keyword = keyword;

        return this;
    }

    public SearchResultsFragment setSearchType(SearchType searchType) {
        this.searchType = searchType;
        return this;
    }

    /**
     * Writes the type "actlist" plus the filters and keyword as a JSON string, used as
     * actAdapter's source and in analytics events. It needs a non-null listParam. Under org.json,
     * a null value removes its key, so unset filters are left out.
     */
    public String buildSourceJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "actlist");
            object.put("genre_id", listParam.genre_id);
            object.put("tag", listParam.tag);
            object.put("distance", listParam.distance);
            object.put("sort", listParam.sort);
            object.put("keyword", listParam.keyword);
            object.put("poi_id", listParam.poi_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject object = new JSONObject();

        switch (searchType) {
            case ACT_LIST:
                try {
                    object.put("poi_id", listParam.poi_id);
                    object.put("genre_id", listParam.genre_id);
                    object.put("tag", listParam.tag);
                    object.put("distance", listParam.distance);
                    object.put("sort", listParam.sort);

                    object.put("keywordnotice", listParam.keyword);

                    if (TextUtils.isEmpty(listParam.tag) && TextUtils.isEmpty(listParam.keyword)) {
                        object.put("is_near", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SHOP_ACT_LIST:
                break;
        }

        return object;
    }

    @Override
    public void onShopSelected(int pushCount) {
        if (pushCount > 0) {
            pushTextView.setText(getString(R.string.format_msg_shop_new_act, pushCount));
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Opening the followed-shop trend screen also hides the banner that was clicked.
        if (id == R.id.layout_message) {
            Intent intent = new Intent(getActivity(), FollowedShopTrendActivity.class);
            startActivity(intent);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Both the adapter and the list view are null-checked, so this can run before onViewCreated.
     */
    public void resetListState() {

        if (currentAdapter != null) {
            currentAdapter.clearItems();
        }

        if (listView != null) {
            listView.setNoMore(false);
        }

    }

    /**
     * Unlike resetListState, this uses listView without a null check, so it must only be called
     * after onViewCreated. It clears the rows and the keyword, then turns off load-more on the
     * list.
     */
    public void clearKeyword() {
        resetListState();
        if (listParam != null) {
            listParam.keyword = null;
        }

        listView.setLoadMore(false);
    }
}
