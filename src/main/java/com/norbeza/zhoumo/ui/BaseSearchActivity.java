package com.norbeza.zhoumo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Base of the older search screens: a search field in the action bar hands its query to
 * onSearch, and the screen's notification observers are added and removed with it.
 */
public abstract class BaseSearchActivity extends BaseActionBarActivity {

    /** A non-empty query was submitted from the search field. */
    protected abstract void onSearch(String query);

    public void addObservers() {
    }

    public void removeObservers() {
    }

    @Override
    public void onEventRegister() {
        super.onEventRegister();
        addObservers();
    }

    @Override
    public void onEventUnregister() {
        removeObservers();
        super.onEventUnregister();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initActionBar();
        EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String query = v.getText().toString().trim();
                if (!TextUtils.isEmpty(query)) {
                    onSearch(query);
                }
                return true;
            }
        });
        getSupportActionBar().setCustomView(input);
    }
}
