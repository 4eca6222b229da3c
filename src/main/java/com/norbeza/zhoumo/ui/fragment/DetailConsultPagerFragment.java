/*
 * Lists the consults of an act or a poi, chosen by the type and id arguments, and pages them from
 * the server 30 at a time. Load-more calls ConsultClient with the current item count as the
 * offset. onResponse parses the returned list into Consult objects, appends them, marks the end of
 * the data when a page is short and shows an empty view when nothing is held. A "consult.create"
 * notification, observed from onCreate until onDestroy, puts a new consult at the top. The
 * fragment also answers the DirectionalViewPager's intercept query, and its ask button, shown
 * except for pois, asks the detail activity to open a consult.
 */
package com.norbeza.zhoumo.ui.fragment;

import app.util.ViewHelper;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ConsultClient;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.ui.adapter.ConsultAdapter;
import com.norbeza.zhoumo.widget.DirectionalViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailConsultPagerFragment extends Fragment implements
        View.OnClickListener, ZWResponseHandler, Observer,
        RefreshAndLoadMoreListView.OnLoadMoreListener,
        DirectionalViewPager.OnInterceptTouchListener {

    public final static String ARG_TYPE = "type";

    public final static String ARG_ID = "id";

    @InjectView(android.R.id.list)
    RefreshAndLoadMoreListView mListView;

    ConsultAdapter adapter;

    Context context;

    long consultId;

    /**
     * Null unless the type argument is exactly "act" or "poi"; onLoadMore needs it set.
     */
    ConsultAdapter.ConsultType consultType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter and for onClick, which checks whether the host is the detail
        // activity.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            consultId = bundle.getLong(ARG_ID);
            String type = bundle.getString(ARG_TYPE);

            // Matches the argument against the enum constants' names, so "poi" gives poi and any
            // other string leaves the type unset.
            if (ConsultAdapter.ConsultType.act.name().equals(type)) {
                consultType = ConsultAdapter.ConsultType.act;
            } else if (ConsultAdapter.ConsultType.poi.name().equals(type)) {
                consultType = ConsultAdapter.ConsultType.poi;
            }
        }

        NSNotificationCenter.getInstance().addObserverForName(
                "consult.create", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_consult,
                container, false);

        ButterKnife.inject(this, view);
        ViewUtil.setClickListeners(view, this, R.id.btn_ask);

        View ask = view.findViewById(R.id.btn_ask);

        // The ask button is hidden for pois and shown otherwise.
        if (consultType == ConsultAdapter.ConsultType.poi) {
            ask.setVisibility(View.GONE);
        } else {
            ask.setVisibility(View.VISIBLE);
        }

        adapter = new ConsultAdapter(context, consultType);

        mListView.setLoadMore(true);
        mListView.setOnLoadMoreListener(this);
        mListView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads only when the adapter is empty, so a restart that keeps the same view does not
        // fetch the items again.
        if (adapter.getCount() < 1) {
            RefreshAndLoadMoreListView.refreshFrom(mListView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NSNotificationCenter.getInstance().removeObserverForName(
                "consult.create", this);
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        // Ignores responses that arrive after the fragment has left its activity, when mListView
        // may already be cleared.
        if (isAdded()) {
            if (response.isError()) {
                // On an error, shows the server's message and ends the load-more state.
                mListView.showLoadFailureText(response.errorMessage, 0);
                mListView.setLoadingMore(false);
            } else {
                JSONArray jsonArray = (JSONArray) response.json.opt("list");

                if (jsonArray != null) {
                    ArrayList<Consult> consultList = new ArrayList<Consult>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                            consultList.add(new Consult(jsonItem));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    adapter.addConsults(consultList);
                    mListView.startRefresh();
                    mListView.resetFootView();

                    // A page shorter than the 30 requested means no more data; for example, 12
                    // items mark the footer as no-more, while exactly 30 leave load-more open.
                    if (consultList.size() < 30) {
                        mListView.setFootNoMore(true);
                    }

                    // Checks the whole adapter, not just this page, so an empty later page keeps
                    // the earlier items visible.
                    if (adapter.getCount() < 1) {
                        mListView.setEmptyTextResLegacy(true, R.string.empty_collect_others,
                                R.drawable.empty_like, false);

                    } else {
                        mListView.showEmptyView(false);
                    }

                }
            }
        }
    }

    @Override
    public void onNotification(NSNotification notification) {
        if ("consult.create".equals(notification.name)) {
            Consult consult = (Consult) notification.object;
            if (consult != null && adapter != null) {
                // Inserts at index 0 of the adapter's own list, so the new consult appears first.
                adapter.getConsults().add(0, consult);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onInterceptTouch(ViewHelper.SwipeDirection direction) {
        // Up swipes and null directions are never taken. For any other direction, the swipe is
        // taken only when the list is absent or scrolled to its top; for example, a down swipe
        // with the list at its top returns true.
        if (direction != ViewHelper.SwipeDirection.UP && direction != null) {
            if (mListView == null || ViewUtil.isAtTop(mListView)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ask:
                if (context instanceof ActDetailActivity) {
                    ((ActDetailActivity) context).openConsult();
                }
                break;
        }

    }

    @Override
    public void onLoadMore() {
        ConsultClient.listConsultsByType(consultType.name(), consultId,
                adapter.getCount(), 30, this);
    }
}
