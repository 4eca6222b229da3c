/*
 * Handles the server reply to a mark-useful request. On error it shows the message; on success it
 * raises the review's useful count, refreshes the owner's count view, posts the change on the
 * event bus and animates the like indicator.
 */
package app.detail.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import com.norbeza.zhoumo.R;

public class LikeResponseCallback implements ResponseHandler {

    public final LikeClickListener owner;

    public LikeResponseCallback(LikeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void handler(ApiRequest req, ApiResponse response) {
        // Cleared first on both error and success, so the owner accepts the next tap.
        owner.inProgress = false;
        if (response.hasError()) {
            Toast.makeText(owner.context, response.errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            // Counts from the locally stored value, so 7 becomes 8; no count is read from the
            // response.
            int count = owner.review.getUseful() + 1;
            owner.review.setUseful(count);
            owner.review.setUsefulMarked(true);
            owner.countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.love_red, 0, 0, 0);
            owner.countView.setText(String.format("%d", count));
            // Subscribers to support_change receive the review id as payload and the new count as
            // code.
            BusEvent event = new BusEvent("support_change");
            event.payload = owner.review.getId();
            event.code = owner.review.getUseful();
            event.status = 1;
            EventBus.getInstance().post(event);
            //动画
            owner.likeIndicator.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(owner.context, R.anim.agree_num_fly);
            animation.setDuration(500);
            animation.setAnimationListener(new AnimationEndHider(this));
            owner.likeIndicator.startAnimation(animation);
            Toast.makeText(owner.context, R.string.is_zan, Toast.LENGTH_SHORT).show();
        }
    }

}
