package com.norbeza.zhoumo.ui.activity;

import android.view.View;

/**
 * The "complete" button of SetIntroActivity: uploads the images and returns the intro.
 */
public class SaveClickListener implements View.OnClickListener {

    final SetIntroActivity activity;

    public SaveClickListener(SetIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
