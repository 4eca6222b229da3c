package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.norbeza.zhoumo.data.ActIntroItem;

import java.util.ArrayList;

/**
 * Runs off the UI thread: uploads the intro's local images (collectItems), then returns the items
 * to the caller as EXTRA_INTRO_LIST and closes SetIntroActivity.
 */
public class SaveTask implements Runnable {

    final SetIntroActivity activity;

    final ProgressDialog progress;

    public SaveTask(SetIntroActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        final ArrayList<ActIntroItem> items = activity.collectItems();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Intent data = new Intent();
                data.putExtra(SetIntroActivity.EXTRA_INTRO_LIST, items);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }
}
