package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

/**
 * The later button needs no action, because the dialog closes itself on click.
 */
class SettingsActivity$3 implements DialogInterface.OnClickListener {
  final SettingsActivity activity;
  
   SettingsActivity$3(SettingsActivity settingsActivity) {
    activity = settingsActivity;

  }

@Override
public void onClick(DialogInterface dialog, int which) {
                                }
  }
