/*
 * Refreshes the search-box hint after a location-change event when
 * LocationHelper.hasLocationChanged() reports a change, delegating the fetch to the
 * SearchHintManager it was built with.
 */
package app.local;

import com.norbeza.zhoumo.ZhoumoApp;

import app.event.BusEvent;
import app.event.EventListener;

//城市变化后，搜索框提示内容重新获取一份
public class HintRefreshListener implements EventListener {

    private final SearchHintManager hintManager;

    public HintRefreshListener(SearchHintManager searchHintManager) {
        hintManager = searchHintManager;
    }

    @Override
    public void onEvent(BusEvent event) {
        if (LocationHelper.ACTION_LOCATION_CHANGED.equals(event.name)) {
            final ZhoumoApp app = ZhoumoApp.getInstance();
            // Events posted without a payload, such as a failed locate or a denied permission, are
            // ignored here.
            if (event.payload == null) {
                return;
            }
            if (app == null) {
                return;
            }
            final LocationHelper helper = LocationHelper.getInstance();
            // refreshIfNeeded skips the fetch when one is already in flight.
            if (helper.hasLocationChanged()) {
                hintManager.refreshIfNeeded();
            }
        }
    }
}
