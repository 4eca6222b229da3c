/*
 * When the dialog button is pressed, saves the text typed in the dialog's EditText as the
 * activity's financeName, shows it in financeContactsText and hides the keyboard.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopBankAccountListener implements DialogInterface.OnClickListener {
    private final ShopAuthenticateActivity activity;
    private final EditText text;

    public ShopBankAccountListener(ShopAuthenticateActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only the ends are trimmed and inner spaces are kept, unlike ShopIdNumberListener and
        // ShopLegalNameListener, which remove them.
        activity.financeName = text.getText().toString().trim();
        activity.financeContactsText.setText(activity.financeName);
        ShopAuthenticateActivity.hideKeyboard(activity, text);
    }
}
