/*
 * Opens the URL given at construction through the in-app router, using the fragment's activity and
 * an empty title. The string is parsed on each click, not when the listener is built.
 */
package app.act.detail;

import android.net.Uri;
import android.view.View;

import app.config.InAppRouter;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;

public class OpenLinkClickListener implements View.OnClickListener {
    private final ActDetailFragment fragment;
    private final String url;

    public OpenLinkClickListener(ActDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        InAppRouter.handleUri(fragment.getActivity(), Uri.parse(url), "");
    }
}
