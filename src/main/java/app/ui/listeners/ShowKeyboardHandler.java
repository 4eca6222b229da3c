/*
 * Handler that shows the soft keyboard for its EditText whenever it handles a message, whatever
 * the message holds, using the input method service of the shop authentication activity.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopAuthenticateActivity;

public class ShowKeyboardHandler extends Handler {
    private final EditText editText;
    private final ShopAuthenticateActivity activity;

    public ShowKeyboardHandler(ShopAuthenticateActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Flags of 0 request the keyboard with neither the implicit nor the forced option.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //调用show显示软键盘
        imm.showSoftInput(editText, 0);
    }
}
