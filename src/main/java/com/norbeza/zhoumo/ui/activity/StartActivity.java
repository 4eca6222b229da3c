/*
 * Runs the splash screen as a count of outstanding startup jobs. loadStartupData,
 * checkNetworkState and a successful startAutoLogin each add one job, and each finished job calls
 * onTaskDone. onTaskDone sends MSG_JUMP_NEXT to ActivityHandler once the count reaches zero,
 * mFetchingUser is false and the screen is not paused. Login results arrive as "on_login" bus
 * events, which onEvent turns into handler messages; they count as a job only for an auto-login. A
 * delayed SplashCountdownTask runs alongside; onPause removes it and onResume reposts it. The
 * static dispatch and setter methods let listener classes reach the private steps.
 */
package com.norbeza.zhoumo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ZhoumoApp;
import com.norbeza.zhoumo.data.AD;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.service.EventSyncService;
import com.norbeza.zhoumo.ui.BaseActivity;

import app.event.BusEvent;
import app.event.EventBus;
import app.event.EventListener;
import app.local.LocationHelper;
import app.network.task.UpdateCheckTask;
import app.order.api.MiscApi;
import app.ui.listeners.AgreementHandler;
import app.ui.listeners.BindSuccessHandler;
import app.ui.listeners.SplashCountdownTask;
import app.ui.listeners.StartAdCallback;
import app.user.LoginInfoStore;
import app.user.UserSession;
import app.util.AppUtil;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Splash screen. It waits for its startup jobs, then opens either the ad page or the main page.
 * The jobs are the ad request, on a first start the privacy agreement and, when stored
 * credentials exist, an auto-login.
 */
@SuppressWarnings("ALL") public class StartActivity extends BaseActivity implements EventListener {
	public static final String TAG = "StartActivity";

	/**
	 * Message codes for ActivityHandler: the login results come from onEvent and the jump comes
	 * from onTaskDone.
	 */
	public static final int MSG_LOGIN_SUCCESS = 1;
	public static final int MSG_LOGIN_FAILED = 2;
	public static final int MSG_JUMP_NEXT = 4;

	/**
	 * Delay before the countdown runnable first runs after scheduleEnter posts it.
	 */
	public static final int SPLASH_DELAY_MS = 2000;
	public static final int TIMEOUT_MS = 10000;

	public AD mAd;

	public Handler mHandler;

	public Handler mDelayHandler;
	public Runnable mEnterRunnable;
	/**
	 * Set in onPause. While it is true, onTaskDone posts no jump even at zero. onResume reposts
	 * the countdown at once instead of after SPLASH_DELAY_MS.
	 */
	public boolean mPaused;
	/**
	 * Number of startup jobs still outstanding. The ad request adds one, the agreement step and a
	 * started auto-login one more each. The jump happens only when this reaches zero or below.
	 */
	public int mPendingTasks;
	/**
	 * The request started by performLogin; it is cleared when either login result message is
	 * handled.
	 */
	public UpdateCheckTask loginRequest;
	public int mState;
	/**
	 * True only when startAutoLogin started a request. That request then counts as one job, and
	 * its failure shows no toast.
	 */
	public boolean autoLoggedIn;
	/**
	 * True while the agreement step is under way. It keeps onPause and onResume from touching the
	 * countdown runnable, which has not been posted yet.
	 */
	public boolean mOffline;
	/**
	 * Set by loadStartupData. While it is true, onTaskDone never posts the jump, whatever the
	 * count.
	 */
	public boolean mFetchingUser;
	/** Time the countdown has run, in ms. */
	public int elapsedTime;
	/** The privacy agreement step of a first start is under way. */
	public boolean agreementShown;


	private void initHandlers() {
		mDelayHandler = new Handler();
		mEnterRunnable = new SplashCountdownTask(this);
	}

	private void addPendingTask() {
		mPendingTasks++;
	}

	/**
	 * Example: on a first start with stored credentials, the agreement, the ad and the auto-login
	 * make the count 3, and the third call brings it to 0 and sends the jump. If mHandler does not
	 * exist yet, the count still drops and true is returned but nothing is sent. If the screen is
	 * paused or fetching, the call returns false, and any later call with the count at or below
	 * zero can still trigger the jump.
	 */
	private boolean onTaskDone() {
		--mPendingTasks;
		if (mPendingTasks <= 0 && !mFetchingUser && !mPaused) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_JUMP_NEXT);
			}
			return true;
		}
		return false;
	}

	/**
	 * Static bridges so listener classes outside this class can reach the private steps.
	 */
	public static boolean dispatchTaskDone(StartActivity activity) {
		return activity.onTaskDone();
	}

	public static void dispatchRequestLogin(StartActivity activity, int type) {
		activity.requestLogin(type);
	}

	public static void dispatchScheduleEnter(StartActivity activity, boolean offline) {
		activity.scheduleEnter(offline);
	}

	/** The splash has been left, so its countdown stops. */
	public static boolean isSplashSkipped(StartActivity activity) {
		return activity.isFinishing();
	}

	/**
	 * Clearing the flag ends the agreement step (started to use, cancelled or failed to load): the
	 * countdown starts and the step counts as a finished job.
	 */
	public static void setAgreementShown(StartActivity activity, boolean shown) {
		activity.agreementShown = shown;
		if (!shown) {
			// Clearing mOffline before the countdown is posted lets onPause and onResume manage
			// that runnable from now on.
			activity.mOffline = false;
			activity.scheduleEnter(false);
			activity.onTaskDone();
		}
	}

	private void checkNetworkState() {
		// When shouldShowPrivacy is false, the agreement is fetched and no countdown is posted
		// here. mOffline then also stops onPause and onResume from touching mEnterRunnable. The
		// agreement step is a job of its own until setAgreementShown clears it.
		if (!AppUtil.shouldShowPrivacy(this)) {
			mOffline = true;
			agreementShown = true;
			addPendingTask();
			UserSession.getInstance().fetchAgreement(3, new AgreementHandler(this));
		} else {
			// No agreement job is counted on this path, and the countdown is posted straight away.
			mOffline = false;
			scheduleEnter(mOffline);
		}
	}

	private void scheduleEnter(boolean offline) {
		// Location is requested on every call, whether or not the countdown is posted.
		LocationHelper.getInstance().requestLocation(this);
		// mEnterRunnable is null only before initHandlers has run, so this guards calls made that
		// early.
		if (!offline && mEnterRunnable != null) {
			mDelayHandler.postDelayed(mEnterRunnable, SPLASH_DELAY_MS);
		}
	}

	private void requestLogin(int type) {
		// The result goes to BindSuccessHandler, not back to this method.
		UserSession.getInstance().bindAgreement(type, new BindSuccessHandler(this));
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_spalsh);
		MobclickAgent.onEvent(this, "StartActivity");

		UserSession.getInstance().recordPhone(null);

		// If the main page or the ad page is already running, it is brought forward instead of
		// starting a second flow. The early return skips handler setup and bus subscription, which
		// is why onPause checks mDelayHandler for null.
		if (MainActivity.isActive()) {
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			return;
		}

		if (ADActivity.isAdShowing()) {
			Intent intent = new Intent(StartActivity.this, ADActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
			return;
		}

		// The handlers must exist before checkNetworkState, because it may post the countdown.
		initHandlers();

		checkNetworkState();
		Intent intent = new Intent(this, EventSyncService.class);
		intent.setAction("on_launch");
		EventSyncService.enqueueSync(this, intent);

		EventBus.getInstance().subscribe("NOTIFICATION_NAME_END_START_ACTIVITY", this);
		EventBus.getInstance().subscribe("on_login", this);
		// Created after checkNetworkState. A job that finishes before this line lowers the count
		// without sending a jump, which the null check in onTaskDone allows.
		mHandler = new ActivityHandler(this); // Init Handle
		loadStartupData();

		// Counted as a job only when a request was actually started.
		autoLoggedIn = startAutoLogin();
		if (autoLoggedIn) {
			addPendingTask();
		}
	}

	/**
	 * Holds the activity weakly so that queued messages don't keep a destroyed screen alive. It
	 * drops every message once the activity is finishing.
	 */
	private static class ActivityHandler extends Handler {
		public WeakReference<StartActivity> activityRef;

		public ActivityHandler(StartActivity activity) {
			this.activityRef = new WeakReference<StartActivity>(activity);
		}

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StartActivity activity = activityRef.get();
			if (activity == null || activity.isFinishing()) return;

			switch (msg.what) {
				// A failed auto-login just ends its job. A failed manual login shows the text from
				// msg.obj when it is a String, or the default message otherwise.
				case MSG_LOGIN_FAILED:
					activity.loginRequest = null;
					if (activity.autoLoggedIn) activity.onTaskDone();
					if (!activity.autoLoggedIn) {
						String error = "服务器出错";
						if (msg.obj != null && msg.obj instanceof String) {
							error = (String) msg.obj;
						}
						ToastUtils.showToast(ZhoumoApp.getContext(), error, Toast.LENGTH_LONG);
					}
					break;
				case MSG_LOGIN_SUCCESS:
					activity.loginRequest = null;
					if (activity.autoLoggedIn) activity.onTaskDone();
					MobclickAgent.onEvent(activity, "StartActivity enter user");
					break;
				// The ad page is chosen only when the loaded ad has a non-empty picture. Otherwise
				// the main page is started unless it is already active. The splash finishes in
				// both cases.
				case MSG_JUMP_NEXT:
					// jump next page
					if (activity.mAd != null && !TextUtils.isEmpty(activity.mAd.getPicShow())) {
						Intent intent = new Intent(activity, ADActivity.class);
						intent.putExtra("mAd", activity.mAd);
						activity.startActivity(intent);
					} else {
						if (!MainActivity.isActive()) {
							Intent intent = new Intent(activity, MainActivity.class);
							intent.putExtra("item", 0);
							activity.startActivity(intent);
						}
					}
					activity.finish();
					activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
					break;
			}
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so that no options menu opens on the splash.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true; // disable menu key
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
	}

	@Override public void onPause() {
		super.onPause();
		// Removing the runnable stops the countdown while the screen is hidden. mOffline skips the
		// removal while the runnable has never been posted.
		mPaused = true;
		if (mDelayHandler != null && !mOffline) {
			mDelayHandler.removeCallbacks(mEnterRunnable);
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Only a real earlier pause causes a repost, and the runnable then runs right away rather
		// than after SPLASH_DELAY_MS.
		if (mPaused) {
			mPaused = false;
			if (mDelayHandler != null && !mOffline) {
				mDelayHandler.post(mEnterRunnable);
			}
		}
	}

	/**
	 * Returns true only when a login request was started. Type 3 needs uid and access_token, and
	 * every other type also needs expires_in. A type that UserSession.typeName cannot name never
	 * logs in, and any exception counts as no auto-login.
	 */
	public boolean startAutoLogin() {
		try {
			int autoLoginType = LoginInfoStore.getAutoLoginType(this);

			String userType = UserSession.typeName(autoLoginType);
			String userId = null;
			String accessToken = null;
			String expiresIn = null;

			if (userType != null) {
				Map<String, String> map = LoginInfoStore.getLoginInfo(this, autoLoginType);
				if (map != null) {
					userId = map.get("uid");
					accessToken = map.get("access_token");
					expiresIn = map.get("expires_in");
				}
			}

			// type 3 does not require an expiry value
			if (3 == autoLoginType) {
				if (userType != null && userId != null && accessToken != null) {
					MobclickAgent.onEvent(StartActivity.this, "StartActivity autologin");
					performLogin(userType, userId, accessToken, expiresIn);
					return true;
				}
			} else {
				if (userType != null && userId != null && accessToken != null && expiresIn != null) {
					MobclickAgent.onEvent(StartActivity.this, "StartActivity autologin");
					performLogin(userType, userId, accessToken, expiresIn);
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void performLogin(String userType, String userId, String accessToken, String expiresIn) {
		// Only the "self" type goes to selfLogin. Every other named type passes its expiry to
		// thirdPartyLogin.
		if ("self".equals(userType)) {
			loginRequest = UserSession.getInstance().selfLogin(userId, accessToken);
		} else {
			loginRequest = UserSession.getInstance().thirdPartyLogin(userType, userId, accessToken, expiresIn);
		}
	}

	public void loadStartupData() {
		// The ad request is one job. mFetchingUser is set along with it and blocks the jump while
		// it is true.
		addPendingTask();
		mFetchingUser = true;
		MiscApi api = new MiscApi();
		api.loadAd(new StartAdCallback(this));
	}

	@Override public void onEvent(BusEvent e) {
		// A payload with no logged-in session sends nothing. A null payload reports failure with
		// the event's error_msg extra. If reading or casting that extra throws, the failure is
		// sent with no text, so the handler's default message is used.
		if ("on_login".equals(e.name)) {
			if (e.payload != null) {
				if (UserSession.getInstance().isLoggedIn()) {
					mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
				}
			} else {
				try {
					String errorMsg = (String) e.getExtra("error_msg");
					Message message = new Message();
					message.what = MSG_LOGIN_FAILED;
					message.obj = errorMsg;
					mHandler.sendMessage(message);
				} catch (Exception ie) {
					mHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
				}
			}
		} else if ("NOTIFICATION_NAME_END_START_ACTIVITY".equals(e.name)) {
			// Ends the splash when asked to through the bus.
			finish();
		}
	}

	@Override public void onDestroy() {
		// Both unsubscribes also run when onCreate returned early without subscribing.
		EventBus.getInstance().unsubscribe("NOTIFICATION_NAME_END_START_ACTIVITY", this);
		EventBus.getInstance().unsubscribe("on_login", this);
		super.onDestroy();
	}
}
