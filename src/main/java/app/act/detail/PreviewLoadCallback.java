/*
 * Turns the preview response into the fragment's editAct and shows the preview, flagging whether
 * any intro item has type 3; an error only shows the server message.
 */
package app.act.detail;

import com.norbeza.zhoumo.actdetail.ActDetailPreviewFragment;
import com.norbeza.zhoumo.data.ActIntroItem;
import com.norbeza.zhoumo.data.EditAct;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.util.ToastUtils;

public class PreviewLoadCallback implements ResponseHandler {
    public final ActDetailPreviewFragment fragment;

    public PreviewLoadCallback(ActDetailPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(ApiRequest req, ApiResponse res) {
        // A detached fragment has no activity to show into, so the response is dropped.
        if (fragment.isDetached()) {
            return;
        }
        if (res.hasError()) {
            ToastUtils.showToast(fragment.getActivity(), res.errorMessage);
        } else {
            fragment.editAct = new EditAct(res.jsonObject);
            boolean isBuy = false;
            // With item types 1, 3, 2 the flag is set at the second item and the loop stops; an
            // empty list leaves it false.
            for (ActIntroItem item : fragment.editAct.actIntroItems) {
                if (item.getType() == 3) {
                    isBuy = true;
                    break;
                }
            }
            ActDetailPreviewFragment.showPreview(fragment,isBuy);
        }
    }
}
