/*
 * Builds a back-enabled screen with the certification title and hides the action bar's default
 * title. On the first creation it adds a ShopCertificationFragment whose arguments are the
 * intent's extras.
 */
package com.norbeza.zhoumo.shop;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

/**
 * 资质认证: hosts ShopCertificationFragment (certified / not yet certified genres); the intent's
 * extras ("key:certification:index") become its arguments.
 */
public class ShopCertificationActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        setActionBarTitle(R.string.shop_certification);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the fragment itself, so adding another here
        // would stack two.
        if (savedInstanceState == null) {
            ShopCertificationFragment fragment = new ShopCertificationFragment();
            // Without extras the fragment gets null arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
