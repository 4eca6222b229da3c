/*
 * Hides the soft keyboard in SetIntroActivity as soon as the user drags its list, so the keyboard
 * does not stay over the rows while they scroll.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Hides the keyboard of SetIntroActivity when the user starts scrolling the intro rows.
 */
public class IntroScrollListener implements AbsListView.OnScrollListener {

    final SetIntroActivity activity;

    public IntroScrollListener(SetIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a finger drag triggers this; flings and the idle state are ignored.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the list's window token; flag 0 adds no extra condition to the hide.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
