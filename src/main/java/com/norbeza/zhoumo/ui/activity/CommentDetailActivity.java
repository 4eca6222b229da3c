/*
 * Shows one comment with its paged reply thread and lets the user agree with it, reply to it or to
 * a reply, and delete their own comment or replies. A comment arrives in the intent either whole
 * or as a string id. Either way, the full detail is fetched again and handled by this activity's
 * onResponse, which replaces the comment and rebuilds the list header. The inner ReplyAdapter
 * fetches replies 30 at a time into the shared replies list. Actions that need login record
 * pendingAction and are rerun from onActivityResult. Successful changes are broadcast through
 * NSNotificationCenter so other screens can update.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.util.FontUtil;
import com.norbeza.lib.util.SmartBarUtils;
import com.norbeza.lib.util.StringUtil;
import com.norbeza.lib.util.Util;
import com.norbeza.lib.widget.NoLineClickSpan;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.lib.widget.URLImageView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.client.CommentClient;
import com.norbeza.zhoumo.data.Comment;
import com.norbeza.zhoumo.data.Reply;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import app.util.ViewHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own TextWatcher to enable the send button, its own click listener for the header,
 * avatar and send views, and its own response handler for the comment detail request.
 */
public class CommentDetailActivity extends BaseActionBarActivity implements
		TextWatcher, View.OnClickListener, ZWResponseHandler {
	public static final String TAG = "CommentDetailActivity";

	/**
	 * Shown at the end of onCreate and dismissed when the comment detail response arrives.
	 */
	ProgressDialog loadingDialog;
	/**
	 * Holds ACTION_REPLY or ACTION_AGREE for the last reply or agree attempt, so onActivityResult
	 * can rerun it after a successful login; it is set even when already logged in.
	 */
	int pendingAction;
	public static final int ACTION_REPLY = 1;
	public static final int ACTION_AGREE = 2;
	/**
	 * True when the comment's author id equals the session user's id; it shows the delete menu
	 * item and blocks agreeing with one's own comment.
	 */
	boolean isOwnComment;

	/**
	 * Stays null until the detail response arrives when the activity was opened with only an id;
	 * bindComment does nothing while it is null.
	 */
	Comment comment;
	/**
	 * Kept so rebuildHeader can remove the previous header before adding a new one; otherwise each
	 * rebuild would stack another header.
	 */
	View headView;
	RefreshAndLoadMoreListView replyListView;
	EditText replyEdit;
	ImageButton sendButton;
	ReplyAdapter replyAdapter;
	View agreeButton;
	ProgressDialog replyDialog;
	/**
	 * Shared by the activity and the adapter: pages are appended at the end, a reply created here
	 * is inserted at index 0, and its size is the offset for the next page request.
	 */
	ArrayList<Reply> replies;
	/**
	 * The reply being answered; null means the next reply goes to the comment itself. Tapping
	 * someone else's reply sets it, and tapping the header clears it.
	 */
	Reply replyTarget;

	int commentId;

	// Header view of replies
	URLImageView avatarView;
	TextView titleView;
	TextView replyCountView;
	TextView agreeNumView;
	ImageView likeIcon;
	TextView contentView;
	TextView dateView;

	View abbrLayout;
	URLImageView abbrImage;
	TextView abbrTitle;
	TextView abbrContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);
		initToolbar("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));

		comment = (Comment) getIntent().getSerializableExtra("comment");
		if (comment == null) {
			String id = getIntent().getStringExtra("id");
			// A missing or non-numeric id makes parseInt throw, and the activity finishes.
			try {
				commentId = Integer.parseInt(id);
			} catch (Exception e) {
				finish();
			}
		} else {
			commentId = comment.getId();
		}

		// Requested even when a full comment was passed, so counts and flags get refreshed; the
		// response comes back to this activity's onResponse under the method name
		// "comment.Detail".
		CommentClient.getCommentDetail(commentId, this);

		// Ownership can only be computed here when a comment came in the intent; otherwise
		// onResponse sets it once the detail arrives.
		if (UserSession.getInstance().isLoggedIn() && comment != null) {
			isOwnComment = comment.getUserID() == UserSession.getInstance()
					.getUser().getId();
		}

		replyEdit = (EditText) findViewById(R.id.reply_edit);
		replyEdit.addTextChangedListener(this);
		sendButton = (ImageButton) findViewById(R.id.reply_send);
		sendButton.setOnClickListener(this);
		// Stays disabled until afterTextChanged sees non-empty text.
		sendButton.setEnabled(false);
		replies = new ArrayList<>();
		replyListView = (RefreshAndLoadMoreListView) findViewById(R.id.comment_reply_list);

		// Must run after replyListView is assigned, because the header is added into that list's
		// first head view.
		rebuildHeader();

		replyAdapter = new ReplyAdapter(this);
		replyListView.setAdapter(replyAdapter);
		replyListView.setOnLoadMoreListener(replyAdapter);
		// The adapter registered just above is the load-more listener, and its onLoadMore fetches
		// from offset replies.size(), which is 0 here.
		replyListView.loadMore();
		replyListView.setHeaderDividersEnabled(false);
		replyListView.setLoadMore(true);

		loadingDialog = ViewHelper.createProgressDialogWithMessage(this, "正在加载，请稍后……");
		loadingDialog.show();
	}

	/**
	 * Inflates a fresh header and rebinds it, so that new comment data or a changed login state
	 * shows. It is called from onCreate, after a login result and after the detail response. The
	 * view fields below are reassigned to the new header's views.
	 */
	public void rebuildHeader() {
		if (headView != null) {
			replyListView.getFirstHeadView().removeView(headView);
		}

		headView = LinearLayout.inflate(this, R.layout.head_comment_detail,
				null);
		likeIcon = (ImageView) headView.findViewById(R.id.like);
		titleView = (TextView) headView.findViewById(R.id.title);
		agreeNumView = (TextView) headView.findViewById(R.id.agree_num);
		contentView = (TextView) headView.findViewById(R.id.content);
		dateView = (TextView) headView.findViewById(R.id.date);
		avatarView = (URLImageView) headView.findViewById(R.id.icon);

		replyCountView = (TextView) headView.findViewById(R.id.reply_count);
		agreeButton = headView.findViewById(R.id.btn_agree);

		// Clicks on the header reach onClick, where the head_comment_detail case clears
		// replyTarget and resets the hint, so the next reply addresses the comment.
		headView.setOnClickListener(this);

		abbrLayout = headView.findViewById(R.id.layout_abbr);
		abbrImage = (URLImageView) headView.findViewById(R.id.image);
		abbrTitle = (TextView) headView.findViewById(R.id.abbr_title);
		abbrContent = (TextView) headView.findViewById(R.id.abbr_content);

		// In ViewGroup.addView(child, width, height), -1 is MATCH_PARENT for both dimensions.
		replyListView.getFirstHeadView().addView(headView, -1, -1);
		bindComment();
	}

	@SuppressWarnings("deprecation")
	void bindComment() {
		if (comment != null) {
			String typeText = "poi".equals(comment.getType()) ? "地点" : "活动";
			String actionText;
			if (comment.getIsRecommend() == 0) {
				actionText = "吐槽了";
				likeIcon.setImageResource(R.drawable.ico_unlike);
			} else {
				actionText = "推荐了";
				likeIcon.setImageResource(R.drawable.ico_like);
			}
			String title = comment.getUserName() + actionText + typeText;
			SpannableStringBuilder ssb = new SpannableStringBuilder(title);
			TextAppearanceSpan sNameText = new TextAppearanceSpan(this,
					R.style.commentTitleText);
			ssb.setSpan(
					new NoLineClickSpan(String.format(
							"inapp://%s/?user_id=%d", "user", comment.getUserID()),
							this), 0, comment.getUserName().length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(sNameText, 0, comment.getUserName().length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextAppearanceSpan sCommentText = new TextAppearanceSpan(this,
					R.style.commentNameText);
			// The action text is three characters and the type text is two, so five characters
			// cover both. For a name "Lin", the span runs from 3 to 8 over "推荐了地点".
			ssb.setSpan(sCommentText, comment.getUserName().length(),
					comment.getUserName().length() + 5,
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(ssb);
			// LinkMovementMethod is required for the NoLineClickSpan on the name to receive taps.
			titleView.setMovementMethod(LinkMovementMethod.getInstance());

			agreeNumView.setText("" + comment.getAgreeNum());
			contentView.setText(comment.getContent());
			dateView.setText(StringUtil.formatTime(comment.getCreateTime()));
			// A reply count of 7 shows "7回复"; submitReply and reply deletion rewrite this same
			// text after changing the count.
			replyCountView.setText(String.format("%d回复", comment.getReplyNum()));
			agreeButton.setOnClickListener(this);

			avatarView.loadImageUrl(comment.getUserICon(), R.drawable.default_avatar_s);
			avatarView.setOnClickListener(this);

			// abbr
			abbrTitle.setText(comment.getCommentTitle());
			// The vice title line is collapsed with GONE when it is null or empty, so it takes no
			// space.
			if (comment.getViceTitle() != null && comment.getViceTitle().length() > 0) {
				abbrContent.setVisibility(View.VISIBLE);
				abbrContent.setText(comment.getViceTitle());
			} else {
				abbrContent.setVisibility(View.GONE);
			}
			// A "poi" comment uses its first POI picture, falling back to its first activity
			// picture. Other types use the first activity picture. When no list has a picture, no
			// image load is made.
			if ("poi".equals(comment.getType())) {
				if (comment.getPoiPicList() == null || comment.getPoiPicList().size() == 0) {
					if (comment.getActivityPicList() != null && comment.getActivityPicList().size() != 0) {
						abbrImage.loadImageUrl(comment.getActivityPicList().get(0),
								R.drawable.default_poi_photo);
					}
				} else {
					abbrImage.loadImageUrl(comment.getPoiPicList().get(0),
							R.drawable.default_poi_photo);
				}

			} else {
				if (comment.getActivityPicList() != null && comment.getActivityPicList().size() != 0) {
					abbrImage.loadImageUrl(comment.getActivityPicList().get(0),
							R.drawable.default_poi_photo);
				}
			}
			abbrLayout.setOnClickListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_comment_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The delete item is visible only to the logged-in author. This runs again whenever
		// supportInvalidateOptionsMenu is called after ownership is recomputed.
		if (UserSession.getInstance().isLoggedIn() && isOwnComment) {
			menu.findItem(R.id.comment_del).setVisible(true);
			if (SmartBarUtils.hasSmartBar()) {
				menu.findItem(R.id.comment_del).setIcon(
						R.drawable.mz_rubbish_normal);
			}
		} else {
			menu.findItem(R.id.comment_del).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The keyboard is hidden before finishing, since the reply box may hold focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
			finish();
			break;
		case R.id.comment_del:
			final AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
					this);
			deleteDialog.setTitle("删了不能恢复，决心不要了？");
			deleteDialog.setPositiveButton("删除评论",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								try {
									// The progress dialog is created before the request but shown
									// after it is issued; the response handler dismisses it on
									// both success and error.
									final ProgressDialog dialog = new ProgressDialog(
											CommentDetailActivity.this);
									CommentClient.deleteComment(
											comment.getId(),
											new ZWResponseHandler() {

												@Override
												public void onResponse(
														ZWRequest request,
														ZWResponse response) {
													dialog.dismiss();
													if (response.isError()) {
														Toast.makeText(
																CommentDetailActivity.this,
																response.errorMessage,
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																CommentDetailActivity.this,
																"删除成功",
																Toast.LENGTH_SHORT)
																.show();
														// Code -1 and the comment as object go with
														// "comment.delete" so observers can drop it; the
														// activity then finishes.
														NSNotification cLikeNotification = new NSNotification();
														cLikeNotification.name = "comment.delete";
														cLikeNotification.code = -1;
														cLikeNotification.object = comment;
														NSNotificationCenter
																.getInstance()
																.postNotification(
																		cLikeNotification);
														finish();
													}
												}
											});
									dialog.setIndeterminate(true);
									dialog.setMessage("请稍候");
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					});
			deleteDialog.setNegativeButton("取消", null);
			deleteDialog.show();
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.icon:
			openUserProfile(comment.getUserID(), null);
			break;
		case R.id.reply_send:
			// Set before the login check, so a reply attempted while logged out is resubmitted
			// from onActivityResult after login.
			pendingAction = CommentDetailActivity.ACTION_REPLY;
			if (UserSession.getInstance().isLoggedIn()) {
				submitReply();
			} else {
				startLogin(null);
			}
			break;
		case R.id.head_comment_detail:
			replyTarget = null;
			replyEdit.setHint("写回复：");
			break;
		case R.id.btn_agree:
			agree();

			break;
		case R.id.layout_abbr:
			// A "poi" comment opens the POI detail screen and any other type opens the activity
			// detail screen, both with the comment's belong id as "id".
			if ("poi".equals(comment.getType())) {
				intent = new Intent(this, POIDetailActivity.class);
			} else {
				// activity
				intent = new Intent(this, ActDetailActivity.class);
			}
			intent.putExtra("id", comment.getBelongID());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Agrees only when logged in, not the author, and not already agreed; each guard failure shows
	 * a toast or starts login. On success the count is raised locally rather than refetched: 4
	 * agrees become 5. A "comment.Agree" notification is then posted.
	 */
	private void agree() {
		pendingAction = CommentDetailActivity.ACTION_AGREE;
		if (UserSession.getInstance().isLoggedIn()) {
			if (isOwnComment) {
				showToast(getString(R.string.comment_agree_self));
			} else {
				if (comment.isAgress()) {
					showToast(getString(R.string.comment_agree_ed));
				} else {
					CommentClient.agreeComment(comment.getId(),
							new ZWResponseHandler() {

								@Override
								public void onResponse(ZWRequest request,
										ZWResponse response) {
									if (response.isError()) {
										Toast.makeText(
												CommentDetailActivity.this,
												response.errorMessage, Toast.LENGTH_SHORT)
												.show();
									} else {
										showToast(getString(R.string.toast_comment_agree));
										comment.setAgress(true);
										comment.setAgreeNum(comment.getAgreeNum() + 1);
										agreeNumView.setText(""
												+ comment.getAgreeNum());
										NSNotification cLikeNotification = new NSNotification();
										cLikeNotification.name = "comment.Agree";
										cLikeNotification.object = comment;
										NSNotificationCenter
												.getInstance()
												.postNotification(
														cLikeNotification);
									}
								}
							});
				}
			}
		} else {
			startLogin(null);
		}

	}

	/**
	 * The user object is optional and is put in the intent only when given; this file always
	 * passes null.
	 */
	private void openUserProfile(long uid, User u) {
		Intent intent = new Intent(this, UserActivity.class);
		intent.putExtra("user_id", uid);
		if (u != null) {
			intent.putExtra("user", u);
		}
		startActivity(intent);
	}

	/**
	 * A reply to the comment itself sends 0 for both target ids. For a target reply whose addtype
	 * is "shop", the shop id is sent as the target user id instead of the reply's user id.
	 */
	void submitReply() {
		replyDialog = new ProgressDialog(this);
		long targetReplyId = replyTarget != null ? replyTarget.getId()
				: 0;
		long targetReplyUserId = replyTarget != null ? ("shop".equals(replyTarget
				.getAddtype()) ? replyTarget.getShopID() : replyTarget.getUserID()) : 0;
		String content = replyEdit.getText().toString();
		CommentClient.createReply(comment.getId(), targetReplyId,
				targetReplyUserId, content, new ZWResponseHandler() {
					@Override
					public void onResponse(ZWRequest request, ZWResponse response) {
						// The dialog field is reassigned on each submit, and this dismisses
						// whichever dialog is current when the response arrives.
						replyDialog.dismiss();
						if (response.isError()) {
							Toast.makeText(CommentDetailActivity.this,
									response.errorMessage, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(CommentDetailActivity.this,
									"回复成功", Toast.LENGTH_LONG).show();
							replyEdit.getText().clear();
							comment.setReplyNum(comment.getReplyNum() + 1);
							replyCountView.setText(String.format("%d回复",
									comment.getReplyNum()));
							// The new reply is built from the response data; its avatar comes from
							// the session user and its count is added locally.
							Reply r = new Reply(response.data);
							r.setReplyUserIcon(UserSession.getInstance().getUser()
									.getIcon());
							// Inserted at the top so the user's own reply is visible immediately;
							// showEmptyView(false) hides any empty placeholder left from an empty
							// first page.
							replies.add(0, r);
							replyListView.showEmptyView(false);
							replyAdapter.notifyDataSetChanged();

							NSNotification cLikeNotification = new NSNotification();
							cLikeNotification.name = "comment.replycreate";
							cLikeNotification.object = comment;
							NSNotificationCenter.getInstance()
									.postNotification(cLikeNotification);
						}
					}
				});
		replyDialog.setIndeterminate(true);
		replyDialog.setMessage("请稍候");
		replyDialog.setCanceledOnTouchOutside(false);
		replyDialog.show();
	}

	/**
	 * A request code of 1001 with RESULT_OK is handled as a finished login. The pending action is
	 * rerun, then ownership is recomputed, the header is rebuilt and the rows are redrawn, because
	 * delete icons depend on the session user. The menu is then refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// login
		if (requestCode == 1001 && resultCode == RESULT_OK) {

			if (pendingAction == CommentDetailActivity.ACTION_AGREE) {
				agree();
			} else if (pendingAction == CommentDetailActivity.ACTION_REPLY) {
				submitReply();
			}
			// !(a != b) is the same as a == b, so this is true when the new session user wrote the
			// comment.
			isOwnComment = !(comment.getUserID() != UserSession
					.getInstance().getUser().getId());
			rebuildHeader();
			replyAdapter.notifyDataSetChanged();
			supportInvalidateOptionsMenu();
		}
	}

	// ReplyAdapter

	public class ReplyAdapter extends BaseAdapter implements
			ZWResponseHandler,
			RefreshAndLoadMoreListView.OnLoadMoreListener {

		Context context;

		public ReplyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null only when the list is empty; otherwise an out-of-range position throws
			// from ArrayList.get.
			return replies.size() != 0 ? replies.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids carry no meaning.
			return 0;
		}

		/**
		 * Uses the ViewHolder pattern: fonts are applied only when a row is first inflated. The
		 * name line is rebuilt on every bind from the reply's kind.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v;
			ViewHolder vh;
			if (convertView == null) {
				v = LinearLayout.inflate(CommentDetailActivity.this,
						R.layout.item_reply, null);
				vh = new ViewHolder();
				vh.nameView = (TextView) v.findViewById(R.id.reply_name);
				vh.contentView = (TextView) v.findViewById(R.id.reply_content);
				vh.timeView = (TextView) v.findViewById(R.id.reply_time);
				vh.delButton = (ImageButton) v.findViewById(R.id.del_button);
				vh.avatarView = (URLImageView) v.findViewById(R.id.icon);
				FontUtil.applyTypeface(context, vh.nameView);
				FontUtil.applyTypeface(context, vh.contentView);
				FontUtil.applyTypeface(context, vh.timeView);
				v.setTag(vh);
			} else {
				v = convertView;
				vh = (ViewHolder) v.getTag();
			}
			// A new listener is created on each bind so that it captures this row's current
			// position.
			vh.delListener = new DelOnClickListener(position);

			String content = "";
			final Reply reply = replies.get(position);
			// sender name/link and, when present, the replied-to name/link
			String spanString1 = null;
			String spanUrl1 = null;
			String spanString2 = null;
			String spanUrl2 = null;

			// Ordinary replies always show the sender as a user link, followed by either a POI
			// (for isReplyPOI), a replied-to user, or nothing. Shop replies show either the sender
			// nick without a link (shop kind 2) or the POI title linked to the POI, followed by an
			// optional replied-to user.
			if (!reply.isShopReply()) {
				if (reply.isReplyPOI()) {
					spanString1 = reply.getUserNick();
					spanUrl1 = String.format("inapp://%s/?user_id=%d", "user",
							reply.getUserID());
					// Shop kind 2 shows the shop's POI name without a link; any other kind links
					// the POI title to the shop id.
					if (2 == reply.getShopKind()) {
						spanString2 = reply.getShopPOIName();
					} else {
						spanString2 = reply.getPoiTitle();
						spanUrl2 = String.format("inapp://%s/?id=%d", "poi",
								reply.getShopID());
					}
				} else if (reply.getReplyUserID() != 0) {
					// reply to user
					spanString1 = reply.getUserNick();
					spanUrl1 = String.format("inapp://%s/?user_id=%d", "user",
							reply.getUserID());
					spanString2 = reply.getReplyUserNick();
					spanUrl2 = String.format("inapp://%s/?user_id=%d", "user",
							reply.getReplyUserID());
				} else {
					spanString1 = reply.getUserNick();
					spanUrl1 = String.format("inapp://%s/?user_id=%d", "user",
							reply.getUserID());
					spanString2 = null;
				}
			} else {
				if (reply.getShopKind() == 2) {
					spanString1 = reply.getUserNick();

					if (reply.getReplyUserID() != 0) {
						// to user
						spanString2 = reply.getReplyUserNick();
						spanUrl2 = String.format("inapp://%s/?user_id=%d",
								"user", reply.getReplyUserID());
					}
				} else {
					if (reply.getReplyUserID() != 0) {
						// to user
						String shopT = reply.getPoiTitle();
						// When the POI title is empty, the user nick is used as the sender text,
						// though the link still points to the POI.
						if (TextUtils.isEmpty(shopT)) {
							spanString1 = reply.getUserNick();
						} else {
							spanString1 = shopT;
						}
						spanUrl1 = String.format("inapp://%s/?id=%d", "poi",
								reply.getShopID());
						spanString2 = reply.getReplyUserNick();
						spanUrl2 = String.format("inapp://%s/?user_id=%d",
								"user", reply.getReplyUserID());
					} else {
						String shopT = reply.getPoiTitle();
						if (TextUtils.isEmpty(shopT)) {
							spanString1 = reply.getUserNick();
						} else {
							spanString1 = shopT;
						}
						spanUrl1 = String.format("inapp://%s/?id=%d", "poi",
								reply.getShopID());
					}
				}
			}

			// The connector "回复了" is three characters, which is why the spans below use +3. For
			// "Ann" replying to "Bo", the content is "Ann回复了Bo": the name spans 0–3, the connector
			// 3–6 and the target 6–8.
			if (spanString2 != null) {
				content = spanString1 + "回复了" + spanString2;
			} else {
				content = spanString1;
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder(content);
			TextAppearanceSpan sNameText = new TextAppearanceSpan(
					CommentDetailActivity.this, R.style.commentTitleText);

			// A name without a URL gets the muted main_tips1 color instead of a click span, so it
			// looks different from tappable names.
			if (spanUrl1 != null) {
				ssb.setSpan(new NoLineClickSpan(spanUrl1, context), 0,
						spanString1.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(sNameText, 0, spanString1.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ssb.setSpan(sNameText, 0, spanString1.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.main_tips1)), 0, spanString1.length(),
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (spanString2 != null) {
				ssb.setSpan(new TextAppearanceSpan(
						CommentDetailActivity.this,
						R.style.commentNameText), spanString1.length(),
						spanString1.length() + 3,
						SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

				TextAppearanceSpan sNameText2 = new TextAppearanceSpan(
						CommentDetailActivity.this, R.style.commentTitleText);
				// The second name is handled like the first: linked when a URL exists, otherwise
				// colored main_tips1.
				if (spanUrl2 != null) {

					ssb.setSpan(
							new NoLineClickSpan(spanUrl2, context), spanString1
									.length() + 3,
							spanString1.length() + spanString2.length() + 3,
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

					ssb.setSpan(
							sNameText2,
							spanString1.length() + 3,
							spanString1.length() + spanString2.length() + 3,
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					ssb.setSpan(
							sNameText2,
							spanString1.length() + 3,
							spanString1.length() + spanString2.length() + 3,
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.main_tips1)), spanString1.length()
									+ 3, spanString1.length()
									+ spanString2.length() + 3,
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			vh.nameView.setText(ssb);
			// Needed so the NoLineClickSpans in the name line respond to taps.
			vh.nameView.setMovementMethod(LinkMovementMethod.getInstance());

			vh.contentView.setText(reply.getContent());
			vh.timeView.setText(reply.getCreatTimeShow());
			vh.delButton.setOnClickListener(vh.delListener);
			// Shop replies show the POI icon with a POI placeholder, and user replies show the
			// user icon with an avatar placeholder.
			vh.avatarView
					.loadImageUrl(reply.isShopReply() ? reply.getPoiIcon()
							: reply.getReplyUserIcon(),
							reply.isShopReply() ? R.drawable.default_poi_avatar
									: R.drawable.default_avatar_s);
			// The same button deletes or replies, depending on DelOnClickListener's check. Here it
			// shows the delete icon only on the logged-in user's own replies.
			if (!UserSession.getInstance().isLoggedIn()
					|| reply.getUserID() != UserSession.getInstance()
							.getUser().getId()) {
				vh.delButton.setImageResource(R.drawable.replay);
			} else {
				vh.delButton.setImageResource(R.drawable.dele);
			}

			vh.avatarView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shop replies of kind 1 open the POI and user replies open the profile; shop
					// replies of any other kind ignore the tap.
					if (reply.isShopReply()
							&& reply.getShopKind() == 1) { // poi
						openPoiDetail((int) reply.getShopID());
					} else if (!reply.isShopReply()) { // user
						openUserProfile(reply.getUserID(), null);
					}
				}
			});

			return v;
		}

		@Override
		public void onLoadMore() {
			// The current list size is the offset and 30 is the page size, so a list holding 60
			// replies asks for replies 60 to 89.
			CommentClient.listReplies(commentId, replies
					.size(), 30, this);
		}

		@Override
		public void onResponse(ZWRequest request, ZWResponse response) {
			if (response.isError()) {
				replyListView.onLoadError();
				Toast.makeText(context, response.errorMessage, Toast.LENGTH_SHORT).show();
			} else {
				ArrayList<Reply> temp;
				temp = new ArrayList<Reply>();
				// A response without "list" leaves ja null, so nothing is added and the page
				// counts as the last one.
				JSONArray ja = (JSONArray) response.data.opt("list");
				for (int i = 0; ja != null && i < ja.length(); i++) {
					try {
						temp.add(new Reply(ja.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				replies.addAll(temp);
				notifyDataSetChanged();
				replyListView.startRefresh();
				replyListView.resetFootView();
				// A page shorter than 30 is taken as the last page. Entries that fail to parse are
				// dropped but still count toward the page.
				if (ja == null || ja.length() < 30) {
					replyListView.setFootNoMore(true);
				}
				// The empty placeholder appears only when no replies have been loaded at all.
				if (replies.size() == 0) {
					replyListView.setEmptyTextNoIcon(true, "");
				} else {
					replyListView.showEmptyView(false);
				}
			}
		}

		private class ViewHolder {
			TextView nameView;
			TextView contentView;
			TextView timeView;
			ImageButton delButton;
			URLImageView avatarView;
			DelOnClickListener delListener;
		}

		/**
		 * Handles both the row's button tap and the confirmation dialog's buttons. It uses the
		 * position captured at bind time to find the reply.
		 */
		class DelOnClickListener implements DialogInterface.OnClickListener,
				View.OnClickListener {
			int position;

			DelOnClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.del_button:
					Reply reply = replies.get(position);

					// The author is asked to confirm deletion. Anyone else gets the reply box
					// aimed at this reply, with focus and a forced keyboard.
					if (UserSession.getInstance().isLoggedIn()
							&& reply.getUserID() == UserSession.getInstance()
									.getUser().getId()) {
						final android.app.AlertDialog.Builder deleteDialog = new android.app.AlertDialog.Builder(
								CommentDetailActivity.this);
						deleteDialog.setTitle("删了不能恢复，决心不要了？");
						deleteDialog.setPositiveButton("删除回复", this);
						deleteDialog.setNegativeButton("取消", null);
						deleteDialog.show();
					} else {
						replyTarget = reply;
						// For a reply by "Bo", the hint becomes "回复Bo：".
						replyEdit.setHint(String.format("回复%s：", replyTarget.getUserNick()));
						replyEdit.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(replyEdit,
								InputMethodManager.SHOW_FORCED);
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onClick(android.content.DialogInterface dialogInterface,
					int which) {
				// Only the positive button acts; the negative button has no listener.
				if (which == AlertDialog.BUTTON_POSITIVE) {
					try {
						final ProgressDialog dialog = new ProgressDialog(
								CommentDetailActivity.this);
						CommentClient.deleteReply(
								replies.get(position).getId(),
								new ZWResponseHandler() {

									@Override
									public void onResponse(ZWRequest request,
											ZWResponse response) {
										dialog.dismiss();
										if (response.isError()) {
											Toast.makeText(
													CommentDetailActivity.this,
													response.errorMessage,
													Toast.LENGTH_LONG).show();
										} else {
											Toast.makeText(
													CommentDetailActivity.this,
													"删除成功", Toast.LENGTH_LONG)
													.show();
											// Removes the reply at the captured position, lowers
											// the count by one, and posts "comment.replydelete".
											// notifyDataSetInvalidated makes every visible row
											// rebind, so each listener gets a fresh position.
											replies.remove(position);
											notifyDataSetInvalidated();
											comment.setReplyNum(comment.getReplyNum() - 1);
											replyCountView.setText(String
													.format("%d回复",
															comment.getReplyNum()));
											NSNotification cLikeNotification = new NSNotification();
											cLikeNotification.name = "comment.replydelete";
											cLikeNotification.object = comment;
											NSNotificationCenter
													.getInstance()
													.postNotification(
															cLikeNotification);
										}
									}
								});
						dialog.setIndeterminate(true);
						dialog.setMessage("请稍候");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any character, including a space, enables sending; the button is disabled again only
		// when the box is empty.
		if (s.length() == 0) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
	}

	@Override
	public JSONObject getExtraParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("id", commentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public void onResponse(ZWRequest request, ZWResponse response) {
		// Only the detail request is handled here; reply pages go to ReplyAdapter and the other
		// requests have their own handlers.
		if ("comment.Detail".equals(request
				.getMethod())) {
			// The loader is dismissed before the isFinishing check, so it closes even if the
			// activity is already going away.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			if (isFinishing()) {
				return;
			}
			if (response.isError()) {
				Util.showAlert(this, response.errorMessage, true);
			} else {
				// The whole comment is replaced by the server copy. Ownership is recomputed only
				// when logged in; otherwise the earlier value is kept.
				comment = new Comment(response.data);
				if (UserSession.getInstance().isLoggedIn()) {
					isOwnComment = !(comment.getUserID() != UserSession
							.getInstance().getUser().getId());
				}
				rebuildHeader();
				// replyAdapter is assigned later in onCreate than the detail request is sent, so
				// it is checked before use.
				if (replyAdapter != null) {
					replyAdapter.notifyDataSetChanged();
				}
				supportInvalidateOptionsMenu();
			}

		}
	}

	/**
	 * Opens the POI detail screen for the given id; a shop reply's avatar tap uses it with the
	 * shop id narrowed to int.
	 */
	final void openPoiDetail(int poi_id) {
		Intent intent = new Intent(this, POIDetailActivity.class);
		intent.putExtra("id", poi_id);
		startActivity(intent);
	}
}
