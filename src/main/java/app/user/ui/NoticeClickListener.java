/*
 * Click handler tied to one notice, which it hands to the user fragment's presenter to open.
 */
package app.user.ui;

import android.view.View;

import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.user.UserFragment;

public class NoticeClickListener implements View.OnClickListener {

    public final UserFragment fragment;
    public final Notice notice;

    public NoticeClickListener(UserFragment fragment, Notice notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.openNotice(notice);
    }

}
