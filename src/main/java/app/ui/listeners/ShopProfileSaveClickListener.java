/*
 * Click handler that checks the shop title typed in the EditText and saves it to the activity.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileSaveClickListener implements View.OnClickListener {
    public final ShopProfileActivity activity;
    public final EditText text;

    public ShopProfileSaveClickListener(ShopProfileActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // The emptiness check runs before trimming, so text of only spaces passes and is stored as
        // an empty title.
        if (TextUtils.isEmpty(text.getText())) {
            ShopProfileActivity.showNameWarningStatic(activity);
            return;
        }
        activity.shopTitle = text.getText().toString().trim();
        // The trimmed title is assigned to shopTitle before the content check runs on it.
        ShopProfileActivity.checkTextContentStatic(activity, activity.shopTitle);
    }
}
