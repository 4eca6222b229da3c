/*
 * Releases a message list row's images through ViewHelper when the ListView moves that row to its
 * scrap heap for reuse.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.MessageListFragment;

import app.util.ViewHelper;

public class MessageListRecyclerListener implements AbsListView.RecyclerListener {

    public final MessageListFragment fragment;

    public MessageListRecyclerListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
