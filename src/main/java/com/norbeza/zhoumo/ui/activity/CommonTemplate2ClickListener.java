package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * The "complete" button (bar_right) of CommonTemplate2Activity: the checked entries go back into
 * the launching intent, which is returned as the result, and the screen closes.
 */
public class CommonTemplate2ClickListener implements View.OnClickListener {

    final CommonTemplate2Activity activity;

    public CommonTemplate2ClickListener(CommonTemplate2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResultValue();
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
}
