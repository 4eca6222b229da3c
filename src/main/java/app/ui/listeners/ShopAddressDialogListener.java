/*
 * Dialog OK listener that stores the trimmed text as the activity's bankBranch, shows it in the
 * sub-branch bank field and hides the keyboard.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShopAddressDialogListener implements DialogInterface.OnClickListener {

    public final ShopAuthenticateActivity activity;
    public final EditText text;

    public ShopAddressDialogListener(ShopAuthenticateActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After trimming, whitespace-only input is stored as an empty string.
        activity.bankBranch = text.getText().toString().trim();
        activity.subBranchBankText.setText(activity.bankBranch);
        ShopAuthenticateActivity.hideKeyboard(activity, text);
    }
}
