/*
 * When the ListView moves a system message row to its scrap heap, releases that row's images
 * through ViewHelper.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.MessageSystemFragment;

import app.util.ViewHelper;

public class MessageSystemRecyclerListener implements AbsListView.RecyclerListener {

    public final MessageSystemFragment fragment;

    public MessageSystemRecyclerListener(MessageSystemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
