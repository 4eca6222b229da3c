/*
 * Shows a single list of activities that is loaded only on refresh: every refresh asks the data
 * loader for the first 10 items and hands the reply to a DailyListDataCallback. That callback
 * reaches the adapter through getListAdapter. loadData, the BaseLazyFragment hook, marks the
 * fragment loaded and starts that refresh. No load-more listener is attached, so the list never
 * grows past one request.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseLazyFragment;

import app.order.api.ActRepository;
import app.order.api.ActivityRequests;
import app.adapter.ActListAdapter;
import app.discover.listeners.DailyListDataCallback;
import app.discover.listeners.DailyRecycleListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyListFragment extends BaseLazyFragment implements RefreshAndLoadMoreListView.OnRefreshListener {
    public ActListAdapter adapter;
    public ActRepository dataLoader;
    public RefreshAndLoadMoreListView sortList;

    public static DailyListFragment newInstance(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        DailyListFragment fragment = new DailyListFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public JSONObject getExtraParams() {
        // Uses the parent's extra parameters when there are any, and an empty object otherwise.
        JSONObject extraParams = super.getExtraParams();
        if (extraParams == null) {
            extraParams = new JSONObject();
        }
        try {
            // Sets source to "topten" only when the parent has not already set one.
            if(!extraParams.has("source"))
                extraParams.put("source", "topten");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraParams;
    }

    /**
     * Needs sortList from onViewCreated, so it must not run before the view is created.
     */
    @Override
    public void loadData() {
        markLoaded();
        sortList.refresh();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoader = new ActivityRequests();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_daily, container, false);
    }

    @Override
    public void onRefresh() {
        // Always asks for offset 0 and 10 items, so a refresh replaces the list rather than
        // extending it.
        dataLoader.getActivityDailyList(getActivity(), 0, 10, new DailyListDataCallback(this));
    }

    // Accessor used by the data callback.
    public static ActListAdapter getListAdapter(DailyListFragment unit) {
        return unit.adapter;
    }

    /**
     * The adapter also handles item clicks, and the recycler listener gets this fragment so it can
     * reach the list's state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortList = (RefreshAndLoadMoreListView) view.findViewById(R.id.sort_list);
        adapter = new ActListAdapter(getActivity());

        sortList.setAdapter(adapter);
        sortList.setOnItemClickListener(adapter);
        sortList.setOnRefreshListener(this);
        sortList.setRecyclerListener(new DailyRecycleListener(this));
    }

    @Override
    public View getScrollableView() {
        return sortList;
    }
}
