/*
 * Shows one paged list in one of three modes: acts, shops, or a shop-free act search.
 * onViewCreated picks a private adapter for the mode, registers it with the list view for
 * load-more, refresh and (in the first two modes) item clicks, then calls refreshData, which
 * clears the adapter and calls its onRefresh; onRefresh calls listView.loadMore, and each
 * adapter's onLoadMore requests the next page of 15 with the current item count as offset. Each
 * page callback appends items, marks the footer as ended when fewer than 15 arrive, and sets an
 * empty message when nothing is listed. Mode, search flag, keyword and ListParam are read in
 * onViewCreated, so the chained setters must run before the view exists.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import app.event.BusEvent;
import app.event.EventListener;
import app.event.EventBus;
import com.norbeza.lib.net.api.ApiListener;
import com.norbeza.lib.net.api.ApiParams;
import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import com.bumptech.glide.Glide;
import app.util.StringUtils;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.data.KeywordNotice;
import com.norbeza.zhoumo.data.ListParam;
import com.norbeza.zhoumo.data.Shop;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.shop.FollowedShopTrendActivity;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.adapter.ActAdapter;
import com.norbeza.zhoumo.ui.adapter.ShopAdapter;
import com.norbeza.zhoumo.ui.adapter.ZWBaseAdapter;
import com.norbeza.zhoumo.ui.listener.ListListener;
import app.user.UserSession;
import com.norbeza.lib.util.Analytics;
import app.common.util.ThemeHelper;
import app.adapter.BaseListAdapter;
import app.adapter.ItemListAdapter;
import app.order.api.ActRepository;
import app.order.api.ActivityRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the new-act bar, as event-bus listener for follow and login events,
 * and as the receiver of the new-act count reported by the shop adapter.
 */
public class ListFragment extends BaseFragment implements
    View.OnClickListener, EventListener, ShopAdapter.NewActCountListener {

    /**
     * Chooses the adapter, the page name, the event subscriptions and whether getExtraParams fills
     * any fields.
     */
    public enum ListMode {
        ACT_LIST, //活动列表
        SHOP_LIST,//店铺列表
        SHOP_ACT_LIST//店铺活动
    }

    /**
     * These three fields are null until ButterKnife.bind runs in onViewCreated.
     */
    @BindView(R.id.list)
    RefreshAndLoadMoreListView listView;
    @BindView(R.id.layout_message)
    View mMsgNewAct;
    @BindView(R.id.list_tabs_push)
    TextView mTvNewAct;

    ListMode mode;
    ActRepository dataLoader;
    /**
     * Refers to the same object as whichever of the three typed adapter fields matches mode; the
     * other two stay null.
     */
    BaseAdapter adapter;
    ActListAdapter actAdapter;
    ShopListAdapter shopAdapter;
    ShopActListAdapter shopActAdapter;

    /**
     * When true, no refresh listener is registered and load-more requests carry only the keyword.
     */
    boolean searching;
    /**
     * Only changes the empty message of the shop list.
     */
    boolean followOnly;
    ListListener listener;
    /**
     * Created on demand in onViewCreated or setSearch when not supplied; its filter fields feed
     * getExtraParams, getSourceJson and the act list requests.
     */
    ListParam param;

    /**
     * The first %s takes the keyword, the second a noun for what was searched.
     */
    public static final String emptySearchFormat = "没有找到和 “%s” 有关的%s，\n换一个词试试？";

    public ListFragment() {
        mode = ListMode.ACT_LIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only ActListAdapter.onLoadMore uses this loader.
        dataLoader = new ActivityRequests();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any listView call below, since the field is null until bound.
        ButterKnife.bind(this, view);
        // A ListParam already supplied by setParam or setSearch is kept.
        if (param == null) {
            param = new ListParam();
        }

        if (mode == ListMode.ACT_LIST) {
            adapter = actAdapter = new ActListAdapter(getActivity());
            // The source string is built from param at this moment.
            actAdapter.setSource(getSourceJson());
            listView.setAdapter(actAdapter);
            listView.setOnItemClickListener(actAdapter);
            listView.setOnLoadMoreListener(actAdapter);
            // A search list gets no refresh listener, so only load-more drives it.
            if (!searching) {
                listView.setOnRefreshListener(actAdapter);
            }
        } else if (mode == ListMode.SHOP_LIST) {
            adapter = shopAdapter = new ShopListAdapter(getActivity());
            listView.setAdapter(shopAdapter);
            listView.setOnItemClickListener(shopAdapter);
            listView.setOnLoadMoreListener(shopAdapter);
            if (!searching) {
                listView.setOnRefreshListener(shopAdapter);
            }
            shopAdapter.setNewActCountListener(this);
        } else if (mode == ListMode.SHOP_ACT_LIST) {
            // This mode registers no item click listener.
            adapter = shopActAdapter = new ShopActListAdapter(getActivity());
            listView.setAdapter(shopActAdapter);
            listView.setOnLoadMoreListener(shopActAdapter);
            if (!searching) {
                listView.setOnRefreshListener(shopActAdapter);
            }
        }
        listView.setNeedImgGetObserver(true);
        listView.setNoMore(false);
        listView.showEmptyView(true);
        // Starts the first load for the chosen adapter.
        refreshData();

        // mMsgNewAct is passed to ViewHelper with this fragment as listener; onClick handles its
        // id.
        ViewHelper.setClickListenerOnViews(view, this, new View[]{mMsgNewAct});
    }

    @Override
    public String getPageName() {
        // onPageShown and onPageHidden report start and end with this same name, so the two stay
        // paired per mode.
        switch (mode) {
            case ACT_LIST:
                return "ActListFragment";
            case SHOP_LIST:
                return "ShopListFragment";
            case SHOP_ACT_LIST:
                return "ShopActListFragment";
            default:
                return null;
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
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
    public JSONObject getExtraParams() {
        JSONObject jsonObject = new JSONObject();
        switch (mode) {
            case ACT_LIST:
                try {
                    jsonObject.put("poi_id", param.poi_id);
                    jsonObject.put("genre_id", param.genre_id);
                    jsonObject.put("tag", param.tag);
                    jsonObject.put("distance", param.distance);
                    jsonObject.put("sort", param.sort);
                    jsonObject.put("keyword", param.keyword);
                    if (TextUtils.isEmpty(param.tag) && TextUtils.isEmpty(param.keyword)) {
                        jsonObject.put("is_near", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                break;
        }

        return jsonObject;
    }

    /**
     * Same filter fields as getExtraParams plus type "actlist", for every mode, serialised to a
     * string; it reads param, so param must be non-null.
     */
    public String getSourceJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "actlist");
            jsonObject.put("genre_id", param.genre_id);
            jsonObject.put("tag", param.tag);
            jsonObject.put("distance", param.distance);
            jsonObject.put("sort", param.sort);
            jsonObject.put("keyword", param.keyword);
            jsonObject.put("poi_id", param.poi_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onEvent(BusEvent event) {
        // Follow and unfollow events carry the Act whose follow state the adapter updates.
        if ("/activity/cancelfollow".equals(event.name) ||
            "/activity/follow".equals(event.name)) {
            Act followedAct = (Act) event.payload;
            if (followedAct != null) {
                actAdapter.updateFollowState(followedAct);
            }
        } else if ("on_logout".equals(event.name) || "on_login".equals(event.name)) {
            //登入登出也需要刷新列表
            listView.refresh();
        } else if ("shop.follow".equals(event.name)) {
            //添加/移除关注主办方
            Shop shop = (Shop) event.payload;
            // With the shop list built and the fragment visible the change is applied in place;
            // otherwise the whole list is reloaded, e.g. a follow arriving while hidden calls
            // refreshData.
            if (shop != null) {
                if (shop.isFollowed()) {
                    if (shopAdapter != null && isVisible()) {
                        // The containsShop check keeps a repeated follow event from adding the
                        // shop twice at the top.
                        if (!shopAdapter.containsShop(shop)) {
                            //如果关注,直接把店铺添加到头部
                            shopAdapter.getItems().add(0, shop);
                            shopAdapter.notifyDataSetChanged();
                        }
                    } else {
                        refreshData();
                    }
                } else {
                    if (shopAdapter != null && isVisible()) {
                        shopAdapter.removeShop(shop);
                    } else {
                        //如果取消关注,刷新列表
                        refreshData();
                    }
                }
            }
        }
    }

    @Override
    public void onShow() {
        // onHide removes exactly these names, so both methods must list the same events for each
        // mode.
        EventBus.getInstance().subscribe(this, "comment.createnew",
            "on_logout",
            "on_login");

        if (mode == ListMode.ACT_LIST) {
            EventBus.getInstance().subscribe(this,
                "/activity/follow",
                "/activity/cancelfollow");
        } else if (mode == ListMode.SHOP_LIST) {
            EventBus.getInstance().subscribe("shop.follow", this);
        }
    }

    @Override
    public void onHide() {
        // Mirrors onShow so each subscription made there is removed.
        EventBus.getInstance().unsubscribe(this, "comment.createnew",
            "on_logout",
            "on_login");

        if (mode == ListMode.ACT_LIST) {
            EventBus.getInstance().unsubscribe(this,
                "/activity/follow",
                "/activity/cancelfollow");
        } else if (mode == ListMode.SHOP_LIST) {
            EventBus.getInstance().unsubscribe("shop.follow", this);
        }
    }

    /**
     * The act list of one category: acts of its genre, or all acts for a filter without an id.
     */
    public static ActClient.ListParam createListParam(Filter filter) {
        ActClient.ListParam param = new ActClient.ListParam();
        // A filter with id 7 gives genre_id "7"; a null filter or an id of 0 or less leaves
        // genre_id unset.
        if (filter != null && filter.getId() > 0) {
            param.genre_id = String.valueOf(filter.getId());
        }
        return param;
    }

    /**
     * The setters return this for chaining.
     */
    public ListFragment setMode(ListMode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Only the keyword is overwritten; other filter fields in an existing param are kept.
     */
    public ListFragment setSearch(boolean searching, String keyword) {
        this.searching = searching;
        if (param == null) {
            param = new ListParam();
        }
        param.keyword = keyword;

        return this;
    }

    public String getKeyword() {
        // Null when no param has been created yet.
        return param != null ? param.keyword : null;
    }

    public ListFragment setListener(ListListener listener) {
        this.listener = listener;
        return this;
    }

    public ListFragment setFollowOnly(boolean followOnly) {
        this.followOnly = followOnly;
        return this;
    }

    public ListFragment setParam(ListParam param) {
        this.param = param;
        return this;
    }

    /**
     * Clears items, drops the keyword and turns load-more off; listView is used without a null
     * check, so the view must exist.
     */
    public void resetSearch() {
        resetList();
        if (param != null) {
            param.keyword = null;
        }
        listView.setLoadMore(false);
    }

    public void resetList() {
        // Clears through whichever base type the adapter has; an adapter of neither type, or null,
        // is left as is.
        if (adapter instanceof ZWBaseAdapter) {
            ((ZWBaseAdapter) adapter).clear();
        } else if (adapter instanceof ItemListAdapter) {
            ((ItemListAdapter) adapter).clearItems();
        }
        // The null check lets this run before the view is created.
        if (listView != null) {
            listView.setNoMore(false);
        }
    }

    public void refreshData() {
        resetList();
        // Before onViewCreated the adapter is null and none of these branches runs.
        if (adapter instanceof ActListAdapter) {
            ((ActListAdapter) adapter).onRefresh();
        } else if (adapter instanceof ShopListAdapter) {
            ((ShopListAdapter) adapter).onRefresh();
        } else if (adapter instanceof ShopActListAdapter) {
            ((ShopActListAdapter) adapter).onRefresh();
        }
    }

    @Override
    public void showNewActCount(int count) {
        if (count > 0) {
            mTvNewAct.setText(getString(R.string.format_msg_shop_new_act, count));
            mMsgNewAct.setVisibility(View.VISIBLE);
        } else {
            mMsgNewAct.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_message:
                startActivity(new Intent(getActivity(), FollowedShopTrendActivity.class));
                // The bar stays hidden until showNewActCount is called again with a positive
                // count.
                v.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Loads acts through dataLoader, either by the full filter or by keyword alone, and adds a
     * title row type for keyword notices.
     */
    private class ActListAdapter extends app.adapter.ActListAdapter implements
        RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener,
        ActRepository.ActListCallback {

        public ActListAdapter(Context context) {
            super(context);
        }

        @Override
        public ArrayList<Integer> getViewTypes() {
            // The title layout must be registered here so indexOfViewType in getItemViewType can
            // find it.
            ArrayList<Integer> list = super.getViewTypes();
            //注册列表标题
            list.add(R.layout.item_search_title);
            return list;
        }

        @Override
        public int getItemViewType(int position) {
            WeekItem weekItem = (WeekItem) getItem(position);
            // An item of keyword type is cast to KeywordNotice in bindView, so that type must only
            // be used by KeywordNotice items.
            if ((weekItem != null) && weekItem.getWeekItemType().equals(WeekItem.WeekItemType.keyword)) {
                return indexOfViewType(R.layout.item_search_title);
            }

            return super.getItemViewType(position);
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter.BaseViewHolder holder) {
            //绑定头标题
            WeekItem weekItem = (WeekItem) getItem(position);
            if ((weekItem != null) && weekItem.getWeekItemType().equals(WeekItem.WeekItemType.keyword)) {
                bindKeywordNotice((KeywordNotice) weekItem, convertView, holder);
            } else {
                convertView = super.bindView(position, convertView, parent, holder);
            }

            return convertView;
        }

        private void bindKeywordNotice(KeywordNotice keywordNotice, View convertView, BaseListAdapter.BaseViewHolder holder) {
            if (keywordNotice != null) {
                TextView tv_search_notice = (TextView) holder.findView(convertView, R.id.search_notice);
                ImageView img_search_icon = (ImageView) holder.findView(convertView, R.id.search_icon);
                TextView tv_search_title = (TextView) holder.findView(convertView, R.id.search_title);
                TextView tv_search_content = (TextView) holder.findView(convertView, R.id.search_content);

                // The highlight colour is chosen by ThemeHelper.themeType.
                tv_search_notice.setText(StringUtils.highlightText(keywordNotice.title, keywordNotice.notice, ThemeHelper.themeType == ThemeHelper.THEME_RED ? ListFragment.this.getResources().getColor(R.color.main_red) : ListFragment.this.getResources().getColor(R.color.main_blue)));
                tv_search_title.setText(keywordNotice.title);
                tv_search_content.setText(keywordNotice.content);
                // The icon is fetched only when one is given, with a thumbnail at a tenth of the
                // size and search_poi as both placeholder and error image.
                if (!TextUtils.isEmpty(keywordNotice.icon)) {
                    Glide.with(context).load(keywordNotice.icon).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop().thumbnail(0.1f).placeholder(R.drawable.search_poi).error(R.drawable.search_poi).into(img_search_icon);
                }
            }
        }

        @Override
        public void onLoadMore() {
            // A search with a null or empty keyword sends no request and only resets the footer.
            if (searching && (param.keyword == null || param.keyword.length() == 0)) {
                listView.resetFootView();
            } else {
                // A search is a list query with only the keyword set.
                if (searching) {
                    ListParam search = new ListParam();
                    search.keyword = param.keyword;
                    // The offset is the current item count, so with 30 items shown the call passes
                    // 30 and page size 15.
                    dataLoader.getActivityList(context, search, getCount(), 15, this);
                } else {
                    dataLoader.getActivityList(context, param, getCount(), 15, this);
                }

                // Reports the load with the source string and the current extra params.
                Analytics.onEvent("actlist.more", new HashMap<String, String>() {{
                    JSONObject jsonObject = getExtraParams();
                    put("source", getSourceJson());
                    put("params", jsonObject == null ? "{}" : jsonObject.toString());
                }});
            }

        }

        @Override
        public void onRefresh() {
            // Clears the ended footer state and the items before asking for the first page.
            listView.setFootNoMore(false);
            clearItems();
            listView.loadMore();
            Analytics.onEvent("actlist.refresh", new HashMap<String, String>() {{
                JSONObject jsonObject = getExtraParams();
                put("source", getSourceJson());
                put("params", jsonObject == null ? "{}" : jsonObject.toString());
            }});
        }

        @Override
        public void onSuccess(List<? extends WeekItem> list) {
            // A response that arrives after the fragment is detached is dropped.
            if (!isAdded()) {
                return;
            }

            // isEmpty is checked before addItems, so a first page calls startRefresh and a later
            // page resets the footer.
            if (!isEmpty()) {
                listView.resetFootView();
            } else {
                listView.startRefresh();
            }

            addItems(list);

            // A page shorter than 15 ends paging, e.g. 9 items set the ended footer; a full page
            // of 15 leaves paging open, and a following empty page ends it.
            if (list.size() < 15) {
                if (searching) {
                    listView.setFootNoMore(true);
                } else {
                    listView.setFootNoMoreRes(true, R.string.empty_act);
                }
            } else {
                listView.setFootNoMore(false);
            }
            notifyDataSetChanged();

            // The count is checked after adding, so this fires only when every page so far was
            // empty.
            if (getCount() == 0) {
                if (searching) {
                    listView.setEmptyText(true, String.format(emptySearchFormat, getKeyword(),
                        mode == ListMode.ACT_LIST ? "活动" : "地点"), R.drawable.no_events);
                } else {
                    listView.setEmptyTextRes(true, R.string.empty_act, R.drawable.no_events);
                }
            } else {
                listView.showEmptyView(false);
            }
        }

        @Override
        public void onError(String code, String exception) {
            if (!isAdded()) {
                return;
            }

            // Same footer handling as onSuccess, followed by the failure text and clearing the
            // loading state.
            if (!isEmpty()) {
                listView.resetFootView();
            } else {
                listView.startRefresh();
            }
            listView.showLoadFailureText(exception, 0);
            listView.setLoadingMore(false);
        }
    }

    /**
     * Pages shops through UserSession.loadFollowedShops; none of the ListParam filters are sent.
     */
    private class ShopListAdapter extends ShopAdapter
        implements ResponseHandler, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

        public ShopListAdapter(Context context) {
            super(context);
        }

		@Override
        public void onLoadMore() {
			// Passes 0L, then the current item count as offset and 15 as page size.
			UserSession.loadFollowedShops(0L, getCount(), 15, this);
		}

		@Override
		public void handler(ApiRequest request, ApiResponse result) {
            if (!isAdded()) {
                return;
            }

			if (result.isError()) {
				listView.showLoadFailureText(result.errorMessage, 0);
				listView.setLoadingMore(false);
			} else {
				// Entries that fail to parse are skipped, and the rest are still added.
				JSONArray array = (JSONArray) result.data.opt("list");
				ArrayList<Shop> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject obj = (JSONObject) array.get(i);
						Shop shop = new Shop(obj);
						list.add(shop);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				addItems(list);
				listView.resetFootView();
				listView.startRefresh();

                // optInt yields 0 when new_act_count is absent, which hides the bar.
                if (newActCountListener != null) {
                    newActCountListener.showNewActCount(result.data.optInt("new_act_count"));
                }

				// Uses the raw array length, so skipped entries still count toward the 15 that
				// keep paging open.
				if (array.length() < 15) {
					listView.setFootNoMore(true);
				} else {
                    listView.setLoadMore(true);
				}
				// An empty message is set only when searching or in follow-only mode; otherwise
				// none is set.
				if (getCount() < 1) {
                    if (searching) {
                        listView.setEmptyText(true, String.format(emptySearchFormat, getKeyword(),
                            mode == ListMode.ACT_LIST ? "活动" : "主办方"), R.drawable.empty_search);
                    } else{
                        if (followOnly) {
                            listView.setEmptyTextRes(true, R.string.non_attention, R.drawable.nofavourite);
                        }
                    }
				} else {
					listView.showEmptyView(false);
				}
				notifyDataSetChanged();
			}
		}

		@Override
        public void onRefresh() {
			// Clears items, then asks the list view to load the first page.
			clear();
			listView.loadMore();
		}
	}
	/**
	 * Lists acts found by keyword search, with the shop hidden in each row.
	 */
	private class ShopActListAdapter extends ActAdapter
            implements ApiListener, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

        public ShopActListAdapter(Context context) {
            super(context);
            setShowShop(false);
        }

        @Override
        public void onLoadMore() {
            // An empty keyword sends nothing and resets the list view to a blank,
            // non-empty-looking state.
            if (searching && (param.keyword == null || param.keyword.length() == 0)) {
                listView.startRefresh();
                listView.resetFootView();
                listView.showEmptyView(false);
            } else {
                if (searching) {
                    // Only a search sends a request; the offset is the item count and the page
                    // size 15.
                    ActClient.searchActivities(context, param.keyword, getCount(), 15, this).send();
                }
            }
        }

        @Override
        public void onRefresh() {
            listView.setFootNoMore(false);
            clear();
            listView.loadMore();
        }

        @Override
        public void onResponse(ApiParams request, ApiResponse result) {
            if (!isAdded()) {
                return;
            }

            if (result.isError()) {
                listView.showLoadFailureText(result.errorMessage, 0);
                listView.setLoadingMore(false);
            } else {
                ArrayList<Act> list = new ArrayList<>();
                // Stays 0 if the list array cannot be read, which then marks paging as ended.
                int pageSize = 0;
                // An act whose parse throws JSONException is skipped, and the other acts are still
                // added.
                try {
                    JSONArray array = result.data.getJSONArray("list");
                    pageSize = array.length();
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            Act act = new Act(array.getJSONObject(i));
                            list.add(act);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addItems(list);
                listView.resetFootView();
                listView.startRefresh();
                // Counts raw entries, including any skipped act, against the page size of 15.
                if (pageSize < 15) {
                    listView.setFootNoMore(true);
                } else {
                    listView.setFootNoMore(false);
                }
                // The empty message always uses the search format with the act noun.
                if (getCount() == 0) {
                    listView.setEmptyText(true, String.format(emptySearchFormat, getKeyword(),
                        "活动"), R.drawable.empty_search);
                } else {
                    listView.showEmptyView(false);
                }
            }
        }
    }

}
