/*
 * On click, sends the delete draft request for the preview fragment's editAct input activity id;
 * the callback reaches the fragment through this listener's fragment field.
 */
package app.act.detail;

import android.view.View;

import com.norbeza.zhoumo.actdetail.ActDetailPreviewFragment;

import app.order.api.ShopApi;

public class DraftDeleteClickListener implements View.OnClickListener {
    public final ActDetailPreviewFragment fragment;

    public DraftDeleteClickListener(ActDetailPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShopApi.deleteDraft(fragment.editAct.inputActivityId, new DraftDeleteCallback(this));
    }
}
