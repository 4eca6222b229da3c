/*
 * Edits free text for what a fee includes and returns the field's text under feeIncludeKey with
 * RESULT_OK on back. The field is prefilled from the same key's extra when that extra is
 * non-empty, and FeeEditorActionListener handles the keyboard's editor action.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

public class SetFeeIncludeActivity extends BaseActionBarActivity {

    public static final String feeIncludeKey = "fee_include";

    String feeInclude;
    @Bind(R.id.edit_fee_include) EditText mEditFeeInclude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_fee_include);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.fee_included), null);

        mEditFeeInclude.setOnEditorActionListener(new FeeEditorActionListener(this));

        Intent intent = getIntent();
        if (intent != null) {

            feeInclude = intent.getStringExtra(feeIncludeKey);
            // A null or empty extra leaves the field with its layout's initial text.
            if (!TextUtils.isEmpty(feeInclude)) {
                mEditFeeInclude.setText(feeInclude);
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
        // Returned untrimmed and unchecked, so an empty string is also sent back as an OK result.
        intent.putExtra(feeIncludeKey, mEditFeeInclude.getText().toString());
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }
}
