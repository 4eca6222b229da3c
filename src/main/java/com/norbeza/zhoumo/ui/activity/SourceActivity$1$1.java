package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

/**
 * OK button of the success dialog. It closes the feedback screen.
 */
class SourceActivity$1$1 implements android.content.DialogInterface.OnClickListener {
  final SourceActivity$1 handler;

  SourceActivity$1$1(SourceActivity$1 handler) {
    this.handler = handler;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    //关闭当前页面
    handler.activity.finish();
  }
}
