/*
 * Lists consultation questions, each with an optional reply, in one of two display modes fixed at
 * construction by ConsultType. Callers fill the adapter with addConsults and empty it with clear,
 * and both methods notify the view. getView binds the asker and question, styles the asker name
 * and activity label according to the mode, and shows the reply panel with the answerer's details
 * only when reply text exists.
 */
package com.norbeza.zhoumo.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import app.util.DisplayUtils;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.ui.ActClickListener;
import com.norbeza.zhoumo.ui.POIClickListener;
import com.norbeza.zhoumo.ui.UserClickListener;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends BaseAdapter {

    /**
     * act hides the activity label and makes the asker name clickable; poi shows the activity
     * label and greys out the asker name.
     */
    public static enum ConsultType {act, poi}

    Context context;
    ConsultType consultType;
    LayoutInflater inflater;
    /**
     * Owned by the adapter and never null; getConsults returns this live list, not a copy.
     */
    List<Consult> consults = new ArrayList<>();

    public ConsultAdapter(Context context, ConsultType ct) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.consultType = ct;
    }

    public List<Consult> getConsults() {
        return consults;
    }

    public void clear() {
        consults.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries instead of replacing them.
     */
    public void addConsults(List<Consult> consults) {
        this.consults.addAll(consults);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consults.size();
    }

    @Override
    public Object getItem(int i) {
        return consults.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the consult ids, so they stay stable across appends.
        return consults.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching gives the row layout params taken
            // from the parent.
            view = inflater.inflate(R.layout.item_consult, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Consult consult = (Consult) getItem(i);
        // In act mode the asker name opens that user's page and the activity label is hidden.
        if (consultType == ConsultType.act) {
            holder.askerName.setTextColor(0xFF49C6D8);
            holder.askerName.setEnabled(true);
            holder.askerName.setOnClickListener(new UserClickListener(consult.getAsker().getId(), context));
            holder.actName.setVisibility(View.GONE);
        } else if (consultType == ConsultType.poi) {
            holder.askerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            holder.askerName.setTextColor(0xFFAEAEAE);
            holder.askerName.setEnabled(false);
            holder.actName.setVisibility(View.VISIBLE);
            // The short title is preferred; the full title is used when the short one is null or
            // empty.
            String actTitle = consult.getAct().getShortTitle();
            if (TextUtils.isEmpty(actTitle)) {
                actTitle = consult.getAct().getTitle();
            }
            holder.actName.setText("@" + actTitle);
            holder.actName.setOnClickListener(new ActClickListener(consult.getAct(), context));
            // Only the poi branch sets margins, converted from dp: 15 on the left and right and 7
            // on top.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int topSize = DisplayUtils.dip2px(context, 7);
            int leftSize = DisplayUtils.dip2px(context, 15);
            layoutParams.setMargins(leftSize, topSize, leftSize, 0);
            holder.questionContent.setLayoutParams(layoutParams);
        }
        holder.askerAvatar.loadImageUrl(consult.getAsker().getIcon(), R.drawable.default_avatar_s);
        holder.askerAvatar.setOnClickListener(new UserClickListener(consult.getAsker().getId(), context));
        holder.askerName.setText(consult.getAsker().getName());
        holder.questionDate.setText(consult.getQuestionDate());
        holder.questionContent.setText(consult.getQuestionContent());

        // The whole reply panel is hidden when the reply text is null or empty.
        if (TextUtils.isEmpty(consult.getReplyContent())) {
            holder.replyPanel.setVisibility(View.GONE);
        } else {
            holder.replyPanel.setVisibility(View.VISIBLE);
            holder.answerAvatar.loadImageUrl(consult.getAnswer().getIcon(), R.drawable.default_avatar_s);
            holder.answerAvatar.setOnClickListener(new POIClickListener(consult.getAnswer().getId(), context));
            // A positive answerer id gets the highlight color and any other id gets grey. The
            // click listeners are attached in both cases.
            if (consult.getAnswer().getId() > 0) {
                holder.answerName.setTextColor(0xFF49C6D8);
            } else {
                holder.answerName.setTextColor(0xFFAEAEAE);
            }
            holder.answerName.setText(consult.getAnswer().getName());
            holder.answerName.setOnClickListener(new POIClickListener(consult.getAnswer().getId(), context));

            holder.replyDate.setText(consult.getReplyDate());
            holder.replyContent.setText(consult.getReplyContent());
        }
        return view;
    }

    /**
     * ButterKnife.inject fills each annotated field from the view with the matching id.
     */
    class ViewHolder {

        @InjectView(R.id.reply_panel)
        View replyPanel;
        @InjectView(R.id.asker_avatar)
        RoundImageView askerAvatar;
        @InjectView(R.id.answer_avatar)
        RoundImageView answerAvatar;
        @InjectView(R.id.asker_name)
        TextView askerName;
        @InjectView(R.id.act_name)
        TextView actName;
        @InjectView(R.id.question_date)
        TextView questionDate;
        @InjectView(R.id.question_content)
        TextView questionContent;
        @InjectView(R.id.answer_name)
        TextView answerName;
        @InjectView(R.id.reply_date)
        TextView replyDate;
        @InjectView(R.id.reply_content)
        TextView replyContent;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
