/*
 * Shows a search screen with a vertical list of activity categories built from the filters
 * FilterHelper supplies, plus three shortcut buttons, each of which opens ActListActivity with a
 * prepared list query. When the filters are already loaded, onCreate builds the category views at
 * once. Otherwise it starts a load, and onNotification builds the views when the
 * "FilterHelper_act_filter" notification arrives, which needs the registration made in
 * addObservers. Typed queries go to SearchActivity instead.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ActClient;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.helper.FilterHelper;
import com.norbeza.zhoumo.ui.BaseSearchActivity;
import com.norbeza.zhoumo.ui.fragment.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class FakeSearchActivity extends BaseSearchActivity implements Observer {

    @InjectView(R.id.layout_category_container)
    LinearLayout mCategoryContainer;

    ArrayList<Filter> filters;


    /**
     * Appends one view per filter in list order, marking index 0 as first and the last index as
     * last. It does nothing while filters is still null, before loading completes.
     */
    private void addCategoryViews() {
        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                View v = createCategoryView(filters.get(i), i, i == 0, i == filters.size() - 1);
                mCategoryContainer.addView(v);
            }
        }
    }

    /**
     * Inflates without attaching (false) so the caller adds the view. The click listener captures
     * position, so a tap maps back to filters.get(position). With a single filter, the one view is
     * both first and last: it shows the all-activities label and has no divider.
     */
    private View createCategoryView(Filter filter, final int position, boolean isFirst, boolean isLast) {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_fake_search_category_item,
                mCategoryContainer, false);
        URLImageView image = ButterKnife.findById(v, R.id.img_category);
        TextView text = ButterKnife.findById(v, R.id.tv_category_item);
        // The first category stands for all activities
        if (isFirst) {
            image.setImageResource(R.drawable.search_ico_all_normal);
            text.setText("全部活动");
        } else {
            image.loadImageUrl(filter.getIconUrl(), R.drawable.default_category_img);
            text.setText(filter.getName());
        }
        if (isLast) {
            ButterKnife.findById(v, R.id.divider).setVisibility(View.GONE);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(position);
            }
        });
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_search);
        ButterKnife.inject(this);
        if (FilterHelper.loaded) {
            filters = FilterHelper.getActivityFilters(this);
            addCategoryViews();
        } else {
            FilterHelper.loadFilters(this);
        }
    }


    /**
     * Builds list parameters from the tapped filter, then sets sort to "new" whatever
     * createListParam chose. Index 0 gets the same fixed title as its view, other indices get the
     * filter's name. The tracking event records the filter id as a string.
     */
    final void onCategoryClick(int which) {
        final Filter filter = filters.get(which);
        String title = which == 0 ? "全部活动" : filter.getName();
        ActClient.ListParam param = ListFragment.createListParam(filter);
        param.sort = "new";
        startListActivity(title, param);
        EventUtils.trackEvent(this, "search.category.click", new HashMap<String, String>() {{
            put("id", "" + filter.getId());
        }});
    }

    private void startListActivity(String title, ActClient.ListParam param) {
        // ActListActivity reads its title and each list parameter as a string extra.
        Intent intent = new Intent(this, ActListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("genre_id", param.genre_id);
        intent.putExtra("sort", param.sort);
        intent.putExtra("time", param.time);
        startActivity(intent);
    }

    @Override
    protected void onSearch(String query) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("extra_list_type", ListFragment.ListMode.ACT_LIST);
        intent.putExtra("keyword", query);
        startActivity(intent);
    }

    @OnClick({R.id.tv_weekend, R.id.tv_nearby, R.id.tv_hot})
    public void onClick(View tv) {
        // Each shortcut starts from a fresh ListParam, so fields not set in its case, such as
        // genre_id, keep their defaults. Weekend sets both a time window and a sort, the other two
        // set only a sort.
        ActClient.ListParam param = new ActClient.ListParam();
        switch (tv.getId()) {
            case R.id.tv_weekend:
                param.time = "week";
                param.sort = "new";
                startListActivity("全部活动", param);
                break;
            case R.id.tv_nearby:
                param.sort = "distance";
                startListActivity("全部活动", param);
                break;
            case R.id.tv_hot:
                param.sort = "dayfollownum";
                startListActivity("全部活动", param);
                break;
        }
    }


    @Override
    public void onNotification(NSNotification notification) {
        // Rebuilds only for the filter-loaded name, the same name addObservers subscribes to.
        if ("FilterHelper_act_filter".equals(notification.name)) {
            filters = FilterHelper.getActivityFilters(this);
            addCategoryViews();
        }
    }

    @Override
    public void addObservers() {
        NSNotificationCenter.getInstance().addObserverForName("FilterHelper_act_filter", this);
    }

    @Override
    public void removeObservers() {
        NSNotificationCenter.getInstance().removeObserverForName("FilterHelper_act_filter", this);
    }
}
