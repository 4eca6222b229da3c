/*
 * Builds and sends activity-related API requests (home lists, search, details, follows, coupons,
 * tickets, recommendations, nearby and style lists), each as a RequestTask that is started and
 * returned to the caller. Each method builds an ApiRequest from one of the path constants and
 * fills in its parameters. It then either passes the caller's ResponseHandler straight through, or
 * wraps a typed callback in an anonymous handler that parses response.data into Act, Ticket or
 * User objects. ListParam carries optional list filters and copies them between Bundles, Intents
 * and requests by reflection, so a field's Java name is also its request key. No state is kept
 * between calls apart from the constants.
 */
package com.norbeza.zhoumo.interactor;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.norbeza.lib.net.api.ApiRequest;
import com.norbeza.lib.net.api.ApiResponse;
import com.norbeza.lib.net.api.ResponseHandler;
import app.local.LocationHelper;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.data.Ticket;
import com.norbeza.zhoumo.data.User;
import com.norbeza.zhoumo.data.WeekItem;
import com.norbeza.zhoumo.network.task.RequestTask;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActInteractorImpl implements ActInteractor {

	/**
	 * Most of these constants are slash paths, but the follow and cancel-follow names are dotted
	 * action names; STYLE_PATH holds a %d placeholder that loadStyle fills with the style id.
	 */
	public static final String DETAIL_PATH = "/activity/detail";
	public static final String FOLLOW_ACTION = "activity.follow";
	public static final String CANCEL_FOLLOW_ACTION = "activity.cancelfollow";
	public static final String HOME_LIST_PATH = "/activity/homeList";
	public static final String USER_COUPON_PATH = "/user/coupon";
	public static final String COUPON_LIST_PATH = "/coupon/list";
	public static final String TICKET_PATH = "/activity/ticket";
	public static final String RECOMMEND_PATH = "/activity/recommend";
	public static final String DAILY_LIST_PATH = "/activity/dailylist";
	public static final String NEARBY_PATH = "/activity/nearby";
	public static final String ACTIVITY_PATH = "/activity";
	public static final String INTERESTED_PATH = "/activity/interested";
	public static final String GUESS_PATH = "/activity/guess";
	public static final String DAILY_HOT_PATH = "/activity/dailyhot";
	public static final String STYLE_PATH = "/activity/%d/style";
	public static final String NEW_ACT_PATH = "/user/newact";
	public static final String COUPON_CONVERT_PATH = "/coupon/convert";
	public static final String REMIND_PATH = "/activity/remind";
	/**
	 * Sent as fields_version by loadHomeList, loadHomeListWithParam, loadDailyHot, loadDetail,
	 * loadActivities and loadNearby.
	 */
	private static final String FIELDS_VERSION = "3.3";

	/**
	 * Every field is an optional String filter; a field left null is never sent. Because the three
	 * reflective methods use getClass().getDeclaredFields(), a field's Java name must match both
	 * the Bundle or Intent key it is read from and the request key it is written under, and
	 * renaming a field changes the wire name.
	 */
	public static class ListParam implements Serializable {
		public String keyword;
		public String genre_id;
		public String subgenre_id;
		public String estime;
		public String exclude_activity;
		public String is_near;
		public String poi_id;
		public String city_id;
		public String lat;
		public String lon;
		public String distance;
		public String sort;
		public String start_time;
		public String end_time;
		public String eetime;
		public String sstime;
		public String setime;
		public String fields;
		public String tags;
		public String is_valid;
		public String same_city;
		public String free;
		public String tag;
		public String limited_discount;//限时特惠
		public String top_session;

		/**
		 * Copies each Bundle entry whose key equals a field name, converting any value type to
		 * text, so an int 3 becomes "3". Keys with no matching field are ignored, and a null
		 * Bundle leaves all fields null.
		 */
		public ListParam(Bundle args) {
			if (args != null) {
				try {
					// getDeclaredFields on the runtime class sees only that class's own fields, so
					// a subclass would read only the fields it declares itself.
					Field[] fields = getClass().getDeclaredFields();
					for (Field field : fields) {
						field.setAccessible(true);
						Object value = args.get(field.getName());
						if (value != null) {
							// If set throws partway through, the fields already copied keep their
							// values and the rest stay null.
							field.set(this, String.valueOf(value));
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Leaves every filter null; callers such as searchHomeList set only the fields they need.
		 */
		public ListParam() {

		}

		/**
		 * Adds each non-null field to the request under its own name, e.g. keyword "jazz" becomes
		 * keyword=jazz; null fields are skipped.
		 */
		public void setArgumentForRequest(ApiRequest request) {
			try {
				Field[] fields = getClass().getDeclaredFields();
				for (Field field : fields) {
					field.setAccessible(true);
					String fieldName = field.getName();
					Object value = field.get(this);
					if (value != null) {
						request.add(fieldName, String.valueOf(value));
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Unlike the Bundle constructor, only String extras are taken: getStringExtra gives null
		 * for an extra stored as another type, and both null and empty strings are skipped, so ""
		 * never overwrites a field.
		 */
		public ListParam(Intent intent) {
			if (intent != null) {
				try {
					Field[] fields = getClass().getDeclaredFields();
					for (Field field : fields) {
						field.setAccessible(true);
						String value = intent.getStringExtra(field.getName());
						if (!TextUtils.isEmpty(value)) {
							field.set(this, value);
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public RequestTask loadHomeList(Context context, int offset, int pageSize,
			ResponseHandler handler) {
		// The raw response goes to the caller's handler unparsed, unlike loadHomeListWithParam,
		// which builds Act objects.
		ApiRequest request = new ApiRequest(HOME_LIST_PATH, false);
		LocationHelper.fillParams(request);
		request.add("fields_version", FIELDS_VERSION);
		request.add("offset", offset);
		request.add("pagesize", pageSize);

		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadHomeListWithParam(Context context, ListParam params,
			int offset, int pageSize, final ListCallback callback) {
		ApiRequest request = new ApiRequest(HOME_LIST_PATH, false);
		LocationHelper.fillParams(request);
		// The filters are added after LocationHelper.fillParams has run and before paging and
		// fields_version, all on the same request.
		params.setArgumentForRequest(request);
		request.add("offset", offset);
		request.add("pagesize", pageSize);
		request.add("fields_version", FIELDS_VERSION);

		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					JSONArray array = (JSONArray) response.data.opt("list");

					int size = array.length();

					ArrayList<WeekItem> list = new ArrayList<WeekItem>(size);
					for (int i = 0; i < size; i++) {
						JSONObject json;
						try {
							json = (JSONObject) array.get(i);

							// Only items typed "activity" become Act objects; other item types are
							// dropped, so the list passed on can be shorter than the page
							// returned.
							if (json.optString("item_type").equals("activity")) {
								list.add(new Act(json));
							}
						} catch (JSONException e) {
							// An entry that fails to parse is skipped and the rest of the page is
							// still delivered.
							e.printStackTrace();
						}

					}

					// Runs once per successful response, even when every entry was dropped, in
					// which case the list is empty.
					callback.onSuccess(list);
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask searchHomeList(Context context, String keyword,
			int offset, int pageSize, ListCallback callback) {
		// Search is the home list with only the keyword filter set; paging and the callback pass
		// through unchanged.
		ListParam params = new ListParam();
		params.keyword = keyword;
		return loadHomeListWithParam(context, params, offset, pageSize,
				callback);
	}

	@Override
	public RequestTask loadNewActivities(Context context, int offset,
			int pageSize, Bundle args, final ListCallback callback) {
		ApiRequest request = new ApiRequest(NEW_ACT_PATH, true);
		request.add("pagesize", pageSize);
		request.add("offset", offset);
		if (args != null) {
			// Every Bundle key except the two display-only keys cover_height and extra_title
			// becomes a request parameter.
			for (String name : args.keySet()) {
				if (!"cover_height".equals(name)
						&& !"extra_title".equals(name)) {
					// Bundle.getString returns null for a value that is not a String, so such
					// entries are added with a null value.
					request.add(name, args.getString(name));
				}
			}
		}
		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					JSONArray array = (JSONArray) response.data.opt("list");

					int size = array.length();

					ArrayList<WeekItem> list = new ArrayList<WeekItem>(size);
					for (int i = 0; i < size; i++) {
						JSONObject json;
						try {
							json = (JSONObject) array.get(i);
							// Unlike the home list, every entry is turned into an Act without
							// checking item_type.
							Act act = new Act(json);
							list.add(act);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					callback.onSuccess(list);
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;

	}

	@Override
	public RequestTask loadDailyHot(Context context, long styleId, int offset,
			int pageSize, Bundle args, final ListCallback callback) {
		// The style id is sent as the id parameter.
		ApiRequest request = new ApiRequest(DAILY_HOT_PATH, "GET", false);
		LocationHelper.fillParams(request);
		request.add("id", Long.valueOf(styleId));
		request.add("offset", offset);
		request.add("pagesize", pageSize);
		request.add("fields_version", FIELDS_VERSION);

		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					JSONArray array = (JSONArray) response.data.opt("list");

					int size = array.length();

					ArrayList<WeekItem> list = new ArrayList<WeekItem>(size);
					for (int i = 0; i < size; i++) {
						JSONObject json;
						try {
							json = (JSONObject) array.get(i);
							list.add(new Act(json));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					callback.onSuccess(list);
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadDetail(Context context, long actId, int isShopView,
			final DetailCallback callback) {
		ApiRequest request = new ApiRequest(DETAIL_PATH, "GET", false);
		// The detail request adds lat and lon itself, and only when a last known location exists;
		// with no fix the request goes out without them.
		Location location = LocationHelper.getInstance().getLastLocation();
		if (location != null) {
			request.add("lat", String.valueOf(location.getLatitude()));
			request.add("lon", String.valueOf(location.getLongitude()));
		}
		request.add("id", actId);
		request.add("is_shop_view", isShopView);
		request.add("fields_version", FIELDS_VERSION);

		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					Act act = new Act(response.data);
					callback.onSuccess(act);
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask follow(long activityId, String source,
			ResponseHandler handler) {
		ApiRequest request = new ApiRequest(FOLLOW_ACTION, false);
		request.setMethod("POST");
		// source is optional: null or empty leaves the parameter out entirely.
		if (!TextUtils.isEmpty(source)) {
			request.add("source", source);
		}
		request.add("activity_id", activityId);

		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;

	}

	@Override
	public RequestTask cancelFollow(long activityId, String source,
			ResponseHandler handler) {
		ApiRequest request = new ApiRequest(CANCEL_FOLLOW_ACTION, false);
		request.setMethod("POST");
		// Mirrors follow, with the cancel action name; the same empty-source rule applies.
		if (!TextUtils.isEmpty(source)) {
			request.add("source", source);
		}
		request.add("activity_id", activityId);

		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadUserCoupons(long userId, int pageSize, int offset,
			int available, ResponseHandler handler) {
		ApiRequest request = new ApiRequest(USER_COUPON_PATH, true);
		request.add("user_id", userId);
		request.add("pagesize", pageSize);
		request.add("offset", offset);
		request.add("unavailable", available);
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadCouponList(long activityId, long scheduleId,
			long ticketId, double money, ResponseHandler handler) {
		ApiRequest request = new ApiRequest(COUPON_LIST_PATH, true);
		request.add("activity_id", activityId);
		request.add("schedule_id", scheduleId);
		request.add("ticket_id", ticketId);
		// Zero and negative amounts are sent as "0.0", while a positive amount keeps its value, so
		// 12.5 is sent as "12.5" and -3 as "0.0".
		request.add("money", "" + (money <= 0 ? 0.0 : money));
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask convertCoupon(String voucher, ResponseHandler handler) {
		// The voucher text goes out unchanged as the code parameter in a POST.
		ApiRequest request = new ApiRequest(COUPON_CONVERT_PATH, "POST", true);
		request.add("code", voucher);
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadTickets(long activityId, final TicketCallback callback) {
		ApiRequest request = new ApiRequest(TICKET_PATH, "GET", false);
		request.add("id", activityId);

		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					JSONArray array = response.data.optJSONArray("list");
					// The list is sized from the server array; each entry is turned into a Ticket
					// and a bad entry is skipped.
					ArrayList<Ticket> list = new ArrayList<Ticket>(array.length());
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject json = array.getJSONObject(i);
							Ticket ticket = new Ticket(json);
							list.add(ticket);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					callback.onSuccess(list);
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;

	}

	@Override
	public RequestTask loadRecommendations(long activityId,
			final RecommendCallback callback) {
		ApiRequest request = new ApiRequest(RECOMMEND_PATH, "GET", false);
		request.add("activity_id", activityId);

		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					JSONArray array = response.data.optJSONArray("list");
					// When the list is missing or empty, neither onSuccess nor onFailure runs, so
					// the caller gets no callback for that case.
					if (array != null && array.length() > 0) {
						ArrayList<Act> list = new ArrayList<Act>(array.length());
						for (int i = 0; i < array.length(); i++) {
							try {
								JSONObject json = array.getJSONObject(i);
								Act act = new Act(json);
								list.add(act);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						callback.onSuccess(list);
					}
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadDailyList(Context context, int offset, int pageSize,
			ResponseHandler handler) {
		ApiRequest request = new ApiRequest(DAILY_LIST_PATH, "GET", false);
		LocationHelper.fillParams(request);
		request.add("offset", offset);
		request.add("pagesize", pageSize);
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadActivities(Context context, int offset,
			int pageSize, String date, String end, int geners,
			ResponseHandler handler) {
		// This list is pinned to shop_auth=1, is_valid=1 and same_city=1; the date argument is
		// sent as sort, end as calendar_date and geners as genre_id.
		ApiRequest request = new ApiRequest(ACTIVITY_PATH, "GET", false);
		request.add("fields_version", FIELDS_VERSION);
		LocationHelper.fillParams(request);
		request.add("offset", offset);
		request.add("pagesize", pageSize);
		request.add("shop_auth", 1);
		request.add("is_valid", 1);
		request.add("genre_id", geners);
		request.add("same_city", 1);
		request.add("sort", date);
		request.add("calendar_date",end);
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadNearby(String lat, String lon, int offset,
			int pagesize, String distance, ResponseHandler handler) {
		ApiRequest request = new ApiRequest(NEARBY_PATH, "GET", false);
		request.add("fields_version", FIELDS_VERSION);
		request.add("lat", lat);
		request.add("lon", lon);
		// The distance argument is sent under the sort key, next to the explicit lat and lon
		// strings.
		request.add("sort", distance);
		request.add("offset", offset);
		request.add("pagesize", pagesize);
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask loadInterestedUsers(long id, int offset, int pageSize,
			final UserListCallback callback) {
		ApiRequest request = new ApiRequest(INTERESTED_PATH, "GET", false);
		request.add("id", id);
		request.add("offset", offset);
		request.add("pagesize", pageSize);
		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					// The total comes from the count field (0 when absent) and is passed alongside
					// the page, so it can exceed list.size().
					int count = response.data.optInt("count");
					JSONArray array = response.data.optJSONArray("list");
					ArrayList<User> list = new ArrayList<User>(array.length());
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject json = array.getJSONObject(i);
							User user = new User(json);
							list.add(user);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					callback.onSuccess(list, count);
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;

	}

	@Override
	public RequestTask loadStyle(Context context, long styleId, final StyleCallback callback) {
		// The id goes both into the path, e.g. 42 gives "/activity/42/style", and into the id
		// parameter.
		ApiRequest request = new ApiRequest(String.format(STYLE_PATH, styleId), "GET", false);
		LocationHelper.fillParams(request);
		request.add("id", styleId);

		RequestTask task = new RequestTask(new ResponseHandler() {

			@Override
			public void handler(ApiRequest request, ApiResponse response) {
				if (response.isSuccess()) {
					JSONObject jsonObject = response.data.optJSONObject("content");
					// With no content object in the response, neither callback runs.
					if (jsonObject != null){
						// The title is read from the top level of data, not from inside content,
						// where the list sits.
						String title = response.data.optString("title");
						JSONArray array = jsonObject.optJSONArray("list");
						ArrayList<Act> list = new ArrayList<Act>(array.length());
						for (int i = 0, length = array.length(); i < length; i++) {
							try {
								JSONObject json = array.getJSONObject(i);
								Act act = new Act(json);
								list.add(act);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						callback.onSuccess(list, title);
					}
				} else {
					callback.onFailure(response.code, response.message);
				}
			}
		});
		task.execute(request);
		return task;

	}

	@Override
	public RequestTask loadGuess(Context context, ResponseHandler handler) {
		ApiRequest request = new ApiRequest(GUESS_PATH, "GET", false);
		LocationHelper.fillParams(request);
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

	@Override
	public RequestTask remind(long actId, String phone, ResponseHandler handler) {
		// A POST carrying the activity id as act_id and the phone string as given.
		ApiRequest request = new ApiRequest(REMIND_PATH, "POST", false);
		request.add("act_id", actId);
		request.add("phone", phone);
		RequestTask task = new RequestTask(handler);
		task.execute(request);
		return task;
	}

}
