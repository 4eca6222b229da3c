/*
 * Turns a shop genre list response into Genre objects for a GenreCallback. handler either forwards
 * the error code and message, or parses each entry of "list" and passes the result, with the
 * response's count, to onSuccess.
 */
package app.order.api;

import com.norbeza.zhoumo.data.Genre;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

/**
 * Parses the "list" array into Genre objects. On an error response only onError is called.
 */
public class ShopGenreListHandler implements ResponseHandler {

    public final ShopService shopService;
    public final ShopRepository.GenreCallback callback;

    public ShopGenreListHandler(ShopService service, ShopRepository.GenreCallback callback) {
        this.shopService = service;
        this.callback = callback;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (response.hasError()) {
            callback.onError(response.errorCode, response.errorMessage);
        } else {
            // A missing "count" becomes 0. It is passed on unchanged, however many genres were
            // parsed.
            int count = response.jsonObject.optInt("count");
            JSONArray jsonGenres = response.jsonObject.optJSONArray("list");
            // A missing list becomes an empty array, so onSuccess still fires, with no genres.
            if (jsonGenres == null) {
                jsonGenres = new JSONArray();
            }
            ArrayList<Genre> genres = new ArrayList<>(jsonGenres.length());
            for (int i = 0; i < jsonGenres.length(); i++) {
                // A malformed entry is logged and skipped rather than ending the parse: with three
                // entries and a bad second one, two genres reach the callback.
                try {
                    final JSONObject jsonObject = jsonGenres.getJSONObject(i);
                    Genre genre = new Genre(jsonObject);
                    genres.add(genre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callback.onSuccess(genres, count);
        }
    }
}
