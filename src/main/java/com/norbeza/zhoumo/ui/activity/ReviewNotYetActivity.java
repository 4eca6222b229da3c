package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;

import com.norbeza.zhoumo.order.OrderListActivity;

/**
 * The not-yet-reviewed list (route "pendingreviewlist", "unreview" in my reviews): the order list
 * opened on its to-review tab, check_type 7, as the mine tab's pending-review entry opens it.
 */
public class ReviewNotYetActivity extends OrderListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra(CHECK_TYPE_KEY)) {
            getIntent().putExtra(CHECK_TYPE_KEY, 7);
        }
        super.onCreate(savedInstanceState);
    }
}
