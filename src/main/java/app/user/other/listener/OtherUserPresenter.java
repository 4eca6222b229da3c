/*
 * Presenter contract for the other-user profile screen: loading and fetching the user, building
 * the list tabs, driving header opacity, and switching view state.
 */
package app.user.other.listener;

import app.adapter.FragmentPageItems;

import com.norbeza.zhoumo.ui.fragment.OtherUserListFragment;

public interface OtherUserPresenter {
    void bindView();

    void updateHeaderAlpha(int l, int t, int oldL, int oldT, float marginTop);

    void loadUser(long userId);

    void setupTabs(OtherUserListFragment[] fragments, FragmentPageItems items, long userId);

    void refreshView();

    void fetchUser(long userId);
}
