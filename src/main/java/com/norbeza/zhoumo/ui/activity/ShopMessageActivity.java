/*
 * Sets up a screen with an up arrow and a title set through setActionBarTitle, with the action
 * bar's own title hidden. On first creation only, it places a ShopMessageFragment in the holder
 * layout.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.message.ShopMessageFragment;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

/**
 * 商户消息: hosts ShopMessageFragment (questions and comments, order updates, system notices).
 */
public class ShopMessageActivity extends BaseActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        setActionBarTitle(R.string.shop_message);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second copy. The intent's extras become the fragment's arguments.
        if (savedInstanceState == null) {
            ShopMessageFragment fragment = new ShopMessageFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
