/*
 * Click handler that cancels its dialog only while the dialog is showing, so clicks after it has
 * closed do nothing.
 */
package app.common.util;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
