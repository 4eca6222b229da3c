/*
 * Loads the current user's profile through UserApi and pushes it to a UserView. UserInfoCallback
 * routes both success and error back through the static notifyUser, which reaches the private
 * showUser.
 */
package app.message;

import android.content.Context;

import com.norbeza.zhoumo.data.User;

import app.order.api.UserApi;
import app.order.api.UserApiImpl;
import app.user.UserSession;

public class UserLoaderImpl implements UserLoader {
    public UserApi repository;
    public UserView view;

    public UserLoaderImpl(Context context, UserView view) {
        repository = new UserApiImpl();
        this.view = view;
    }

    public static void notifyUser(UserLoaderImpl presenter, User user) {
        presenter.showUser(user);
    }

    @Override
    public void loadUser() {
        // -1 is sent as the id when the session has no current user.
        long id = -1;
        if (UserSession.getInstance().currentUser != null) {
            id = UserSession.getInstance().currentUser.getId();
        }
        repository.loadUserProfile(id, new UserInfoCallback(this));
    }

    private void showUser(User user) {
        view.showUser(user);
    }

}
