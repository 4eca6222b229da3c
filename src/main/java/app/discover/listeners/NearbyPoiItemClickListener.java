/*
 * Applies a location choice from the nearby POI popup. The chosen POI's title becomes the spinner
 * label, its coordinates go into the list parameters, and the list reloads. Both arrow states are
 * reset afterwards whether or not pos was in range.
 */
package app.discover.listeners;

import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

import app.common.util.AnalyticsTracker;
import app.ui.listeners2.SpinnerPopupWindow;

public class NearbyPoiItemClickListener implements SpinnerPopupWindow.ItemClickListener {
    public final NearbyListFragment fragment;

    public NearbyPoiItemClickListener(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int pos) {
        AnalyticsTracker.trackEvent("near.poi.changed", null);
        // A position outside this range skips the update and the reload but still reaches the
        // arrow resets below.
        if (pos >= 0 && pos <= NearbyListFragment.getPois(fragment).size()) {
            POI poi = (POI) NearbyListFragment.getPois(fragment).get(pos);
            fragment.locationSpinnerText.setText(poi.getTitle());
            // A latitude of exactly 0 is the same test NearbyPoiResponseHandler uses to retitle
            // entries; here it triggers a fresh POI fetch instead of setting coordinates.
            if (poi.getLat() == 0) {
                fragment.loadNearbyPois();
            } else {
                // Location is flagged available and the coordinates are stored as strings, so a
                // latitude of 31.2 becomes "31.2" before the refresh.
                NearbyListFragment.setLocationAvailable(true);
                NearbyListFragment.getListParam(fragment).lat = String.valueOf(poi.getLat());
                NearbyListFragment.getListParam(fragment).lon = String.valueOf(poi.getLon());
            }
            fragment.listView.refresh();
        }
        NearbyListFragment.setPopupArrowUpFor(fragment, fragment.locationDropIcon, fragment.locationSpinnerText);
        NearbyListFragment.setPopupArrowDownFor(fragment, fragment.genreDropIcon, fragment.genreSpinnerText);
    }
}
