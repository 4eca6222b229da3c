/*
 * When the dialog button is pressed, saves the dialog's EditText input as bankCardName, shows it
 * in bankAccountText and hides the keyboard.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopBankNameListener implements DialogInterface.OnClickListener {
    private final ShopAuthenticateActivity activity;
    private final EditText text;

    public ShopBankNameListener(ShopAuthenticateActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only the ends are trimmed, so a value like "A  B" keeps its inner spaces as typed.
        activity.bankCardName = text.getText().toString().trim();
        activity.bankAccountText.setText(activity.bankCardName);
        ShopAuthenticateActivity.hideKeyboard(activity, text);
    }
}
