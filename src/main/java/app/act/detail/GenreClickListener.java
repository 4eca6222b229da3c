/*
 * Routes a genre tag click to its link, adding source tags to category links and recording the
 * click.
 */
package app.act.detail;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.data.Genre;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;

public class GenreClickListener implements View.OnClickListener {
    public final ActDetailFragment fragment;
    public final Genre genre;

    public GenreClickListener(ActDetailFragment fragment, Genre genre) {
        this.fragment = fragment;
        this.genre = genre;
    }

    @Override
    public void onClick(View v) {
        Uri uri;
        // A link containing genre_id or subgenre_id gets source parameters appended:
        // "list?genre_id=3" becomes "list?genre_id=3&source=actcategory&sub_source=act". The
        // append adds an "&", so it relies on the link already having a query string.
        if (genre.getLink().contains("genre_id") || genre.getLink().contains("subgenre_id")) {
            uri = Uri.parse(genre.getLink() + "&source=actcategory&sub_source=act");
        } else {
            uri = Uri.parse(genre.getLink());
        }
        HashMap<String, String> params = new HashMap<>(2);
        // Analytics record the link as it was before the append; act_id is added only when the
        // fragment has an act.
        params.put("url", genre.getLink());
        if (fragment.act != null) {
            params.put("act_id", "" + fragment.act.id);
        }
        AnalyticsTracker.trackEvent("actdetail.gener.click", params);
        InAppRouter.handleUri(fragment.getActivity(), uri, null);
    }
}
