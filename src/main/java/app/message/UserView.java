package app.message;

import com.norbeza.zhoumo.data.User;

/**
 * Receives the loaded profile, or the session user when loading fails; may be null.
 */
public interface UserView {

    void showUser(User user);

}
