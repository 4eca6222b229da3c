/*
 * Edits a free-text tip: onCreate shows the text from the tips extra, and going back always
 * returns the field's current text under TIPS_KEY with RESULT_OK, so there is no cancel path.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

public class SetTipsActivity extends BaseActionBarActivity {
    public static final String TIPS_KEY = "tips";

    @Bind(R.id.edit_tips)
    EditText mEditTips;

    String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tips);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.tips), null);

        Intent creator = getIntent();
        if (creator != null) {
            tips = creator.getStringExtra(TIPS_KEY);
            // Null or empty input leaves the field blank; the tips field is kept but not read
            // again after onCreate.
            if (!TextUtils.isEmpty(tips)) {
                mEditTips.setText(tips);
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
        Intent data = new Intent();
        // An emptied field returns an empty string, not null.
        data.putExtra(TIPS_KEY, mEditTips.getText().toString());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
