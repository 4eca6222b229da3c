/*
 * Hosts ZaldeRelListFragment in the single fragment container of activity_fragment_holder, under a
 * toolbar titled from the intent. A tap on the title goes to a ZaldeRelMenuClickListener. The
 * fragment gets the launching intent, so its extras select what it lists.
 */
package com.norbeza.zhoumo.zalderel;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import zalderel.listeners.ZaldeRelMenuClickListener;

/**
 * Holder of the genre act list (InAppRouter "actlist" with genre_id or subgenre_id). A tap on the
 * title reaches the fragment as a toolbar_title menu selection.
 */
public class ZaldeRelListActivity extends BaseActionBarActivity {
    public ZaldeRelListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        String title = getIntent().getStringExtra("extra_title");
        // A missing or empty extra_title falls back to the fixed default title.
        initToolbar(TextUtils.isEmpty(title) ? "活动列表" : title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar's built-in title is switched off and the up arrow on. The text set by
            // initToolbar is what remains visible.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitleClickListener(new ZaldeRelMenuClickListener(this));
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first; adding unconditionally would stack a second copy.
        fragment = (ZaldeRelListFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        if (fragment == null) {
            // The whole launching intent goes to the fragment, so its extras reach it unchanged.
            fragment = ZaldeRelListFragment.newInstance(getIntent());
            // This commit does not throw when state has already been saved, but the add can then
            // be lost on recreation.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_text, menu);
        // Returning true makes the inflated one-text menu show.
        return true;
    }
}
