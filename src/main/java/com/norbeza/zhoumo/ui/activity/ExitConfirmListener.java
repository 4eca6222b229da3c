/*
 * Finishes SetIntroActivity directly when the exit is confirmed, so the screen closes without
 * going through any saving step.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

/**
 * Confirms leaving SetIntroActivity without saving.
 */
public class ExitConfirmListener implements View.OnClickListener {

    final SetIntroActivity activity;

    public ExitConfirmListener(SetIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
