/*
 * Sets the province, city and district wheels from up to three saved area JSON objects. Each
 * non-empty object becomes an AreaInfo at level 0, 1 or 2. The city list is loaded from the second
 * area's parentId and the district list from the third area's. Each child list is attached to its
 * parent, and each wheel is moved to the matching index. The three results are then stored as the
 * activity's selection, and message 4 is sent to its handler.
 */
package app.react.bridge;

import com.norbeza.zhoumo.react.ZMReactActivity;

import app.react.upgrade.model.AreaInfo;

import java.util.List;

import org.json.JSONObject;

public class WheelDataLoadRunnable implements Runnable {
    public final ZMReactActivity activity;
    public final JSONObject firstInfo;
    public final JSONObject secondInfo;
    public final JSONObject thirdInfo;

    public WheelDataLoadRunnable(ZMReactActivity activity, JSONObject firstInfo,
                                 JSONObject secondInfo, JSONObject thirdInfo) {
        this.activity = activity;
        this.firstInfo = firstInfo;
        this.secondInfo = secondInfo;
        this.thirdInfo = thirdInfo;
    }

    @Override
    public void run() {

        AreaInfo first = null;
        AreaInfo second = null;
        AreaInfo third = null;
        // JSONObject.NULL.equals is true for a null argument as well as for NULL itself, so a
        // missing object is skipped without a separate null check; an empty object {} is skipped
        // by the length test.
        if (!JSONObject.NULL.equals(firstInfo) && firstInfo.length() > 0) {
            first = new AreaInfo(firstInfo);
            first.level = 0;
        }

        if (!JSONObject.NULL.equals(secondInfo) && secondInfo.length() > 0) {
            second = new AreaInfo(secondInfo);
            second.level = 1;
        }

        if (!JSONObject.NULL.equals(thirdInfo) && thirdInfo.length() > 0) {
            third = new AreaInfo(thirdInfo);
            third.level = 2;
        }

        // A level is applied only when every level above it exists. For example, with first and
        // third but no second, only the province wheel moves, yet selectedDistrict is still set to
        // third below.
        if (first != null) {
            activity.provinceWheel.setCurrentItem(ZMReactActivity.relayIndexOfRegion(activity, first, activity.provinces));
            if (second != null) {
                List<AreaInfo> cities = ZMReactActivity.relayLoadChildRegions(activity, second.parentId, activity.provinces, "1");
                first.setChildren(cities);
                activity.cityWheel.setCurrentItem(ZMReactActivity.relayIndexOfRegion(activity, second, cities));

                if (third != null) {
                    List<AreaInfo> districts = ZMReactActivity.relayLoadChildRegions(activity, third.parentId, cities, "2");
                    second.setChildren(districts);
                    activity.districtWheel.setCurrentItem(ZMReactActivity.relayIndexOfRegion(activity, third, districts));
                }
            }
        }
        // These are assigned even when null, so a missing level clears any earlier selection at
        // that level.
        activity.selectedProvince = first;
        activity.selectedCity = second;
        activity.selectedDistrict = third;
        ZMReactActivity.getHandler(activity).sendEmptyMessage(4);
    }
}
