/*
 * Shows one daily-hot block's acts by hosting an ActListFragment built from the launching intent.
 * The screen is titled with the block's title, or with a fixed fallback when the "opacts" extra is
 * missing or its title is empty.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.act.ActListFragment;
import com.norbeza.zhoumo.data.OPActs;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

/**
 * The whole list of a daily-hot block (extra "opacts", from DailyHotMoreClickListener): the act
 * list fragment with type 49, titled with the block's title.
 */
public class DailyHotActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        Intent intent = getIntent();
        OPActs acts = (OPActs) intent.getSerializableExtra("opacts");
        initToolbar(acts == null || TextUtils.isEmpty(acts.getTitle()) ? "活动列表" : acts.getTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The type is written into the intent before newInstance reads it, so the fragment is told
        // to load the recommend list.
        intent.putExtra(ActListFragment.TYPE_KEY, ActListFragment.TYPE_RECOMMEND);
        // A restored activity already has its fragment back, so a fragment is added only on first
        // creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_holder, ActListFragment.newInstance(intent))
                    .commitAllowingStateLoss();
        }
    }
}
