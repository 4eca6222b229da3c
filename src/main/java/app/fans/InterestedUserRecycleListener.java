/*
 * Each time the interested-user list moves a row view to its scrap heap for reuse, the images that
 * row holds are released through ViewHelper.releaseViewImages.
 */
package app.fans;

import android.view.View;
import android.widget.AbsListView;

import app.util.ViewHelper;

import com.norbeza.zhoumo.fans.InterestedUserActivity;

public class InterestedUserRecycleListener implements AbsListView.RecyclerListener {

    public final InterestedUserActivity activity;

    public InterestedUserRecycleListener(InterestedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
