/*
 * Display operations the other-user presenter drives: profile, loading state, user data, tab
 * counts and position, and header opacity.
 */
package app.user.other.listener;

import com.norbeza.zhoumo.data.User;

public interface OtherUserView {
    void showProfile();

    void setTabCounts(int[] counts);

    void setHeaderAlpha(float alpha);

    void setTabPosition(int position);

    void showUser(User user);

    void showLoading();
}
