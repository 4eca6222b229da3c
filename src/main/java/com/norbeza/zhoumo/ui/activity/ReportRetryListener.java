/*
 * Positive-button handler on the submit-failure dialog in ReportErroeActivity; clicking it calls
 * submitReport again, which re-reads and re-validates both inputs.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

class ReportRetryListener implements DialogInterface.OnClickListener {
  final ReportErroeActivity activity;
  
   ReportRetryListener(ReportErroeActivity reportActivity) {
    activity = reportActivity;

  }

@Override
public void onClick(DialogInterface dialog, int which) {
			activity.submitReport();
		}
	}
