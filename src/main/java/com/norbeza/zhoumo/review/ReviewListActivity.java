/*
 * Builds a back-enabled screen titled by "review:title", or by the default review list title when
 * that extra is missing or empty. It adds a ReviewListFragment only when the holder does not
 * already contain one.
 */
package com.norbeza.zhoumo.review;

import android.os.Bundle;
import android.text.TextUtils;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

/**
 * Holds a ReviewListFragment, which gets every intent extra as its arguments; "review:title"
 * names the screen.
 */
public class ReviewListActivity extends BaseActionBarActivity {
    public ReviewListFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("review:title");
        setTitleText(TextUtils.isEmpty(title) ? getString(R.string.review_list_title) : title);
        // With no extras, the fragment still gets an empty Bundle rather than null.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // After recreation the fragment manager has already restored the fragment, so reusing it
        // avoids adding a second one.
        fragment = (ReviewListFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        if (fragment == null) {
            fragment = ReviewListFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }
}
