/*
 * Shows a marketing item's detail in a fragment placed in a single holder layout. The screen title
 * comes from the Marketing in the intent, or from a name extra as fallback. getExtraParams adds
 * the fragment's marketingId to the base class's extra parameters.
 */
package com.norbeza.zhoumo.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Marketing;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.MarketingDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingDetailActivity extends BaseActionBarActivity {

    public static final String KEY_MARKETING = "marketing";
    public static final String KEY_MARKETING_NAME = "marketing_name";
    public static final String KEY_MARKETING_ID = "marketing_id";

    public static final int VALUE_TWO = 2;
    public MarketingDetailFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);

        // The title is the marketing's title when it is non-empty, otherwise the
        // KEY_MARKETING_NAME extra. Without a Marketing, the name extra is used alone, even if it
        // is null.
        Marketing marketing = (Marketing) getIntent().getSerializableExtra(KEY_MARKETING);
        String stringExtra = getIntent().getStringExtra(KEY_MARKETING_NAME);
        if (marketing == null){
            setTitleText(stringExtra);
        }else {
            setTitleText(!TextUtils.isEmpty(marketing.getTitle()) ? marketing.getTitle() : stringExtra);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when none is found. This avoids stacked duplicates.
        fragment = (MarketingDetailFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fragment_holder);
        if (fragment == null) {
            // Passes the whole intent, so the fragment reads its own extras.
            fragment = MarketingDetailFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment_holder, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_follow_share, menu);
        return true;
    }

    @Override
    public JSONObject getExtraParams() {
        // Starts from the base parameters, or an empty object when there are none. "id" is added
        // only once the fragment exists.
        JSONObject ret = super.getExtraParams();
        try {
            if (null == ret) {
                ret = new JSONObject();
            }
            if (fragment != null){
                ret.put("id", fragment.marketingId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
