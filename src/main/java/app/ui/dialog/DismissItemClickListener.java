/*
 * Wraps a list item click listener so the dialog closes after each item click. The wrapped
 * listener, which may be null, first gets the same parent, view, position and id.
 */
package app.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.widget.dialog.WebDialog;

public class DismissItemClickListener implements AdapterView.OnItemClickListener {
    public final WebDialog dialog;
    public final AdapterView.OnItemClickListener listener;

    public DismissItemClickListener(WebDialog dialog, AdapterView.OnItemClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != listener) {
            listener.onItemClick(parent, view, position, id);
        }
        // Runs whether or not a listener is wrapped.
        dialog.dismiss();
    }
}
