/*
 * Lets the user write a comment on a target, pick one of two selectable layouts (recommendLayout
 * or tucaoLayout), and optionally share it to Sina or Tencent Weibo. onCreate reads the comment
 * type and target id from the intent, looks up the views, reflects stored tokens in the share
 * checkboxes, then binds the click and text listeners. Binding an account goes through the
 * inherited login helpers, whose results reach OpenAPIHandler; a successful "user.auth" response
 * then stores the token and enables the matching checkbox. Submitting from the menu checks the
 * length, sends the comment through CommentClient, and on success posts a "comment.createnew"
 * notification and closes the screen.
 */
package com.norbeza.zhoumo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbeza.lib.network.client.ZWRequest;
import com.norbeza.lib.network.client.ZWResponse;
import com.norbeza.lib.network.client.ZWResponseHandler;
import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.openApiHelper.AccessTokenKeeper;
import com.norbeza.lib.openApiHelper.OpenApiAuthorHelperActivity;
import com.norbeza.lib.util.FontUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.client.CommentClient;
import com.norbeza.zhoumo.data.Comment;
import com.norbeza.zhoumo.session.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加评论页面
 * */
public class AddCommentActivity extends OpenApiAuthorHelperActivity implements View.OnClickListener, ZWResponseHandler{

	public final static String POI_TYPE = "poi";
	public final static String ACTIVITY_TYPE = "activity";
	private LinearLayout recommendLayout,tucaoLayout;
	EditText commentInput;
	private CheckBox shareSinaCheck,shareQqCheck;
	TextView wordNumText;
	private View shareSinaView, shareQqView;
	/**标示是否通过了qq授权*/
	boolean qqAuthorized;
	/**标示是否通过了新浪授权*/
	boolean sinaAuthorized;
	TextView qqShareText,weiboShareText;
	/**1:sina 0:qq*/
	int authType;
	/**
	 * These hold the last OAuth result written by OpenAPIHandler. onResponse saves them only when
	 * the "user.auth" response succeeds.
	 */
	String uid,accessToken,expiresIn;
	String commentType;
	int targetId;
	ProgressDialog progressDialog;
	/**
	 * This is the minimum comment length. The counter shows how many characters are still needed
	 * to reach it.
	 */
	private final int minLength = 10;
	ImageView zanImage,zanUnImage;

	private Button submitButton;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Shows how many characters remain to reach the minimum. Typing 4 characters shows 6,
			// and typing 12 would give -2, which is shown as "0".
			int nums = minLength
					- (commentInput.getText().toString() == null ? 0 : commentInput
							.getText().toString().length());
			wordNumText.setText(nums >= 0 ? (nums + "") : "0");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_comment_page);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.title_bg));
		commentType = getIntent().getStringExtra("commentType");
		// The id is read as an int extra defaulting to 0; CommentActivity puts its int id under
		// this key.
		targetId = getIntent().getIntExtra("id", 0);
		/*初始化表单视图*/
		initShareBindings();
		/*绑定*/
		bindListeners();
	}

	/**
	 * 初始化分享绑定视图*/
	private void initShareBindings() {
		recommendLayout = (LinearLayout) findViewById(R.id.c_m_recon);
		tucaoLayout = (LinearLayout) findViewById(R.id.c_m_tucao);
		commentInput = (EditText) findViewById(R.id.add_comment_con);
		shareSinaCheck = (CheckBox) findViewById(R.id.c_m_share_sina_);
        shareQqCheck = (CheckBox) findViewById(R.id.c_m_share_QQ_);
		wordNumText = (TextView) findViewById(R.id.c_m_wordNum);
		//未绑定时候的提示view
		shareSinaView = findViewById(R.id.c_m_share_sina);
		shareQqView = findViewById(R.id.c_m_share_QQ);
		//qq,微博授权关联文字
		qqShareText = (TextView) findViewById(R.id.auther_qq);
		weiboShareText = (TextView) findViewById(R.id.auther_weibo);
		
		zanImage = (ImageView)findViewById(R.id.img_zan);
		zanUnImage =(ImageView)findViewById(R.id.img_zan_un);


		// 如果授权了QQ 或微博
		Object[] params = AccessTokenKeeper.readToken(this, 1);
		// A non-empty first token value means the account is already bound. Without one, the
		// checkbox is unchecked and made unclickable, so the user must first bind through the hint
		// views.
		if(params[0] != null && ((String) params[0]).length() != 0){
			shareSinaCheck.setText("分享到新浪微博(已绑定)");
			shareSinaCheck.setChecked(true);
			weiboShareText.setVisibility(View.GONE);
		}else{
			shareSinaCheck.setChecked(false);
			shareSinaCheck.setClickable(false);
		}

		params = AccessTokenKeeper.readToken(this, 0);
		if(params[0] != null && ((String) params[0]).length() != 0){
			shareQqCheck.setText("分享到腾讯微博(已绑定)");
			shareQqCheck.setChecked(true);
			qqShareText.setVisibility(View.GONE);
		}else{
			shareQqCheck.setChecked(false);
			shareQqCheck.setClickable(false);
		}

		//默认推荐选中
		recommendLayout.setSelected(true);
		initFontStyles();
	}
	
	private void initFontStyles() {
		FontUtil.applyTypeface(this, wordNumText);
		FontUtil.applyTypeface(this, qqShareText);
		FontUtil.applyTypeface(this, weiboShareText);
		FontUtil.applyTypeface(this, shareSinaCheck);
		FontUtil.applyTypeface(this, shareQqCheck);
		FontUtil.applyTypeface(this, commentInput);
		FontUtil.applyTypefaceToActivityIds(this, new int[]{
				R.id.comment_recomment_text,
				R.id.comment_unrecomment_text,
				R.id.act_num_start,
				R.id.act_num_end
		});
	}

	/*事件绑定*/
	private void bindListeners() {
		commentInput.addTextChangedListener(textWatcher);
		recommendLayout.setOnClickListener(this);
		tucaoLayout.setOnClickListener(this);
		qqShareText.setOnClickListener(this);
		weiboShareText.setOnClickListener(this);
		shareSinaView.setOnClickListener(this);
		shareQqView.setOnClickListener(this);

	}

	@Override
	public void onResponse(ZWRequest request, ZWResponse response) {
		/**授权*/
		if("user.auth".equalsIgnoreCase(request.getMethod()))
		{
			if (response.isError()) {
				Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
			}
			else {
				// 保存 Token
				AccessTokenKeeper.saveToken(ZhoumoApp.getContext(), authType, 
						uid, accessToken, expiresIn);

				// An authType of 0 updates the Tencent controls; any other value updates the Sina
				// controls.
				if(authType == 0)
				{
					qqAuthorized = true;
					shareQqCheck.setText("分享到腾讯微博(已绑定)");
					shareQqCheck.setClickable(true);
					shareQqCheck.setChecked(true);
					qqShareText.setVisibility(View.GONE);
				}else{
					sinaAuthorized = true;
					shareSinaCheck.setText("分享到新浪微博(已绑定)");
					shareSinaCheck.setClickable(true);
					shareSinaCheck.setChecked(true);
					weiboShareText.setVisibility(View.GONE);
				}
			}
		}
		else if ("comment.createnew".equalsIgnoreCase(request.getMethod())) {
			// The dialog was shown as cancelable, so the user may already have closed it; it is
			// dismissed only if it is still visible.
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			
			if (response.isError()) {
				// The positive button retries submitComment, which checks the current text again
				// before resending.
				new AlertDialog.Builder(this).setTitle("网络不给力，换个姿势再试一次？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitComment();
					}
				}).create().show();
				Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show();
			}
			else {
				// Success is broadcast with the new Comment built from response.data.
				// CommentActivity observes this name and reloads its list.
				NSNotification notification = new NSNotification();
				notification.name = "comment.createnew";
				notification.code = 1;
				notification.object = new Comment((JSONObject)response.data);
				NSNotificationCenter.getInstance().postNotification(notification);
				Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void initHandler() {
		// This replaces the inherited handler with one that handles OAuth success (-1) and error
		// (-2) messages.
		handler = new OpenAPIHandler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//点击推荐
		case R.id.c_m_recon:
			// Each branch acts only when its layout is not already selected, so exactly one of the
			// two stays selected, with matching icons and hint.
			if(!recommendLayout.isSelected()){
				recommendLayout.setSelected(true);
				tucaoLayout.setSelected(false);
				zanImage.setImageResource(R.drawable.btn_reply_zan);
				zanUnImage.setImageResource(R.drawable.btn_reply_no_zan_black);
				commentInput.setHint(getString(R.string.hint_comment_commend));
			}
			break;
		//点击吐槽
		case R.id.c_m_tucao:
			if(!tucaoLayout.isSelected()){
				recommendLayout.setSelected(false);
				tucaoLayout.setSelected(true);
				zanImage.setImageResource(R.drawable.btn_reply_zan_yellow);
				zanUnImage.setImageResource(R.drawable.btn_reply_no_zan_white);
				commentInput.setHint(getString(R.string.hint_comment_commend_no));
			}
			break;

		//点击 新浪微博绑定提示 触发操作
		case R.id.c_m_share_sina:
			// The flag is set only by a successful "user.auth" response in this screen, so a token
			// already stored at startup does not stop login from starting here.
			if(!sinaAuthorized){
				startWeiboLogin();
			}
			break;

		//点击weibo文字绑定提示 触发操作
		case R.id.auther_weibo:
			startWeiboLogin();
			break;

			//点击 QQ微博绑定提示 触发操作
		case R.id.c_m_share_QQ:
			if(!qqAuthorized)
			{
				startTencentLogin();
			}
			break;
			
		//点击QQ文字绑定提示 触发操作	
		case R.id.auther_qq:
			startTencentLogin();
			break;
		default:
			break;
		}

	}
	
	@Override
	public JSONObject getExtraParams() {
		JSONObject object = new JSONObject();
		try {
			object.put("type", commentType);
			object.put("id", targetId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_comment, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add_comment:
			submitComment();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 提交评论
	 */
	final void submitComment(){

		String contentString = commentInput.getText().toString();
		// Accepted lengths are 10 to 150 inclusive. For example, 7 characters gives a message
		// asking for 3 more, and 151 characters is rejected.
		if (contentString.length() < 10) {
			Toast.makeText(this,
					String.format("评论不能少于10字，你还需要再写%d字", minLength - contentString.length()),
					Toast.LENGTH_SHORT).show();
		} else if (contentString.length() > 150) {
			Toast.makeText(this, "哎呀~文字超过150字，产品经理说不好办", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "有价值的评论，通常文字也多", Toast.LENGTH_SHORT).show();
			// The selected state of recommendLayout and the two checkbox states are sent with the
			// text as booleans.
			CommentClient.createComment(commentType, targetId,
					commentInput.getText().toString(),
					recommendLayout.isSelected(),
					shareQqCheck.isChecked(),
					shareSinaCheck.isChecked(),
					this);

			// The arguments make the dialog indeterminate and cancelable.
			progressDialog = ProgressDialog.show(this, null, "提交中,请稍后..",
					true, true);
		}

	}
	
	
	class OpenAPIHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// 授权成功
			case -1:
				Bundle acBundle = (Bundle)msg.obj;
			
				// authType also selects which checkbox onResponse updates later.
				authType = acBundle.getInt("type");
				String typeString = UserSession.getTypeName(authType);
				uid = acBundle.getString("uid");
				accessToken = acBundle.getString("access_token");
				expiresIn = acBundle.getString("expires_in");
				UserSession.getInstance().authOauth(AddCommentActivity.this, typeString, uid, accessToken, expiresIn);
				break;
			// 授权出错
			case -2:
				 Bundle errorBundle = (Bundle)msg.obj;
				 errorBundle.getInt("type");
				 errorBundle.getInt("error_code"); //错误码
				 String errorMsgString = errorBundle.getString("error_msg"); //错误提示
				 Toast.makeText(AddCommentActivity.this, errorMsgString, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
