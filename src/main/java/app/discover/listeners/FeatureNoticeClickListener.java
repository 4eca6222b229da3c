/*
 * Sends the notice's link to the in-app router with an empty title, using the FeatureFragment's
 * activity as the context.
 */
package app.discover.listeners;

import android.net.Uri;
import android.view.View;

import app.config.InAppRouter;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.ui.fragment.FeatureFragment;

public class FeatureNoticeClickListener implements View.OnClickListener {

    public final FeatureFragment fragment;
    public final Notice notice;

    public FeatureNoticeClickListener(FeatureFragment fragment, Notice notice) {
        this.fragment = fragment;
        this.notice = notice;

    }

    @Override
    public void onClick(View v) {
        // The link is parsed again on every click, not cached.
        InAppRouter.handleUri(fragment.getActivity(), Uri.parse(notice.getLink()), "");
    }
}
