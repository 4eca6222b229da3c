/*
 * Shows the static shop authentication help layout and sets the title bar text to
 * shop_authen_explain with the right-hand button hidden.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

public class ShopAuthenHelpActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_authen_help);
        initActionBar();
        final View bar = getTitleBar().getCustomView();
        ((TextView) ButterKnife.findById(bar, R.id.bar_title)).setText(R.string.shop_authen_explain);
        ButterKnife.findById(bar, R.id.bar_right).setVisibility(View.GONE);
    }
}
