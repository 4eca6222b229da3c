/*
 * Receives the result of a follow request started by a FavorClickListener and updates that
 * listener's act, icon and adapter state.
 */
package app.adapter;

import android.widget.Toast;

import app.common.util.AppHelper;
import app.order.api.ActRepository;

import com.norbeza.zhoumo.data.Act;

public class FollowCallback
    implements ActRepository.ActionCallback
{
    public final ActListAdapter.FavorClickListener holder;

    public FollowCallback(ActListAdapter.FavorClickListener favorClickListener)
    {
        holder = favorClickListener;
    }

    @Override
    public void onError(String errorMsg, String desc)
    {
        // Both paths clear favorPending first, and the error path shows desc, not errorMsg, in a
        // short toast.
        holder.owner.favorPending = false;
        Toast.makeText(holder.context, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess()
    {
        holder.owner.favorPending = false;
        holder.act.setFollow(true);
        Act act = holder.act;
        // The join count rises by one, for example 12 becomes 13.
        act.setJoinNum(act.getJoinNum() + 1);
        holder.owner.pendingFollowId = holder.act.id;
        holder.owner.bindFollowIcon(holder.act, holder.followIcon);
        AppHelper.followActivity(holder.act);
    }
}
