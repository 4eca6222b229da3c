/*
 * On click, takes the trimmed text of the given field, stores it in the activity's shopAddress and
 * shows it in the address view.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileNickClickListener implements View.OnClickListener {

    public final ShopProfileActivity activity;
    public final EditText editText;

    public ShopProfileNickClickListener(ShopProfileActivity activity, EditText
            editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        // trim drops surrounding spaces, so "  x  " is saved as "x", and input made only of spaces
        // becomes empty.
        activity.shopAddress = editText.getText().toString().trim();
        activity.addressView.setText(activity.shopAddress);
    }

}
