/*
 * Lets the user search for and pick a common venue for an act. Load-more sends the search box text
 * with pageIndex and pageSize to PoiRequests.searchPoi, and PoiSearchListener handles the reply.
 * The search box listeners and the item click listener drive the rest of the flow. The bar's right
 * button opens SetLocationActivity for a result, and a venue returned from it goes in at the top
 * of the list.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.lib.net.api.ApiListener;
import app.util.FontManager;
import com.norbeza.lib.util.Analytics;
import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.PoiRequests;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.ComPOIAdapter;

public class ComActLocationActivity extends BaseActionBarActivity implements View.OnClickListener, RefreshAndLoadMoreListView.OnLoadMoreListener{

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult.
     */
    public static final int REQUEST_ADD_POI = 32;
    @Bind(R.id.edit_search)
    AutoCompleteTextView editSearch;
    @Bind(R.id.list_com_location)
    RefreshAndLoadMoreListView listComLocation;

    public static final String EXTRA_POI = "poi";

    /**
     * Venue passed in through the "poi" extra, and null when the caller gave none.
     */
    POI selectedPoi = null;

    ComPOIAdapter poiAdapter;

    int pageIndex = 0;
    /**
     * Number of venues asked for in each search request.
     */
    int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_act_location);
        ButterKnife.bind(this);

        this.selectedPoi = (POI) getIntent().getSerializableExtra(EXTRA_POI);

        initActionBar();

        View actionBar = getSupportActionBar().getCustomView();
        ((TextView)ButterKnife.findById(actionBar, R.id.bar_title)).setText(R.string.com_act_location);

        TextView textView = (TextView) ButterKnife.findById(actionBar, R.id.bar_right);
        textView.setText(R.string.added);
        ViewUtil.setClickListeners(actionBar, this, new int[]{R.id.bar_right});
        // Raises the search box above its siblings in its parent's drawing order.
        editSearch.bringToFront();
        editSearch.setOnTouchListener(new SearchTouchListener(this));

        editSearch.addTextChangedListener(new SearchTextWatcher(this));


        poiAdapter = new ComPOIAdapter(this);

        listComLocation.setOnLoadMoreListener(this);
        listComLocation.setLoadMore(true);

        listComLocation.setEmptyTextRes(true, R.string.empty_com_location_list, R.drawable.empty_search);
        listComLocation.setAdapter(poiAdapter);

        listComLocation.setOnItemClickListener(new PoiItemClickListener(this));

        // Starts the first search as soon as the screen is built, using the search box's current
        // text.
        listComLocation.loadMore();

        FontManager.initActivity(this);

    }

    @Override
    protected void onActivityResult(int requestCcde, int resultCode, Intent data) {
        switch (requestCcde) {
            case REQUEST_ADD_POI:
                // Any returned Intent is handled as a newly added venue. It is read from the
                // "addPoi" extra and inserted at index 0, so it shows first.
                if (data != null) {
                    Analytics.trackEvent(this, "releaseevent.addcommoneventvenue.clicked", null);

                    POI poi = (POI) data.getSerializableExtra("addPoi");
                    poiAdapter.insertItem(0, poi);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onLoadMore() {
        PoiRequests.searchPoi(searchCallback, editSearch.getText().toString(), pageIndex, pageSize);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_right:
                Intent intent = new Intent();
                intent.setClass(this, SetLocationActivity.class);
                startActivityForResult(intent, REQUEST_ADD_POI);
                break;
            default:
                break;
        }
    }


    /**
     * Field initializers run during construction, before onCreate, so this listener already exists
     * when onCreate first triggers a search.
     */
    ApiListener searchCallback = new PoiSearchListener(this);


    /**
     * Public listener object built at construction, like searchCallback.
     */
    public ApiListener resultCallback = new PoiResultListener(this);
}
