/*
 * Receives the result of the favor button's request. Both outcomes release the adapter's
 * favorPending flag. Success also marks the act unfollowed, lowers its join count by one, records
 * its id in pendingFollowId and hides the button.
 */
package app.adapter;

import android.view.View;

import app.order.api.ActRepository;
import app.common.util.AppHelper;

public class FavorCallback implements ActRepository.ActionCallback {
    public final ActFavorClickListener holder;

    public FavorCallback(ActFavorClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.adapter.favorPending = false;
        holder.act.setFollow(false);
        holder.act.setJoinNum(this.holder.act.getJoinNum() - 1);
        holder.adapter.pendingFollowId = holder.act.id;
        holder.favorButton.setVisibility(View.GONE);
        AppHelper.cancelFollowActivity(holder.act);
    }

    @Override
    public void onError(String code, String message) {
        holder.adapter.favorPending = false;
    }
}
