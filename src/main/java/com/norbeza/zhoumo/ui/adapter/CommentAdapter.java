/*
 * Drives a paged list of comments on one target. It draws each comment row, loads pages from
 * CommentClient and keeps rows in step with comment notifications. onRefresh empties the comments
 * list and calls onLoadMore, which asks for 30 entries starting at the current list size. This
 * adapter is its own response handler, so onResponse appends the parsed entries and updates the
 * list view's footer, no-more and empty states, then reports the server's count to the
 * LoadFinashInterface callback. The agree button sends a request, updates the row locally and
 * posts "comment.Agree"; onNotification handles that name and the two reply events by swapping in
 * the comment with the same id.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import app.util.StringUtils;
import com.norbeza.lib.widget.NoLineClickSpan;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.CommentClient;
import com.norbeza.zhoumo.data.Comment;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.activity.CommentActivity;
import com.norbeza.zhoumo.ui.activity.CommentDetailActivity;
import com.norbeza.zhoumo.ui.activity.UserActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 评论列表的Adapter
 */
public class CommentAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, ZWResponseHandler, Observer,
        RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {

    /**
     * Shared with the caller and changed in place: onRefresh clears it and onResponse appends to
     * it. Its size is the offset for the next page request.
     */
    ArrayList<Comment> comments;
    Context context;
    RefreshAndLoadMoreListView listView;
    /**
     * targetId, targetType and source are passed unchanged to listComments; a source of "friend"
     * (any case) also selects the friend-specific empty message.
     */
    int targetId;
    String targetType;
    String source;
    LoadFinashInterface loadFinashListener;//加载完成之后的回调处理

    /**
     * Also passed as the first argument to listComments and picks which empty-list text is shown.
     */
    boolean showExcellent;//是否显示的是优秀评论列表

    /**
     * Sets only the context, so comments and listView stay null; getCount then returns 0 and
     * getItem returns null. The longer constructors set listView and comments, which onRefresh,
     * onLoadMore and onResponse need.
     */
    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds a row's child views so that a recycled row skips findViewById.
     */
    private class ViewHolder {

        ImageView likeIcon;//点赞 踩的图标
        View agreeButton;
        TextView titleText;
        TextView agreeNumText;
        TextView contentText;
        TextView dateText;
        TextView replyCountText;
        URLImageView iconImage;
    }

    /**
     * @param targetId   评论对象的id
     * @param comments   评论的数组集合
     * @param targetType 要评论的类型
     * @param source     评论的来源
     */
    public CommentAdapter(Context context, RefreshAndLoadMoreListView listView, int targetId, ArrayList<Comment> comments, String targetType, String source, boolean showExcellent, LoadFinashInterface loadFinashListener) {
        // Delegates the shared fields, then sets showExcellent, which is otherwise false.
        this(context, listView, targetId, comments, targetType, source, loadFinashListener);
        this.showExcellent = showExcellent;
    }

    public CommentAdapter(Context context, RefreshAndLoadMoreListView listView, int targetId, ArrayList<Comment> comments, String targetType, String source, LoadFinashInterface loadFinashListener) {
        this.context = context;
        this.listView = listView;
        this.targetId = targetId;
        this.comments = comments;
        this.targetType = targetType;
        this.source = source;
        this.loadFinashListener = loadFinashListener;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    /**
     * Swaps the reference without calling notifyDataSetChanged, so the caller must refresh the
     * view.
     */
    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return comments != null ? comments.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.item_comment_list, null);
            holder = new ViewHolder();
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like);
            holder.titleText = (TextView) convertView.findViewById(R.id.title);
            holder.agreeNumText = (TextView) convertView.findViewById(R.id.agree_num);
            holder.contentText = (TextView) convertView.findViewById(R.id.content);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.agreeButton = (View) convertView.findViewById(R.id.btn_agree);
            holder.replyCountText = (TextView) convertView.findViewById(R.id.reply_count);
            holder.iconImage = (URLImageView) convertView.findViewById(R.id.icon);
            // The tag keeps the holder so a recycled convertView can reuse it in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = comments.get(position);
        // Default item label, replaced by a second label when the comment's type is "poi".
        String itemTypeName = "\u6d3b\u52a8";
        if ("poi".equals(comment.getType())) {
            itemTypeName = "\u5730\u70b9";
        }
        // Only 0 selects the unlike icon and wording; any other value is treated as a
        // recommendation.
        if (comment.getIsRecommend() == 0) {//0表示吐槽了，1表示推荐了
            holder.likeIcon.setImageResource(R.drawable.ico_unlike);
            holder.titleText.setText(String.format("%s吐槽了%s", comment.getUserName(), itemTypeName));
        } else {
            holder.likeIcon.setImageResource(R.drawable.ico_like);
            holder.titleText.setText(String.format("%s推荐了%s", comment.getUserName(), itemTypeName));
        }
        // The user name begins the formatted title, so the span range 0 to the name's length
        // covers exactly the name. For example, the name "Ann" gives the range 0 to 3.
        SpannableStringBuilder style = new SpannableStringBuilder(holder.titleText.getText());
        TextAppearanceSpan append = new TextAppearanceSpan(context, R.style.commentTitleText);
        style.setSpan(new NoLineClickSpan(String.format("inapp://%s/?user_id=%d", "user", comment.getUserID()), context), 0, comment.getUserName().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(append, 0, comment.getUserName().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.titleText.setText(style);
        // Without LinkMovementMethod, the clickable span on the name would not receive taps.
        holder.titleText.setMovementMethod(LinkMovementMethod.getInstance());

        // Appending "" turns the int into text, because setText(int) would treat the number as a
        // resource id.
        holder.agreeNumText.setText(comment.getAgreeNum() + "");
        holder.contentText.setText(comment.getContent());
        holder.dateText.setText(StringUtils.formatUnixDate(comment.getCreateTime()));
        holder.replyCountText.setText(String.format("%d回复", comment.getReplyNum()));

        holder.iconImage.loadImageUrl(comment.getUserICon(), R.drawable.default_avatar_s);
        // Listeners are set again on every bind because a recycled row would otherwise keep the
        // previous comment captured in its closure.
        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("user_id", comment.getUserID());
                context.startActivity(intent);
            }
        });
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: a guest is sent to login, the user's own comment gets a
                // toast, an already agreed comment gets a toast, and only then is the request
                // sent.
                if (UserSession.getInstance().isLoggedIn()) {
                    //判断是否是当前登陆用户的评论
                    if (UserSession.getInstance().getUser().getId() == comment.getUserID()) {
                        Toast.makeText(context, R.string.comment_agree_self, Toast.LENGTH_SHORT).show();
                    } else {
                        //判断是否已经点过赞
                        if (comment.isAgress()) {
                            Toast.makeText(context, R.string.comment_agree_ed, Toast.LENGTH_SHORT).show();
                        } else {
                            //点赞操作
                            CommentClient.agreeComment(comment.getId(), new ZWResponseHandler() {
                                @Override
                                public void onResponse(ZWRequest request, ZWResponse response) {
                                    if (response.isError()) {
                                        Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, R.string.toast_comment_agree, Toast.LENGTH_SHORT).show();
                                        // On success the local flag and count are updated so the
                                        // row redraws at once without reloading the page.
                                        comment.setAgress(true);
                                        comment.setAgreeNum(comment.getAgreeNum() + 1);
                                        notifyDataSetChanged();
                                        // The event carries the changed comment so that observers
                                        // holding their own copy can replace it.
                                        NSNotification evt = new NSNotification();
                                        evt.name = "comment.Agree";
                                        evt.object = comment;
                                        NSNotificationCenter.getInstance().postNotification(evt);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ((CommentActivity) context).startLogin(null);
                }
            }
        });
        return convertView;
    }

    /**
     * Completes a page request from onLoadMore; on failure the footer shows the error and
     * loading-more is switched off.
     */
    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        if (response.isError()) {
            //加载失败，并显示失败信息
            listView.showLoadFailureText(response.errorMessage, 0);
            listView.setLoadingMore(false);
            Toast.makeText(context, "网络不给力，获取不到评论", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<Comment> list = new ArrayList<Comment>();
            // opt returns null when "list" is absent; the loop guard then adds nothing, and the
            // null check below marks the list as having no more pages.
            JSONArray array = (JSONArray) response.json.opt("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                try {
                    // A malformed entry is printed and skipped, and the remaining entries are
                    // still added.
                    list.add(new Comment(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // New entries are appended so that the next offset, comments.size(), continues where
            // this page ended.
            comments.addAll(list);
            notifyDataSetChanged();
            //去掉加载信息
            listView.resetFootView();
            listView.startRefresh();//刷新完成
            // The page size in onLoadMore is 30, so a short page means the server has no more. For
            // example, 12 entries ends paging.
            if (array == null || array.length() < 30) {
                //没有更多
                listView.setNoMore(true);
            }
            if (comments.size() == 0) {
                listView.showEmptyView(true);
            }

            // When the list is still empty, the message depends on the source and on the
            // excellent-only mode.
            if (comments.size() == 0) {
                if ("friend".equalsIgnoreCase(source)) {
                    listView.setEmptyTextResNoIcon(true, R.string.no_friend_comment);
                } else {
                    listView.setEmptyText(true,
                            showExcellent ? "还没有优秀评论" : "还没有评论，你先来一条呗",
                            R.drawable.empty_reply);
                }
            } else {
                listView.showEmptyView(false);
            }
            // optInt gives 0 when the response has no "count" field.
            if (loadFinashListener != null)
                loadFinashListener.onLoadFinish(listView, response.json.optInt("count"));
        }

    }

    /**
     *  上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // The offset is the number already loaded. For example, with 60 comments shown, the
        // request asks for 30 entries starting at 60.
        CommentClient.listComments(showExcellent, targetType, targetId, source, comments.size(), 30,this);
    }

    @Override
    public void onNotification(NSNotification notification) {
        // Events with any other name are ignored.
        if ("comment.replycreate".equals(notification.name) ||
                "comment.replydelete".equals(notification.name) ||
                "comment.Agree".equals(notification.name)) {
            Comment comment = (Comment) notification.object;
            //更新comments中的数据
            for (int i = 0; i < comments.size(); i++) {
                // Matching is by id. Only the first match is replaced before returning, and if
                // nothing matches the list stays unchanged.
                if (comments.get(i).getId() == comment.getId()) {
                    comments.set(i, comment);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     *  列表点击事件，跳到commentDetailActivity界面中
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        // The item is read through the clicked AdapterView's own adapter, so position i is
        // resolved the same way the list view counts rows.
        intent.putExtra("comment", (Comment) adapterView.getAdapter().getItem(i));
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the view invalidated before reloading, so onLoadMore requests
        // from offset 0.
        comments.clear();
        notifyDataSetInvalidated();
        onLoadMore();
    }

    /**
     *  加载finish事件绑定
     */
    public interface LoadFinashInterface {
        /**
         * count is the response's "count" value, and it is reported only after a successful load.
         */
        public void onLoadFinish(RefreshAndLoadMoreListView listView,int count);
    }
}
