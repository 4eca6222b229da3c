/*
 * Shows a yes/no choice for whether insurance is included. An int extra under insureKey, where 1
 * means included, preselects a radio button. On back, a boolean extra under the same key is
 * returned. The incoming value is an int and the outgoing one is a boolean, so callers must read
 * them differently.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.RadioLinearLayout;

public class SetInsureActivity extends BaseActionBarActivity{

    @Bind(R.id.rg_insure)
    RadioLinearLayout mInsureGroup;

    boolean insure;

    public static final String insureKey = "insure";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_insure);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.insure_info), null);
        Intent intent = getIntent();
        if (intent != null) {
            // Any value other than 1, including a missing extra (default 0), selects "not
            // included".
            insure = intent.getIntExtra(insureKey, 0) == 1 ? true : false;
            if (insure) {
                mInsureGroup.check(R.id.include_insure, false);
            } else {
                mInsureGroup.check(R.id.not_include_insure, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // True only when the include_insure button is the checked child; any other state returns
        // false.
        intent.putExtra(insureKey, mInsureGroup.getCheckedChildId() ==
                R.id.include_insure ? true: false);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
