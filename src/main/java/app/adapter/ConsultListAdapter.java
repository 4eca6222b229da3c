/*
 * Shows a user's consult questions, with any reply, for one act id in a refresh-and-load-more
 * list, fetching pages through ConsultApi. The constructor attaches this object to the list view
 * as its adapter and as its load-more, refresh and item-click listener, so scrolling and
 * pull-to-refresh drive the paging. onLoadMore asks for more using the current item count. handler
 * parses the returned "list" array, appends the page, then updates the footer and the empty view.
 * onRefresh clears the items first, so the following request starts from a count of zero.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.detail.listeners.ActClickListener;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.order.api.ConsultApi;
import app.util.GlideManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ConsultListAdapter extends BaseListAdapter<Object> implements RefreshLoadMoreListener {

    /**
     * The list view this adapter attached itself to; handler writes its footer state and empty
     * text through this reference.
     */
    public RefreshAndLoadMoreListView listView;
    public long actId;

    public ConsultListAdapter(Context context, long actId,
                                  RefreshAndLoadMoreListView listView) {
        super(context);
        this.actId = actId;
        this.listView = listView;
        this.listView.setAdapter(this);
        this.listView.setOnLoadMoreListener(this);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setLoadMore(true);
    }

    @Override
    public View bindView(int position, View view, ViewGroup parent, BaseViewHolder holder) {
        TextView tvTitle = (TextView) holder.findView(view, R.id.tv_title);
        TextView tvTime = (TextView) holder.findView(view, R.id.tv_time);
        TextView tvContent = (TextView) holder.findView(view, R.id.tv_content);
        View layoutReply = holder.findView(view, R.id.layout_reply);
        RoundImageView ivReply = (RoundImageView) holder.findView(view, R.id.icon_reply);
        TextView tvReplyTitle = (TextView) holder.findView(view, R.id.tv_reply_title);
        TextView tvReplyTime = (TextView) holder.findView(view, R.id.tv_reply_time);
        TextView tvReplyContent = (TextView) holder.findView(view, R.id.tv_reply_content);

        // Null items are shown with empty text and no reply block.
        Object object = getItem(position);
        // These null defaults stay in place for any non-Consult item, so such a row gets no click
        // listener on its title.
        ActClickListener clickListener = null;
        String questionTitle = null;
        String questionTime = null;
        String questionContent = null;
        if (object != null) {
            if (object instanceof Consult) {
                Consult consult = (Consult) object;
                questionTitle = consult.getAct().title;
                questionTime = consult.getQuestionTime();
                questionContent = consult.getQuestionContent();
                // The title tap is bound to the consult's act, so tapping the "@title" line leads
                // to that act.
                clickListener = new ActClickListener(consult.getAct(),context);
            }
            
            tvTitle.setText("@" + questionTitle);
            tvTime.setText(questionTime);
            tvContent.setText(questionContent);
            tvTitle.setOnClickListener(clickListener);

            // The reply block is shown only when the reply content is non-empty; every other row
            // hides it, which also resets recycled views.
            if (object instanceof Consult) {
                Consult consult = (Consult) object;
                if (TextUtils.isEmpty(consult.getReplyContent())) {
                    layoutReply.setVisibility(View.GONE);
                } else {
                    layoutReply.setVisibility(View.VISIBLE);
                    // Without a context the avatar load is skipped, but the reply name, time and
                    // text are still filled in.
                    if (context != null) {
                        // An answerer id of 0 gets the avatardefault_copyreader placeholder, and
                        // any other id gets default_avatar_s; the icon URL is loaded the same way
                        // in both cases.
                        if (0 == consult.getAnswer().getId()) {
                            GlideManager.getRequestManager(context).load(consult.getAnswer().getIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.avatardefault_copyreader).into(ivReply);
                        } else {
                            GlideManager.getRequestManager(context).load(consult.getAnswer().getIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.default_avatar_s).into(ivReply);
                        }
                    }
                    tvReplyTitle.setText(consult.getAnswer().getName() + " 回复：");
                    tvReplyTime.setText(consult.getReplyTime());
                    tvReplyContent.setText(consult.getReplyContent());
                }
            } else {
                layoutReply.setVisibility(View.GONE);
            }
        } else {
            tvTitle.setText(null);
            tvTime.setText(null);
            tvContent.setText(null);
            tvTitle.setOnClickListener(null);
            layoutReply.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onLoadMore() {
        // The count passed here grows with each appended page; right after onRefresh has cleared
        // the items it is 0.
        ConsultApi.getUserConsults(actId, 0, getCount(), 15, this);
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        // A new single-layout list is built on each call.
        return new ConsultItemTypes(this); 
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        // On failure the error text shows in the list's empty area, the load is flagged as failed
        // and a toast repeats the message; no items are added.
        if (response.hasError()) {
            listView.showEmptyError(response.errorMessage, 0);
            listView.onLoadError();
            Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<Object> datas = new ArrayList<Object>();
            JSONArray jsonArray = response.jsonObject.optJSONArray("list");
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // An entry whose item_type is not "consult" is still added, as null, so the
                    // page keeps its size and order; bindView shows such rows blank.
                    String itemType = jsonObject.optString("item_type");
                    JSONObject itemData = jsonObject.optJSONObject("item_data");
                    Object data = null;
                    if ("consult".equals(itemType)) {
                        data = new Consult(itemData);
                    }
                    datas.add(data);
                }
            }
            addItems(datas);
            notifyDataSetChanged();
            listView.resetFootView();
            listView.startRefresh();
            // A page shorter than 15 marks the end of the data; for example a page of 9 sets the
            // no-more footer, while a full page of 15 leaves loading open.
            if (datas.size() < 15) {
                listView.setFootNoMore(true);
            }

            // getCount here covers every page loaded so far, so the empty text appears only when
            // nothing at all has arrived.
            if (getCount() <= 0) {
                listView.setEmptyText(true, "还没有提过问题~", R.drawable.empty_reply);
            } else {
                listView.showEmptyView(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing before loading makes onLoadMore pass a count of 0, so the list is rebuilt from
        // the first page.
        clearItems();
        onLoadMore();
    }

    /**
     * Row taps do nothing here; the only tap handling is the title listener set in bindView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

}
