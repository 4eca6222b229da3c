/*
 * Click handler that only closes the activity's verify dialog and changes no other state.
 */
package app.react.bridge;

import android.view.View;

import com.norbeza.zhoumo.react.ZMReactActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    public final ZMReactActivity activity;

    public DismissDialogClickListener(ZMReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ZMReactActivity.getVerifyDialog(activity).dismiss();
    }
}
