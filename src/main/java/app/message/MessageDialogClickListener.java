/*
 * Dialog listener that ignores which button was pressed and always asks the fragment's presenter
 * to run loadData again.
 */
package app.message;

import android.content.DialogInterface;

import com.norbeza.zhoumo.message.MessageFragment;

public class MessageDialogClickListener implements DialogInterface.OnClickListener {

    public final MessageFragment fragment;

    public MessageDialogClickListener(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.presenter.loadData();
    }

}
