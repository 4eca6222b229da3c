/*
 * Gender picker listener that asks the profile screen for a change only when a user is loaded and
 * the picked gender differs from the stored one.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.norbeza.zhoumo.ui.activity.UserProfileActivity;

public class UserGenderItemClickListener implements AdapterView.OnItemClickListener {

	public final UserProfileActivity activity;

	public UserGenderItemClickListener(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if(activity.user == null){
			return ;
		}

		// Position 0 maps to male; any other position, such as 1, maps to female.
		String gender = position == 0 ? "male" : "female";
		if(activity.user.getGender() == null||!activity.user.getGender().equals(gender)){
			UserProfileActivity.requestGenderChange(activity,gender);
		}
	}
}
