/*
 * Single-text-field editor screen whose title, starting text or hint come from the launching
 * intent's extras, with a "complete" button on the title bar wired to
 * CommonTemplate1ClickListener. setResultValue stores the edited text back into that same intent
 * under the value key. ButterKnife.bind must run after setContentView so mEdit can be found, and
 * unbind in onDestroy clears it again.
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

public class CommonTemplate1Activity extends BaseActionBarActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HINT = "hint";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_VALUE = "value";


    @Bind(android.R.id.edit)
    EditText mEdit;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_template1);
        ButterKnife.bind(this);

        final Intent i = getIntent();
        // Stays null when there is no intent, so initActionBar then receives a null title.
        String title = null;
        if (i != null) {
            title = i.getStringExtra(EXTRA_TITLE);
            String value = i.getStringExtra(EXTRA_VALUE);
            // A non-empty value takes priority; the hint is applied only when the value extra is
            // missing or empty.
            if (!TextUtils.isEmpty(value)) {
                mEdit.setText(value);
            } else {
                String hint = i.getStringExtra(EXTRA_HINT);
                mEdit.setHint(hint);
            }
        }
        initActionBar(title, getString(R.string.complete));
        getTitleBar().getCustomView().findViewById(R.id.bar_right).setOnClickListener(new CommonTemplate1ClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Depends on mEdit, so it must not run after onDestroy has unbound the view.
     */
    void setResultValue() {
        Intent i = getIntent();
        if (i == null) {
            finish();
            return;
        }
        // Only writes into the intent returned by getIntent; nothing is passed to setResult here.
        i.putExtra(EXTRA_VALUE, mEdit.getText().toString());
    }
}
