package app.push;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Builds and removes the overlay that tells of a new consult reply while the app is in front.
 */
public class ConsultReplyToast {

    public static View createConsultToast(Activity activity, String orderId, final ConsultReplyCallback callback) {
        if (activity == null || activity.isFinishing()) return null;
        TextView view = new TextView(activity);
        view.setText("您的咨询有新的回复");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setGravity(Gravity.CENTER);
        view.setTag(orderId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClicked();
            }
        });
        return view;
    }

    /** Removes the overlay; does nothing when it is null or not shown. */
    public static void dismissView(WindowManager manager, View view) {
        if (manager == null || view == null || view.getParent() == null) return;
        try {
            manager.removeView(view);
        } catch (IllegalArgumentException e) {
            // already removed
        }
    }
}
