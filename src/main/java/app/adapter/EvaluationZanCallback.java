/*
 * Handles the result of a like request for one evaluation. A failure shows the server message as a
 * toast. On success, the count icon turns red, zanStatus becomes 1, and the count shown rises by
 * one; the views and data come from the EvaluationSupportClickListener that sent the request.
 */
package app.adapter;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Evaluation;

import app.order.api.ReviewApi;
import app.util.ToastUtils;

public class EvaluationZanCallback implements ReviewApi.ReviewSuccessCallback {
    // 评论用户赞
    public final EvaluationSupportClickListener holder;

    public EvaluationZanCallback(EvaluationSupportClickListener holder) {
        this.holder = holder;
    }
    @Override
    public void onError(String code, String msg) {
        ToastUtils.showToast(holder.adapter.context, msg);
    }

    @Override
    public void onSuccess() {
        holder.supportCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love_red, 0, 0, 0);
        Evaluation evaluation = holder.evaluation;
        evaluation.zanStatus = 1;
        evaluation.zanNum ++;
        holder.supportCountView.setText(String.valueOf(evaluation.zanNum));
    }
}
