/*
 * Confirm listener for the nickname editor. Empty input shows a warning; otherwise the text
 * becomes the pending nickname and is sent for a text scan.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.UserProfileActivity;

public class UserProfileNameClickListener implements View.OnClickListener {

	public final UserProfileActivity activity;
	public final EditText text;

	public UserProfileNameClickListener(UserProfileActivity activity, EditText editText) {
		this.activity = activity;
		this.text = editText;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(text.getText())) {
			UserProfileActivity.showNameWarning(activity);
		} else {
			// Only empty text is rejected; whitespace-only input passes through untrimmed.
			activity.pendingNick = text.getText().toString();
			UserProfileActivity.requestTextScan(activity, activity.pendingNick);
		}
	}
}
