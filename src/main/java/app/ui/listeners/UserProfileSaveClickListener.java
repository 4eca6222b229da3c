/*
 * On click, opens the same nickname editor as the edit listener through
 * UserProfileActivity.showNickEditor; nothing is saved here.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.UserProfileActivity;

public class UserProfileSaveClickListener implements View.OnClickListener {
    private final UserProfileActivity activity;

    public UserProfileSaveClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserProfileActivity.showNickEditor(activity);
    }

}
