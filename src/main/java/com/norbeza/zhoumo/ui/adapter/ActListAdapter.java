/*
 * Binds a plain list of Acts into compact rows, each with a cover, a title, an optional
 * recommendation line and the first genre's icon and name. addActs appends Acts with no duplicate
 * check, and each row's id is its Act's id.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.widget.ProgressiveURLImageView;

import java.util.ArrayList;
import java.util.List;

public class ActListAdapter extends BaseImgAdapter {
    List<Act> items;
    LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getAct(position);
    }

    /**
     * Uses BaseImgAdapter's no-argument constructor, so the image setting is not read and
     * noImageMode keeps its default of false.
     */
    public ActListAdapter(Context context) {
        items = new ArrayList<Act>();
        inflater = LayoutInflater.from(context);
    }

    public void addActs(List<Act> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Act getAct(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike ActAdapter, the id comes from the Act, so rows can be told apart by id.
        return getAct(position).getId();
    }

    class ViewHolder {
        ProgressiveURLImageView cover;
        URLImageView categoryIcon;
        TextView title;
        TextView subtitle;
        TextView category;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_act_small, parent, false);
            holder = new ViewHolder();
            holder.cover = (ProgressiveURLImageView) convertView.findViewById(R.id.cover);
            holder.categoryIcon = (URLImageView) convertView.findViewById(R.id.category_icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Act act = getAct(position);

        // The placeholder shows only while loaded is false and showPlaceholder is on. Otherwise
        // the first picture loads with FIT_XY for both scale types, or the placeholder stays when
        // the Act has no pictures.
        if (!loaded && showPlaceholder) {
            holder.cover.getURLImageView().setImageResource(R.drawable.default_loading_bg_with_divider);
        } else {
            if (act.getPicListShow() != null && act.getPicListShow().size() != 0) {
                holder.cover.getURLImageView().loadImageUrlWithScale(
                        act.getPicListShow().get(0), R.drawable.default_loading_bg_with_divider,
                        ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY);
            } else {
                holder.cover.getURLImageView().setImageResource(R.drawable.default_loading_bg_with_divider);
            }
        }

        holder.title.setText(act.getTitle());
        // Both branches set singleLine because a recycled row may carry the other mode. Without a
        // recommendation, the title may wrap to two lines and the subtitle is hidden; with one,
        // the title stays on a single line above it.
        if (TextUtils.isEmpty(act.getRecommendation())) {
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(2);
            holder.subtitle.setVisibility(View.GONE);
        } else {
            holder.title.setSingleLine(true);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(act.getRecommendation());
        }
        // The first genre's icon is loaded when any genre exists; with an empty genre list, null
        // is passed with 0 as the second argument.
        holder.categoryIcon.loadImageUrl(act.getGenres().isEmpty() ? null : act.getGenres().get(0).getIcon(), 0);
        holder.category.setText(act.getGenreName());
        return convertView;
    }

}
