/*
 * Opens a weekday multi-choice dialog for SetProductActivity. The choice is written back into the
 * activity's weekChecked flags only when OK is pressed, and the frequency text is refreshed after
 * that write.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.norbeza.zhoumo.R;

/**
 * The weekly repeat of SetProductActivity: a multi-choice list of the weekdays (R.array.week) on
 * the activity's weekChecked flags.
 */
public class FrequencyClickListener implements View.OnClickListener {

    final SetProductActivity activity;

    public FrequencyClickListener(SetProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog edits a copy, so ticks made before a cancel or dismiss leave weekChecked
        // untouched.
        final boolean[] checked = activity.weekChecked.clone();
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(R.array.week, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each tick or untick updates only the copy, at the weekday's index in the
                        // list.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies into the existing array rather than replacing it, so the activity
                        // keeps its own reference; the lengths match because checked is a clone of
                        // it.
                        System.arraycopy(checked, 0, activity.weekChecked, 0, checked.length);
                        // Runs after the copy, so the text is built from the confirmed days.
                        activity.updateFrequencyText();
                    }
                })
                .show();
    }
}
