/*
 * Closes SourceActivity when the confirm button of the success alert is pressed, reaching the
 * activity through the handler that built that alert.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

class SourceSubmittedListener implements android.content.DialogInterface.OnClickListener {
  final SourceSubmitHandler handler;

  SourceSubmittedListener(SourceSubmitHandler handler) {
    this.handler = handler;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    //关闭当前页面
    handler.activity.finish();
  }
}
