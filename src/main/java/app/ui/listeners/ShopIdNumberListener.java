/*
 * When the dialog button is pressed, saves the dialog's EditText input as financePhone, shows it
 * in phoneText and hides the keyboard.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopIdNumberListener implements DialogInterface.OnClickListener {
    private final ShopAuthenticateActivity activity;
    private final EditText text;

    public ShopIdNumberListener(ShopAuthenticateActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Every run of spaces is removed after trimming, so " 12 34  56 " becomes "123456".
        activity.financePhone = text.getText().toString().trim().replaceAll(" +", "");
        activity.phoneText.setText(activity.financePhone);
        ShopAuthenticateActivity.hideKeyboard(activity, text);
    }
}
