package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * The "complete" button (bar_right) of CommonTemplate1Activity: the edited text goes back into the
 * launching intent, which is returned as the result, and the screen closes.
 */
public class CommonTemplate1ClickListener implements View.OnClickListener {

    final CommonTemplate1Activity activity;

    public CommonTemplate1ClickListener(CommonTemplate1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResultValue();
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
}
