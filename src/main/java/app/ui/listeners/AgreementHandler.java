/*
 * Handles the agreement fetch on StartActivity. On success it reads the agreement text and its id
 * from the JSON body and shows a non-cancelable WebDialog. Its positive button carries that id to
 * StartUseClickListener, and its negative button goes to StartCancelClickListener. Both listeners
 * reach the activity through this handler's field. On error the activity's agreementShown flag is
 * set to false and stored.
 */
package app.ui.listeners;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.StartActivity;
import com.norbeza.zhoumo.widget.dialog.WebDialog;

public class AgreementHandler implements ResponseHandler {
    public final StartActivity activity;

    public AgreementHandler(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if(!response.hasError()) {
            String content = response.jsonObject.optString("agreementContent");
            // optInt yields 0 when the id key is absent or is not a number, and that 0 is then
            // passed to the use button.
            int optId = response.jsonObject.optInt("id");
            if(content != null) {
                WebDialog dialog = new WebDialog();
                dialog.setMessage(content, true);
                dialog.setTitle(activity.getString(R.string.tips));
                dialog.setWidthRatio(0.85);
                dialog.setCancelable(false);
                dialog.setPositiveButton(activity.getString(R.string.start_to_use),
                        new StartUseClickListener(this, optId));
                dialog.setNegativeButton(activity.getString(R.string.cancel),
                        new StartCancelClickListener(this));
                dialog.showDialog(activity.getSupportFragmentManager());
            }
        } else {
            // On error no dialog opens, and the flag is cleared so the start goes on.
            activity.agreementShown = false;
            StartActivity.setAgreementShown(activity, activity.agreementShown);
        }
    }
}
