package com.norbeza.zhoumo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed search text in ComActLocationActivity starts the venue list again from page 0.
 */
public class SearchTextWatcher implements TextWatcher {

    final ComActLocationActivity activity;

    public SearchTextWatcher(ComActLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.pageIndex = 0;
        activity.poiAdapter.clear();
        activity.listComLocation.setNoMore(false);
        activity.onLoadMore();
    }
}
