/*
 * Drives a message list for one category. Each row goes into one of several layouts, chosen from
 * the message's msgType or type. Refresh and load-more fetch pages, and results return through
 * onDataLoaded or showLoadError, which append items, set the footer and switch the empty view.
 * Shared state is the items list, the category and the refreshing flag. A tap opens the message's
 * action, logs an analytics event and marks the row read. A long press asks for confirmation and
 * deletes through DeleteMessageCallback, which edits items and the list view directly.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.AnalyticsTracker;
import app.config.InAppRouter;
import app.event.BusEvent;
import app.event.EventBus;
import app.order.api.MessageApi;
import app.order.api.MessageApiImpl;
import app.order.api.ShopRepository;
import app.order.api.ShopService;
import app.util.DisplayUtils;
import app.util.GlideManager;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.CommonUser;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.data.Message;
import com.norbeza.zhoumo.data.ReviewComment;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.widget.RoundImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One adapter serves every message category. Interact, order and system are fetched through
 * ShopRepository in pages of 20. All other categories go through MessageApi with an item-count offset.
 */
public class MessageListAdapter extends BaseListAdapter<Message>
        implements RefreshAndLoadMoreListView.OnRefreshListener,
        RefreshAndLoadMoreListView.OnLoadMoreListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Used for non-paged fetches, for marking a message read (replyMessage) and for deletion
     * (sendMessage).
     */
    public MessageApi messageService;
    /**
     * Only requestPagedMessages uses this; both constructors create a fresh ShopService for it.
     */
    public ShopRepository pagedMessageService;
    /**
     * Set true by onRefresh and false by onLoadMore. It decides whether onDataLoaded clears old
     * items first, whether finishRefresh calls startRefresh or resetFootView, and whether
     * requestMessages sends offset 0.
     */
    public boolean refreshing;
    public BaseFragment fragment;
    /**
     * These values are compared against a message's msgType or type and against category.
     * getItemViewType compares with equals, while several bindView branches use equalsIgnoreCase,
     * so case matters in some places but not others.
     */
    public static final String TYPE_REVIEW = "review";
    public static final String TYPE_OPERATION = "operation"; //运营活动
    public static final String TYPE_SYSTEM = "system"; //系统消息
    public static final String TYPE_NOTIFICATION = "notification";//通知
    public static final String TYPE_ORDER = "order";//订单消息
    public static final String TYPE_CONSULT = "consult";//提问
    public static final String TYPE_INTERACT = "interact";//互动
    public static final String TYPE_ACT_ADD = "act_add";//新增活动
    @Deprecated
    public static final String TYPE_REVIEW_REPLY = "review_reply";//回复评论
    public static final String TYPE_REVIEW_COMMENT = "review_comment";//评论活动
    public static final String TYPE_REVIEW_H5COMMENT = "review_h5comment"; // H5评论
    public static final String TYPE_REVIEW_UP = "review_up";//有人点赞了你的点评
    public static final String TYPE_QUESTION_ONLINE = "question_online";
    public static final String TYPE_CUSTOM_OPERATION = "custom_operation"; // 自定义运营消息
    public static final String TYPE_NATIVE_CELL = "native_cell"; // 样式类型
    public static final String TYPE_H5 = "h5"; // 消息来源

    /**
     * Read from the fragment at construction; invalidated after every load and deletion so the
     * options menu can be rebuilt.
     */
    public FragmentActivity activity;

    /**
     * DeleteMessageCallback reaches this through the owner reference to turn off load-more when
     * the list empties.
     */
    public RefreshAndLoadMoreListView listView;
    /**
     * Picks the backend, the empty-view text and the analytics isshop flag. The value "interact"
     * also stops consult and question_online rows from using their own layouts.
     */
    public String category;

    /**
     * Reads fragment.getActivity() once, so the fragment must be attached when the adapter is
     * built. Otherwise activity stays null and the later supportInvalidateOptionsMenu calls fail.
     */
    public MessageListAdapter(BaseFragment fragment, String category, RefreshAndLoadMoreListView listView) {
        super(fragment.getActivity());
        messageService = new MessageApiImpl();
        pagedMessageService = new ShopService();
        activity = fragment.getActivity();
        this.fragment = fragment;
        this.category = category;
        this.listView = listView;
    }

    /**
     * Same as the other constructor, but the category defaults to operation.
     */
    public MessageListAdapter(BaseFragment fragment, RefreshAndLoadMoreListView listView) {
        super(fragment.getActivity());
        messageService = new MessageApiImpl();
        pagedMessageService = new ShopService();
        activity = fragment.getActivity();
        this.fragment = fragment;
        this.category = TYPE_OPERATION;
        this.listView = listView;
    }

    @Override
    public View bindView(int position, View view, ViewGroup viewGroup, BaseViewHolder holder) {
        final Message message = items.get(position);
        if (message == null) return null;
        final String cate = message.getMsgType();

        RoundImageView iconV = holder.findView(view, R.id.message_icon);
        // Resolves the effective type. For example, msgType "native_cell" with type "system"
        // becomes "native_cell", while msgType "x" with type "order" stays "order".
        String type = message.getType();
        // native_cell and custom_operation don't use type field
        if (TYPE_NATIVE_CELL.equals(cate) || TYPE_CUSTOM_OPERATION.equals(cate)) {
            type = cate;
        }

        // Custom operation rows skip the unread indicators entirely.
        if (!TYPE_CUSTOM_OPERATION.equals(type)) {
            // Use Red point instead of unread number
            boolean hasRead = message.getStatus() == 1;
            ImageView unreadTips = holder.findView(view, R.id.unread_tips);
            TextView unreadCount = holder.findView(view, R.id.unread_count);
            // Falls back to the dot when the layout has no unread_count view or the message asks
            // for a red point. unread_tips is assumed to exist in every such layout.
            if (unreadCount == null || message.isRedPoint()) {
                if (unreadCount != null) {
                    unreadCount.setVisibility(View.GONE);
                }
                if (hasRead) {
                    unreadTips.setVisibility(View.VISIBLE);
                } else {
                    unreadTips.setVisibility(View.GONE);
                }
            } else {
                // Use unread number instead of RedPoint
                unreadTips.setVisibility(View.GONE);
                // Caps the count display. For example, 150 shows "99+" and 7 shows "7". A count of
                // 0 or below sets no text, but the view is still made visible.
                if (hasRead) {
                    // Max show 99+
                    int unreadCountVal = message.getUnreadCount();
                    if (unreadCountVal > 99) {
                        unreadCount.setText("99+");
                    } else if (unreadCountVal > 0) {
                        unreadCount.setText(String.valueOf(unreadCountVal));
                    }
                }
                unreadCount.setVisibility(hasRead ? View.VISIBLE : View.GONE);
            }
        }

        TextView date;
        // 日期
        if (!TYPE_NATIVE_CELL.equals(type)) {
            date = holder.findView(view, R.id.message_date);
            date.setText(message.getCreatetime());
        }
        // 图标 & 内容
        if (TYPE_NATIVE_CELL.equalsIgnoreCase(type)) {
            if (this.context != null) {
                GlideManager.getRequestManager(this.context)
                        .load(message.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading)
                        .into(iconV);
            }

            TextView title = holder.findView(view, R.id.message_title);
            View insetLine = holder.findView(view, R.id.l15_line);
            View line = holder.findView(view, R.id.line);
            title.setText(message.getTitle());

            // A following native cell gets an inset line so the cells sit together. A null next,
            // or any other type after it, gets a full-width line.
            Message next = getItem(position + 1);
            if (next != null && TYPE_NATIVE_CELL.equals(next.getMsgType())) {
                insetLine.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            } else {
                insetLine.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            }
        } else if (TYPE_CUSTOM_OPERATION.equalsIgnoreCase(type)) {
            TextView content = holder.findView(view, R.id.message_content);
            TextView title = holder.findView(view, R.id.message_title);
            if (this.context != null) {
                GlideManager.getRequestManager(this.context)
                        .load(message.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_loading)
                        .into(iconV);
            }
            title.setText(message.getTitle());
            content.setText(message.getContent());
        } else if (TYPE_CONSULT.equalsIgnoreCase(type) && !"interact".equals(category)) {
            TextView answerName = holder.findView(view, R.id.answer_name);
            TextView answerTips = holder.findView(view, R.id.answer_tips);
            TextView questionOfAct = holder.findView(view, R.id.question_of_act);
            TextView questionContent = holder.findView(view, R.id.question_content);
            View questionPanel = holder.findView(view, R.id.question_panel);
            TextView messageContent = holder.findView(view, R.id.message_content);
            View insetLine = holder.findView(view, R.id.l15_line);
            View line = holder.findView(view, R.id.line);

            Message next = getItem(position + 1);
            // Views are filled only when a consult is attached. The answer and its act are assumed
            // non-null from here on.
            if (message.getConsult() != null) {
                Consult consult = message.getConsult();
                CommonUser answer = consult.getAnswer();
                if (this.context != null) {
                    // An answerer with id 0 gets its own head placeholder; any other id gets the
                    // default avatar.
                    GlideManager
                            .getRequestManager(this.context)
                            .load(answer.getIcon())
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(0 == answer.getId() ? R.drawable.icon_head_xiaobian : R.drawable.default_avatar_l)
                            .into(iconV);
                }

                answerName.setText(consult.getAnswer().getName());
                answerTips.setText(R.string.reply);
                messageContent.setText(consult.getReplyContent());
                questionOfAct.setText("我的提问@「" + consult.getAct().title + "」");
                questionContent.setText(consult.getQuestionContent());
                questionPanel.setVisibility(View.VISIBLE);
                // Unlike native cells, any following row of any type gives this row the inset
                // line.
                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        } else if (TYPE_QUESTION_ONLINE.equals(type) && !"interact".equals(category)){
            TextView messageContent = holder.findView(view, R.id.message_content);
            ImageView coverOfAct = holder.findView(view, R.id.cover_of_act);
            TextView titleOfAct = holder.findView(view, R.id.title_of_act);
            TextView dateOfAct = holder.findView(view, R.id.date_of_act);
            View insetLine = holder.findView(view, R.id.l15_line);
            View line = holder.findView(view, R.id.line);

            Message next = getItem(position + 1);
            if (this.context != null) {
                GlideManager
                    .getRequestManager(this.context)
                    .load(message.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.avatardefault_copyreader)
                    .into(iconV);
            }

            messageContent.setText(message.getContent());
            Act act = message.getAct();
            if (act != null) {
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(act.getCompatibleListImage())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar_l)
                        .into(coverOfAct);
                }
                titleOfAct.setText(act.title);
                dateOfAct.setText(act.getTimeText());
            }

            if (next != null) {
                insetLine.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            } else {
                insetLine.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            }
        } else if (TYPE_REVIEW_COMMENT.equalsIgnoreCase(type)
                || TYPE_REVIEW_H5COMMENT.equalsIgnoreCase(type)) {
            // Review comments reuse the consult layout but hide the question text, keeping only
            // the act heading in the panel.
            TextView answerName = holder.findView(view, R.id.answer_name);
            TextView answerTips = holder.findView(view, R.id.answer_tips);
            TextView questionOfAct = holder.findView(view, R.id.question_of_act);
            TextView questionContent = holder.findView(view, R.id.question_content);
            View questionPanel = holder.findView(view, R.id.question_panel);
            TextView messageContent = holder.findView(view, R.id.message_content);
            View insetLine = holder.findView(view, R.id.l15_line);
            View line = holder.findView(view, R.id.line);

            Message next = getItem(position + 1);
            // Needs both the review comment and its comment user; getAct() is also read for the
            // heading.
            if (message.getReviewComment() != null) {
                ReviewComment reviewComment = message.getReviewComment();
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(reviewComment.getCommentUser().getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar_l)
                        .into(iconV);
                }

                answerName.setText(reviewComment.getCommentUser().getName());
                answerTips.setText(R.string.comment);
                messageContent.setText(reviewComment.getContent());
                questionOfAct.setText("我评价的@「" + reviewComment.getAct().title + "」");
                questionContent.setVisibility(View.GONE);
                questionPanel.setVisibility(View.VISIBLE);
                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (TYPE_REVIEW_REPLY.equalsIgnoreCase(type)) {
            // Replies reuse the consult layout and hide the whole question panel.
            TextView answerName = holder.findView(view, R.id.answer_name);
            TextView answerTips = holder.findView(view, R.id.answer_tips);
            View questionPanel = holder.findView(view, R.id.question_panel);
            TextView messageContent = holder.findView(view, R.id.message_content);
            View insetLine = holder.findView(view, R.id.l15_line);
            View line = holder.findView(view, R.id.line);

            Message next = getItem(position + 1);
            if (message.getReviewComment() != null) {
                ReviewComment reviewComment = message.getReviewComment();
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(reviewComment.getCommentUser().getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar_l)
                        .into(iconV);
                }

                answerName.setText(reviewComment.getCommentUser().getName());
                // Shares the reply label with consult answers.
                answerTips.setText(R.string.reply);
                messageContent.setText(reviewComment.getContent());
                questionPanel.setVisibility(View.GONE);
                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (TYPE_REVIEW_UP.equalsIgnoreCase(type)) {
            TextView answerName = holder.findView(view, R.id.answer_name);
            TextView answerTips = holder.findView(view, R.id.answer_tips);
            TextView questionOfAct = holder.findView(view, R.id.question_of_act);
            TextView questionContent = holder.findView(view, R.id.question_content);
            View questionPanel = holder.findView(view, R.id.question_panel);
            TextView messageContent = holder.findView(view, R.id.message_content);
            View insetLine = holder.findView(view, R.id.l15_line);
            View line = holder.findView(view, R.id.line);

            Message next = getItem(position + 1);
            // Nothing is bound unless both the act and the user are present. The icon falls back
            // to the user's icon when the message icon is empty.
            if (message.getAct() != null && message.getUser() != null) {
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(TextUtils.isEmpty(message.getIcon()) ?
                            message.getUser().getIcon()
                            : message.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_avatar_l)
                        .into(iconV);
                }

                // A message whose from value is not "h5" quotes the act title in the panel, while
                // an h5 one shows the message's comment. Each has its own default text when the
                // content is empty.
                if (!"h5".equals(message.getFrom())) {
                    answerName.setText(message.getUser().getName());
                    answerTips.setText("");
                    messageContent.setText(TextUtils.isEmpty(message.getContent()) ? "点赞了你的评价！" : message.getContent());
                    questionOfAct.setText("你评价的@「" + message.getAct().title + "」");
                } else {
                    answerName.setText(message.getUser().getName());
                    answerTips.setText("");
                    messageContent.setText(TextUtils.isEmpty(message.getContent()) ? "点赞了你的评论！" : message.getContent());
                    questionOfAct.setText(message.getComment());
                }

                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }

                questionContent.setVisibility(View.GONE);
                questionPanel.setVisibility(View.VISIBLE);
            }
        }
        else {
            // The generic branch serves every remaining type on the plain layout. The icon
            // placeholder is chosen for system, act_add and consult, and the order icon covers
            // everything else.
            TextView messageContent = holder.findView(view, R.id.message_content);
            TextView messageTitle = holder.findView(view, R.id.message_title);
            View insetLine = holder.findView(view, R.id.l15_line);
            View line = holder.findView(view, R.id.line);

            Message next = getItem(position + 1);
            if (TYPE_SYSTEM.equalsIgnoreCase(type)) {
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(message.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.message_seller_icon_message)
                        .into(iconV);
                }

                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else if (TYPE_ACT_ADD.equalsIgnoreCase(type)) {
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(message.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.message_poi_details)
                        .into(iconV);
                }

                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else if (TYPE_CONSULT.equals(type)) {
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(message.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.message_seller_icon_question)
                        .into(iconV);
                }

                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.context != null) {
                    GlideManager
                        .getRequestManager(this.context)
                        .load(message.getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.message_seller_icon_order)
                        .into(iconV);
                }

                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }

            // This second pass sets the title and repeats the same divider rule for consult and
            // titled system rows.
            String title = message.getTitle();
            Consult consult = message.getConsult();
            // Consult messages here must carry a consult with an act, since both are dereferenced
            // without a check.
            if (TYPE_CONSULT.equals(type)) {
                messageTitle.setText("「" + consult.getAct().title + "」收到一个新提问：");
                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(title) && messageTitle != null && TYPE_SYSTEM.equalsIgnoreCase(type)) {
                if (next != null) {
                    insetLine.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    insetLine.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
                messageTitle.setText(title);
                messageTitle.setVisibility(View.VISIBLE);
            } else {
                if (messageTitle != null)
                    messageTitle.setVisibility(View.GONE);
            }

            messageContent.setText(message.getContent());
            // Consult rows end with the question text. All others show the message content.
            if (TYPE_CONSULT.equals(type)) {
                messageContent.setText(consult.getQuestionContent());
            } else {
                messageContent.setText(message.getContent());
            }

        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = items.get(position);
        if (null == message) {
            return 0;
        }

        // Type resolution works as in bindView: msgType is kept for native_cell and
        // custom_operation, and type is used for everything else.
        String type = message.getMsgType();
        // native_cell and custom_operation don't use type field
        if (!TYPE_NATIVE_CELL.equals(type) && !TYPE_CUSTOM_OPERATION.equals(type)) {
            type = message.getType();
        }

        // Consult (outside interact) and every review type share one layout. Question_online,
        // outside interact, gets its own layout.
        if ((TYPE_CONSULT.equals(type) && !"interact".equals(category))
                || TYPE_REVIEW_COMMENT.equals(type) || TYPE_REVIEW_H5COMMENT.equals(type)
                || TYPE_REVIEW_REPLY.equals(type) || TYPE_REVIEW_UP.equals(type)) {
            return indexOfViewType(R.layout.item_message_list_consult);
        } else if (TYPE_QUESTION_ONLINE.equals(type) && !"interact".equals(category)) {
            return indexOfViewType(R.layout.item_message_list_consult_online);
        } else if (TYPE_NATIVE_CELL.equals(type)) {
            return indexOfViewType(R.layout.item_message_list_native);
        } else if (TYPE_CUSTOM_OPERATION.equals(type)) {
            return indexOfViewType(R.layout.item_message_list_operation);
        }

        // Null items and all remaining types use view type 0.
        return 0;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new MessageLayoutList(this);
    }

    @Override
    public long getItemId(int position) {
        final Message item = items.get(position);
        return item.getId();
    }

    /**
     * Called first by both load outcomes. It settles the header or footer according to refreshing
     * and clears the global unread badge when the list is empty at that moment.
     */
    private void finishRefresh() {
        if (refreshing) {
            listView.startRefresh();
        } else {
            listView.resetFootView();
        }

        if (isEmpty()) {
            clearUnreadBadge();
        }
    }

    void showLoadError(String errorMessage) {
        // A detached fragment means the result is dropped without touching any views.
        if (!fragment.isAdded())
            return;

        finishRefresh();

        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        finishLoading();
    }

    void onDataLoaded(ArrayList<Message> data) {
        // Results for a detached fragment are ignored. On refresh, onRefresh has already cleared
        // items, so finishRefresh sees an empty list and clears the badge before the new data is
        // added.
        if (!fragment.isAdded())
            return;

        finishRefresh();
        listView.setLoadMore(true);

        // Clears again on refresh so the new page replaces the old one rather than appending to
        // it.
        if (refreshing) {
            clearItems();
        }
        addItems(data);

        // A page shorter than 20 is taken as the last one for both backends. For example, 13 items
        // gives the no-more footer with 18dp of bottom padding, while 20 items leaves the footer
        // open.
        if (data.size() < 20) {
            listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 18.0F));
            listView.setLoadMore(true);
            listView.setFootNoMore(true);
        } else {
            listView.setFootNoMore(false);
        }

        finishLoading();
    }

    void showEmptyView() {
        // The category picks the empty-state text, and all categories share one drawable.
        // Operation and unknown categories get the generic text.
        if (TYPE_CONSULT.equals(category)) {
            listView.setEmptyTextRes(true, R.string.no_consult_message, R.drawable.nonews);
        } else if (TYPE_NOTIFICATION.equals(category)) {
            listView.setEmptyTextRes(true, R.string.empty_notification, R.drawable.nonews);
        } else if (TYPE_INTERACT.equals(category)) {
            listView.setEmptyTextRes(true, R.string.no_shop_comment_and_consult, R.drawable.nonews);
        } else if (TYPE_ORDER.equals(category)) {
            listView.setEmptyTextRes(true, R.string.no_shop_order, R.drawable.nonews);
        } else if (TYPE_SYSTEM.equals(category)) {
            listView.setEmptyTextRes(true, R.string.no_shop_system, R.drawable.nonews);
        } else {
            listView.setEmptyTextRes(true, R.string.no_message, R.drawable.nonews);
        }
    }

    private void finishLoading() {
        // An empty list turns off load-more and shows the category's empty view; otherwise the
        // empty view is hidden. The options menu is invalidated either way.
        if (items.size() == 0) {
            listView.setLoadMore(false);
            showEmptyView();
        } else {
            listView.showEmptyView(false);
        }
        activity.supportInvalidateOptionsMenu();
    }

    private void markAsRead(int i) {
        // The index is the click position minus the header count, so tapping a header gives a
        // negative index, which is ignored here.
        if (i < 0 || i >= items.size())
            return;
        Message message = items.get(i);
        messageService.replyMessage(category, message);
        // The local status is set to 2 straight after the request, without waiting for it to
        // finish, and the row is redrawn.
        items.get(i).setStatus(2);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Message message = (Message) parent.getAdapter().getItem(position);
            if (!TextUtils.isEmpty(message.getAction())) {
                openMessageAction(message);
            }
            // Logs the message id, its raw type and isshop. isshop is "1" for the interact, order
            // and system categories and "0" otherwise.
            HashMap<String, String> params = new HashMap<>(3);
            params.put("id", String.valueOf(message.getId()));
            params.put("type", message.getType());
            boolean isShop = category.equals(TYPE_INTERACT)
                    || category.equals(TYPE_ORDER)
                    || category.equals(TYPE_SYSTEM);
            params.put("isshop", isShop ? "1" : "0");
            AnalyticsTracker.trackEvent("notify.item.click", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        markAsRead(position - listView.getHeaderViewsCount());
    }

    private int getLayoutIdForType(String type) {
        // Maps custom_operation and native_cell to their own layouts and anything else to the
        // plain list layout.
        if (TYPE_CUSTOM_OPERATION.equals(type)) {
            return R.layout.item_message_list_operation;
        } else if (TYPE_NATIVE_CELL.equals(type)) {
            return R.layout.item_message_list_native;
        }
        return R.layout.item_message_list;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定删除这条通知?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This is the item index when the dialog opened, which is later used by
                // DeleteMessageCallback to remove the row.
                deleteMessage(position - listView.getHeaderViewsCount());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
        return true;
    }

    public void deleteMessage(int position) {
        // A bad index throws, and the exception is only printed. The progress dialog cannot be
        // cancelled or dismissed by touch, so it stays up until DeleteMessageCallback dismisses
        // it.
        try {
            Message message = items.get(position);
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitle("删除中");
            progressDialog.show();
            messageService.sendMessage(message,
                new DeleteMessageCallback(this, progressDialog, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        if (TYPE_INTERACT.equals(category) || TYPE_ORDER.equals(category) || TYPE_SYSTEM.equals(category)) {
            requestPagedMessages();
        } else {
            requestMessages();
        }
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        clearItems();
        notifyDataSetChanged();
        if (TYPE_INTERACT.equals(category) || TYPE_ORDER.equals(category) || TYPE_SYSTEM.equals(category)) {
            requestPagedMessages();
        } else {
            requestMessages();
        }
        clearUnreadBadge();
    }

    private void requestPagedMessages() {
        // Asks for 20 items starting at the current row count. For example, after two full pages
        // the offset is 40.
        pagedMessageService.searchShopsWithFilter(category, getCount(), 20,
            new MessageListRefreshCallback(this));
    }

    private void requestMessages() {
        // The offset is 0 on refresh, otherwise the current item count. Results come back through
        // MessageListLoadCallback.
        messageService.getMessages(category, refreshing ? 0 : items.size(),
            new MessageListLoadCallback(this));
    }

    /**
     * 打开消息详情
     */
    private void openMessageAction(Message message) {
        // Parses the action string as a Uri and hands it to InAppRouter. Only native cells pass
        // their title along. Parse and routing errors are printed rather than thrown.
        try {
            String actionStr = message.getAction();
            if (TextUtils.isEmpty(actionStr)) return;
            Uri action = Uri.parse(actionStr);
            String title = TYPE_NATIVE_CELL.equals(message.getMsgType()) ?
                    message.getTitle() : null;
            InAppRouter.handleUri(this.context, action, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 清除未读信息
    public void clearUnreadBadge() {
        // Posts a named event on the shared EventBus for whatever listens for
        // "clear_unread_badge".
        BusEvent event = new BusEvent();
        event.name = "clear_unread_badge";
        event.payload = "unread_msg_count";
        EventBus.getInstance().post(event);
    }
}
