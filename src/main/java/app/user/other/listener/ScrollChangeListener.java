/*
 * Forwards scroll changes to the presenter together with the fade distance, which is the name
 * view's Y minus the action bar's measured height; for example, 300 minus 100 gives 200 pixels.
 */
package app.user.other.listener;

import com.norbeza.zhoumo.user.other.OtherUserFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

public class ScrollChangeListener implements ScrollViewExtend.OnScrollChangedListener {
    public final OtherUserFragment fragment;

    public ScrollChangeListener(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldL, int oldT) {
        float marginTop = fragment.nameGenderView.getY() - fragment.actionBar.getMeasuredHeight();
        fragment.presenter.updateHeaderAlpha(l, t, oldL, oldT, marginTop);
    }
}
