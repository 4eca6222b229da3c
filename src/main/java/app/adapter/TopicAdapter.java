/*
 * Shows one topic's items followed by a trailing "more" cell. The constructor appends an empty
 * LinkItem after the topic's items, so the last position is always the "more" slot, and its click
 * opens the full topic list. Every other position binds a title and icon and opens its own link.
 * The topic's mode picks between small and medium layouts.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.GlideManager;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.LinkItem;
import com.norbeza.zhoumo.data.OPTopics;

import java.util.ArrayList;

public class TopicAdapter extends BaseListAdapter<LinkItem> {
    public OPTopics topic;
    public TopicAdapter(Context context, OPTopics topic) {
        super(context);
        this.topic = topic;
        addItems(topic.getItems());
        // Example: a topic with 3 items gives a count of 4, and position 3 is the more cell.
        addItem(new LinkItem());
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        if (position == getCount() -1 ) {
            convertView.setOnClickListener(new TopicMoreClickListener(this));
        } else {
            LinkItem item = getItem(position);
            TextView titleTextView = holder.findView(convertView, R.id.title);
            ImageView imageView = holder.findView(convertView, R.id.pic);
            if (null != context && null != item) {
                titleTextView.setText(item.getTitle());
                GlideManager.with(context).load(item.getIcon())
                        .placeholder(R.drawable.default_loading_bg)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }
            // Set even when item is null; the same item is passed both as the link and as the
            // tracked item.
            convertView.setOnClickListener(new TopicItemClickListener(this, context, item, item));
        }

        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new TopicLayoutList(this);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Only the modes slide_s and slide_m pick a layout. Any other mode falls through to view
        // type 0, and a null mode throws NullPointerException.
        switch (topic.getMode()) {
            case "slide_s": {
                if (position == getCount() - 1) {
                    viewType = indexOfViewType(R.layout.item_main_topic_list_s_topic_more);
                } else {
                    viewType = indexOfViewType(R.layout.item_main_topic_list_s_topic);
                }
                break;
            }
            case "slide_m": {
                if (position == getCount() - 1) {
                    viewType = indexOfViewType(R.layout.item_main_topic_list_m_topic_more);
                } else {
                    viewType = indexOfViewType(R.layout.item_main_topic_list_m_topic);
                }
                break;
            }
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
