package zalderel.listeners;

import com.norbeza.zhoumo.zalderel.ZaldeRelListFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

public class ScrollInterceptCondition implements ScrollViewExtend.ScrollInterceptor {

    public final ZaldeRelListFragment fragment;

    public ScrollInterceptCondition(ZaldeRelListFragment fragment) {
        this.fragment = fragment;
    }

    // Intercept only while the list is at its top and the scroll view is not at its bottom.
    @Override
    public boolean shouldIntercept() {
        // The bottom check wins: at the bottom, no interception even with the list at top.
        if (fragment.scrollView.isAtBottom() && fragment.isListAtTop) {
            return false;
        } else if (fragment.isListAtTop) {
            return true;
        }
        return false;
    }
}
