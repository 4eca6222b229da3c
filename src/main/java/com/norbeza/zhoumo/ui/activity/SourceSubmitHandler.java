/*
 * Receives the user.addClue response sent by SourceActivity.submitFeedback and first closes the
 * progress dialog it was given. On error it either starts login or shows the server's message in
 * an alert. On success it saves the submitted contact under the current contactType and shows a
 * confirmation whose button finishes the activity.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;

import com.norbeza.zhoumo.helper.ContactsHelper;

class SourceSubmitHandler implements com.norbeza.lib.network.client.ZWResponseHandler {
  final SourceActivity activity;
  final android.app.ProgressDialog dialog;

  SourceSubmitHandler(SourceActivity activity, android.app.ProgressDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override public void onResponse(com.norbeza.lib.network.client.ZWRequest request, com.norbeza.lib.network.client.ZWResponse response) {
    // The dialog is dismissed before branching, so it closes on both error and success.
    dialog.dismiss();
    if (response.isError()) {
      //601 交由基类处理
      if (601 == response.code) {
        // Error code 601 goes to startLogin instead of the message dialog.
        activity.startLogin(null);
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(response.message);
        builder.setPositiveButton("确定", null);
        builder.show();
      }

    } else {
      //保存最新的联系方式
      ContactsHelper.saveContact(activity, activity.contactType, activity.etContact.getText().toString());

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("线报已提交，小编采纳ing……");
      builder.setCancelable(true);
      builder.setPositiveButton("确定", new SourceSubmittedListener(this));
      builder.show();
    }
  }
}
