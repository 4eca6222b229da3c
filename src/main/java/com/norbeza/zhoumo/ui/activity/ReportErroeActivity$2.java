package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

/**
 * Closes the report screen once the user confirms the success dialog.
 */
class ReportErroeActivity$2 implements DialogInterface.OnClickListener {
  final ReportErroeActivity activity;
  
   ReportErroeActivity$2(ReportErroeActivity reportActivity) {
    activity = reportActivity;

  }

@Override
public void onClick(DialogInterface dialog, int which) {
            activity.finish();
		}
	}
