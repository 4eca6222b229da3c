package app.fans;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.fans.InterestedUserActivity;

public class InterestedUserRefreshListener implements RefreshAndLoadMoreListView.OnRefreshListener {

    public final InterestedUserActivity activity;

    public InterestedUserRefreshListener(InterestedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The loaded users are dropped and paging starts again from the first page.
        activity.adapter.clearItems();
        activity.presenter.refresh();
        activity.listView.loadMore();
    }
}
