/*
 * Lists a user's activities in a pull-to-refresh, load-more list. Pages of 15 are fetched through
 * UserSession and each page arrives in handler. Refresh empties the adapter and loads again from
 * the start, while load-more asks for the next page starting at the adapter's loaded count.
 * Follow, cancel-follow, login and logout events from the event bus either update single items in
 * place or reload the whole list. The four subscriptions are made each time the view is created
 * and are removed in onDestroy.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.data.UserAct;
import com.norbeza.zhoumo.ui.BaseProfileTabFragment;

import app.adapter.ActListAdapter;
import app.discover.listeners.UserActRecycleListener;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserActListFragment extends BaseProfileTabFragment implements EventListener,
		RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener, ResponseHandler {

	public static final String TAG = "UserActListFragment";
	public static final String EMPTY_STRING = "";
	public RefreshAndLoadMoreListView listView;
	public ActListAdapter adapter;
	public String source;
	/**
	 * Sent as the list type in requests and in the extra params. Follow events change the list
	 * only when this equals TYPE_FAVOR.
	 */
	public String actType = EMPTY_STRING;
    public static final String TYPE_FAVOR = "1";
	@Override
	public String getPageName() {
		return TAG;
	}

	/**
	 * Builds the source tag set on the adapter: a JSON object with type favor and id 0.
	 */
	private String buildSource() {
		JSONObject object = new JSONObject();
		try {
			object.put("type", "favor");
			object.put("id", 0);
		} catch (JSONException e) {
			Log.e(TAG, "build source", e);
		}
		return object.toString();
	}
	@Override
	public JSONObject getExtraParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("user_id", 0);
            object.put("type", actType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public int getItemCount() {
		if (user != null) {
			// Takes the larger of the user's activity count and the base class count. With no
			// user, only the base count is used.
			return Math.max(user.getAct_num(), super.getItemCount());
		}
		return super.getItemCount();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_user_act_list, container, false);
		listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.user_act);
		adapter = new ActListAdapter(227, getActivity());
		adapter.setSource(buildSource());
		listView.setAdapter(adapter);
		listView.setLoadMore(true);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(adapter);
		listView.setOnRefreshListener(this);
		listView.setRecyclerListener(new UserActRecycleListener(this));
		// Starts loading the first page as soon as the view is built.
		listView.loadMore();

		EventBus.getInstance().subscribe("/activity/cancelfollow", this);
		EventBus.getInstance().subscribe("/activity/follow", this);
		EventBus.getInstance().subscribe("on_login", this);
		EventBus.getInstance().subscribe("on_logout", this);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unsubscribe("on_login", this);
		EventBus.getInstance().unsubscribe("on_logout", this);
		EventBus.getInstance().unsubscribe("/activity/cancelfollow", this);
		EventBus.getInstance().unsubscribe("/activity/follow", this);
	}

	@Override
	public void onEvent(BusEvent event) {
		if ("/activity/follow".equals(event.name)) {
			if (actType.equals(TYPE_FAVOR)) {
				Act act = (Act) event.payload;
				if (act != null) {
					// While the fragment is shown, an act already in the list just has its follow
					// state updated, and one not found is added at the top. When the fragment is
					// hidden or has no adapter, the whole list is reloaded instead.
					if (adapter != null && isVisible()) {
						if (!adapter.updateFollowState(act)) {
							adapter.getItems().add(0, act);
							notifyAdapterChanged(adapter);
						}
					} else {
						refreshData();
					}
				}
			}
		} else if ("/activity/cancelfollow".equals(event.name)) {
			Act act = (Act) event.payload;
			// Cancelling a follow only updates the item's follow state; the item stays in the
			// list.
			if (act != null && adapter != null) {
				adapter.updateFollowState(act);
			}
		} else if ("on_login".equals(event.name)
				|| "on_logout".equals(event.name)) {
			refreshData();
		}
	}

	@Override
	public void refreshData() {
		if (listView != null) {
			listView.refresh();
		}
	}

	@Override
	public void onLoadMore() {
		// The offset is the number of items already loaded, so after two full pages the next
		// request starts at 30 and asks for 15 more.
		UserSession.getActivityList(getActivity(), 0L, actType, adapter.getLoadedCount(), 15, this);
	}

	@Override
	public void onRefresh() {
		// Clears the no-more footer and the items first, so the following load starts from an
		// empty adapter.
		listView.setFootNoMore(false);
		adapter.clearItems();
		notifyAdapterChanged(adapter);
		listView.loadMore();
	}

	@Override
	public void handler(ApiRequest request, ApiResponse response) {
		// Responses that arrive after the fragment is detached are dropped.
		if (!isAdded()) {
			return;
		}
		if (response.hasError()) {
			listView.showEmptyError(response.errorMessage, 0);
			listView.onLoadError();
		} else {
			JSONArray arr = (JSONArray) response.jsonObject.opt("list");
			ArrayList<UserAct> acts = new ArrayList<UserAct>();
			// Entries that fail to parse are skipped, so the adapter can receive fewer items than
			// the page held. The last-page check below still uses the raw page length.
			for (int i = 0; i < arr.length(); i++) {
				try {
					JSONObject json = (JSONObject) arr.get(i);
					acts.add(new UserAct(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			adapter.addItems(acts);
			notifyAdapterChanged(adapter);
			listView.resetFootView();
			listView.startRefresh();
			// Fewer than 15 items in the page marks the last page. For example, 12 items turn on
			// the no-more footer.
			if (arr.length() < 15) {
				listView.setFootNoMore(true);
			}
			// If the adapter is empty after a load, the no-favourites text and image are shown.
			if (adapter.isEmpty()) {
                listView.setEmptyTextRes(true, R.string.non_collect,R.drawable.nofavourite);
			} else {
				listView.showEmptyView(false);
			}
		}

	}
}
