/*
 * Fetches genre lists and sort options for a content type; poiType and activityType are the two
 * type names declared here. getGenreList also attaches a location through addLocationParams, which
 * reads the LocationHelper singleton and then its static cached values. Because that helper is
 * public and takes any ZWRequest, it can add the same location parameters to requests built
 * elsewhere.
 */
package com.norbeza.zhoumo.client;

import android.content.Context;
import android.location.Location;

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.zhoumo.data.City;
import app.local.LocationHelper;

public class FilterClient {

    public static final String poiType = "poi";

    public static final String activityType = "activity";

    public static final String genreListAction = "other.genrelist";

    public static final String sortAction = "other.sort";

    /**
     * A null context makes addLocationParams return early, so the genre request is then sent with
     * no location at all.
     */
    public static ZWClientAsyncTask getGenreList(Context context, String type, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(genreListAction, false);
        request.addParam("type", type);
        addLocationParams(context, request);

        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    /**
     * Unlike getGenreList, sends no location; only the type is passed.
     */
    public static ZWClientAsyncTask getSortOptions(String type, ZWResponseHandler responseHandler) {
        ZWRequest request = new ZWRequest(sortAction, false);
        request.addParam("type", type);
        ZWClientAsyncTask task = new ZWClientAsyncTask(responseHandler);
        task.execute(request);
        return task;
    }

    // Adds the current location, else the current city, else the last saved location or city.
    public static void addLocationParams(Context context, ZWRequest request) {
        // Any null argument, or a missing LocationHelper instance, leaves the request unchanged
        // rather than throwing.
        if (context == null || request == null || LocationHelper.getInstance() == null) {
            return;
        }
        // The if/else chain adds at most one of the lat/lon pair or city_id, never both. If all
        // four sources are null, nothing is added.
        if (LocationHelper.getInstance().getCurrentLocation() != null) {
            Location location = LocationHelper.getInstance().getCurrentLocation();
            request.addParam("lat", String.valueOf(location.getLatitude()));
            request.addParam("lon", String.valueOf(location.getLongitude()));
        } else if (LocationHelper.getInstance().getCurrentCity() != null) {
            request.addParam("city_id", String.valueOf(LocationHelper.getInstance().getCurrentCity().getId()));
        } else {
            // The cached fallbacks are static methods on LocationHelper, unlike the current values
            // read through getInstance.
            Location lastLocation = LocationHelper.getCachedLocation();
            if (lastLocation != null) {
                request.addParam("lat", String.valueOf(lastLocation.getLatitude()));
                request.addParam("lon", String.valueOf(lastLocation.getLongitude()));
            } else {
                City lastCity = LocationHelper.getCachedCity();
                if (lastCity != null) {
                    request.addParam("city_id", String.valueOf(lastCity.getId()));
                }
            }
        }
    }

}
