/*
 * Binds the comments of one review as rows of avatar, name, date and content, or a single
 * no-comments row while emptyFlag is set. A commenter of type shop opens the shop on an avatar or
 * name click; any other type opens the user. Comments answering another user get a reply prefix,
 * with the prefix and name colored apart from the text.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.lib.util.ViewUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.ReviewComment;
import com.norbeza.zhoumo.ui.listener.ShopClickListener;
import com.norbeza.zhoumo.ui.listener.UserClickListener;
import com.norbeza.zhoumo.widget.RoundImageView;

public class ReviewCommentAdapter extends ZWBaseAdapter {
    /**
     * Set by the caller through setEmptyFlag. getCount, getItem, getItemLayoutId and bindView all
     * switch on it, so the list should be refreshed after it changes.
     */
    boolean emptyFlag;
    Review review;

    @Override
    public Object getItem(int position) {
        return getCommentAt(position);
    }

    public ReviewCommentAdapter(Activity activity, Review review) {
        super(activity);
        this.review = review;
    }

    @Override
    public int getCount() {
        // The empty state always occupies exactly one row.
        return emptyFlag ? 1 : super.getCount();
    }

    public ReviewComment getCommentAt(int position) {
        return emptyFlag ? null : (ReviewComment) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemLayoutId(int position) {
        return emptyFlag ? R.layout.empty_text_view : R.layout.item_review_reply;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        if (emptyFlag) {
            // Tags hold the layout id, so the empty row and comment rows never reuse each other's
            // views.
            if (holder.getTag() == null || !holder.getTag().equals(R.layout.empty_text_view)) {
                convertView = inflater.inflate(R.layout.empty_text_view, parent, false);
                holder = new ViewHolder();
                holder.setTag(R.layout.empty_text_view);
                convertView.setTag(holder);
            }
            // The empty layout's root is cast directly, so it must be a TextView.
            TextView tvEmpty = (TextView)convertView;
            tvEmpty.setText(R.string.no_comment_list);
        } else {
            if (holder.getTag() == null || !holder.getTag().equals(R.layout.item_review_reply)) {
                convertView = inflater.inflate(R.layout.item_review_reply, parent, false);
                holder = new ViewHolder();
                holder.setTag(R.layout.item_review_reply);
                convertView.setTag(holder);
            }

            RoundImageView avatarView = holder.findView(convertView, R.id.user_avatar);
            TextView userNameView = holder.findView(convertView, R.id.user_name);
            TextView questionDateView = holder.findView(convertView, R.id.question_date);
            TextView replayContentView = holder.findView(convertView, R.id.reply_content);

            // Read from items directly; emptyFlag is false here, so this gives the same result as
            // getCommentAt.
            ReviewComment comment = (ReviewComment) items.get(position);

            avatarView.loadImageUrl(comment.getCommentUser().getIcon(), R.drawable.default_avatar_s);
            userNameView.setText(comment.getCommentUser().getName());

            //店家头像点击事件
            if("shop".equals(comment.getCommentUser().getType())){
                // Avatar and name share one listener, keyed by the commenter's id.
                ViewUtil.setOnClickListener(convertView, new ShopClickListener(comment.getCommentUser().getId(),context), new View[]{avatarView, userNameView});
            }else{
                ViewUtil.setOnClickListener(convertView, new UserClickListener(comment.getCommentUser().getId(),context), new View[]{avatarView, userNameView});
            }

            questionDateView.setText(comment.getCreateTime());

            CharSequence replyContent;
            // Without a reply target, the content is shown as is.
            if (comment.getReplyUser() == null) {
                replyContent = comment.getContent();
            } else {
                // The first span colors the two prefix characters with main_tips3. The second,
                // from 2 to 3 plus the name length, colors the space and the name with main_tips1.
                // Example: name 'Li' gives spans 0 to 2 and 2 to 5, covering ' Li'; the following
                // ': ' and the content keep the view's own color.
                SpannableString content = new SpannableString("回复 " + comment.getReplyUser().getName() + ": " + comment.getContent());
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_tips3));
                ForegroundColorSpan grayBlackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_tips1));
                content.setSpan(whiteSpan, 0, 2, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setSpan(grayBlackSpan, 2, 3 + comment.getReplyUser().getName().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                replyContent = content;
            }
            replayContentView.setText(replyContent);
        }

        return convertView;
    }

    /**
     * Only sets the flag; the list must be refreshed afterwards for the row count and layout to
     * change.
     */
    public void setEmptyFlag(boolean emptyFlag) {
        this.emptyFlag = emptyFlag;
    }

    public boolean isEmptyFlag() {
        return emptyFlag;
    }
}
