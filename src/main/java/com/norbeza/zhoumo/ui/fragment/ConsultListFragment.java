/*
 * Shows a paged list of consult questions, with pull-to-refresh, a refresh menu entry and an ask
 * button that goes to the host activity. onCreate reads the target id and the mode flags from the
 * arguments and subscribes to consult events. onStart loads the first page when the list is empty.
 * Each page of 15 comes back through handler, which parses it, appends it and handles the end of
 * the list. When a consultId is given, handler keeps loading pages until that consult appears and
 * then scrolls to it. The bus subscription from onCreate is dropped again in onDestroy.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.ui.activity.ConsultListActivity;

import app.order.api.ConsultApi;
import app.adapter.ConsultAdapter;
import app.discover.listeners.ConsultRecycleListener;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.DisplayUtils;
import app.util.ViewHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultListFragment extends Fragment implements ResponseHandler, View.OnClickListener,
        RefreshAndLoadMoreListView.OnLoadMoreListener, EventListener,
        RefreshAndLoadMoreListView.OnRefreshListener {

    public static final String ARG_ID = "id";
    public static final String ARG_TYPE = "type";
    public static final String ARG_ACT_LIMIT = "act_limit";

    public ProgressDialog progressDialog;
    /**
     * Always set to the act mode in onCreate; its name is sent as the list type when actLimit is
     * off.
     */
    public ConsultAdapter.Mode source;
    public RefreshAndLoadMoreListView listView;
    public ConsultAdapter adapter;
    public long id;
    public boolean actLimit;
    public boolean hideTitle;
    /**
     * Id of the consult to scroll to once loaded; 0 means none, which turns the auto-scroll off.
     */
    public long consultId;
    public boolean firstScroll = true;
    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        source = ConsultAdapter.Mode.act;

        Bundle args = getArguments();
        if (args != null) {
            id = args.getLong(ARG_ID);
            consultId = args.getLong("consult_id", 0L);
            // "no_title" and act_limit are int flags, and only the value 1 switches them on.
            hideTitle = args.getInt("no_title", 0) == 1;
            actLimit = args.getInt(ARG_ACT_LIMIT, 0) == 1;
        }
        // Subscribes here and unsubscribes in onDestroy, so events keep arriving while the view is
        // gone and before it is recreated.
        EventBus.getInstance().subscribe(this,
                "consult.create",
                "notification_push_consult"
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_consult, container, false);
        listView = (RefreshAndLoadMoreListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewHelper.setClickListenerByIds(view, this, new int[]{R.id.btn_ask, R.id.layout_btn_ask});
        adapter = new ConsultAdapter(activity, source);
        listView.setLoadMore(true);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        listView.showEmptyView(true);
        listView.setRecyclerListener(new ConsultRecycleListener(this));
        if (hideTitle) {
            view.findViewById(R.id.consult_title).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the list is empty, so returning to a fragment that already holds items
        // does not reload it.
        if (adapter.getCount() < 1) {
            listView.loadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        EventBus.getInstance().unsubscribe(this,
                "consult.create",
                "notification_push_consult");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_ask || viewId == R.id.layout_btn_ask) {
            // The ask action exists only when the host is ConsultListActivity; for any other host
            // the tap does nothing.
            if (activity instanceof ConsultListActivity) {
                ((ConsultListActivity) activity).openOnlineConsult();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_text1);
        if (menuItem != null) {
            menuItem.setVisible(true);
            menuItem.setTitle(R.string.refresh);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_text1:
                // The refresh entry shows the loading dialog and reloads the list through
                // showLoading.
                showLoading();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore() {
        if (actLimit) {
            // With actLimit the user-consult endpoint is used, with 0 as its first argument;
            // otherwise the list is fetched by source type and id. Both page by the adapter's
            // count in steps of 15.
            ConsultApi.getUserConsults(0L, id, adapter.getCount(), 15, this);
        } else {
            ConsultApi.getConsultList(source.name(), id, adapter.getCount(), 15, this);
        }
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // Replies can arrive after the fragment is detached; views and getActivity() are not
        // touched then.
        if (!isAdded()) {
            return;
        }
        if (progressDialog != null) {
            // The dialog is only hidden so it can be shown again; onDestroy dismisses it for good.
            progressDialog.hide();
        }
        if (response.hasError()) {
            listView.showEmptyError(response.errorMessage, 0);
            listView.onLoadError();
        } else {
            // Only in actLimit mode does a non-zero count make the host rebuild its menu.
            if (response.jsonObject.optInt("count") > 0 && actLimit) {
                getActivity().invalidateOptionsMenu();
            }
            // A missing "list" yields null and the page is ignored. Entries that fail to read as
            // objects are skipped by the catch, so a page can hold fewer consults than the server
            // sent.
            JSONArray jsonArray = (JSONArray) response.jsonObject.opt("list");
            if (jsonArray != null) {
                ArrayList<Consult> list = new ArrayList<>();
                // Position of the target consult within this page, or -1 when it is not on this
                // page.
                int index = -1;
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        Consult consult;
                        if (actLimit) {
                            // In actLimit mode each consult sits inside an "item_data" wrapper.
                            JSONObject json = obj.optJSONObject("item_data");
                            consult = new Consult(json);
                        } else {
                            consult = new Consult(obj);
                        }
                        if (consultId > 0 && consultId == consult.getId()) {
                            index = i;
                        }
                        list.add(consult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Turns the page position into a list position before the page is appended.
                // Example: with 15 rows already shown and the target at page index 3, it scrolls
                // to row 18.
                if (index >= 0) {
                    index += adapter.getCount();
                }
                adapter.addItems(list);
                listView.resetFootView();
                listView.startRefresh();
                // Fewer than 15 items means the server has no more, so the footer gets bottom
                // padding and shows its no-more state.
                if (list.size() < 15) {
                    listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dipToPx(getActivity(), 18.0F));
                    listView.setLoadMore(true);
                    listView.setFootNoMore(true);
                }
                if (adapter.getCount() < 1) {
                    listView.setEmptyText(true, "还没有提过问题~", R.drawable.empty_reply);
                } else {
                    listView.showEmptyView(false);
                }
                // Until the target consult is found, the next page is requested while pages are
                // full. firstScroll turns false only after a successful scroll.
                if (firstScroll && consultId > 0) {
                    if (index >= 0) {
                        listView.smoothScrollToPositionFromTop(index, 0, 0);
                        firstScroll = false;
                    } else if (list.size() >= 15) {
                        listView.loadMore();
                    }
                }
            }

        }
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the next request start at offset 0.
        adapter.clearItems();
        listView.loadMore();
    }

    /**
     * Reuses one dialog across calls and starts the reload through the list's refresh.
     */
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载中");
        }
        progressDialog.show();
        listView.refresh();
    }

    @Override
    public void onEvent(BusEvent event) {
        // A new consult or a consult push both trigger the same full reload with the dialog shown.
        if ("consult.create".equals(event.name) ||
                "notification_push_consult".equals(event.name)) {
            showLoading();
        }
    }
}
