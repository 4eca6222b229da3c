package app.core.feature.view;

import android.app.Activity;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.EndCallDialogActivity;

/**
 * The close, cancel and confirm buttons of EndCallDialogActivity: close and cancel just close the
 * dialog; confirm closes it with the result EndCallDialogActivity.CALL_END_CODE.
 */
public class EndCallClickListener implements View.OnClickListener {

    final Activity activity;

    public EndCallClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            activity.setResult(EndCallDialogActivity.CALL_END_CODE);
        }
        activity.finish();
    }
}
