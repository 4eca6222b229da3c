/*
 * Click handler that finishes the activity hosting the given OtherUserFragment. The fragment must
 * be attached, because getActivity() returns null otherwise.
 */
package app.user.other.listener;

import android.view.View;

import com.norbeza.zhoumo.user.other.OtherUserFragment;

public class FinishActivityListener implements View.OnClickListener {
    public final OtherUserFragment fragment;

    public FinishActivityListener(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
