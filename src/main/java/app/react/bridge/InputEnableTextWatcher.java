/*
 * Keeps the verify button enabled only while the watched input holds text, updating it on every
 * change.
 */
package app.react.bridge;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.norbeza.zhoumo.react.ZMReactActivity;

public class InputEnableTextWatcher implements TextWatcher {
    public final ZMReactActivity activity;

    public InputEnableTextWatcher(ZMReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty is true for null or zero length, so any character, even a single
        // space, enables the button.
        if (TextUtils.isEmpty(s)) {
            ZMReactActivity.getVerifyButton(activity).setEnabled(false);
        } else {
            ZMReactActivity.getVerifyButton(activity).setEnabled(true);
        }
    }

    /**
     * Nothing is needed after the change, because onTextChanged already sees the new text.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
