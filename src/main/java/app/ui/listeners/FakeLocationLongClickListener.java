/*
 * Map long-press listener that passes the pressed coordinates to FakeLocationActivity.relocate for
 * the activity it holds.
 */
package app.ui.listeners;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.norbeza.zhoumo.ui.activity.FakeLocationActivity;

public class FakeLocationLongClickListener implements AMap.OnMapLongClickListener {


    public final FakeLocationActivity activity;

    public FakeLocationLongClickListener(FakeLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLongClick(LatLng point) {
        FakeLocationActivity.relocate(this.activity, point);
    }
}
