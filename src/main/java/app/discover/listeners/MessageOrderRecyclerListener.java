/*
 * When the ListView moves an order message row to its scrap heap, releases that row's images
 * through ViewHelper.
 */
package app.discover.listeners;

import android.view.View;
import android.widget.AbsListView;

import com.norbeza.zhoumo.ui.fragment.MessageOrderFragment;

import app.util.ViewHelper;

public class MessageOrderRecyclerListener implements AbsListView.RecyclerListener {

    public final MessageOrderFragment fragment;

    public MessageOrderRecyclerListener(MessageOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        ViewHelper.releaseViewImages(view);
    }
}
