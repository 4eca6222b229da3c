/*
 * Marks a review as useful through OrderClient when the bound view is clicked, then updates the
 * on-screen count and plays a fly-up animation. The requesting flag keeps a second tap from
 * starting another request while one is still in flight. On success the count is computed locally
 * from the Review and written back to it, so later reads of that Review see the new value.
 */
package com.norbeza.zhoumo.ui.listener;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.OrderClient;
import com.norbeza.zhoumo.data.Review;

public class UsefulClickListener implements View.OnClickListener {

    Context context;
    Review review;
    TextView usefulText;
    View animatedView;
    /**
     * True from the moment a request is sent until its response arrives.
     */
    boolean requesting;

    public UsefulClickListener(Context context, Review review, View animatedView,
                               TextView usefulText) {
        this.context = context;
        this.review = review;
        this.animatedView = animatedView;
        this.usefulText = usefulText;
        requesting = false;
    }

    @Override
    public void onClick(View v) {
        if (!requesting) {
            requesting = true;
            OrderClient.markReviewUseful(review.getId(), new ZWResponseHandler() {
                @Override
                public void onResponse(ZWRequest request, ZWResponse response) {
                    // Cleared before checking for errors, so a failed request also allows a new
                    // tap.
                    requesting = false;
                    if (response.hasError()) {
                        Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: a review with 4 useful marks shows 5 and stores 5; the server
                        // response is not read for the new count.
                        int useful = review.getUseful() + 1;
                        review.setUseful(useful);
                        usefulText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_red, 0, 0, 0);
                        usefulText.setText(useful + "");
                        animatedView.setVisibility(View.VISIBLE);
                        Animation fly = AnimationUtils.loadAnimation(context, R.anim.agree_num_fly);
                        // Fixes the length at 500 ms, whatever duration the animation resource
                        // declares.
                        fly.setDuration(500);
                        fly.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // GONE removes the floating view again, so it appears only during
                                // the animation.
                                animatedView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        animatedView.startAnimation(fly);

                        Toast.makeText(context, R.string.is_zan, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
