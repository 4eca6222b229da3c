package com.norbeza.zhoumo.ui.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on ComActLocationActivity's search field gives it the focus, above the list it is drawn
 * over; the touch goes on to the field.
 */
public class SearchTouchListener implements View.OnTouchListener {

    final ComActLocationActivity activity;

    public SearchTouchListener(ComActLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.editSearch.requestFocus();
        }
        return false;
    }
}
