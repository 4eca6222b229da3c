/*
 * Hosts NearbyListFragment under a toolbar titled from extra_title, or "附近活动" when that is empty.
 * On first creation the fragment is built from the whole intent; after a recreation the fragment
 * manager's restored copy is reused.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

/**
 * Holder of NearbyListFragment, started by InAppRouter "nearby"; every intent extra goes to the fragment.
 */
public class NearbyListActivity extends BaseActionBarActivity {
    public NearbyListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        String title = getIntent().getStringExtra("extra_title");
        initToolbar(TextUtils.isEmpty(title) ? "附近活动" : title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Looking up the restored fragment first means a recreation does not add a second one on
        // top of it.
        fragment = (NearbyListFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        if (fragment == null) {
            fragment = NearbyListFragment.fromIntent(getIntent());
            // commitAllowingStateLoss lets the add go through even if the activity's state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }
}
