/*
 * Lists users as avatar-and-nickname rows, with layouts from InterestedUserItemTypes. Tapping a
 * row opens that user through InterestedUserClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.GlideManager;
import app.detail.listeners.InterestedUserClickListener;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class UserListAdapter extends BaseListAdapter<User> {
    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new InterestedUserItemTypes(this);
    }


    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter.BaseViewHolder holder) {
        User user = getItem(position);
        RoundImageView imageView = (RoundImageView) holder.findView(convertView, R.id.user_icon);
        TextView textView = (TextView) holder.findView(convertView, R.id.user_name);
        LinearLayout linearLayout = (LinearLayout)holder.findView(convertView, R.id.user_item);
        // With no context or no user, the row keeps the recycled view's avatar, name and click
        // listener.
        if (this.context != null && user != null) {
            GlideManager.getRequestManager(this.context).load(user.getIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_avatar_s).into(imageView);
            textView.setText(user.getNick());
            // The tap target uses getInterestedUserId, while getItemId below uses getId, so the
            // two ids can differ.
            long userId = user.getInterestedUserId();
            linearLayout.setOnClickListener(new InterestedUserClickListener(userId, this.context));
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the user data, so they stay with a user when rows move.
        User user = getItem(position);
        return user.getId();
    }
}
