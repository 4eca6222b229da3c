/*
 * Turns a headlines API response into a list of HeadLinesItem objects and passes it to the
 * presenter's view, or shows the response's error message instead. The offset is the one the
 * presenter asked for, so a response for the first page can be told apart from one for a later
 * page.
 */
package app.headlines;

import com.norbeza.zhoumo.data.HeadLinesItem;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadlinesCallback implements ResponseHandler {

    public final int offset;
    public final HeadlinesPresenter presenter;

    public HeadlinesCallback(HeadlinesPresenter presenter, int offset) {
        this.presenter = presenter;
        this.offset = offset;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        ArrayList<HeadLinesItem> items = new ArrayList<>();
        // Refreshing is set true only for the first page, offset 0. For any later offset it is set
        // false. This happens before the error check, so it applies on failure too.
        HeadlinesPresenter.getView(presenter).setRefreshing(offset == 0);
        if (response.hasError()) {
            HeadlinesPresenter.getView(presenter).showError(response.errorMessage);
        } else {
            JSONArray results = response.jsonObject.optJSONArray("list");
            if (results != null && results.length() > 0) {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject result = results.optJSONObject(i);
                    HeadLinesItem item = new HeadLinesItem(result);
                    items.add(item);
                }
            }
            HeadlinesPresenter.getView(presenter).showHeadlines(items);
        }
    }
}
