/*
 * Opens the user screen for the stored user id when a view is clicked, sending an analytics event
 * with that id first; the id and the launching context are fixed at construction.
 */
package app.detail.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norbeza.zhoumo.ui.activity.UserActivity;

import java.util.HashMap;

import app.common.util.AnalyticsTracker;

public class InterestedUserClickListener implements View.OnClickListener {

    public long userId;
    public Context context;

    public InterestedUserClickListener(long userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // An id of zero or below means there is no user, so the click does nothing: no event is
        // sent and no screen opens.
        if (userId <= 0) {
            return;
        }
        HashMap<String, String> data = new HashMap<>(1);
        data.put("id", userId + "");
        AnalyticsTracker.trackEvent("act.interested.user.click", data);
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }
}
