/*
 * Parses a POI list response for the nearby fragment and fills its location popup. Each JSON
 * object becomes a POI appended to the fragment's POI list. When the fragment has a title, a POI
 * built from its stored latitude and longitude is placed first. The adapter then receives the
 * whole list, and the first entry's title becomes the spinner label.
 */
package app.discover.listeners;

import android.text.TextUtils;

import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.POI;
import com.norbeza.zhoumo.ui.fragment.NearbyListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.ToastUtils;

public class NearbyPoiResponseHandler implements ResponseHandler {
    public final NearbyListFragment fragment;

    public NearbyPoiResponseHandler(NearbyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // A fragment no longer added has no views to update, so the response is dropped.
        if (!fragment.isAdded())
            return;
        // An error response only shows its message as a toast; the POI list is left unchanged.
        if (response.hasError()) {
            ToastUtils.showToast(ZhoumoApp.getContext(), response.errorMessage);
            return;
        }
        try {
            // response.data is converted to text and parsed again as a JSON array, so it must
            // print as an array; otherwise the JSONException branch ends the call.
            JSONArray r = new JSONArray(response.data.toString());
            for (int i = 0; i < r.length(); i++) {
                JSONObject jobj = r.getJSONObject(i);
                POI poi = new POI(jobj);
                // A latitude of 0 is treated as an unknown position, and such a POI gets a fixed
                // prompt title in place of its own.
                if (poi.getLat() == 0) {
                    poi.setTitle("当前位置未知，点击这里看看其他地方");
                }
                // Entries are appended, and nothing in this method clears the list first, so
                // earlier entries stay ahead of new ones.
                NearbyListFragment.getPois(fragment).add(poi);
            }
            if (!TextUtils.isEmpty(NearbyListFragment.getTitle(fragment))) {
                POI poi = new POI();
                // The stored latitude and longitude must be numeric strings, because
                // Double.parseDouble throws on anything else and only JSONException is caught
                // here.
                poi.setLat(Double.parseDouble(NearbyListFragment.getLatitude(fragment)));
                poi.setLon(Double.parseDouble(NearbyListFragment.getLongitude(fragment)));
                poi.setTitle(NearbyListFragment.getTitle(fragment) + "附近");
                // Index 0 places this POI first: parsed POIs [A, B] become [titled POI, A, B], and
                // the label then shows the titled POI.
                NearbyListFragment.getPois(fragment).add(0, poi);
            }
            // The full POI list is passed, not just the entries from this response.
            NearbyListFragment.getLocationAdapter(fragment).addItems(NearbyListFragment.getPois(fragment));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // This runs only after a successful parse, and the list may still be empty.
        if (!NearbyListFragment.getPois(fragment).isEmpty()) {
            fragment.locationSpinnerText.setText(((POI) NearbyListFragment.getPois(fragment).get(0)).getTitle());
        }
    }
}
