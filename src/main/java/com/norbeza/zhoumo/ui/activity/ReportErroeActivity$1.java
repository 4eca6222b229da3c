package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

/**
 * Retry button: submitReport reads both inputs again, so any edits made since the failure are
 * sent.
 */
class ReportErroeActivity$1 implements DialogInterface.OnClickListener {
  final ReportErroeActivity activity;
  
   ReportErroeActivity$1(ReportErroeActivity reportActivity) {
    activity = reportActivity;

  }

@Override
public void onClick(DialogInterface dialog, int which) {
			activity.submitReport();
		}
	}
