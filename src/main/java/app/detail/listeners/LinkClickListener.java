/*
 * Passes a click to the in-app URI router with an optional title. The link is parsed once when the
 * listener is built, and clicks are skipped when there is no link or ViewHelper rejects the click.
 */
package app.detail.listeners;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.config.InAppRouter;
import app.util.ViewHelper;
import com.norbeza.zhoumo.data.LinkItem;

public class LinkClickListener implements View.OnClickListener {

    public String link;
    public Uri uri;
    public String title;
    public Context context;

    public LinkClickListener(Context context, String link) {
        this(context, link, null);
    }

    public LinkClickListener(Context context, LinkItem item) {
        // item must not be null; its link and title feed the three-argument constructor.
        this(context, item.getLink(),item.getTitle());
    }

    public LinkClickListener(final Context context, String link, String title) {
        this.context = context;
        this.link = link;
        this.title = title;
        // An empty or null link leaves uri null, which makes onClick do nothing.
        uri = TextUtils.isEmpty(this.link) ? null : Uri.parse(this.link);
    }

    @Override
    public void onClick(final View v) {
        if (uri != null && ViewHelper.isClickAllowed())
        {
            InAppRouter.handleUri(context, uri,title);
        }
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Changes only the string; uri keeps the value parsed in the constructor unless setUri is also
     * called.
     */
    public final void setLink(String link) {
        this.link = link;
    }

    public final Uri getUri() {
        return uri;
    }

    public final String getLink() {
        return link;
    }

    public final Context getContext() {
        return context;
    }

    public final String getTitle() {
        return title;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

}
