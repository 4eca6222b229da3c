/*
 * Reacts to a new position on one of the three area wheels: a province or city change is passed to
 * the activity, and a district change records the chosen district.
 */
package app.react.bridge;

import com.norbeza.lib.widget.wheel.WheelView;
import com.norbeza.zhoumo.react.ZMReactActivity;

import app.react.upgrade.model.AreaInfo;

import java.util.List;

public class WheelSelectRunnable implements Runnable {
    public final ZMReactActivity activity;
    public final WheelView wheel;
    public final int index;

    public WheelSelectRunnable(ZMReactActivity activity, WheelView wheel, int index) {
        this.activity = activity;
        this.wheel = wheel;
        this.index = index;
    }

    @Override
    public void run() {
        if (wheel == activity.provinceWheel) {
            ZMReactActivity.relayProvinceChanged(activity, -1);
        } else if (wheel == activity.cityWheel) {
            ZMReactActivity.relayCityChanged(activity);
        } else {
            // Any wheel that is neither the province nor the city wheel is treated as the district
            // wheel. The current province and city are read from their wheels' positions, and
            // index picks the district, or null when the city has no districts.
            AreaInfo selected = activity.provinces.get(activity.provinceWheel.getCurrentItem());
            AreaInfo city = (AreaInfo) selected.getChildren().get(activity.cityWheel.getCurrentItem());
            List<AreaInfo> districts = city.getChildren();
            activity.selectedDistrict = (districts != null && districts.size() != 0) ? districts.get(index) : null;
        }
    }
}
