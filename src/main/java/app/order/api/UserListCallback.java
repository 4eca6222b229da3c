/*
 * Receives a list of users alongside a separate int count.
 */
package app.order.api;

import com.norbeza.zhoumo.data.User;

import java.util.List;

public interface UserListCallback extends ErrorCallback {
    void onUserList(List<User> users, int count);
}
