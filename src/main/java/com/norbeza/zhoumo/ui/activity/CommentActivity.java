/*
 * Hosts the full comment list for one target inside AllCommentFragment and offers buttons to write
 * a comment or to open a booking page. onCreate normalizes the type, reads the id, builds the
 * views, and registers for "comment.createnew" and "comment.delete" notifications; onDestroy
 * removes both. Writing a comment needs login, so the pending action is remembered and a
 * successful login result reopens the comment screen. Notifications reload the fragment or remove
 * a deleted comment, and the fragment callbacks put the current count in the title.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.notification.Observer;
import com.norbeza.lib.widget.RefreshAndLoadMoreListView;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Comment;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.ui.BaseActionBarActivity;
import com.norbeza.zhoumo.ui.adapter.CommentAdapter;
import com.norbeza.zhoumo.ui.fragment.AllCommentFragment;
import com.norbeza.zhoumo.widget.TabHost;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActionBarActivity implements View.OnClickListener, Observer, CommentAdapter.LoadFinashInterface, AllCommentFragment.UpdateListSizeNumListener {

	public static final String TAG = "CommentActivity";
	public static final int ACTION_COMMENT = 1;
	public static final int ACTION_BOOK = 2;

	public static final int TYPE_ACT = 3;

	public static final int RESULT_NONE = 0;
	public static final int RESULT_OK_ACTION = 1;
	TabHost tabHost;
	int pendingAction;
	private String type;
	private int id;
	private int category;
	private int reserved;
	private Button nowBookButton;
	private Button iWantCommentButton;
	int friendCommentNum;
	int otherCommentNum;

	String proUrl;

	int from;

	AllCommentFragment allCommentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// "act" is rewritten to "activity", the same value as AddCommentActivity.ACTIVITY_TYPE.
		// Every other type hides the booking button.
		if ("act".equals(type)) {
			type = "activity";
		} else {
			findViewById(R.id.now_book).setVisibility(View.GONE);
		}
		// A string id takes precedence, so "42" gives 42. Integer.parseInt throws on non-numeric
		// text; only when the string is empty or absent is the int extra used.
		String idString = intent.getStringExtra("id");
		if (!TextUtils.isEmpty(idString)) {
			id = Integer.parseInt(idString);
		} else {
			id = intent.getIntExtra("id", 0);
		}
		category = intent.getIntExtra("category", 0);
		friendCommentNum = intent.getIntExtra("friendCommentNum", 0);
		otherCommentNum = intent.getIntExtra("otherCommentNum", 0);

		proUrl = intent.getStringExtra("pro_url");
		from = intent.getIntExtra("from", 0);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));
		getSupportActionBar().setTitle("所有评论");
		initViews();
		NSNotificationCenter.getInstance().addObserverForName("comment.createnew", this);
		
		NSNotificationCenter.getInstance().addObserverForName("comment.delete", this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering both names stops the notification center from calling back into a
		// destroyed activity.
		NSNotificationCenter.getInstance().removeObserverForName("comment.createnew", this);
		NSNotificationCenter.getInstance().removeObserverForName("comment.delete", this);
	}

	@Override
	public JSONObject getExtraParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("type", type);
			object.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	private void initViews() {
		allCommentFragment = new AllCommentFragment(this, type, id, this);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_comment_hodler, allCommentFragment).commit();
		
		nowBookButton = (Button) findViewById(R.id.now_book);
		iWantCommentButton = (Button) findViewById(R.id.i_want_comment);
		nowBookButton.setOnClickListener(this);
		iWantCommentButton.setOnClickListener(this);

		// The booking button is hidden when there is no pro_url, and also for non-"act" types.
		if (proUrl == null || proUrl.length() == 0) {
			nowBookButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.now_book:
			// Any failure while building or starting the booking intent is caught and shown as the
			// booking_error toast.
			try {
				Intent intent = new Intent(this, NotificationActivity.class);
				intent.putExtra("uri", Uri.parse(proUrl));
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, R.string.booking_error, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.i_want_comment:
			// The action is recorded before the login check so that onActivityResult knows what to
			// resume after login.
			pendingAction = ACTION_COMMENT;
			if (UserSession.getInstance().isLoggedIn()) {
				showAddComment();
			} else {
				startLogin(null);
			}
			break;
		default:
			break;
		}

	}

	public void showAddComment() {
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra("commentType", type);
		intent.putExtra("id", id);
		startActivity(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// 登录返回
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				// Only ACTION_COMMENT resumes after a successful login; ACTION_BOOK does nothing
				// here.
				if (pendingAction == ACTION_COMMENT) {
					showAddComment();
				} else if (pendingAction == ACTION_BOOK) {
				}
			} else {
				if (pendingAction == ACTION_BOOK) {
					tabHost.selectTab(1);
				}
			}
		}
	}

	
	@Override
	public void onNotification(NSNotification notification) {

		// Creation is matched without regard to case but deletion exactly. Both branches skip the
		// work when the fragment has not been created.
		if ("comment.createnew".equalsIgnoreCase(notification.name)) {
			if( allCommentFragment != null )
				allCommentFragment.reloadComments();
		}
		else if ("comment.delete".equals(notification.name)) {
			Comment comment = (Comment) notification.object;
			if( allCommentFragment != null )
				allCommentFragment.removeComment(comment);
		}
	}

	@Override
	public void onLoadFinish(RefreshAndLoadMoreListView view, int size) {
		// Both count callbacks set the same title; a size of 12 gives "所有评论(12)".
		getSupportActionBar().setTitle(String.format("所有评论(%d)",size));
	}

	@Override
	public void onListSizeChanged(int size, boolean hasData) {
		getSupportActionBar().setTitle(String.format("所有评论(%d)",size));
	}

}
