/*
 * Click listener that first forwards the click to the wrapped listener, if one was given, and then
 * dismisses the dialog; if that listener throws, dismissal is not reached.
 */
package app.dialog;

import android.view.View;

import com.norbeza.lib.ui.CustomDialog;

public class DismissClickListener implements View.OnClickListener {

    public final CustomDialog dialog;

    public final View.OnClickListener listener;


    public DismissClickListener(CustomDialog d, View.OnClickListener l) {
        this.dialog   = d;
        this.listener = l;
    }


    @Override
    public void onClick(View v) {
        if (null != listener)
            listener.onClick(v);

        dialog.dismiss();
    }
}
