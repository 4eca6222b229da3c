/*
 * Lists master recommendations using the single layout from MasterRecommendLayoutList, filling
 * each row with an icon, a title, the author's name and intro, and a date. The base adapter is
 * used without a type argument, so items are cast to Recommend both when binding and when
 * computing ids.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Recommend;

import java.util.ArrayList;

import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RecommendListAdapter extends BaseListAdapter {
    public RecommendListAdapter(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new MasterRecommendLayoutList(this);
    }


    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseListAdapter.BaseViewHolder holder) {
        ImageView imageView = (ImageView) holder.findView(convertView, R.id.recommend_icon);
        TextView textView = (TextView) holder.findView(convertView, R.id.recommend_title);
        TextView authorView = (TextView) holder.findView(convertView, R.id.recommend_auther);
        TextView authorIntroView = (TextView) holder.findView(convertView, R.id.recommend_auther_intro);
        TextView dateView = (TextView) holder.findView(convertView, R.id.recommend_date);

        Recommend recommend = (Recommend) getItem(position);
        if (this.context != null) {
            // The default_loading drawable shows while the icon loads and stays if loading fails;
            // without a context nothing is loaded.
            GlideManager.getRequestManager(this.context).load(recommend.getIcon()).centerCrop().error(R.drawable.default_loading).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading).into(imageView);
        }
        textView.setText(recommend.getTitle());
        // "by" is joined to the name with no space, so a master named X shows as byX.
        authorView.setText("by" + recommend.getMaster().getName());
        authorIntroView.setText(recommend.getMaster().getIntro());
        dateView.setText(recommend.getDate());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        Recommend recommend = (Recommend) getItem(position);
        // Ids come from the data, so they stay stable when rows move.
        return recommend.getId();
    }
}
