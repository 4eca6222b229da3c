/*
 * Sends the notice's link to the in-app router with an empty title, using FindFragment's activity
 * as the context.
 */
package app.discover.listeners;

import android.net.Uri;
import android.view.View;

import app.config.InAppRouter;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.ui.fragment.FindFragment;

public class FindNoticeClickListener implements View.OnClickListener {

    public final FindFragment fragment;
    public final Notice notice;

    public FindNoticeClickListener(FindFragment fragment, Notice notice) {
        this.fragment = fragment;
        this.notice = notice;

    }

    @Override
    public void onClick(View v) {
        InAppRouter.handleUri(fragment.getActivity(), Uri.parse(notice.getLink()), "");
    }
}
