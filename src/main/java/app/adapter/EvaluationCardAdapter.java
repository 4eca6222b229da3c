/*
 * Shows up to six evaluation cards, each with a rounded image, title, content, like count and
 * comment count. Card size depends on how many cards are shown: with several, each gets a fixed
 * card size, and a single card stretches across the screen width. A card whose zanStatus is 0 gets
 * an EvaluationSupportClickListener, which reaches this adapter's ReviewApi through getTracker to
 * report the like.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.RoundedCornerTransformation;
import app.util.DisplayUtils;
import app.util.GlideManager;
import app.order.api.EvaluationServiceImpl;
import app.order.api.ReviewApi;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Evaluation;

import java.util.ArrayList;

public class EvaluationCardAdapter extends BaseListAdapter<Evaluation>{
    public EvaluationCardAdapter(Context context) {
        super(context);
    }

    /**
     * Static accessor that EvaluationSupportClickListener uses to reach the adapter's ReviewApi.
     */
    public static ReviewApi getTracker(EvaluationCardAdapter adapter) {
        return adapter.tracker;
    }

    /**
     * Each adapter creates its own EvaluationServiceImpl when it is constructed.
     */
    public ReviewApi tracker = new EvaluationServiceImpl();

    @Override
    public ArrayList<Integer> getViewTypes() {
        return new EvaluationLayoutList(this);
    }

    @Override
    public int getCount() {
        // Caps the list at six cards: with 10 evaluations, getCount returns 6, and positions 6 to
        // 9 are never bound.
        return Math.min(super.getCount(), 6);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent, BaseViewHolder holder) {
        // Uses the capped count, so the fixed card size applies whenever at least two cards show.
        // The single-card branch sets only the width and leaves the height from the layout.
        if (getCount() > 1) {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = DisplayUtils.dip2px(context, 305.5f);
            params.height = DisplayUtils.dip2px(context, 152f);
            convertView.setLayoutParams(params);
            convertView.setBackgroundResource(R.drawable.shape_round_corner_r2);
        } else {
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 30f);
            convertView.setLayoutParams(params);
        }

        Evaluation evaluation = getItem(position);
        if (null != evaluation) {
            ImageView imageView = holder.findView(convertView, R.id.evaluation_image);
            TextView titleView = holder.findView(convertView, R.id.evaluation_title);
            TextView contentView = holder.findView(convertView, R.id.evaluation_content);
            TextView supportCount = holder.findView(convertView, R.id.text_support_evaluation_count);
            TextView commentCount = holder.findView(convertView, R.id.text_evaluation_comment_count);

            // Each view is null-checked, so a layout that lacks one of these ids just skips that
            // field.
            if (null != imageView) {
                GlideManager.with(context)
                        .load(evaluation.pic)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.default_loading)
                        .error(R.drawable.default_loading)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornerTransformation(context, 44f, 44f, DisplayUtils.dip2px(context, 2f), 0)})
                        .into(imageView);
            }

            if (null != titleView) {
                titleView.setText(evaluation.title);
            }

            if (null != contentView) {
                contentView.setText(evaluation.content);
            }

            if (null != supportCount) {
                supportCount.setText(String.valueOf(evaluation.zanNum));
                // Only zanStatus 0 gets the plain heart and a click handler, which is handed this
                // TextView to update. Any other value shows the red heart.
                if (0 == evaluation.zanStatus) {
                    supportCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love, 0, 0, 0);
                    supportCount.setOnClickListener(new EvaluationSupportClickListener(this, evaluation, supportCount));
                } else {
                    supportCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love_red, 0, 0, 0);
                    supportCount.setOnClickListener(null);
                    // setOnClickListener, even with null, marks the view clickable, so
                    // clickability is turned off afterwards.
                    supportCount.setClickable(false);
                }
            }

            if (null != commentCount) {
                commentCount.setText(String.valueOf(evaluation.commentNum));
            }
        }
        return convertView;
    }

}
