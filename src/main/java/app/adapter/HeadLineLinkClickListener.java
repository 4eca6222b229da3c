/*
 * Opens a headline's link through InAppRouter, with the headline title, when clicked; an empty or
 * null link does nothing.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.HeadLinesItem;

import app.config.InAppRouter;

public class HeadLineLinkClickListener implements View.OnClickListener {
    private final HeadLinesListAdapter adapter;
    private final HeadLinesItem item;

    public HeadLineLinkClickListener(HeadLinesListAdapter adapter, HeadLinesItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(item.getLink())) {
            // The context comes from the adapter that created this listener.
            InAppRouter.handleUri(adapter.context, Uri.parse(item.getLink()), item.getTitle());
        }
    }
}
