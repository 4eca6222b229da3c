/*
 * Handles the avatar upload reply on the user profile screen. The progress dialog is closed first,
 * and on error the server message is toasted. On success it sets the returned icon URL on the
 * in-memory current user and loads it into the activity's icon view with Glide. It then posts a
 * profile-edit bus event carrying the icon, so subscribers learn of the change.
 */
package app.ui.listeners;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.ui.activity.UserProfileActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.user.UserSession;
import app.util.GlideManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UserProfileUploadHandler implements ResponseHandler {
    private final UserProfileActivity activity;
    private final ProgressDialog dialog;

    public UserProfileUploadHandler(UserProfileActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        dialog.dismiss();

        if (response.hasError()) {
            Toast.makeText(activity, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "头像修改成功！", Toast.LENGTH_SHORT).show();

            BusEvent event = new BusEvent();
            event.name = "NOTIFICATION_NAME_PROFILE_EDIT";
            String icon = response.jsonObject.optString("icon");
            if (icon != null) {
                CommonUser user = UserSession.getInstance().currentUser;
                if (user != null) {
                    // Only the in-memory user object is changed here; no saveUser call follows.
                    user.setIcon(icon);
                }

                // DiskCacheStrategy.SOURCE keeps the downloaded original image on disk, and the
                // default avatar shows until that image arrives.
                GlideManager.getRequestManager(activity)
                        .load(icon)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar_l)
                        .into(activity.iconView);
                event.putExtra("icon", icon);
            }
            // The event is posted on every success, and it carries the icon extra only when the
            // icon check above passed.
            EventBus.getInstance().post(event);
        }
    }
}
