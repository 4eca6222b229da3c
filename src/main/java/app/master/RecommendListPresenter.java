package app.master;

import android.content.Context;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.data.Recommend;

import org.json.JSONArray;

import java.util.ArrayList;

import app.adapter.RecommendListAdapter;
import app.local.LocationHelper;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.RequestTask;
import app.net.ResponseHandler;

/**
 * Loads the master recommendations 15 at a time (GET /master/recommend, offset and pagesize) into
 * its adapter; a refresh starts again from offset 0.
 */
public class RecommendListPresenter implements RefreshAndLoadMoreListView.OnRefreshListener,
        RefreshAndLoadMoreListView.OnLoadMoreListener, ResponseHandler {
    public static final int PAGE_SIZE = 15;
    public String path = "/master/recommend";
    public final RecommendListView view;
    public final RecommendListAdapter adapter;
    /** Offset of the page being loaded; 0 is the first page. */
    public int offset;

    public RecommendListPresenter(Context context, RecommendListView view) {
        this.view = view;
        this.adapter = new RecommendListAdapter(context);
    }

    @Override
    public void onRefresh() {
        adapter.clearItems();
        load(0);
    }

    @Override
    public void onLoadMore() {
        load(adapter.getCount());
    }

    public void load(int offset) {
        this.offset = offset;
        ApiRequest req = new ApiRequest(path, "GET", false);
        LocationHelper.fillParams(req);
        req.putInt("offset", offset);
        req.putInt("pagesize", PAGE_SIZE);
        new RequestTask(this).execute(req);
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // The first page ends the pull-to-refresh head; a later page resets the footer.
        view.setLoading(offset == 0);
        if (response.hasError()) {
            view.showError(response.errorMessage);
            return;
        }
        ArrayList<Recommend> page = new ArrayList<>();
        JSONArray list = response.jsonObject.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            page.add(new Recommend(list.optJSONObject(i)));
        }
        adapter.addItems(page);
        boolean hasNextPage = page.size() >= PAGE_SIZE;
        view.updateFooter(hasNextPage, !hasNextPage);
        view.setRefreshing(adapter.isEmpty());
    }
}
