/*
 * Scroll interceptor that reads the fragment's static sLoaded flag. The expression reduces to
 * sLoaded being true and the scroll view not being at its bottom, so it is false whenever sLoaded
 * is false.
 */
package app.user.other.listener;

import com.norbeza.zhoumo.user.other.OtherUserFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

public class ScrollGuard implements ScrollViewExtend.ScrollInterceptor {
    public final OtherUserFragment fragment;

    public ScrollGuard(OtherUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldIntercept() {
        return (!fragment.scrollView.isAtBottom() || !OtherUserFragment.sLoaded) && OtherUserFragment.sLoaded;
    }
}
