/*
 * Search-tip item listener that takes the tapped entry's text and runs a point-of-interest search
 * for it on the activity reached through the tips listener's owner.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

public class TipItemClickListener implements AdapterView.OnItemClickListener {

    public final TipsSearchListener parent;

    public TipItemClickListener(TipsSearchListener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        String search = adapterView.getItemAtPosition(i).toString();
        this.parent.owner.activity.searchPoi(search);
    }
}
