package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.ui.fragment.MyCouponFragment;

/**
 * Hosts MyCouponFragment with the intent's extras as its arguments: "type" 1 lists the user's
 * coupons (mine tab), 2 picks a coupon for an order (confirm order, RN) and returns the choice as
 * this activity's result. Opened from a push ("isPush") with nothing below, back returns to main.
 */
public class CouponActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        setActionBarTitle(R.string.my_coupon);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            MyCouponFragment fragment = new MyCouponFragment();
            Bundle arguments = getIntent().getExtras();
            fragment.setArguments(arguments != null ? arguments : new Bundle());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_fragment_holder, fragment);
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("isPush", false) && BaseActivity.isLastActivity(this)) {
            BaseActivity.returnToMain(this);
        }
        super.finish();
        if (getIntent().getIntExtra(MyCouponFragment.TYPE_KEY, 0) == 2) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
