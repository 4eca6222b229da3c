/*
 * Click handler on the location notice's action button. If fine location permission is granted, it
 * asks LocationHelper to request location. Otherwise it rewrites the notice to say location is
 * off, labels the button for settings, and swaps in the settings listener, so the next click takes
 * that path instead.
 */
package app.city;

import android.Manifest;
import android.view.View;

import com.norbeza.zhoumo.city.OpenCityActivity;

import app.local.LocationHelper;
import app.util.AppUtil;

public class LocationSettingsClickListener implements View.OnClickListener {
    public final OpenCityActivity.NotifyHolder state;

    public LocationSettingsClickListener(OpenCityActivity.NotifyHolder state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.hasPermission(state.activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationHelper.getInstance().requestLocationPermission(state.activity, true);
        } else {
            state.notifyView.setText("定位未开启");
            state.actionButton.setText("去设置");
            state.actionButton.setOnClickListener(OpenCityActivity.NotifyHolder.getSettingsListener(state));
        }
    }
}
