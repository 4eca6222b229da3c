/*
 * Hosts one TopicDetailFragment under an action bar with the up arrow enabled, building the
 * fragment from the launch intent. The EXTRA keys name the intent extras that callers supply for
 * that fragment.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.TopicDetailFragment;

public class TopicDetailActivity extends BaseActionBarActivity {

    public static final String TAG = "TopicDetailActivity";
    public static final String EXTRA_TOPIC_ID = "topic_id";
    public static final String EXTRA_TOPIC_NAME = "topic_name";
    public static final String EXTRA_INIT_POSITION = "init_position";
    public static final String EXTRA_TOPIC = "topic";

    public TopicDetailFragment fragment;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_holder);
        setActionBarTitle(R.string.topic_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager already holds the fragment, so a new one is built
        // only when none is found. commitAllowingStateLoss lets the add go through even after
        // state has been saved.
        fragment = (TopicDetailFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        if (fragment == null) {
            fragment = TopicDetailFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returning true makes the inflated follow/share menu appear.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_follow_share, menu);
        return true;
    }
}
