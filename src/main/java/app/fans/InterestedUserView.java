package app.fans;

import com.norbeza.zhoumo.data.User;

import java.util.List;

import org.json.JSONObject;

/**
 * The interested-user (or shop fans) list screen as the presenter sees it.
 */
public interface InterestedUserView {

    void showUsers(List<User> users, int total);

    /**
     * Takes the screen title given by the caller; an empty one keeps the current title.
     */
    void showError(String msg);

    /**
     * Shows a failed request's message.
     */
    void showEmpty(String msg);

    JSONObject getExtraParams();
}
