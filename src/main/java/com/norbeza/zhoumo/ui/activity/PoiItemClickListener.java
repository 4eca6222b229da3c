/*
 * A tapped venue row is returned to ComActLocationActivity's caller as EXTRA_POI with RESULT_OK,
 * and the screen closes.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.data.POI;

/**
 * Picking a venue in ComActLocationActivity returns it to the caller as EXTRA_POI.
 */
public class PoiItemClickListener implements AdapterView.OnItemClickListener {

    final ComActLocationActivity activity;

    public PoiItemClickListener(ComActLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list's own adapter, so any row that is not a POI, such as a
        // header or footer row, does nothing.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof POI)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(ComActLocationActivity.EXTRA_POI, (POI) item);
        activity.setResult(Activity.RESULT_OK, data);
        // The result is set before finish so the caller receives it.
        activity.finish();
    }
}
