/*
 * Wraps an AboutActivity reference as an AdapterView item-click listener. The reference is set
 * once in the constructor and kept in a final field.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.ui.activity.AboutActivity;

public class AboutItemClickListener implements AdapterView.OnItemClickListener {
    public final AboutActivity activity;
    public AboutItemClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    }
}
