/*
 * Opens the user screen on click, passing the id as a long "user_id" extra. When the id is zero or
 * negative the click does nothing.
 */
package com.norbeza.zhoumo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.UserActivity;

public class UserClickListener implements View.OnClickListener {
	Context context;
	long userId;
	public UserClickListener(long userId, Context context) {
		this.userId = userId;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (userId > 0) {
			Intent intent = new Intent(context, UserActivity.class);
			intent.putExtra("user_id", userId);
			context.startActivity(intent);
		}
	}

}
