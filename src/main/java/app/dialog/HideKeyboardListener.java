/*
 * On click, obtains the input method service through the dialog's hostContext and hides the soft
 * keyboard using the clicked view's window token.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norbeza.lib.ui.CustomDialog;

public class HideKeyboardListener implements View.OnClickListener {

    public final CustomDialog dialog;


    public HideKeyboardListener(CustomDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        InputMethodManager imm;

        imm = (InputMethodManager)this.dialog.hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The hide request is sent only while the manager reports itself active; flags of 0 hide
        // the keyboard even when it was shown explicitly.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
