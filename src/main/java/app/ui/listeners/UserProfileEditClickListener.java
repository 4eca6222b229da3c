/*
 * On click, opens the nickname editor of UserProfileActivity through its static showNickEditor.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.UserProfileActivity;

public class UserProfileEditClickListener implements View.OnClickListener {
    private final UserProfileActivity activity;

    public UserProfileEditClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserProfileActivity.showNickEditor(activity);
    }

}
