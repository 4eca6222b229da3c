/*
 * Receives the result of an unfollow request from a FavorClickListener and, on success, reverses
 * what FollowCallback does.
 */
package app.adapter;

import app.common.util.AppHelper;
import app.order.api.ActRepository;

import com.norbeza.zhoumo.data.Act;

public class UnfollowCallback
    implements ActRepository.ActionCallback
{
    public final ActListAdapter.FavorClickListener holder;

    public UnfollowCallback(ActListAdapter.FavorClickListener favorClickListener)
    {
        holder = favorClickListener;
    }

    @Override
    public void onError(String errorMsg, String desc)
    {
        // A failure only clears favorPending; the act, count and icon stay as they were and
        // nothing is shown.
        holder.owner.favorPending = false;
    }

    @Override
    public void onSuccess()
    {
        holder.owner.favorPending = false;
        holder.act.setFollow(false);
        Act act = holder.act;
        // Example: 13 joins become 12.
        act.setJoinNum(act.getJoinNum() - 1);
        holder.owner.pendingFollowId = holder.act.id;
        holder.owner.bindFollowIcon(holder.act, holder.followIcon);
        AppHelper.cancelFollowActivity(holder.act);
    }
}
