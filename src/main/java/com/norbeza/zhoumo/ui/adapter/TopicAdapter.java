/*
 * Shows a paged list of topics, each row with a picture sized by a width ratio, a time, a title
 * and a description, and opens a detail screen on click. The adapter is also the list view's
 * refresh handler, load-more handler and network response handler. onRefresh clears topics and
 * resets offset, onLoadMore requests the next page from offset, and onResponse appends the parsed
 * topics, advances offset and updates the list view's footer and empty state. A page requested
 * before the previous response arrives reuses the same offset.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.util.FontUtil;
import com.norbeza.lib.util.ViewUtil;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.TopicClient;
import com.norbeza.zhoumo.data.Topic;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;
import com.norbeza.zhoumo.widget.ProgressiveURLImageView;
import com.norbeza.zhoumo.widget.URLImageViewWithProgressbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicAdapter extends BaseImgAdapter implements AdapterView.OnItemClickListener, ZWResponseHandler, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

    Context context;
    ArrayList<Topic> topics;
    /**
     * Number of entries the server has returned so far, including ones that failed to parse.
     */
    private int offset;
    /**
     * Used both to drive paging (load more, footer, empty view) and to read items on click.
     */
    RefreshAndLoadMoreListView listView;
    /**
     * Width ratio passed to ViewUtil.setViewWidthRatio for the picture and the frame.
     */
    private final float ratio = 0.375f;

    public TopicAdapter(Context context, RefreshAndLoadMoreListView listView) {
        this.context = context;
        this.listView = listView;
        topics = new ArrayList<Topic>();
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return topics != null ? topics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        @InjectView(R.id.topic_pic) ProgressiveURLImageView topicPic;
        @InjectView(R.id.topic_time) TextView timeView;
        @InjectView(R.id.topic_title) TextView titleView;
        @InjectView(R.id.topic_intro) TextView introView;
        @InjectView(R.id.topic_frame) ImageView frameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // New rows are inflated, their views are bound into a ViewHolder through ButterKnife,
        // fonts and picture sizes are set once, and the holder is stored as the tag. Recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = RelativeLayout.inflate(context, R.layout.item_topic_list, null);
            holder = new ViewHolder();

            ButterKnife.inject(holder, convertView);

            FontUtil.applyTypeface(context, holder.titleView);
            FontUtil.applyTypeface(context, holder.timeView);
            FontUtil.applyTypeface(context, holder.introView);
            ViewUtil.setViewWidthRatio(context, holder.topicPic, ratio);
            ViewUtil.setViewWidthRatio(context, holder.frameView, ratio);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Topic topic = topics.get(position);

        // image.
        if (!loaded && showPlaceholder) {
            // Shows the placeholder only while loaded is false and showPlaceholder is true.
            // Otherwise the topic's pic URL is loaded, with the placeholder as fallback.
            holder.topicPic.getURLImageView()
                    .setImageResource(R.drawable.default_loading_bg_with_divider);
        } else {
            holder.topicPic.getURLImageView().loadImageUrlWithScale(topic.getPic(),
                    R.drawable.default_loading_bg_with_divider, ImageView.ScaleType.FIT_XY,
                    ImageView.ScaleType.FIT_XY);
        }

        // A fresh listener on each bind hides the frame overlay while the picture loads and shows
        // it when the load is done.
        holder.topicPic.getURLImageView().setLoadingBitmapListener(
                new ImageLoadingListener(context, holder));
        holder.timeView.setText(topic.getTime());
        holder.titleView.setText(topic.getTitle());
        holder.introView.setText(topic.getDis());

        return convertView;
    }

    /* image loading listener. */
    class ImageLoadingListener implements URLImageViewWithProgressbar.OnLoadingBitmapListener {

        ViewHolder holder;
        Context context;

        public ImageLoadingListener(Context context, ViewHolder holder) {
            this.context = context;
            this.holder = holder;
        }

        @Override
        public void onLoadingStarted() {
            holder.frameView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFinished() {
            holder.frameView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        if (topics != null) {
            topics.clear();
        }
        // Offset is reset before the list view is asked to load, so the next request starts at
        // entry 0.
        offset = 0;

        // Notifying right after clearing empties the rows while the first page is being fetched.
        notifyDataSetChanged();
        listView.loadMore();
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of entries the server has returned so far. Page size 30 must
        // match the end-of-data check in onResponse.
        TopicClient.listTopics(context, offset, 30, this);
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        // On error nothing is appended and offset stays the same, so the next onLoadMore asks for
        // the same page again.
        if (response.isError()) {
            listView.showLoadFailureText(response.message, 0);
            listView.setLoadingMore(false);
            return;
        }

        JSONArray array = (JSONArray) response.json.opt("list");
        ArrayList<Topic> tps = new ArrayList<Topic>();
        for (int i = 0; i < array.length(); ++i) {
            // Entries that fail to parse are skipped and the rest are kept. Skipped entries still
            // count toward the offset and the short-page check below.
            try {
                JSONObject o = (JSONObject) array.get(i);
                tps.add(new Topic(o));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        topics.addAll(tps);
        // Example: a page of 30 entries with one bad entry adds 29 topics but moves offset by 30.
        offset += array.length();
        listView.startRefresh();
        listView.resetFootView();

        // Compares the raw entry count. For example, 12 entries set the no-more footer even if all
        // of them parse, while exactly 30 leaves paging open.
        if (array.length() < 30) {
            //There is no more topic.
            listView.setFootNoMore(true);
        }
        // The empty message depends on the total after appending, so an empty later page on a
        // non-empty list still hides the empty view.
        if (topics.size() == 0) {
            listView.setEmptyTextNoIcon(true, "\u8fd8\u6728\u6709\u4e13\u9898\u54e6~");
        } else {
            listView.showEmptyView(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list view's adapter, and the Topic object itself is placed in
        // the intent under the key topic.
        Topic item = (Topic) listView.getAdapter().getItem(position);
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic", item);
        context.startActivity(intent);
    }
}
