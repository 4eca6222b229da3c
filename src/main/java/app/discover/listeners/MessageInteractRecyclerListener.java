/*
 * When the ListView moves a message interaction row to its scrap heap, releases that row's images
 * through ViewHelper.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.MessageInteractFragment;

import app.util.ViewHelper;

public class MessageInteractRecyclerListener implements AbsListView.RecyclerListener {

    public final MessageInteractFragment fragment;

    public MessageInteractRecyclerListener(MessageInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
