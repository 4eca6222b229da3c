/*
 * Click handler for the locate button. It asks the activity's presenter to start locating.
 */
package app.city;

import android.view.View;

import com.norbeza.zhoumo.city.OpenCityActivity;

public class LocateClickListener implements View.OnClickListener {
    public final OpenCityActivity activity;

    public LocateClickListener(OpenCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.presenter.locate();
    }
}
