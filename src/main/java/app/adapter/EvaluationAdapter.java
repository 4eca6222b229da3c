/*
 * Binds evaluation entries to one row layout holding an image, a title, content and an optional
 * tag. Each bind loads the picture through GlideManager with a rounded-corner transformation. It
 * also attaches fresh click listeners: the row opens the evaluation link and the tag opens the tag
 * link, both through InAppRouter. Item ids are plain positions.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.RoundedCornerTransformation;
import app.util.DisplayUtils;
import app.util.GlideManager;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Evaluation;

import java.util.ArrayList;

public class EvaluationAdapter extends BaseListAdapter<Evaluation> {

    public EvaluationAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        ImageView imageView = holder.findView(convertView, R.id.image);
        TextView titleView = holder.findView(convertView, R.id.title);
        TextView contentView = holder.findView(convertView, R.id.content);
        TextView tagView = holder.findView(convertView, R.id.tag);

        Evaluation bean = this.getItem(position);
        // A null item leaves the recycled view's earlier contents and listeners in place.
        if (bean != null) {
            titleView.setText(bean.title);
            contentView.setText(bean.content);
            if (null != context) {
                // The load caches the source image on disk and shows default_loading until the
                // image arrives. The transform gets 90, 90 and a 2dp value converted to pixels.
                GlideManager.with(context).load(bean.pic).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornerTransformation(context, 90.0F, 90.0F, DisplayUtils.dpToPx(context, 2.0F), 0)}).into(imageView);
            }
            // The tag text and click are cleared when the evaluation has no tag.
            if (bean.tag != null) {
                tagView.setText(bean.tag.titleShow);
                tagView.setOnClickListener(new EvaluationTagClickListener(this, bean));
            } else {
                tagView.setText(null);
                tagView.setOnClickListener(null);
            }
            // 设置跳转链接
            convertView.setOnClickListener(new EvaluationClickListener(this, bean));
        }
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new HeadlineViewTypes(this);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, they change whenever items are inserted or removed.
        return position;
    }
}
