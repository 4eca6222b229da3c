/*
 * Click handler that copies the EditText's trimmed text into the activity's shopTel field and
 * shows it in telView. Nothing is checked, so empty text is stored as it is.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileDescSaveListener implements View.OnClickListener {
    public final ShopProfileActivity activity;
    public final EditText text;

    public ShopProfileDescSaveListener(ShopProfileActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        activity.shopTel = text.getText().toString().trim();
        activity.telView.setText(activity.shopTel);
    }
}
