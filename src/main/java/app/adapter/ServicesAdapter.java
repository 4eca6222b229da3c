/*
 * Binds service entries in a recycler: each row shows the service title and its icon, loaded by
 * Glide with the original cached on disk and a loading placeholder. Items arrive as an untyped
 * list and are cast to Services, so any other element type fails at bind time.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Services;

import java.util.List;

import app.util.GlideManager;
import app.view.ViewFinder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ServicesAdapter extends BaseRecyclerAdapter {
    public ServicesAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_act_requirement_services;
    }

    @Override
    public void bindItemView(ViewFinder finder, int position) {
        Services services = (Services) items.get(position);

        ImageView icon = finder.getImageView(R.id.icon);
        TextView title = finder.getTextView(R.id.title);

        // Without a context the icon load is skipped, but the title is still set.
        if (context!=null) {
            GlideManager.getRequestManager(context).load(services.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_loading)
                    .into(icon);
        }

        title.setText(services.getTitle());

    }
}
