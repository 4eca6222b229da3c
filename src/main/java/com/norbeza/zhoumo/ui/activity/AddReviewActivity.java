/*
 * Lets the user write either a new review or an addition to an existing review for an activity,
 * found by order number or passed in directly, then uploads the chosen photos and submits the
 * review. onCreate reads the intent extras, wires up the views, starts loading the rating tags,
 * then binds the order or act. Binding the order or act sets reviewType, which decides which
 * header is shown and which API call the submission ends in. Submission walks the photo adapter's
 * items one at a time through uploadNextPhoto, keeping photoIndex, uploadedUrls and uploadAborted
 * as state shared across the asynchronous upload replies. The final server reply arrives in
 * handler, which posts bus events, sets the result and closes the screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.OrderInfo;
import com.norbeza.zhoumo.data.Review;
import com.norbeza.zhoumo.data.ReviewTag;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.widget.ExpandableGridView;
import com.norbeza.zhoumo.widget.RoundImageView;
import com.norbeza.zhoumo.widget.TagFlowLayout;

import app.net.ApiRequest;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.util.GlideManager;
import app.util.ViewHelper;
import app.common.util.PhotoPicker;
import app.order.api.MiscApi;
import app.order.api.OrderService;
import app.order.api.UserReviewApi;
import app.order.api.ShopApi;
import app.network.task.UpdateCheckTask;
import app.ui.listeners.AddReviewCancelListener;
import app.ui.listeners.AddReviewCloseClickListener;
import app.ui.listeners.AddReviewOrderCallback;
import app.core.main.ui.listener.CommentTouchListener;
import app.ui.listeners.ReviewImageItemClickListener;
import app.ui.listeners.ReviewImagePickListener;
import app.ui.listeners.ReviewImageRemoveListener;
import app.ui.listeners.ReviewImageUrlHandler;
import app.ui.listeners.ReviewTagLoader;
import app.ui.listeners.TagSelectionListener;
import app.adapter.PhotoAdapter;
import app.adapter.ReviewTagAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own click, API response, event bus and rating bar listener, so the one handler
 * method receives the reply for every submit path.
 */
public class AddReviewActivity extends BaseActionBarActivity implements View.OnClickListener,
        ResponseHandler, EventListener, RatingBar.OnRatingBarChangeListener {
    /**
     * Extra keys: readIntentExtras reads order_num and act, and handler writes review and
     * review_reward into the result intent.
     */
    public static final String ACT_EXTRA = "act";
    public static final String REVIEW_EXTRA = "review";
    public static final String REVIEW_REWARD_EXTRA = "review_reward";
    public static final String ORDER_NUM_EXTRA = "order_num";
    /**
     * Names of the bus events that handler posts after a new review and after an appended one.
     */
    public static final String CLOSED_FINISH_ACTION = "closed_finish";
    public static final String APPEND_REVIEW_ACTION = "append_review";
    public static final int MAX_PHOTO_COUNT = 9;

    /**
     * Values for reviewType. onClick compares against the literal 19, which equals
     * TYPE_APPEND_REVIEW.
     */
    public static final int TYPE_NEW_REVIEW = 17;
    public static final int TYPE_APPEND_REVIEW = 19;
    /**
     * Result code passed to setResult once a review or an append is saved.
     */
    public static final int RESULT_REVIEW_SAVED = 32;

    /**
     * Character cap that TextLimitWatcher enforces on the comment box.
     */
    public static final int MAX_TEXT_LENGTH = 500;

    /**
     * Holds the upload currently in flight; submitReview calls cancelRequest on it before starting
     * a new chain.
     */
    public UpdateCheckTask uploadTask;
    /**
     * Position of the photo being processed; submitReview sets it to -1 so that the first
     * increment in uploadNextPhoto lands on 0.
     */
    public int photoIndex;
    public OrderInfo orderInfo;
    public Review review;
    public Act act;

    public PhotoAdapter photoAdapter;
    public Button sendButton;
    public ExpandableGridView photoGrid;
    public EditText commentEdit;
    public LinearLayout actInitLayout;
    public RoundImageView actInitImage;
    public TextView actInitTitle;
    public RatingBar initRatingBar;
    public RelativeLayout initLayout;
    public LinearLayout ratingLayout;
    public RatingBar reviewRatingBar;
    public TextView reviewRatingContent;
    public TagFlowLayout tagFlowLayout;
    public LinearLayout addReviewLayout;
    public RoundImageView addReviewActImage;
    public TextView addReviewActTitle;
    public RatingBar addReviewRatingBar;
    public LinearLayout appendReviewStatus;

    /**
     * Starts at 0 and becomes TYPE_NEW_REVIEW or TYPE_APPEND_REVIEW once bindOrder or
     * bindActReview runs; handler sets it back to 0 after a new review, so neither branch matches
     * after that.
     */
    public int reviewType;

    public List<ReviewTag> reviewTags = new ArrayList<>();
    /**
     * Server URLs collected in photo order while the chain runs and sent with the review;
     * submitReview clears the list each time.
     */
    public List<String> uploadedUrls = new ArrayList<>();
    public String orderNum;
    public ProgressDialog progressDialog;
    /**
     * The ReviewTag whose star value matches the current rating, as chosen by updateTagsForStars;
     * on a new review its tips stand in for an empty comment.
     */
    public ReviewTag selectedTag;
    public ReviewTagAdapter tagAdapter;
    /**
     * Tag ids sent with an order review. bindReview replaces this list with the existing review's
     * ids, and the tag adapter receives it as the preselection.
     */
    public List<Long> selectedTagIds = new ArrayList<>();
    /**
     * Set by showUploadFailed so that uploadNextPhoto stops; submitReview clears it.
     */
    public boolean uploadAborted = false;

    /**
     * With an order number, the order is fetched and AddReviewOrderCallback handles the reply.
     * Otherwise the act from the intent is bound at once. bindActReview must run before
     * bindActHeader, because the header picks its layout from the reviewType that bindActReview
     * sets.
     */
    private void loadReviewTarget() {
        if (!TextUtils.isEmpty(orderNum)) {
            new OrderService().getOrderDetail(orderNum, false, new AddReviewOrderCallback(this));
        } else {
            bindActReview(act);
            bindActHeader(act);
        }
    }

    /**
     * Hides the built-in title and shows the up arrow; the title text goes through
     * setActionBarTitle.
     */
    @Override
    public void initActionBar() {
        setActionBarTitle(R.string.review_act);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Enables the adapter's add slot and sends taps on grid cells to ReviewImageItemClickListener.
     */
    private void initPhotoGrid() {
        photoAdapter = new PhotoAdapter(this);
        photoAdapter.setAddEnabled(true);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new ReviewImageItemClickListener(this));
    }

    /**
     * onActivityResult hands picker results to this helper, and submitReview refuses to start
     * while its compressing flag is set.
     */
    public PhotoPicker photoHelper;

    /**
     * Either extra may be missing, which leaves orderNum or act null; loadReviewTarget branches on
     * orderNum.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            orderNum = intent.getStringExtra(ORDER_NUM_EXTRA);
            act = (Act) intent.getSerializableExtra(ACT_EXTRA);
        }
    }

    /**
     * Requests the tag list, attaches the adapter and routes tag selections to
     * TagSelectionListener; ReviewTagLoader receives the tag reply.
     */
    private void initTagLayout() {
        tagAdapter = new ReviewTagAdapter(this);
        loadReviewTags();
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setTagCheckedMode(2);
        tagFlowLayout.setOnTagSelectListener(new TagSelectionListener(this));
    }

    private void loadReviewTags() {
        UserReviewApi.getReviewTags(new ReviewTagLoader(this));
    }

    /**
     * While the first star-picking layout is still visible, nothing has been entered, so the
     * screen just closes. Otherwise a yes/no dialog asks the user to confirm abandoning the
     * review, and only the yes button, handled by AddReviewCloseClickListener, does anything.
     */
    private void confirmDiscard() {
        if (actInitLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            CustomDialog customDialog = new CustomDialog();
            View customView = getLayoutInflater().inflate(R.layout.dialog_verify_error, null);
            ((TextView) customView).setText("是否放弃评价？");
            customDialog.setCustomView(customView);
            customDialog.setPositiveButton("是", new AddReviewCloseClickListener(this));
            customDialog.setNegativeButton("否", null);
            customDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The count is taken before any picker result is added, so photoHelper receives the number
        // of photos already in the grid.
        int selectedCount = photoAdapter.getItems().size();
        // result of the picture selector
        if (188 == requestCode && RESULT_OK == resultCode
                && data != null && data.getExtras() != null) {
            List<LocalMedia> photoData = PictureSelector.obtainMultipleResult(data);
            if (photoData != null && !photoData.isEmpty()) {
                List<String> selectedPhotos = new ArrayList<>(photoData.size());
                int selectCount = photoData.size();
                for (int index = 0; index < selectCount; index++) {
                    selectedPhotos.add("");
                }
                photoAdapter.addItems(selectedPhotos);
            }
        }
        // Every result, not only the picker's, goes on to photoHelper, which reports picked images
        // through ReviewImagePickListener.
        photoHelper.onActivityResult(requestCode, resultCode, data, selectedCount, true, new ReviewImagePickListener(this));
    }

    /**
     * Starts a fresh upload chain. It closes any open dialog, and does nothing while photos are
     * compressing or when there is neither an order number nor a positive act id. It then resets
     * the chain state and lets uploadNextPhoto begin at index 0.
     */
    private void submitReview() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (photoHelper.compressing) return;
        if (TextUtils.isEmpty(orderNum) && act.id <= 0) {
            return;
        }
        if (uploadTask != null) uploadTask.cancelRequest();

        showLoading();
        uploadedUrls.clear();
        uploadAborted = false;
        photoIndex = -1;
        uploadNextPhoto();
    }

    /**
     * Static forwarder to addPhoto for callers that hold the activity.
     */
    public static void insertPhoto(AddReviewActivity activity, String imagePath, int orientation) {
        activity.addPhoto(imagePath, orientation);
    }

    /**
     * Ignores the photo once the activity is finishing, before the grid adapter exists, or when
     * the path is empty.
     */
    private void addPhoto(String photoPath, int orientation) {
        if (isFinishing() || photoAdapter == null || TextUtils.isEmpty(photoPath)) return;
        photoAdapter.putItem(photoPath, orientation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String commentText = commentEdit.getText().toString().trim();
                // Content is required only for append reviews: empty trimmed text with no photos
                // is rejected when reviewType is 19. A new review can be sent with only its stars.
                if (TextUtils.isEmpty(commentText) && photoAdapter.getItems().isEmpty() && reviewType == 19) {
                    Toast.makeText(AddReviewActivity.this, "请填写评价内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitReview();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard check as closing the screen.
        confirmDiscard();
    }

    /**
     * Keeps the comment within MAX_TEXT_LENGTH by removing the overflow just before the cursor.
     * For example, if typing three characters makes the text 503 long with the cursor at 120,
     * delete(117, 120) removes those three.
     */
    private class TextLimitWatcher implements TextWatcher {
        public int selectionStart;
        public int selectionEnd;
        public CharSequence lastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the full text after each change so that afterTextChanged can measure its
            // length.
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the cursor positions first, because the excess is cut relative to them.
            selectionStart = commentEdit.getSelectionStart();
            selectionEnd = commentEdit.getSelectionEnd();

            int textLength = lastText.length();

            if (textLength > MAX_TEXT_LENGTH) {
                Toast.makeText(AddReviewActivity.this, "最多可输入" +
                        MAX_TEXT_LENGTH + "个字", Toast.LENGTH_SHORT).show();
                s.delete((selectionStart - (textLength - MAX_TEXT_LENGTH)), selectionEnd);
                int tempSelection = selectionStart;
                commentEdit.setText(s);
                commentEdit.setSelection(tempSelection);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // photoHelper is created before the layout so it is ready for later picker results and
        // submits.
        photoHelper = new PhotoPicker(this);
        setContentView(R.layout.activity_add_review);

        commentEdit = (EditText) findViewById(R.id.edit_comment);
        photoGrid = (ExpandableGridView) findViewById(R.id.grid_photo);
        sendButton = (Button) findViewById(R.id.btn_send);
        actInitLayout = (LinearLayout) findViewById(R.id.review_act_init_layout);
        actInitImage = (RoundImageView) findViewById(R.id.act_image);
        actInitTitle = (TextView) findViewById(R.id.act_title);
        initRatingBar = (RatingBar) findViewById(R.id.review_init_rating_bar);
        initLayout = (RelativeLayout) findViewById(R.id.review_init_layout);
        ratingLayout = (LinearLayout) findViewById(R.id.rating_layout);
        reviewRatingBar = (RatingBar) findViewById(R.id.review_rating_bar);
        reviewRatingContent = (TextView) findViewById(R.id.review_rating_content);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.review_rating_tag);
        addReviewLayout = (LinearLayout) findViewById(R.id.add_review_layout);
        addReviewActImage = (RoundImageView) findViewById(R.id.add_review_act_image);
        addReviewActTitle = (TextView) findViewById(R.id.add_review_act_title);
        addReviewRatingBar = (RatingBar) findViewById(R.id.add_review_rating_bar);
        appendReviewStatus = (LinearLayout) findViewById(R.id.append_review_status);

        readIntentExtras();
        initActionBar();

        // The send button starts enabled; it does not depend on the state of the form.
        sendButton.setEnabled(true);
        sendButton.setBackgroundResource(R.drawable.btn_red_bg);

        // Clicks on the send button go to onClick.
        ViewHelper.setActivityClickListenerByIds(this, this, new int[]{R.id.btn_send});
        commentEdit.addTextChangedListener(new TextLimitWatcher());
        commentEdit.setOnTouchListener(new CommentTouchListener(this));
        initPhotoGrid();
        initTagLayout();
        loadReviewTarget();
        // Both rating bars share onRatingChanged, which tells them apart by reference.
        reviewRatingBar.setOnRatingBarChangeListener(this);
        initRatingBar.setOnRatingBarChangeListener(this);
    }

    /**
     * Zero or fewer stars hides the earlier-rating row; any other value shows the row with that
     * many stars.
     */
    private void showAppendStars(int stars) {
        if (stars <= 0) {
            appendReviewStatus.setVisibility(View.GONE);
        } else {
            appendReviewStatus.setVisibility(View.VISIBLE);
            addReviewRatingBar.setRating(stars);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen stops.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // Uploads the selected photos one after another, then submits the review.
    public void uploadNextPhoto() {
        // Returns early once the activity is finishing or after an upload has failed.
        if (isFinishing() || uploadAborted) return;
        photoIndex++;
        int photoCount = photoAdapter.getItems().size();
        if (photoIndex < photoCount) {
            String filePath = photoAdapter.getItem(photoIndex);
            File file = new File(filePath);
            // A local file is uploaded, and ReviewImageUrlHandler takes the reply. A path that is
            // already an http URL is kept as is and the chain moves straight on. Anything else
            // ends the chain with the failure dialog.
            if (file.exists()) {
                uploadTask = new MiscApi().uploadFile(
                        "review", file, new ReviewImageUrlHandler(this));
            } else if (filePath.startsWith("http")) {
                // add(index, …) needs uploadedUrls to already hold at least photoIndex entries, or
                // it throws IndexOutOfBoundsException.
                uploadedUrls.add(photoIndex, filePath);
                uploadNextPhoto();
            } else {
                showUploadFailed();
            }
        } else {
            // All photos are handled, so the review is sent with the collected URLs.
            String commentText = commentEdit.getText().toString().trim();
            if (reviewType == TYPE_NEW_REVIEW) {
                // On a new review, an empty comment falls back to the matched tag's tips text.
                if (TextUtils.isEmpty(commentText) && selectedTag != null) {
                    commentText = selectedTag.getTips();
                }
                if (orderInfo != null) {
                    // Order reviews send the star count cut to an int (4.5 becomes "4") along with
                    // the selected tag ids; act reviews send neither.
                    int star = (int) reviewRatingBar.getRating();
                    UserReviewApi.createReview(orderInfo.getOrderNum(), commentText, String.valueOf(star), uploadedUrls, selectedTagIds, this);
                } else if (act != null) {
                    ShopApi.postReview(act.id, commentText, uploadedUrls, this);
                }
            } else if (reviewType == TYPE_APPEND_REVIEW) {
                // Append reviews attach to the existing review's id; with no review, nothing is
                // sent.
                if (review != null) {
                    UserReviewApi.createSubreview(review.getId(), commentText, uploadedUrls, this);
                }
            }
        }
    }

    /**
     * Touching outside does not close the dialog; cancelling it is handled by
     * AddReviewCancelListener. Any exception from show() is caught and ignored.
     */
    public void showLoading() {
        progressDialog = ViewHelper.createProgressDialogWithMessage(AddReviewActivity.this, getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new AddReviewCancelListener(this));
        try {
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Ends the current chain. The next submit, or a retry from this dialog, clears uploadAborted
     * again.
     */
    public void showUploadFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Raising the flag stops uploadNextPhoto from going any further.
        uploadAborted = true;
        CustomDialog customDialog = new CustomDialog();
        customDialog.setMessage(getString(R.string.upload_failed));
        // Confirm goes to ReviewImageRemoveListener; cancel only closes the dialog.
        customDialog.setPositiveButton(getString(R.string.confirm), new ReviewImageRemoveListener(this));
        customDialog.setNegativeButton(getString(R.string.cancel), null);
        customDialog.show(getSupportFragmentManager());
    }

    /**
     * Binds a fetched order. A review status of "append" selects an append review, and any other
     * status selects a new one. Both reviewType and orderInfo are set before bindActHeader, which
     * picks its layout from reviewType and, for a new review, shows the order header because
     * orderInfo is no longer null.
     */
    public void bindOrder(OrderInfo orderInfo) {
        if ("append".equals(orderInfo.getReviewStatus())) {
            this.reviewType = TYPE_APPEND_REVIEW;
        } else {
            this.reviewType = TYPE_NEW_REVIEW;
        }
        this.orderInfo = orderInfo;
        review = orderInfo.getReview();
        this.orderNum = orderInfo.getOrderNum();
        this.act = orderInfo.getAct();
        if (orderInfo.getAct() != null) {
            bindActHeader(orderInfo.getAct());
        }
        if (review != null) {
            bindReview(review);
        }
    }

    /**
     * Shows the earlier stars, takes that review's tag ids as the preselection, then rebuilds the
     * tag row for its star count.
     */
    private void bindReview(@android.support.annotation.NonNull Review review) {
        showAppendStars(review.getStars());
        selectedTagIds = review.getSelectedTagIds();
        updateTagsForStars(review.getStars());
    }

    /**
     * With no shop review, the act gets a new review. With a shop review that has no append yet,
     * this becomes an append to it. If the shop review already has an append, reviewType keeps its
     * previous value. The earlier stars are shown whenever a shop review exists.
     */
    public void bindActReview(Act act) {
        if (act.getShopReview() == null) {
            this.reviewType = TYPE_NEW_REVIEW;
        } else {
            if (act.getShopReview().getAppendReview() == null) {
                this.reviewType = TYPE_APPEND_REVIEW;
                review = act.getShopReview();
            }
            showAppendStars(act.getShopReview().getStars());
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The first bar copies its value into the detailed bar and swaps the layouts. That
        // setRating call fires this method again for reviewRatingBar, which then refreshes the
        // tags.
        if (ratingBar == initRatingBar) {
            reviewRatingBar.setRating(rating);
            actInitLayout.setVisibility(View.GONE);
            initLayout.setVisibility(View.VISIBLE);
        } else if (ratingBar == reviewRatingBar) {
            int star = (int) rating;
            // A cleared rating is pushed back to one star, and the tag lookup treats 0 as 1 as
            // well.
            if (rating == 0) {
                reviewRatingBar.setRating(1.0f);
            }
            updateTagsForStars(star);
        }
    }

    /**
     * A new review from an order uses the order-style header in actInitLayout. A new review for a
     * bare act, and every append review, use the addReviewLayout header with the rating row
     * hidden. A null act, or a reviewType of 0, changes nothing.
     */
    private void bindActHeader(Act act) {
        if (null != act) {
            if (reviewType == TYPE_NEW_REVIEW) {
                if (orderInfo == null) {
                    initLayout.setVisibility(View.VISIBLE);
                    addReviewLayout.setVisibility(View.VISIBLE);
                    ratingLayout.setVisibility(View.GONE);
                    GlideManager.getRequestManager(this).load(act.getCompatibleListImage()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading).centerCrop().into(addReviewActImage);
                    addReviewActTitle.setText(act.title);
                } else {
                    initLayout.setVisibility(View.GONE);
                    actInitLayout.setVisibility(View.VISIBLE);
                    GlideManager.getRequestManager(this).load(act.getCompatibleListImage()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading).centerCrop().into(actInitImage);
                    actInitTitle.setText(act.title);
                }
            } else if (reviewType == TYPE_APPEND_REVIEW) {
                initLayout.setVisibility(View.VISIBLE);
                addReviewLayout.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.GONE);
                GlideManager.getRequestManager(this).load(act.getCompatibleListImage()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_loading).centerCrop().into(addReviewActImage);
                addReviewActTitle.setText(act.title);
            }
        }
    }

    /**
     * Picks the ReviewTag whose star equals the rating, counting 0 as 1; if several match, the
     * last one wins. For example, a rating of 3 against tags for 1 to 5 selects the 3-star entry.
     * It then shows that tag's tips and rebuilds the chips with selectedTagIds preselected. With
     * no match, both the tips and the chips stay hidden.
     */
    public void updateTagsForStars(int star) {
        selectedTag = null;
        reviewRatingContent.setVisibility(View.GONE);
        tagFlowLayout.setVisibility(View.GONE);
        if (reviewTags.size() > 0) {
            for (ReviewTag reviewTag : reviewTags) {
                if (star == 0) star = 1;
                if (reviewTag.getStar() == star) {
                    selectedTag = reviewTag;
                }
            }
        }
        if (selectedTag != null) {
            if (!TextUtils.isEmpty(selectedTag.getTips())) {
                reviewRatingContent.setVisibility(View.VISIBLE);
                reviewRatingContent.setText(selectedTag.getTips());
            }
            List<ReviewTag.Tag> tags = selectedTag.getTags();
            if (tags.size() > 0) {
                tagFlowLayout.setVisibility(View.VISIBLE);
                tagAdapter.clearItems();
                tagAdapter.setSelectedIds(selectedTagIds);
                List<HashMap<String, String>> tagList = new ArrayList<>();
                for (ReviewTag.Tag tag : tags) {
                    // Each chip reaches the adapter as a map with "id" and "title" strings.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", String.valueOf(tag.getId()));
                    map.put("title", tag.getTitle());
                    tagList.add(map);
                }
                tagAdapter.addItems(tagList);
                // Positions the adapter reports as selected are marked as checked in the layout's
                // checked array.
                List<Integer> positions = tagAdapter.getSelectedPositions();
                SparseBooleanArray checkedArray = tagFlowLayout.getCheckedTagArray();
                for (int i = 0; i < checkedArray.size(); i++) {
                    if (positions.contains(i)) {
                        checkedArray.put(i, true);
                    }
                }
                tagFlowLayout.setCheckedTagArray(checkedArray);
            }
        }
    }

    @Override
    public void handler(ApiRequest request, ApiResponse response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (response.hasError()) {
            Toast.makeText(AddReviewActivity.this, response.errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = response.jsonObject;
        // The reply body becomes the Review that is returned to the caller in REVIEW_EXTRA.
        Review review = new Review(jsonObject);
        Intent intent = new Intent();
        intent.putExtra(REVIEW_EXTRA, review);
        // For a new review: the reward goes into the result, and a review tied to an order is
        // stored on that order and broadcast as review_changed. CLOSED_FINISH_ACTION carries the
        // review, and a review.update request also posts review_delete.
        if (reviewType == TYPE_NEW_REVIEW) {
            intent.putExtra(REVIEW_REWARD_EXTRA, review.getReward());
            if (orderInfo != null) {
                orderInfo.setReview(review);
                BusEvent orderEvent = new BusEvent();
                orderEvent.name = "review_changed";
                orderEvent.payload = orderInfo;
                EventBus.getInstance().post(orderEvent);
            }
            BusEvent busEvent = new BusEvent();
            busEvent.name = CLOSED_FINISH_ACTION;
            busEvent.payload = review;
            EventBus.getInstance().post(busEvent);
            if ("review.update".equals(request.getRequestPath())) {
                BusEvent event3 = new BusEvent();
                event3.name = "review_delete";
                EventBus.getInstance().post(event3);
            }
            reviewType = 0;
        } else if (reviewType == TYPE_APPEND_REVIEW) {
            // Append reviews return a fixed success message in place of a reward.
            intent.putExtra(REVIEW_REWARD_EXTRA, "追加评论成功！");
            BusEvent busEvent = new BusEvent();
            busEvent.name = APPEND_REVIEW_ACTION;
            busEvent.payload = review;
            EventBus.getInstance().post(busEvent);
        }
        setResult(RESULT_REVIEW_SAVED, intent);
        finish();
    }

    @Override
    public void onEventRegister() {
        // Subscribes only to photo_deleted, whose code is the grid position that onEvent removes.
        EventBus.getInstance().subscribe("photo_deleted", this);
    }

    @Override
    public void onEventUnregister() {
        EventBus.getInstance().unsubscribe("photo_deleted", this);
    }

    @Override
    public void onEvent(BusEvent event) {
        if ("photo_deleted".equalsIgnoreCase(event.name)) {
            photoAdapter.removeItemAt(event.code);
        }
    }
}
