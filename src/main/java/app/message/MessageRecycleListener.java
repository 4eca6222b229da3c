/*
 * Passes each row view that AbsListView moves to its scrap heap to ViewHelper.releaseViewImages,
 * so row images are released as rows are recycled.
 */
package app.message;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.message.MessageFragment;

import app.util.ViewHelper;

public class MessageRecycleListener implements AbsListView.RecyclerListener {
    public final MessageFragment fragment;

    public MessageRecycleListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
