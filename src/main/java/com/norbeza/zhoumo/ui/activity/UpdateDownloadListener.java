/*
 * Download-button handler for the update dialog in SettingsActivity. It passes the activity and
 * the update response stored in the UpdateInfo, held since the dialog was built, to
 * UmengUpdateAgent.startDownload.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;

import com.umeng.update.UmengUpdateAgent;
import com.norbeza.zhoumo.data.UpdateInfo;

class UpdateDownloadListener implements DialogInterface.OnClickListener {
  final SettingsActivity activity;
  final UpdateInfo info;
  
   UpdateDownloadListener(SettingsActivity settingsActivity, UpdateInfo updateInfo) {
    activity = settingsActivity;
    info = updateInfo;

  }

@Override
public void onClick(DialogInterface dialog, int which) {
                                    UmengUpdateAgent.startDownload(
                                            activity, info.getUpdateResponse());
                                }
  }
