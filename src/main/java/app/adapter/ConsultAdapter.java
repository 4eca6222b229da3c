/*
 * Binds consultation rows: each row shows the asker's avatar, name, question time and text, plus
 * an answer panel when a reply exists. The avatar always opens the asker through
 * InterestedUserClickListener, and the asker's name does too in act mode. The mode is fixed at
 * construction, and view types come from ConsultLayoutList. Item ids are the consultations' own
 * ids rather than positions.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Consult;
import com.norbeza.zhoumo.widget.RoundImageView;

import java.util.ArrayList;

import app.util.GlideManager;
import app.detail.listeners.InterestedUserClickListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ConsultAdapter extends ItemListAdapter<Consult> {
    public ConsultAdapter(Context context, Mode mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Set once by the constructor; act is its only value, and only act makes the name clickable.
     */
    private Mode mode;

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, RowHolder holder) {
        View replyPanel = holder.findView(convertView, R.id.reply_panel);
        RoundImageView avatarView = (RoundImageView) holder.findView(convertView, R.id.asker_avatar);
        TextView nameView = (TextView) holder.findView(convertView, R.id.asker_name);
        TextView dateView = (TextView) holder.findView(convertView, R.id.question_date);
        TextView questionView = (TextView) holder.findView(convertView, R.id.question_content);
        TextView receiverNameView = (TextView) holder.findView(convertView, R.id.answer_name);
        TextView replyView = (TextView) holder.findView(convertView, R.id.reply_content);

        Consult consult = getItem(position);
        // Only act mode touches the name's enabled state and its listener; other modes leave both
        // as they are.
        if (mode == Mode.act) {
            nameView.setEnabled(true);
            nameView.setOnClickListener(new InterestedUserClickListener(consult.getAsker().getId(),
                    context));
        }
        // The image request runs only with a context and an item; Glide keeps the original
        // download on disk and shows the small default avatar until the image loads.
        if (context != null && consult != null) {
            GlideManager.getRequestManager(context).load(consult.getAsker().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.default_avatar_s)
                    .into(avatarView);
        }
        avatarView.setOnClickListener(new InterestedUserClickListener(consult.getAsker().getId(),
                context));
        nameView.setText(consult.getAsker().getName());
        dateView.setText(consult.getQuestionTime());
        questionView.setText(consult.getQuestionContent());
        // An empty or null reply hides the whole answer panel; otherwise the answerer's name, in a
        // fixed grey, and the reply text are filled in.
        if (TextUtils.isEmpty(consult.getReplyContent())) {
            replyPanel.setVisibility(View.GONE);
        } else {
            replyPanel.setVisibility(View.VISIBLE);
            receiverNameView.setText(consult.getAnswer().getName());
            receiverNameView.setTextColor(0xffaeaeae);
            replyView.setText(consult.getReplyContent());
        }
        return convertView;
    }

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new ConsultLayoutList(this);
    }

    @Override
    public long getItemId(int position) {
        // Uses the consultation id, so an id stays with its item even if the list order changes.
        return items.get(position).getId();
    }

    public enum Mode {
        act
    }
}
