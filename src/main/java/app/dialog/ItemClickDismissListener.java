/*
 * Item-click listener that forwards the selection to an optional wrapped listener and then
 * dismisses the dialog, so one tap both handles the choice and closes the list.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.lib.ui.CustomDialog;

public class ItemClickDismissListener implements AdapterView.OnItemClickListener {

    public final CustomDialog dialog;

    public final AdapterView.OnItemClickListener listener;


    public ItemClickDismissListener(CustomDialog dialog, AdapterView.OnItemClickListener l) {
        this.dialog   = dialog;
        this.listener = l;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != this.listener)
            this.listener.onItemClick(parent, view, position, id);

        // Dismissal comes after the forwarded callback, so the wrapped listener still runs while
        // the dialog is open.
        dialog.dismiss();
    }
}
