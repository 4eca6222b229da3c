/*
 * Opens the link of a headline's tag through InAppRouter, titled with the headline's own title
 * rather than the tag's; an empty or null tag link does nothing.
 */
package app.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norbeza.zhoumo.data.HeadLinesItem;

import app.config.InAppRouter;

public class HeadLineTagClickListener implements View.OnClickListener {
    private final HeadLinesListAdapter adapter;
    private final HeadLinesItem item;

    public HeadLineTagClickListener(HeadLinesListAdapter adapter, HeadLinesItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(item.getTag().getLink())) {
            InAppRouter.handleUri(adapter.context, Uri.parse(item.getTag().getLink()), item.getTitle());
        }
    }
}
