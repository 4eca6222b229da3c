/*
 * Background Runnable that SettingsActivity starts to clear local history through the
 * LocalDataBaseHelper singleton. When clearing succeeds, it hands completion back to the UI thread
 * by posting a ClearHistoryDoneRunnable, which reads this task's activity and dialog fields.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;

import com.norbeza.zhoumo.helper.LocalDataBaseHelper;

class ClearHistoryTask implements Runnable {
  final SettingsActivity activity;
  final ProgressDialog dialog;
  
   ClearHistoryTask(SettingsActivity settingsActivity, ProgressDialog progressDialog) {
    activity = settingsActivity;
    dialog = progressDialog;

  }

@Override
public void run() {
                        try {
                            LocalDataBaseHelper.getInstance().clearHistory();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            // Returning here skips posting the completion runnable, so no toast
                            // appears after a failed clear.
                            return;
                        }
                        // This is posted only when clearing succeeded; on failure the progress
                        // dialog is dismissed above.
                        activity.runOnUiThread(new ClearHistoryDoneRunnable(this));
                    }
  }
