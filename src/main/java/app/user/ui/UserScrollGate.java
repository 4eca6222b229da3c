package app.user.ui;

import com.norbeza.zhoumo.order.OrderListFragment;
import com.norbeza.zhoumo.user.UserFragment;
import com.norbeza.zhoumo.widget.ScrollViewExtend;

/**
 * 滚动时，内部列表滑动到顶才可以拦截
 */
public class UserScrollGate implements ScrollViewExtend.ScrollInterceptor {

    public final UserFragment fragment;

    public UserScrollGate(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldIntercept() {
        OrderListFragment orderListFragment = fragment.orderListFragment;
        // Writes the shared static UserFragment.needRefresh as a side effect; a missing order list
        // counts as not at the top.
        UserFragment.needRefresh = orderListFragment != null && orderListFragment.isListAtTop();
        // This reduces to needRefresh && !isScrolling(), which is true only when the list is at
        // its top and the outer view is not scrolling.
        return (!fragment.userScrollView.isScrolling() || !UserFragment.needRefresh) && UserFragment.needRefresh;
    }

}
