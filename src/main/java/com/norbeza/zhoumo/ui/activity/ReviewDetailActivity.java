package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.ReviewComment;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;

import org.json.JSONArray;

import java.util.ArrayList;

import app.adapter.ReviewCommentAdapter;
import app.event.BusEvent;
import app.event.EventBus;
import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.order.api.OrderRequests;
import app.ui.listeners.ReviewCommentDeleteClickListener;
import app.ui.listeners.ReviewDetailRecyclerListener;
import app.user.UserSession;

/**
 * One review with its comments. Started with "review" (a Review) or "review_id" (long). The user
 * can comment on the review, reply to a comment by tapping it, and delete an own comment.
 */
public class ReviewDetailActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener {

    public static final int PAGE_SIZE = 15;

    public long reviewId;
    public Review review;
    public ReviewCommentAdapter commentAdapter;
    public int commentCount;
    public TextView commentCountView;
    public ListView listView;
    public View header;
    public EditText commentInput;
    public int replyCommentId = -1;
    public boolean loading;
    public boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        review = (Review) getIntent().getSerializableExtra("review");
        reviewId = review != null ? review.getId() : getIntent().getLongExtra("review_id", 0L);

        setContentView(R.layout.activity_review_detail);
        initToolbar(getString(R.string.review_detail_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        header = getLayoutInflater().inflate(R.layout.header_review_detail, listView, false);
        commentCountView = (TextView) header.findViewById(R.id.comment_count);
        listView.addHeaderView(header, null, false);
        commentAdapter = new ReviewCommentAdapter(this, review);
        listView.setAdapter(commentAdapter);
        listView.setRecyclerListener(new ReviewDetailRecyclerListener(this));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadComments();
                }
            }
        });
        commentInput = (EditText) findViewById(R.id.comment_input);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        if (review != null) {
            bindReview();
            loadComments();
        } else if (reviewId > 0) {
            OrderRequests.getReviewDetail(reviewId, new ResponseHandler() {
                @Override
                public void handler(ApiRequest request, ApiResponse response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (response.hasError()) {
                        showToast(response.errorMessage);
                        return;
                    }
                    review = new Review(response.jsonObject);
                    commentAdapter.review = review;
                    bindReview();
                    loadComments();
                }
            });
        }
    }

    public void bindReview() {
        if (review.getUser() != null) {
            ((TextView) header.findViewById(R.id.user_name)).setText(review.getUser().getName());
        }
        ((TextView) header.findViewById(R.id.review_time)).setText(review.getCreateTime());
        ((TextView) header.findViewById(R.id.review_content)).setText(review.getComment());
        commentCount = review.getCommentCount();
        commentCountView.setText(String.valueOf(commentCount));
    }

    public void loadComments() {
        if (loading || noMore || reviewId <= 0) {
            return;
        }
        loading = true;
        int offset = commentAdapter.isShowEmpty() ? 0 : commentAdapter.getCount();
        OrderRequests.getReviewCommentList(reviewId, PAGE_SIZE, offset, new ResponseHandler() {
            @Override
            public void handler(ApiRequest request, ApiResponse response) {
                loading = false;
                if (isFinishing() || response.hasError()) {
                    return;
                }
                JSONArray list = response.jsonObject.optJSONArray("list");
                ArrayList<ReviewComment> comments = new ArrayList<ReviewComment>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    comments.add(new ReviewComment(list.optJSONObject(i)));
                }
                noMore = comments.size() < PAGE_SIZE;
                if (!comments.isEmpty()) {
                    commentAdapter.setShowEmpty(false);
                }
                commentAdapter.addItems(comments);
                if (commentAdapter.getItems().isEmpty()) {
                    commentAdapter.setShowEmpty(true);
                }
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    public void reloadComments() {
        commentAdapter.clearItems();
        noMore = false;
        loadComments();
    }

    public void sendComment() {
        final String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.input_empty));
            return;
        }
        if (!onEvent(null)) {
            return;
        }
        OrderRequests.postReviewComment(reviewId, replyCommentId, content, 0, new ResponseHandler() {
            @Override
            public void handler(ApiRequest request, ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response.hasError()) {
                    showToast(response.errorMessage);
                    return;
                }
                commentInput.setText("");
                commentInput.setHint(R.string.review_comment_hint);
                replyCommentId = -1;
                commentCount++;
                if (review != null) {
                    review.setCommentCount(commentCount);
                }
                commentCountView.setText(String.valueOf(commentCount));
                BusEvent event = new BusEvent();
                event.name = "comment_change";
                event.code = commentCount;
                event.payload = reviewId;
                EventBus.getInstance().post(event);
                reloadComments();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int index = position - listView.getHeaderViewsCount();
        final ReviewComment comment = commentAdapter.getItem(index);
        if (comment == null) {
            return;
        }
        boolean own = UserSession.getInstance().isLoggedIn() && comment.getCommentUser() != null
                && UserSession.getInstance().currentUser != null
                && comment.getCommentUser().getId() == UserSession.getInstance().currentUser.getId();
        String[] items = own ? new String[]{getString(R.string.review_comment_reply), getString(R.string.delete)}
                : new String[]{getString(R.string.review_comment_reply)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    replyCommentId = comment.getId();
                    if (comment.getCommentUser() != null) {
                        commentInput.setHint(getString(R.string.review_comment_reply) + " " + comment.getCommentUser().getName());
                    }
                    commentInput.requestFocus();
                } else {
                    new ReviewCommentDeleteClickListener(ReviewDetailActivity.this, comment, index).onClick(null);
                }
            }
        }).show();
    }
}
