/*
 * Shows one user's consults and comments in a paged list with pull-to-refresh and load-more. The
 * constructor binds the adapter and its listener roles to the list view. onLoadMore asks
 * ConsultClient for the next page of 30, starting at the current item count, with this adapter as
 * the response handler. onResponse sorts each entry by its "item_type" into a Consult or Comment,
 * appends it to items and updates the footer and empty state. items is the state they share:
 * getView reads it and its size is the paging offset, so onRefresh must clear it before
 * requesting.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ConsultClient;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Comment;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.ui.ActClickListener;
import com.norbeza.zhoumo.ui.POIClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserConsultAdapter extends BaseAdapter implements BaseUserAdapter {
    /**
     * Holds Consult, Comment or null entries in server order; a null comes from an unrecognised
     * item_type and still counts toward getCount and the next offset.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    Context context;
    long userId;
    RefreshAndLoadMoreListView listView;

    public UserConsultAdapter(Context context, long userId, RefreshAndLoadMoreListView listView) {
        this.context = context;
        this.userId = userId;
        this.listView = listView;
        // Registering this adapter for data, paging, refresh and item clicks lets the list view
        // drive onLoadMore, onRefresh and onItemClick; setLoadMore(true) turns load-more on.
        this.listView.setAdapter(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setLoadMore(true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is inflated and its views cached in a ViewHolder only when there is nothing to
        // recycle; recycled rows reuse the holder kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_user_consult, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) ButterKnife.findById(view, R.id.tv_title);
            holder.time = (TextView) ButterKnife.findById(view, R.id.tv_time);
            holder.content = (TextView) ButterKnife.findById(view, R.id.tv_content);

            holder.replyLayout = ButterKnife.findById(view, R.id.layout_reply);
            holder.replyIcon = (URLImageView) ButterKnife.findById(view, R.id.icon_reply);
            holder.replyTitle = (TextView) ButterKnife.findById(view, R.id.tv_reply_title);
            holder.replyTime = (TextView) ButterKnife.findById(view, R.id.tv_reply_time);
            holder.replyContent = (TextView) ButterKnife.findById(view, R.id.tv_reply_content);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Object item = getItem(i);
        // A null entry is not bound, so the row keeps whatever a recycled view already showed.
        if (item != null) {
            String title = null;
            String time = null;
            String content = null;
            View.OnClickListener listener = null;

            if (item instanceof Consult) {
                final Consult consult = (Consult) item;
                title = consult.getAct().getTitle();
                time = consult.getQuestionTime();
                content = consult.getQuestionContent();
                listener = new ActClickListener(consult.getAct(), context);
            } else if (item instanceof Comment) {
                final Comment comment = (Comment) item;
                title = comment.getCommentTitle();
                // The creation time is in seconds; multiplying by 1000L gives milliseconds as a
                // long, e.g. 86400 becomes 86400000, and the pattern renders it as year-month-day
                // in the default time zone.
                time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(comment.getCreateTime() * 1000L));
                content = comment.getContent();
                // Comments of type "activity" open an Act carrying only the comment's belongID;
                // every other type hands that id to POIClickListener.
                if ("activity".equals(comment.getType())) {
                    final Act act = new Act();
                    act.id = comment.getBelongID();
                    listener = new ActClickListener(act, context);
                } else {
                    listener = new POIClickListener(comment.getBelongID(), context);
                }
            }

            holder.title.setText("@" + title);
            holder.time.setText(time);
            holder.content.setText(content);
            // Only the title is clickable; the time and content views get no listener.
            holder.title.setOnClickListener(listener);

            // reply part
            if ((item instanceof Consult)
                && !TextUtils.isEmpty(((Consult) item).getReplyContent())) {
                final Consult consult = (Consult) item;
                // The reply block is shown only for a consult with non-empty reply content, filled
                // with the answerer's icon (falling back to the small default avatar), name and
                // reply time.
                holder.replyLayout.setVisibility(View.VISIBLE);
                // reply icon
                holder.replyIcon.loadImageUrl(consult.getAnswer().getIcon(), R.drawable.default_avatar_s);
                // reply title
                String organizer = consult.getAnswer().getName();
                holder.replyTitle.setText(organizer + " 回复：");
                // reply time
                holder.replyTime.setText(consult.getReplyTime());
                // reply content
                holder.replyContent.setText(consult.getReplyContent());
            } else {
                // Hiding the block for comments and unanswered consults is needed because a
                // recycled row may still show a reply from an earlier consult.
                holder.replyLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Row taps do nothing; navigation happens only through the title listener set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onLoadMore() {
        // Offset is the number of entries already held: after two full pages getCount() is 60, so
        // the next request starts at 60.
        ConsultClient.listUserConsults(userId, getCount(), 30, this);
    }

    @Override
    public void onRefresh() {
        // Clearing first makes onLoadMore request offset 0.
        items.clear();
        notifyDataSetInvalidated();
        onLoadMore();
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        // On failure the message appears in the list footer and as a toast, and the load-more
        // spinner stops; items is left unchanged.
        if (response.hasError()) {
            listView.showLoadFailureText(response.errorMessage, 0);
            listView.setLoadingMore(false);
            Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<Object> moreItems = new ArrayList<Object>();
            JSONArray jsonList = response.data.optJSONArray("list");
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject jOb = jsonList.optJSONObject(i);
                String type = jOb.optString("item_type");
                JSONObject itemData = jOb.optJSONObject("item_data");
                Object item = null;
                if ("consult".equals(type)) {
                    item = new Consult(itemData);
                } else if ("comment".equals(type)) {
                    item = new Comment(itemData);
                }
                moreItems.add(item);
            }

            items.addAll(moreItems);
            notifyDataSetChanged();
            listView.startRefresh();
            listView.resetFootView();

            // A page shorter than 30 marks the end: 12 entries stop further loading, while a full
            // page of 30 allows one more request, which then returns fewer.
            if (moreItems.size() < 30) {
                listView.setNoMore(true);
            }

            // With no entries, the empty view is shown with its "no questions yet" text and image;
            // otherwise it is hidden.
            if (items.size() == 0) {
                listView.showEmptyView(true);
            }

            if (items.size() == 0) {
                listView.setEmptyText(true, "还没有提过问题~", R.drawable.empty_reply);
            } else {
                listView.showEmptyView(false);
            }

        }
    }

    /**
     * Caches a row's views so findById runs only when the row is inflated.
     */
    static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;

        View replyLayout;
        URLImageView replyIcon;
        TextView replyTitle;
        TextView replyTime;
        TextView replyContent;
    }
}
