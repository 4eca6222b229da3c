/*
 * Presents another user's profile to an OtherUserView. loadUser starts an asynchronous fetch
 * through UserSession and holds the session's current user in the meantime. UserFetchCallback
 * later replaces user through the static setUser and shows it via getView. Header opacity is a
 * linear fade over the scroll distance that ScrollChangeListener computes.
 */
package app.user.other.listener;

import app.adapter.FragmentPageItems;
import app.user.UserSession;

import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.fragment.OtherUserListFragment;

public class OtherUserPresenterImpl implements OtherUserPresenter {
    public User user;
    public OtherUserView view;

    public OtherUserPresenterImpl(OtherUserView view) {
        this.view = view;
    }

    /**
     * Static accessors that UserFetchCallback uses to reach the presenter's state.
     */
    public static User getUser(OtherUserPresenterImpl presenter) {
        return presenter.user;
    }

    public static OtherUserView getView(OtherUserPresenterImpl presenter) {
        return presenter.view;
    }

    public static User setUser(OtherUserPresenterImpl presenter, User user) {
        presenter.user = user;
        return user;
    }

    @Override
    public void fetchUser(long userId) {
        // Get user info
        UserSession.getInstance().getUserDetail(new UserFetchCallback(this), userId);
    }

    @Override
    public void updateHeaderAlpha(int l, int t, int oldL, int oldT, float marginTop) {
        float alpha;
        // Fades linearly up to marginTop, then stays opaque: with marginTop 200, t 50 gives 0.25
        // and t 250 gives 1.
        if (t < marginTop) {
            alpha = (float) t / marginTop;
        } else {
            alpha = 1;
        }
        view.setHeaderAlpha(alpha);
    }

    @Override
    public void refreshView() {
        view.showProfile();
    }

    @Override
    public void bindView() {
        view.showLoading();
    }

    @Override
    public void setupTabs(OtherUserListFragment[] listFragments, FragmentPageItems functionPagerItems, long userId) {
        // The array needs at least three slots. Indices 0 to 2 get list types 1 to 3 and are added
        // as pages in the same order, which TabPageChangeListener relies on when it indexes by
        // page position.
        listFragments[0] = OtherUserListFragment.newInstance(1, userId);
        listFragments[1] = OtherUserListFragment.newInstance(2, userId);
        listFragments[2] = OtherUserListFragment.newInstance(3, userId);

        functionPagerItems.addFragment(listFragments[0], "收藏");
        functionPagerItems.addFragment(listFragments[1], "关注");
        functionPagerItems.addFragment(listFragments[2], "评价");
    }

    @Override
    public void loadUser(long userId) {
        fetchUser(userId);
        user = UserSession.getInstance().currentUser;
    }
}
