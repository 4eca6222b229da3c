/*
 * Handler that shows the soft keyboard for its EditText whenever it receives a message, whatever
 * the message holds. The no-argument Handler constructor binds it to the Looper of the thread that
 * creates it, so messages are handled on that thread.
 */
package app.ui.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norbeza.zhoumo.ui.activity.ShopProfileActivity;

public class ShopProfileSoftInputHandler extends Handler {
    public final EditText text;
    public final ShopProfileActivity activity;

    public ShopProfileSoftInputHandler(ShopProfileActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The input method service is looked up again for each message instead of being kept in a
        // field.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, 0);
    }
}
