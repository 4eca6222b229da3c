/*
 * Click listener that closes the given dialog through dismissAllowingStateLoss whenever the view
 * it is attached to is clicked.
 */
package app.dialog;

import android.view.View;

import com.norbeza.lib.ui.CustomDialog;

public class DialogDismissListener implements View.OnClickListener {

    public final CustomDialog dialog;


    public DialogDismissListener(CustomDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
