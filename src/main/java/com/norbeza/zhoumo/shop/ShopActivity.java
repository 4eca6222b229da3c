/*
 * Hosts a ShopFragment built from the launching intent and decides where Back leads. If the intent
 * has isPush set, Back opens MainActivity on item 3 and closes this screen instead of returning to
 * the previous one. onCreate reuses a restored fragment if one exists, so that instance is kept
 * across recreation.
 */
package com.norbeza.zhoumo.shop;

import android.content.Intent;
import android.os.Bundle;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.BaseActivity;

public class ShopActivity extends BaseActivity {

    public static final String TYPE_SHOP = "shop";
    public static final String EXTRA_SHOP_ID = "shop_id";
    public static final String EXTRA_INIT_POSITION = "init_position";

    public ShopFragment fragment;
    public boolean fromPush;

    @Override
    public void onBackPressed() {
        // While the fragment reports lazy loading as enabled, Back does nothing at all.
        if (!fragment.isLazyLoadEnabled()) {
            if(fromPush)
            {
                // Opened from a push there may be no screen underneath, so MainActivity is started
                // with item 3 before this activity finishes.
                Intent intent = new Intent(ShopActivity.this,MainActivity.class);
                intent.putExtra("item",3);
                startActivity(intent);
                ShopActivity.this.finish();
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        Intent intent = getIntent();
        // The fragment is looked up first so that after recreation the restored instance is kept
        // and only a missing one is created and added.
        fragment = (ShopFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        boolean restored = fragment != null;
        if (!restored) {
            fragment = ShopFragment.newInstance(intent);
        }
        if(null!=intent)
        {
            // fromPush defaults to false when the extra is absent.
            fromPush = intent.getBooleanExtra("isPush",false);
        }
        if (!restored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_holder, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
