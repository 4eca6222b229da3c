package com.norbeza.zhoumo.ui.activity;

import android.widget.Toast;

/**
 * Runs on the UI thread after clearing finishes. Any exception from dismiss or the toast is
 * swallowed, for example when the activity's window is already gone.
 */
class SettingsActivity$1$1 implements Runnable {
  final SettingsActivity$1 parent;
  
   SettingsActivity$1$1(SettingsActivity$1 clearTask) {
    parent = clearTask;

  }

@Override
public void run() {
              try {
                                      parent.dialog.dismiss();
                                      Toast.makeText(parent.activity,
                                              "清除完成，一点痕迹都没留下~", Toast.LENGTH_SHORT)
                                              .show();
                                  } catch (Exception e) {
                                  }
      }
  }
