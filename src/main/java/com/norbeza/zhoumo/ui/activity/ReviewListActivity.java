/*
 * Shows a list of reviews in a fragment, optionally tied to an order passed as the "order_info"
 * extra. With an order, an add button launches AddReviewActivity for request code 32, and when
 * isSubmit is set a reward dialog appears first. A returned review is prepended to the fragment's
 * list. While subscribed to the "comment_change" bus event, each event's payload is parsed as a
 * review id and forwarded with its code to the fragment.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.fragment.ReviewListFragment;

public class ReviewListActivity extends BaseActionBarActivity implements EventListener{

    ReviewListFragment reviewListFragment;
    OrderInfo orderInfo;
    /**
     * False unless the launching intent sets EXTRA_IS_SUBMIT.
     */
    boolean isSubmit = false;
    public static final String COMMENT_CHANGE_EVENT = "comment_change";
    public static final int REQUEST_CODE_REVIEW = 32;
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_IS_SUBMIT = "isSubmit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent, which hides neither the add button nor shows the
            // dialog; both are skipped below.
            orderInfo = (OrderInfo) intent.getSerializableExtra("order_info");
            isSubmit = intent.getBooleanExtra(EXTRA_IS_SUBMIT, false);
        }

        setContentView(R.layout.activity_detail_list);
        initActionBar();
        View actionBar = getSupportActionBar().getCustomView();

        ((TextView) ButterKnife.findById(actionBar, R.id.bar_title)).setText(R.string.review_act);
        ButterKnife.findById(actionBar, R.id.bar_right).setVisibility(View.GONE);
        ImageView add = ButterKnife.findById(actionBar, R.id.bar_add);
        if(orderInfo!=null){
            if (isSubmit) {
                // When isSubmit is true, the order must carry a non-null review, or getReward
                // fails here.
                showRewardDialog( orderInfo.getReview().getReward());
            }
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent reviewIntent = new Intent(ReviewListActivity.this, AddReviewActivity.class);
                    reviewIntent.putExtra(AddReviewActivity.ORDER_NUM_EXTRA, orderInfo.getOrderNum());
                    startActivityForResult(reviewIntent, REQUEST_CODE_REVIEW);
                }
            });
        }
        if (findViewById(R.id.list_fragment_container) != null) {
            // On restore, the fragment manager re-adds the saved fragment, so no second one is
            // added. The reviewListFragment field is taken from the fragment manager on that path.
            if (savedInstanceState != null) {
                reviewListFragment = (ReviewListFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.list_fragment_container);
                return;
            }

            reviewListFragment = new ReviewListFragment();
            Bundle bundle = getIntent().getExtras();
            // Without intent extras the fragment gets no arguments at all, so "act" is not passed
            // even when an order exists.
            if (bundle != null) {
                if (orderInfo != null) {
                    bundle.putSerializable("act",orderInfo.getAct());
                }
                reviewListFragment.setArguments(bundle);
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.list_fragment_container, reviewListFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check is on resultCode, not requestCode, so a review is prepended only when the
        // returned activity sets result code 32 and includes a "review" extra.
        if (resultCode == REQUEST_CODE_REVIEW && data != null) {
            Review review = (Review) data.getSerializableExtra("review");
            // reviewListFragment stays null if the layout has no list container, so this assumes
            // the container exists.
            reviewListFragment.prependReview(review);
        }
    }

    @Override
    public void onEventRegister() {
        // Pairs with onEventUnregister; each subscribe must be matched, or the activity stays on
        // the bus.
        EventBus.getInstance().subscribe(COMMENT_CHANGE_EVENT, this);
    }

    @Override
    public void onEventUnregister() {
        EventBus.getInstance().unsubscribe(COMMENT_CHANGE_EVENT, this);
    }

    @Override
    public void onEvent(BusEvent e) {
        // The match ignores case, so "COMMENT_CHANGE" is handled the same as "comment_change".
        if (COMMENT_CHANGE_EVENT.equalsIgnoreCase(e.name)) {
            // e.payload must read as a long, or parseLong throws NumberFormatException.
            long id = Long.parseLong(e.payload.toString());
            reviewListFragment.updateReviewCount(id, e.code);
        }
    }

    /**
     * The OK button returns RESULT_OK with an empty intent and finishes this activity, so the
     * caller only learns that the reward was acknowledged.
     */
    public void showRewardDialog( String reward) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_review);
        TextView rewardTV = ButterKnife.findById(dialog, R.id.reward_tips);
        rewardTV.setText(reward);
        Button button = ButterKnife.findById(dialog, R.id.button_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(Activity.RESULT_OK, data);
                dialog.dismiss();
                ReviewListActivity.this.finish();
            }
        });
        // A transparent window background leaves only the dialog layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
