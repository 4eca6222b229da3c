/*
 * Edits a title while showing how many of 18 characters remain below the field, and always returns
 * the typed text under TITLE_KEY with RESULT_OK when the user goes back.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

public class SetTitleActivity extends BaseActionBarActivity {
    public static final String TITLE_KEY = "title";
    private static final int MAX_TITLE_LENGTH = 18;

    @Bind(R.id.edit_title) EditText mEditTitle;
    @Bind(R.id.word_count) TextView mWordCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_title);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.act_title), null);
        mEditTitle.addTextChangedListener(new TitleTextWatcher(this));

        Intent starter = getIntent();
        if (starter != null) {
            String title = starter.getStringExtra(TITLE_KEY);
            if (!TextUtils.isEmpty(title)) {
                mEditTitle.setText(title);
            }
        }

        // Called once after the optional preset title is applied, so the counter matches the
        // starting text even when no title was passed.
        updateWordCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(TITLE_KEY, mEditTitle.getText().toString());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    /**
     * The remaining count is MAX_TITLE_LENGTH minus the current length: e.g. a 5-character title
     * shows 13, and a title longer than 18 gives a negative number.
     */
    final void updateWordCount() {
        mWordCount.setText(getString(R.string.format_recmd_word_count_hint,
                MAX_TITLE_LENGTH - mEditTitle.getText().length()));
    }
}
