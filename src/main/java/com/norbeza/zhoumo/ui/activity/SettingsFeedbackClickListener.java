/*
 * Click listener for the feedback row; forwarding the view to SettingsActivity.onClick starts
 * FeedbackActivity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.view.View;

final class SettingsFeedbackClickListener implements View.OnClickListener {
  final SettingsActivity activity;
  
   SettingsFeedbackClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;

  }

@Override
public void onClick(View view) {
    activity.onClick(view);
  }
}
