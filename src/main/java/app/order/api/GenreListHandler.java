/*
 * Parses a genre response into Filter objects and delivers them, with the server's count, through
 * FilterListCallback.onLoaded. Errors go to onError.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Filter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

public class GenreListHandler implements ResponseHandler {

    public final GenreServiceImpl genreService;
    public final FilterApi.FilterListCallback callback;

    public GenreListHandler(GenreServiceImpl genreService, FilterApi.FilterListCallback callback) {
        this.genreService = genreService;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        }else {
            // optInt returns 0 when "count" is missing, and that value is passed on unchanged.
            int count = response.jsonObject.optInt("count");
            ArrayList<Filter> filters = new ArrayList<Filter>();
            // One try wraps the whole loop, so the first JSONException stops parsing. The filters
            // built so far are still delivered: a failure at element 3 of 5 gives a list of 2. A
            // missing "list" gives an empty list.
            try {
                JSONArray array = response.jsonObject.getJSONArray("list");
                int size = array.length();
                for(int i = 0; i < size; i++) {
                    Filter filter = new Filter(array.getJSONObject(i));
                    filters.add(filter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onLoaded(count, filters);
        }
    }
}
