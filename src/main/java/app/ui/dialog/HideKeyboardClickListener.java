/*
 * Hides the soft keyboard when the view is clicked, using the input method service from the
 * dialog's context.
 */
package app.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norbeza.zhoumo.widget.dialog.WebDialog;

public class HideKeyboardClickListener implements View.OnClickListener {
    public final WebDialog dialog;

    public HideKeyboardClickListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) WebDialog.getDialogContext(dialog)
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Asks to hide only while the input method is active; the clicked view's window token
        // selects the window to hide it from.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
