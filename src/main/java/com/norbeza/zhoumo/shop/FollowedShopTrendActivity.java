/*
 * Hosts an ActListFragment in a generic holder layout to list activity from followed shops, with
 * an up-arrow action bar. Before creating the fragment it writes a fixed list type and cover
 * height into the launching intent, which ActListFragment.newInstance then receives.
 */
package com.norbeza.zhoumo.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.act.ActListFragment;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

/**
 * 关注的商户动态
 */
public class FollowedShopTrendActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        setActionBarTitle(R.string.shop_trend);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        // Both extras are written into the activity's own intent, so they overwrite any values the
        // caller passed under the same keys.
        intent.putExtra("type", 33);
        intent.putExtra("cover_height", 240);

        // The fragment is only added on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            ActListFragment targetFragment = ActListFragment.newInstance(intent);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_holder, targetFragment)
                    .commitAllowingStateLoss();
        }
    }
}
