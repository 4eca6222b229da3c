/*
 * Delivers a profile lookup to UserLoaderImpl. A loaded user is shown as is; on any error the
 * session's current user, which may be null, is shown instead.
 */
package app.message;

import com.norbeza.zhoumo.data.User;

import app.order.api.UserApi;
import app.user.UserSession;

public class UserInfoCallback implements UserApi.UserCallback {
    public final UserLoaderImpl presenter;

    public UserInfoCallback(UserLoaderImpl userLoaderImpl) {
        presenter = userLoaderImpl;
    }

    @Override
    public void onUser(User userProfile) {
        UserLoaderImpl.notifyUser(presenter, userProfile);
    }

    @Override
    public void onError(String errorCode, String msg) {
        UserLoaderImpl.notifyUser(presenter, UserSession.getInstance().currentUser);
    }

}
