/*
 * Feeds a refreshable, pageable message list. It fetches pages of 20 messages from the server,
 * turns each JSON item into a Message, and binds each row with one of four layouts. The layout is
 * chosen from the message's own fields and from the list category held in messageType. onRefresh
 * and onLoadMore send a request whose answer comes back through onResponse, which appends or
 * replaces items and updates the footer and empty view. The refreshing flag, set by onRefresh,
 * onLoadMore and resetPage, decides both the offset sent and whether onResponse clears old items
 * first. The categories INTERACT, ORDER and SYSTEM use shop endpoints for listing and marking
 * read, while every other category uses the message endpoints.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.norbeza.lib.network.client.ZWClientAsyncTask;
import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import app.util.DisplayUtils;
import com.norbeza.lib.util.EventUtils;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.lib.widget.URLImageView;
import app.config.InAppRouter;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.ShopClient;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.data.Message;
import com.norbeza.zhoumo.data.ReviewComment;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.ui.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as adapter, item click and long-click listener, refresh and load-more
 * listener, and response handler for requestMessages.
 */
public class MessageAdapter extends BaseImgAdapter<Message> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ZWResponseHandler, RefreshAndLoadMoreListView.OnLoadMoreListener, RefreshAndLoadMoreListView.OnRefreshListener {
    /**
     * NATIVE_CELL and CUSTOM_OPERATION are compared with a message's msgType, H5 with its from
     * field, and most of the rest with the row type derived in bindView; REVIEW, NOTIFICATION,
     * OPERATION, INTERACT, ORDER and SYSTEM also serve as values of the adapter's messageType.
     */
    public static final String REVIEW = "review";
    public static final String NOTIFICATION = "notification";
    public static final String OPERATION = "operation";
    public static final String CONSULT = "consult";
    public static final String SYSTEM = "system";
    public static final String ACT_ADD = "act_add";
    public static final String REVIEW_COMMENT = "review_comment";
    public static final String REVIEW_H5COMMENT = "review_h5comment";
    public static final String REVIEW_REPLY = "review_reply";
    public static final String CUSTOM_OPERATION = "custom_operation";
    public static final String NATIVE_CELL = "native_cell";
    public static final String ORDER = "order";
    public static final String INTERACT = "interact";
    public static final String REVIEW_UP = "review_up";
    public static final String H5 = "h5";

    /**
     * Supplies the header count used to turn list positions into item indexes, and receives all
     * footer, load-more and empty-view changes.
     */
    RefreshAndLoadMoreListView listView;
    FragmentActivity activity;
    BaseFragment fragment;

    /**
     * True from onRefresh until the next onLoadMore or resetPage; while true, requestMessages
     * sends offset 0 and each successful non-empty response clears items before adding.
     */
    private boolean refreshing;
    /**
     * List category sent as message_type; it also picks between shop and message endpoints and
     * chooses the empty-state text.
     */
    String messageType;

    /**
     * Without an explicit type the list shows OPERATION messages.
     */
    public MessageAdapter(BaseFragment fragment, RefreshAndLoadMoreListView listView) {
        super(fragment.getActivity());
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.messageType = OPERATION;
        this.listView = listView;
    }

    public MessageAdapter(BaseFragment fragment, String messageType, RefreshAndLoadMoreListView listView) {
        super(fragment.getActivity());
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.messageType = messageType;
        this.listView = listView;
    }

    @Override
    public long getItemId(int position) {
        // Row id is the server id of the message.
        return items.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // Only native cells get their own recycling pool (type 0); the three other layouts share
        // type 1, and bindView reinflates when a recycled view's layout does not match.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return NATIVE_CELL.equals(getItem(position).getMsgType()) ? 0 : 1;
    }

    @Override
    public int getItemLayoutId(int position) {
        // Same layout for every position; bindView compares the holder tag with the layout the row
        // needs and inflates the consult, operation or native layout itself.
        return R.layout.item_message_list;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
        Message message = items.get(position);
        URLImageView icon;
        if (message == null) {
            return null;
        }

        // Only native and custom-operation rows are keyed by msgType; every other row falls back
        // to its type field, so msgType "x" with type "review_up" is bound as REVIEW_UP.
        String msgType = message.getMsgType();

        if (!NATIVE_CELL.equals(msgType) && !CUSTOM_OPERATION.equals(msgType)) {
            msgType = message.getType();
        }

        // Consult rows outside the INTERACT list and all four review kinds share the consult
        // layout; in the INTERACT list, consult rows fall to the default layout and the plain
        // consult branch further down.
        if ((CONSULT.equals(msgType) && !INTERACT.equals(messageType)) || REVIEW_COMMENT.equals(msgType) || REVIEW_H5COMMENT.equals(msgType) || REVIEW_REPLY.equals(msgType) || REVIEW_UP.equals(msgType)) {
            // The holder tag records which layout the recycled view came from. On a mismatch, for
            // example a view from item_message_list reused for a review_comment row, a new view
            // and holder replace it, so the findView lookups below search the right layout.
            if (holder.getTag() == null || !holder.getTag().equals(R.layout.item_message_list_consult)) {
                convertView = inflater.inflate(R.layout.item_message_list_consult, parent, false);
                holder = new ViewHolder();
                holder.setTag(R.layout.item_message_list_consult);
                convertView.setTag(holder);
            }
        } else {
            if (holder.getTag() == null || !holder.getTag().equals(getLayoutForType(msgType))) {
                convertView = inflater.inflate(getLayoutForType(msgType), parent, false);
                holder = new ViewHolder();
                holder.setTag(getLayoutForType(msgType));
                convertView.setTag(holder);
            }
        }

        icon = (URLImageView) holder.findView(convertView, R.id.message_icon);
        // The custom-operation layout is not searched for unread_tips; status 1 shows the unread
        // mark and any other status hides it, so the row changes after markAsRead sets 2.
        if (!CUSTOM_OPERATION.equals(msgType)) {
            ImageView unreadTips = (ImageView) holder.findView(convertView, R.id.unread_tips);
            if (message.getStatus() == 1) {
                unreadTips.setVisibility(View.VISIBLE);
            } else {
                unreadTips.setVisibility(View.GONE);
            }
        }

        // Native cells show no date.
        if (!NATIVE_CELL.equals(msgType)) {
            TextView date = (TextView) holder.findView(convertView, R.id.message_date);
            date.setText(message.getCreatetime());
        }

        if (NATIVE_CELL.equalsIgnoreCase(msgType)) {
            icon.loadImage(message.getIcon(), R.drawable.default_loading_bg);
            TextView messageTitleView = (TextView) holder.findView(convertView, R.id.message_title);
            View line15 = holder.findView(convertView, R.id.l15_line);
            View line = holder.findView(convertView, R.id.line);

            messageTitleView.setText(message.getTitle());
            // The divider depends on the next row: the l15_line view when the next item is also a
            // native cell, and the full line otherwise, including when the next item is null.
            Message nextMessage = getItem(position + 1);
            if (nextMessage != null && NATIVE_CELL.equals(nextMessage.getMsgType())) {
                line15.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
            } else {
                line15.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
            }
        } else if (CUSTOM_OPERATION.equalsIgnoreCase(msgType)) {
            TextView messageContentView = (TextView) holder.findView(convertView, R.id.message_content);
            TextView messageTitleView = (TextView) holder.findView(convertView, R.id.message_title);

            // shouldShowIcon decides between loading the message's icon and passing no icon
            // address, only the placeholder resource.
            if (shouldShowIcon()) {
                icon.loadImage(message.getIcon(), R.drawable.default_loading_bg);
            } else {
                icon.loadImage("", R.drawable.default_loading_bg);
            }
            messageTitleView.setText(message.getTitle());
            messageContentView.setText(message.getContent());
        } else if (CONSULT.equalsIgnoreCase(msgType) && !INTERACT.equals(messageType)) {//如果是问答，走另外的布局
            TextView answerNameView = (TextView) holder.findView(convertView, R.id.answer_name);
            TextView answerTips = (TextView) holder.findView(convertView, R.id.answer_tips);
            TextView questionOfAct = (TextView) holder.findView(convertView, R.id.question_of_act);
            TextView questionContent = (TextView) holder.findView(convertView, R.id.question_content);
            View questionPanel = holder.findView(convertView, R.id.question_panel);
            TextView messageContentView = (TextView) holder.findView(convertView, R.id.message_content);

            View line15 = holder.findView(convertView, R.id.l15_line);
            View line = holder.findView(convertView, R.id.line);
            Message nextMessage = getItem(position + 1);

            // The row's fields are filled only when the consult object is present.
            if (message.getConsult() != null) {
                Consult consult = message.getConsult();
                User answerUser = consult.getAnswer();

                // A different placeholder is used when the answering user's id is 0.
                icon.loadImage(answerUser.getIcon(), (0L == answerUser.getId()) ? R.drawable.icon_head_xiaobian : R.drawable.default_avatar_l);
                answerNameView.setText(consult.getAnswer().getName());
                answerTips.setText(R.string.reply);
                messageContentView.setText(consult.getReplyContent());

                questionOfAct.setText("我的提问@「" + consult.getAct().getTitle() + "」");
                questionContent.setText(consult.getQuestionContent());
                questionPanel.setVisibility(View.VISIBLE);
                // In this branch and the other non-native ones, any following item of any type
                // switches to l15_line; only a null next item gives the full line.
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        } else if (REVIEW_COMMENT.equalsIgnoreCase(msgType)) {//如果是评论，走另外的布局
            TextView answerNameView = (TextView) holder.findView(convertView, R.id.answer_name);
            TextView answerTips = (TextView) holder.findView(convertView, R.id.answer_tips);

            TextView questionOfAct = (TextView) holder.findView(convertView, R.id.question_of_act);
            TextView questionContent = (TextView) holder.findView(convertView, R.id.question_content);
            View questionPanel = holder.findView(convertView, R.id.question_panel);

            TextView messageContentView = (TextView) holder.findView(convertView, R.id.message_content);

            View line15 = holder.findView(convertView, R.id.l15_line);
            View line = holder.findView(convertView, R.id.line);
            Message nextMessage = getItem(position + 1);

            if (message.getReviewComment() != null) {
                ReviewComment reviewComment = message.getReviewComment();
                icon.loadImage(reviewComment.getCommentUser().getIcon(), R.drawable.default_avatar_l);
                answerNameView.setText(reviewComment.getCommentUser().getName());
                answerTips.setText(R.string.comment);
                messageContentView.setText(reviewComment.getContent());
                questionOfAct.setText("我晒的@「" + reviewComment.getAct().getTitle() + "」");
                // Comment rows keep the panel with the act title but hide the question text; reply
                // rows below hide the whole panel.
                questionContent.setVisibility(View.GONE);
                questionPanel.setVisibility(View.VISIBLE);
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        } else if (REVIEW_REPLY.equalsIgnoreCase(msgType) || REVIEW_H5COMMENT.equalsIgnoreCase(msgType)) {//如果是回复评论，先用前面的评论布局
            // Reply rows and H5 comment rows share these bindings: the reply label and the content
            // come from the review comment, and the question panel is hidden.
            TextView answerNameView = (TextView) holder.findView(convertView, R.id.answer_name);
            TextView answerTips = (TextView) holder.findView(convertView, R.id.answer_tips);

            View questionPanel = holder.findView(convertView, R.id.question_panel);

            TextView messageContentView = (TextView) holder.findView(convertView, R.id.message_content);

            View line15 = holder.findView(convertView, R.id.l15_line);
            View line = holder.findView(convertView, R.id.line);
            Message nextMessage = getItem(position + 1);

            if (message.getReviewComment() != null) {
                ReviewComment reviewComment = message.getReviewComment();
                icon.loadImage(reviewComment.getCommentUser().getIcon(), R.drawable.default_avatar_l);
                answerNameView.setText(reviewComment.getCommentUser().getName());
                answerTips.setText(R.string.reply);
                messageContentView.setText(reviewComment.getContent());
                questionPanel.setVisibility(View.GONE);
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }
        } else if (REVIEW_UP.equalsIgnoreCase(msgType)) {
            TextView answerNameView = (TextView) holder.findView(convertView, R.id.answer_name);
            TextView answerTips = (TextView) holder.findView(convertView, R.id.answer_tips);

            TextView questionOfAct = (TextView) holder.findView(convertView, R.id.question_of_act);
            TextView questionContent = (TextView) holder.findView(convertView, R.id.question_content);
            View questionPanel = holder.findView(convertView, R.id.question_panel);

            TextView messageContentView = (TextView) holder.findView(convertView, R.id.message_content);

            View line15 = holder.findView(convertView, R.id.l15_line);
            View line = holder.findView(convertView, R.id.line);
            Message nextMessage = getItem(position + 1);

            // Needs both act and user; the icon is the message's own icon, falling back to the
            // user's icon when that is empty.
            if (message.getAct() != null && message.getUser() != null) {
                icon.loadImage(TextUtils.isEmpty(message.getIcon()) ? message.getUser().getIcon() : message.getIcon(), R.drawable.default_avatar_l);
                // Likes from H5 show the message's comment in place of the act title; each kind
                // has its own default text when content is empty.
                if (!H5.equals(message.getFrom())){
                    answerNameView.setText(message.getUser().getName());
                    answerTips.setText("");
                    messageContentView.setText(TextUtils.isEmpty(message.getContent())?"点赞了你的晒活动！":message.getContent());
                    questionOfAct.setText("你晒的@「" + message.getAct().getTitle() + "」");
                }else {
                    answerNameView.setText(message.getUser().getName());
                    answerTips.setText("");
                    messageContentView.setText(TextUtils.isEmpty(message.getContent())?"点赞了你的评论！":message.getContent());
                    questionOfAct.setText(message.getComment());
                }
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
                questionContent.setVisibility(View.GONE);
                questionPanel.setVisibility(View.VISIBLE);
            }

        } else {
            // Default layout for system, act_add, consult in the INTERACT list, order and any
            // other type; the type only changes the placeholder icon, the title and the content.
            TextView messageContentView = (TextView) holder.findView(convertView, R.id.message_content);
            TextView messageTitleView = (TextView) holder.findView(convertView, R.id.message_title);

            View line15 = holder.findView(convertView, R.id.l15_line);
            View line = holder.findView(convertView, R.id.line);
            Message nextMessage = getItem(position + 1);

            if (SYSTEM.equalsIgnoreCase(msgType)) {
                icon.loadImage(message.getIcon(), R.drawable.message_seller_icon_message);
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else if (ACT_ADD.equalsIgnoreCase(msgType)) {
                icon.loadImage(message.getIcon(), R.drawable.message_poi_details);
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else if (CONSULT.equals(msgType)) {
                icon.loadImage(message.getIcon(), R.drawable.message_seller_icon_question);
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else {
                // Any unmatched type uses the order placeholder.
                icon.loadImage(message.getIcon(), R.drawable.message_seller_icon_order);
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            }

            String title = message.getTitle();

            // consult is read for every row here but used only for CONSULT rows, for the title and
            // the question text.
            Consult consult = message.getConsult();
            // Consult rows get a fixed prefix around the act title, and system rows with a
            // non-empty title show that title. All other rows hide the title view, so an act_add
            // message with a title shows none.
            if (CONSULT.equals(msgType)) {
                messageTitleView.setText("「" + consult.getAct().getTitle() + "」收到一个新提问：");
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(title) && messageTitleView != null && SYSTEM.equalsIgnoreCase(msgType)) {
                if (nextMessage != null) {
                    line15.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                } else {
                    line15.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                }
                messageTitleView.setText(title);
                messageTitleView.setVisibility(View.VISIBLE);
            } else {
                if (messageTitleView != null) {
                    messageTitleView.setVisibility(View.GONE);
                }
            }

            messageContentView.setText(message.getContent());
            // Consult rows show the question text in place of the message content.
            if (CONSULT.equals(msgType)) {
                messageContentView.setText(consult.getQuestionContent());
            } else {
                messageContentView.setText(message.getContent());
            }

        }
        return convertView;
    }

    private int getLayoutForType(String msgType) {
        // custom_operation maps to the operation layout, native_cell to the native layout, and
        // anything else to the default list layout; the returned id also serves as the holder tag.
        return CUSTOM_OPERATION.equals(msgType) ? R.layout.item_message_list_operation :
               NATIVE_CELL.equals(msgType) ? R.layout.item_message_list_native : R.layout.item_message_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        try {
            // The raw list position goes to the list view's own adapter, while markAsRead below
            // receives the position minus header rows, which is the index into items.
            final Message item = (Message) parent.getAdapter().getItem(position);
            // Rows without an action are only tracked and marked read.
            if (!TextUtils.isEmpty(item.getAction())) {
                openAction(item);
            }
            EventUtils.trackEvent(context, "notify.item.click", new HashMap<String, String>() {
                {
                    put("id", "" + item.getId());
                    put("type", item.getType());
                    // isshop is 1 for the three shop categories, the same split that chooses the
                    // endpoints.
                    put("isshop", ((messageType.equals(INTERACT) || messageType.equals(ORDER) || messageType.equals(SYSTEM)) ? "1" : "0") + "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even when routing or tracking threw, since those failures are only printed
        // above.
        markAsRead(position - listView.getHeaderViewsCount());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Deletion runs only after the positive button, and the header count is subtracted when
        // that button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确定删除这条通知?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage(position - listView.getHeaderViewsCount());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
        return true;
    }

    private void openAction(Message message) {
        try {
            String action = message.getAction();
            if (!TextUtils.isEmpty(action)) {
                Uri uri = Uri.parse(action);
                // Native cells pass their title to the router and other rows pass null; a
                // malformed action or a routing error is printed and ignored.
                InAppRouter.handleUri(context, uri, NATIVE_CELL.equals(message.getMsgType()) ? message.getTitle() : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Clearing refreshing makes requestMessages send the loaded count as offset and makes
        // onResponse append.
        refreshing = false;
        // INTERACT, ORDER and SYSTEM lists page through the shop client; all others page through
        // message.list.
        if (!INTERACT.equals(messageType) && !ORDER.equals(messageType) && !SYSTEM.equals(messageType)) {
            requestMessages();
        } else {
            requestShopMessages();
        }
    }

    @Override
    public void onRefresh() {
        // Items are emptied before the request so stale rows disappear at once, and the badge
        // clear is posted without waiting for the answer.
        refreshing = true;
        clear();
        notifyDataSetChanged();
        if (!INTERACT.equals(messageType) && !ORDER.equals(messageType) && !SYSTEM.equals(messageType)) {
            requestMessages();
        } else {
            requestShopMessages();
        }
        broadcastClearUnread();
    }

    /**
     * Paging starts again from the first page: the offset is the loaded count (0 after clear()),
     * taken as a load-more rather than a refresh.
     */
    public void resetPage() {
        // Only resets the flag: the next requestMessages uses items.size() as offset, and
        // onResponse appends without clearing.
        refreshing = false;
    }

    public void broadcastClearUnread() {
        // Posts a notification named clear_unread_badge, with object unread_msg_count, through the
        // shared NSNotificationCenter instance.
        NSNotification notification = new NSNotification();
        notification.name = "clear_unread_badge";
        notification.object = "unread_msg_count";
        NSNotificationCenter.getInstance().postNotification(notification);
    }


    private void requestMessages() {
        ZWRequest request = new ZWRequest("message.list", true);
        request.addParam("message_type", messageType);
        // Offset is 0 on refresh and the loaded count otherwise: with 40 rows loaded, the next
        // page asks for offset 40 and size 20, matching the under-20 end check in onResponse.
        request.addParam("offset", String.valueOf(refreshing ? 0 : items.size()));
        request.addParam("pagesize", String.valueOf(20));
        new ZWClientAsyncTask(this).executeRequests(new ZWRequest[]{request});
    }

    private void requestShopMessages() {
        // Shop messages use the adapter's count as offset, the same page size of 20, and this
        // adapter as response handler.
        ShopClient.getShopMessages(messageType, this, getCount(), 20);
    }

    @Override
    public void onResponse(ZWRequest request, ZWResponse response) {
        // Responses that arrive after the fragment is no longer added are dropped entirely.
        if (fragment.isAdded()) {

            // The list's refresh or footer state is updated before parsing, on success and on
            // error alike.
            if (refreshing) {
                listView.startRefresh();
            } else {
                listView.resetFootView();
            }

            // An empty adapter before parsing, such as after a refresh cleared the rows, also
            // clears the unread badge.
            if (isEmpty()) {
                broadcastClearUnread();
            }

            if (response.hasError()) {
                Toast.makeText(context, response.errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                response.json.optInt("count");
                JSONArray list = response.json.optJSONArray("list");

                // A missing or empty list adds nothing and leaves load-more as it was, unless
                // items are still empty below.
                if (list != null && list.length() > 0) {
                    listView.setLoadMore(true);
                    ArrayList<Message> messages = new ArrayList<Message>();
                    int len = list.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = list.optJSONObject(i);
                        Message message = new Message(item);
                        messages.add(message);
                    }
                    // While refreshing, old rows are cleared again just before adding, so an
                    // answer to a refresh replaces the list.
                    if (refreshing)
                        clear();
                    addItems(messages);
                    // A short page ends paging: 13 messages get the no-more footer with 18 dp of
                    // bottom padding, while exactly 20 keep the footer open for another request.
                    if (messages.size() < 20) {
                        listView.getLoadMoreFootView().setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 18f));
                        listView.setLoadMore(true);
                        listView.setFootNoMore(true);
                    } else {
                        listView.setFootNoMore(false);
                    }
                }
            }

            // With no items after the response, load-more is turned off and the category's empty
            // view is shown.
            if (items.size() == 0) {
                listView.setLoadMore(false);
                showEmptyView();
            } else {
                listView.showEmptyView(false);
            }

            // Asks the activity to rebuild its options menu after every handled response.
            activity.supportInvalidateOptionsMenu();
        }
    }

    private void showEmptyView() {
        // REVIEW and NOTIFICATION have their own empty text and image; every other category shares
        // the general one.
        if (REVIEW.equals(messageType)) {
            listView.setEmptyTextRes(true, R.string.no_review_message, R.drawable.pic_empty_evaluate);
        }else if(NOTIFICATION.equals(messageType)){
            listView.setEmptyTextRes(true, R.string.empty_notification, R.drawable.empty_inform);
        } else {
            listView.setEmptyTextRes(true, R.string.no_message, R.drawable.empty_inform);
        }
    }

    /**
     * position is already header-adjusted. Both bounds are checked here.
     */
    private void markAsRead(int position) {
        // Positions outside items, such as a header row after subtraction or a footer row, do
        // nothing.
        if (position >= 0 && position < items.size()) {
            ZWRequest request;
            Message item = items.get(position);

            // Non-shop categories POST status 2 to message.status; shop categories PUT status 2 to
            // the message's shopmessage path.
            if (!INTERACT.equals(messageType) && !ORDER.equals(messageType) && !SYSTEM.equals(messageType)) {
                request = new ZWRequest("message.status", true);
                request.setMethod("POST");
                request.addParam("id", String.valueOf(item.getId()));
                request.addParam("status", String.valueOf(2));
            } else {
                request = new ZWRequest("/shopmessage/" + item.getId(), "PUT", true);
                request.addIntParam("status", 2);
            }

            // Sent without a handler, so the answer is never read; the row is shown as read at
            // once whatever the server returns.
            new ZWClientAsyncTask(null).executeRequests(new ZWRequest[]{request});
            items.get(position).setStatus(2);
            notifyDataSetChanged();
        }
    }

    public void deleteMessage(final int position) {
        try {
            // The dialog cannot be cancelled and stays until the response callback dismisses it.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle("删除中");
            dialog.show();

            Message item = items.get(position);

            // Deletion always posts status 0 to message.status, including for the shop categories.
            ZWRequest request = new ZWRequest("message.status", true);
            request.setMethod("POST");
            request.addParam("id", String.valueOf(item.getId()));
            request.addParam("status", String.valueOf(0));

            new ZWClientAsyncTask(new ZWResponseHandler() {
                @Override
                public void onResponse(ZWRequest request, ZWResponse response) {
                    // The dialog closes on both error and success; on error the row stays and the
                    // server message is toasted.
                    dialog.dismiss();
                    if (response.hasError()) {
                        Toast.makeText(context, response.errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Removal uses the index captured when the delete was confirmed.
                        items.remove(position);
                        // Same empty-state choice as showEmptyView, with load-more also turned
                        // off.
                        if (items.size() == 0) {
                            if (REVIEW.equals(messageType)) {
                                listView.setEmptyTextRes(true, R.string.no_review_message, R.drawable.pic_empty_evaluate);
                            } else if(NOTIFICATION.equals(messageType)){
                                listView.setEmptyTextRes(true, R.string.empty_notification, R.drawable.empty_inform);
                            } else {
                                listView.setEmptyTextRes(true, R.string.no_message, R.drawable.empty_inform);
                            }
                            listView.setLoadMore(false);
                        }
                        // Every successful delete invalidates the data set and rebuilds the
                        // options menu.
                        notifyDataSetInvalidated();
                        activity.supportInvalidateOptionsMenu();
                    }
                }
            }).executeRequests(new ZWRequest[]{request});
        } catch (Exception e) {
            // Failures while building or sending the request, such as an index outside items, are
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * 运营消息是否加载图标
     */
    protected boolean shouldShowIcon() {
        // Icons load when forceLoadImage is set or when noImageMode is off; both fields are
        // inherited from the base adapter.
        return forceLoadImage || !noImageMode;
    }

}
