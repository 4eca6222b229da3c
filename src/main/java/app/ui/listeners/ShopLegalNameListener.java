/*
 * When the dialog button is pressed, saves the dialog's EditText input as bankCardNo, shows it in
 * bankCardText and hides the keyboard.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopLegalNameListener implements DialogInterface.OnClickListener {
    private final ShopAuthenticateActivity activity;
    private final EditText text;

    public ShopLegalNameListener(ShopAuthenticateActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Every run of spaces is removed after trimming, so "1234  5678 " becomes "12345678".
        activity.bankCardNo = text.getText().toString().trim().replaceAll(" +", "");
        activity.bankCardText.setText(activity.bankCardNo);
        ShopAuthenticateActivity.hideKeyboard(activity, text);
    }
}
