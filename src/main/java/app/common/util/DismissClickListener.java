/*
 * Click handler with two outcomes fixed at construction: it finishes the activity when
 * finishActivity is true, and otherwise dismisses only the dialog.
 */
package app.common.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norbeza.lib.ui.CustomDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final boolean finishActivity;
    public final FragmentActivity activity;
    public final CustomDialog dialog;

    public DismissClickListener(boolean finishActivity, FragmentActivity activity, CustomDialog dialog) {
        this.finishActivity = finishActivity;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With finishActivity set, the dialog field is never touched and may be null.
        if (finishActivity) {
            activity.finish();
        } else {
            dialog.dismiss();
        }
    }
}
