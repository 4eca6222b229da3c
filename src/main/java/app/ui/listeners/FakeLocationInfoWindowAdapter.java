/*
 * Supplies the map's info window for markers on the fake location screen. Each call inflates a
 * fresh view from the address popup layout and shows the marker's snippet in it, or hides the view
 * when the snippet is null or empty.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.FakeLocationActivity;

public class FakeLocationInfoWindowAdapter implements AMap.InfoWindowAdapter {

    public final FakeLocationActivity activity;

    public FakeLocationInfoWindowAdapter(FakeLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.custom_address_info_pop, null);
        if (TextUtils.isEmpty(marker.getSnippet())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            ((TextView) view).setText(marker.getSnippet());
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The map asks for contents only when getInfoWindow returns null, which it never does
        // here.
        return null;
    }
}
