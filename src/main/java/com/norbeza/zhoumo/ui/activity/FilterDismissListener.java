package com.norbeza.zhoumo.ui.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * ActListActivity's sort popup closed: the shade behind it goes too.
 */
public class FilterDismissListener implements PopupWindow.OnDismissListener {
    public final ActListActivity activity;

    public FilterDismissListener(ActListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.mSortBackground.setVisibility(View.GONE);
    }
}
