/*
 * Click listener bound to one Notice: on click it parses the notice's link into a Uri and hands it
 * to InAppRouter, along with the fragment's activity and an empty third argument.
 */
package app.message;

import android.net.Uri;
import android.view.View;

import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.message.MessageFragment;

import app.config.InAppRouter;

public class NoticeClickListener implements View.OnClickListener {
    public final MessageFragment fragment;
    public final Notice notice;

    public NoticeClickListener(MessageFragment fragment, Notice notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        InAppRouter.handleUri(fragment.getActivity(), Uri.parse(notice.getLink()), "");
    }

}
