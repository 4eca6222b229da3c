/*
 * Runs on the UI thread after ClearHistoryTask has cleared the history. It dismisses that task's
 * progress dialog and shows a short toast, using the task's activity as context, and ignores any
 * exception from either step.
 */
package com.norbeza.zhoumo.ui.activity;

import android.widget.Toast;

class ClearHistoryDoneRunnable implements Runnable {
  final ClearHistoryTask parent;
  
   ClearHistoryDoneRunnable(ClearHistoryTask clearTask) {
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
