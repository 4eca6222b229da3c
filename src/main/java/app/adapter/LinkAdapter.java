/*
 * Shows a grid of links, each with its title and an icon loaded through Glide, using the single
 * item_grid_local_features layout from LocalFeaturesLayoutList.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.LinkItem;

import java.util.ArrayList;

/**
 * 功能描述:领队中心链接item列表
 */
public class LinkAdapter extends ItemListAdapter<LinkItem> {

    public LinkAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, RowHolder holder) {

        TextView nameView = (TextView) holder.findView(view, R.id.name);
        ImageView iconView = (ImageView) holder.findView(view, R.id.icon);

        LinkItem item = getItem(position);
        nameView.setText(item.getTitle());
        // The icon fades in, shows the loading image meanwhile and falls back to the default genre
        // icon on failure. Without a context, no load is started and the icon keeps whatever the
        // recycled view showed.
        if(context!=null){
            GlideManager.getRequestManager(context)
                    .load(item.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .placeholder(R.drawable.default_loading)
                    .error(R.drawable.genre_icon_default)
                    .into(iconView);
        }

        return view;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new LocalFeaturesLayoutList(LinkAdapter.this);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
