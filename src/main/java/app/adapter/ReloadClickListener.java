/*
 * Ignores the clicked view and calls ActManageAdapter.showModifyPrompt for the owning adapter.
 */
package app.adapter;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
    public final ActManageAdapter owner;
    public ReloadClickListener(ActManageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActManageAdapter.showModifyPrompt(owner);
    }
}
