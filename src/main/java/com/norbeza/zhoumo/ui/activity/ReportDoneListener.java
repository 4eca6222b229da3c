/*
 * Positive-button handler for the success dialog in ReportErroeActivity; clicking it finishes that
 * activity and closes the report screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

class ReportDoneListener implements DialogInterface.OnClickListener {
  final ReportErroeActivity activity;
  
   ReportDoneListener(ReportErroeActivity reportActivity) {
    activity = reportActivity;

  }

@Override
public void onClick(DialogInterface dialog, int which) {
            activity.finish();
		}
	}
