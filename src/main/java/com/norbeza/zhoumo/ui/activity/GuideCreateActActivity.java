/*
 * Guide screen shown before creating an act. It sets the title-bar text, hides the right-hand bar
 * button, and routes the one "create now" button to onClick, which opens CreateActActivity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norbeza.lib.util.ViewUtil;
import app.util.ViewHelper;
import app.util.FontManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

public class GuideCreateActActivity extends BaseActionBarActivity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_create_act);
        initActionBar();
        View v = getTitleBar().getCustomView();
        ((TextView) ButterKnife.findById(v, R.id.bar_title)).setText(R.string.guide_create_act_title);
        ButterKnife.findById(v, R.id.bar_right).setVisibility(View.GONE);
        // Registers this activity as the click listener for every id in the array.
        ViewUtil.setClickListeners(this, this, new int[]{R.id.btn_create_act_now});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_create_act_now:
                startActivity(new Intent(GuideCreateActActivity.this,CreateActActivity.class));
                // Finishing here removes the guide, so going back from the create screen skips it.
                finish();
                break;
        }
    }

}
