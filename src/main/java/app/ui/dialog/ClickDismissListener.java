/*
 * Wraps a click listener so the dialog is dismissed after it runs. The listener may be null, in
 * which case a click only dismisses the dialog.
 */
package app.ui.dialog;

import android.view.View;

import com.norbeza.zhoumo.widget.dialog.WebDialog;

public class ClickDismissListener implements View.OnClickListener {
    public final WebDialog dialog;
    public final View.OnClickListener listener;

    public ClickDismissListener(WebDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            listener.onClick(v);
        }
        // Dismissal comes after the wrapped listener, so that listener runs while the dialog is
        // still open.
        dialog.dismiss();
    }
}
