/*
 * Click handler that stores the EditText's trimmed text as the activity's shopSummary and shows it
 * in introView. Empty input is accepted and stored as it is.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileNameSaveListener implements View.OnClickListener {
    public final ShopProfileActivity activity;
    public final EditText text;

    public ShopProfileNameSaveListener(ShopProfileActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        activity.shopSummary = text.getText().toString().trim();
        activity.introView.setText(activity.shopSummary);
    }
}
