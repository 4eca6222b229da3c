/*
 * Shows the top-level genre list and passes a tapped genre's children to SetChildCategoryActivity,
 * gathering both picks into one shared result intent. setupList fills the list from
 * FilterHelper.getSortFilters. When that list is null or empty, it subscribes genreChangeListener
 * to the all_genre_changed event instead, and onDestroy unsubscribes it. onItemClick writes the
 * genre id and name into resultIntent and sets RESULT_OK before opening the child screen.
 * onActivityResult then adds the child id and name and finishes.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.event.EventBus;
import com.norbeza.zhoumo.R;
import app.local.FilterHelper;
import com.norbeza.zhoumo.data.Filter;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import java.util.List;

public class SetCategoryActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * onActivityResult matches this request code to recognise the child screen's reply.
     */
    public static final int childCategoryRequestCode = 39024;
    public static final String genreIdKey = "genre_id";
    public static final String genreNameKey = "genre_name";

    long selectedGenreId;
    long selectedChildId;
    /**
     * onItemClick and onActivityResult both add extras to this one intent, so a later pick
     * overwrites the keys of an earlier one.
     */
    Intent resultIntent;

    @Bind(android.R.id.list) ListView mList;

    /**
     * Kept in a field so that onDestroy can unsubscribe the same instance that setupList
     * subscribed.
     */
    final GenreChangeListener genreChangeListener = new GenreChangeListener(this);

    public SetCategoryActivity() {
        resultIntent = new Intent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_category);
        ButterKnife.bind(this);
        initActionBar();

        final View actionBar = getSupportActionBar().getCustomView();
        TextView barTitle = (TextView) actionBar.findViewById(R.id.bar_title);
        barTitle.setText(R.string.act_category);
        actionBar.findViewById(R.id.bar_right).setVisibility(View.GONE);

        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe("all_genre_changed", genreChangeListener);
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A different genre drops the old child choice, so -1 goes to the child screen and nothing
        // is pre-checked there. Tapping the same genre again passes the earlier child id, so it
        // stays checked.
        if (selectedGenreId != id) {
            selectedChildId = -1;
        }

        selectedGenreId = id;
        Filter filter = (Filter) parent.getItemAtPosition(position);

        resultIntent.putExtra(genreIdKey, selectedGenreId);
        resultIntent.putExtra(genreNameKey, filter.getName());
        // RESULT_OK is set here, but onActivityResult replaces it with RESULT_CANCELED if the
        // child screen does not return a pick.
        setResult(Activity.RESULT_OK, resultIntent);

        startActivityForResult(new Intent(this, SetChildCategoryActivity.class).putExtra(SetChildCategoryActivity.childListKey, filter.getChildren())
                .putExtra(SetChildCategoryActivity.childIdKey, selectedChildId), childCategoryRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK reply that carries data for this request completes the pick. Any other reply
        // marks this screen's result as cancelled and leaves the screen open.
        if (childCategoryRequestCode == requestCode && Activity.RESULT_OK == resultCode && data != null) {

            resultIntent.putExtra(SetChildCategoryActivity.childIdKey,
                    data.getLongExtra(SetChildCategoryActivity.childIdKey, -1));
            resultIntent.putExtra(SetChildCategoryActivity.childNameKey,
                    data.getStringExtra(SetChildCategoryActivity.childNameKey));

            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

    }

    void setupList() {

        List<Filter> genreList = FilterHelper.getSortFilters();
        if (genreList == null || genreList.isEmpty()) {
            // wait until the genre list is available
            EventBus.getInstance().subscribe("all_genre_changed", genreChangeListener);
        } else {
            mList.setOnItemClickListener(this);
            mList.setAdapter(new CategoryAdapter(this, this, R.layout.item_select_category, android.R.id.text1, genreList, genreList));

            // The incoming ids default to -1 when absent. They are read only on this branch, so a
            // screen still waiting on the event keeps both fields at their initial 0.
            Intent intent = getIntent();
            if (intent != null) {
                selectedGenreId = intent.getLongExtra(genreIdKey, -1);
                selectedChildId = intent.getLongExtra(SetChildCategoryActivity.childIdKey, -1);
            }
        }
    }
}
