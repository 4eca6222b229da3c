/*
 * Declares the home-screen and app-level requests, such as uploads, agreements, captcha, home and
 * config data, ads, shop follows, search tags, feedback and error reports. Every method except
 * parseEvents starts work and returns an UpdateCheckTask; parseEvents returns an ApiResponse
 * directly. Results come either raw through a ResponseHandler or parsed through one of the nested
 * callbacks. Every nested callback extends ErrorCallback, so failure always has its own path apart
 * from the result method.
 */
package app.order.api;

import com.norbeza.zhoumo.data.AD;
import com.norbeza.zhoumo.data.AgreementStatus;
import com.norbeza.zhoumo.data.Channel;
import com.norbeza.zhoumo.data.Contact;
import com.norbeza.zhoumo.data.DailyTip;
import com.norbeza.zhoumo.data.Event;
import com.norbeza.zhoumo.data.Notice;
import com.norbeza.zhoumo.data.OrderConsult;
import com.norbeza.zhoumo.data.SearchHotTag;
import com.norbeza.zhoumo.data.Xiaomo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.support.annotation.NonNull;
import app.griffin.GriffinResult;
import app.net.ApiResponse;
import app.net.ResponseHandler;
import app.network.task.UpdateCheckTask;
import app.react.upgrade.model.UpgradeInfo;

public interface HomeApi {
	UpdateCheckTask uploadFile(String userId, File file, ResponseHandler responseHandler);
	UpdateCheckTask loadUserSection(String userId, UserSectionCallback callback);
	/**
	 * parseEvents is the only member here that returns an ApiResponse rather than a task.
	 */
	ApiResponse parseEvents(List<Event> events);


	UpdateCheckTask loadAgreements(AgreementCallback callback);
	/**
	 * signAgrList holds AgreementStatus items, the same type that loadAgreements delivers through
	 * AgreementCallback.onSuccess.
	 */
	UpdateCheckTask signAgreements(List<AgreementStatus> signAgrList, SuccessCallback callback);
	UpdateCheckTask submitComment(String userId, String productId, String targetId, long star, String source, ResponseHandler responseHandler);
	UpdateCheckTask requestCaptcha(String phone, String type, CaptchaCallback callback);

	UpdateCheckTask getHomeData(ResponseHandler responseHandler);
	UpdateCheckTask loadDailyTip(DailyTipCallback callback);
	/**
	 * The result arrives through DetailCallback.onConfigLoaded, not through a ResponseHandler.
	 */
	UpdateCheckTask loadDetailInfo(String topicId, DetailCallback callback);

	UpdateCheckTask loadXiaomo(XiaomoCallback callback);

	UpdateCheckTask loadAd(AdCallback callback);
	UpdateCheckTask followShop(long shopId, FollowCallback callback);

	UpdateCheckTask loadHotSearchTags(SearchHotTagCallback callback);

	/**
	 * submitFeedback and reportError take neither a handler nor a callback, unlike the other
	 * requests in this interface.
	 */
	UpdateCheckTask submitFeedback(long userId, long feedBackType, String message, String contact, JSONObject jsonObject);

	UpdateCheckTask reportError(String error, String stackTrace, String location, String event, String story, int threadId);

	public static interface AgreementCallback extends ErrorCallback {
		void onSuccess(List<AgreementStatus> agreementList);
	}

	public static interface SuccessCallback extends ErrorCallback {
		void onSuccess();
	}

	public static interface CaptchaCallback extends ErrorCallback {
		/**
		 * CaptchaCallback has two separate result paths: onFailure with a GriffinResult, and
		 * onSuccess with a token.
		 */
		void onFailure(GriffinResult result);
		void onSuccess(String token);
	}

	/**
	 * As interface members, these nested interfaces are implicitly public and static, so leaving
	 * out the modifiers changes nothing.
	 */
	static interface DetailCallback extends ErrorCallback {
		/**
		 * All fields of the remote config (/system) arrive in this single call.
		 */
		void onConfigLoaded(String orderStatus, String consultStatus, int maxVersionCode, String consultLink, String rnOrder, int rnUpdate, List<Notice> notices, Contact contact, OrderConsult orderConsult);
	}

	static interface DailyTipCallback extends ErrorCallback {
		void onHomeInfoLoaded(String searchHint, Channel channel, DailyTip dailyTip);
	}

	static interface XiaomoCallback extends ErrorCallback {
		/**
		 * The annotation promises a non-null list, so an empty result should arrive as an empty
		 * list.
		 */
		void onSuccess(@NonNull List<Xiaomo> xiaomoList);
	}

	static interface AdCallback extends ErrorCallback {
		void onAdLoaded(AD ad);
	}

	static interface FollowCallback extends ErrorCallback {
		void onSuccess();
	}

	static interface SearchHotTagCallback extends ErrorCallback {
		/**
		 * hotTagList is declared as an ArrayList rather than a List, so implementations must pass
		 * that concrete type.
		 */
		void onTagsLoaded(ArrayList<SearchHotTag> hotTagList);
	}

	static interface UserSectionCallback extends ErrorCallback {
		/**
		 * upgradeInfo (the RN bundle) is delivered together with the app version fields.
		 */
		void onUpdateInfo(int versionCode, String versionName, String changelog, String url, UpgradeInfo upgradeInfo);
	}
}
