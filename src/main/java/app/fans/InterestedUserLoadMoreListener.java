/*
 * Forwards the list's load-more request to the activity's presenter, which asks for the page after
 * the users already loaded.
 */
package app.fans;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.fans.InterestedUserActivity;

public class InterestedUserLoadMoreListener implements RefreshAndLoadMoreListView.OnLoadMoreListener {

    public final InterestedUserActivity activity;

    public InterestedUserLoadMoreListener(InterestedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.presenter.loadMore();
    }
}
