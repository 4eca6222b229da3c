/*
 * Opens a user's profile screen by id when the view is clicked.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.UserActivity;

public class UserClickListener implements View.OnClickListener {

    long userId;
    Context context;

    public UserClickListener(long userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Only positive ids launch; zero or negative ids make the click do nothing.
        if (userId > 0) {
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("user_id", userId);
            context.startActivity(intent);
        }
    }
}
