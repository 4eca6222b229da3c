/*
 * Dialog OK listener that stores the trimmed text as the activity's bankName, shows it in the
 * opening bank field and hides the keyboard.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopNameDialogListener implements DialogInterface.OnClickListener {

    public final ShopAuthenticateActivity activity;
    public final EditText text;

    public ShopNameDialogListener(ShopAuthenticateActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After trimming, whitespace-only input becomes an empty name.
        activity.bankName = text.getText().toString().trim();
        activity.openingBankText.setText(activity.bankName);
        ShopAuthenticateActivity.hideKeyboard(activity, text);
    }
}
