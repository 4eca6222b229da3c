/*
 * Handler for the update dialog's later button; clicking it runs no code, so AlertDialog's usual
 * dismissal is the only effect.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

class UpdateLaterListener implements DialogInterface.OnClickListener {
  final SettingsActivity activity;
  
   UpdateLaterListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;

  }

@Override
public void onClick(DialogInterface dialog, int which) {
                                }
  }
