/*
 * Closes the dialog on any click, through dismissAllowingStateLoss rather than dismiss, with no
 * other listener involved.
 */
package app.ui.dialog;

import android.view.View;

import com.norbeza.zhoumo.widget.dialog.WebDialog;

public class DismissClickListener implements View.OnClickListener {
    public final WebDialog dialog;

    public DismissClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
