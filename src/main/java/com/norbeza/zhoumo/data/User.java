/*
 * Models a user account, extending CommonUser with counters, flags, shop data and third-party
 * login records. initUser fills the fields from a server JSON object and runs from both the JSON
 * constructor and update, so both paths share one parser. toJSON and serializeHolderData each
 * export a subset of fields; serializeHolderData and deserializeHolderData share one fixed
 * positional order through ObjectCodec, so the two must be changed together.
 */
package com.norbeza.zhoumo.data;

import android.support.annotation.NonNull;

import app.util.ObjectCodec;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户
 */
public class User extends CommonUser {

	public static final String GENDER_MALE = "male";
	public static final String GENDER_FEMALE = "female";
    /**
     * Values for mobile_auth; isNeedBindAccount compares against AUTH_NO.
     */
    public static final byte AUTH_NO = 0;
    public static final byte AUTH_YES = 1;
	
	/**
	 * Values for isFriend: isSelf tests -1, isFriend() tests 1, and isOurUser accepts every value
	 * except 2.
	 */
	public static final byte FRIEND_STATUS_FRIEND = 1;
	public static final byte FRIEND_STATUS_NO = 0;
	public static final byte FRIEND_STATUS_INVITE = 2;
	public static final byte FRIEND_STATUS_SELF = -1;
	
	public String type;
	public String mobile;
	public int address_id;
	public String address;
	public int act_num;
	public int poi_num;
	public int shop_num;
	public int review_num;
	public int consult_num;
	public int coupon_num;
	public int friend_num;//好友数
	public int comment_num;
	public int feed_num;
	public int message_num;
	public int isFriend;//是否是好友
	public int followNum;
	public int pending_pay_num;
	public int pending_join_num;
	public int pending_review_num;
	public int activity_history;
	public int mobile_auth;//是否授权了手机号码获取权限
	// where a contact was read from (ContactsUtil.SOURCE_*); not sent or stored
	public int source;
	public String gender;

	//新的提示
	public Prompt prompt;

	/**
	 * An inner class, so it needs an enclosing User; initUser creates one only for a non-empty
	 * prompt object.
	 */
	public class Prompt implements Serializable {
		public String title;
		public String link;
		public Prompt(@NonNull JSONObject json) {
			title = json.optString("title");
			link = json.optString("link");
		}
	}

	public class ThirdInfo implements Serializable {
		public long createTime;
		public String uid;
		public long id;//第三方平台序号
		public String loginName;
		public String type;
		public String accessToken;
		public String expireIn;//过期时间

		/**
		 * An absent, null or empty object returns early with every field at its default, so an
		 * empty authlist entry still lands in thirdInfos with a null type.
		 */
		public ThirdInfo(JSONObject jsonObject) {
			if (jsonObject == null || JSONObject.NULL.equals(jsonObject) || jsonObject.length() == 0) {
				return;
			}
			createTime = jsonObject.optLong("createtime");
			uid = jsonObject.optString("uid");
			id = jsonObject.optLong("id");
			loginName = jsonObject.optString("loginname");
			type = jsonObject.optString("type");
			accessToken = jsonObject.optString("access_token");
			expireIn = jsonObject.optString("expires_in");
		}
	}
	/**
	 * Starts empty and is replaced only when authlist has entries; a missing or empty authlist
	 * keeps the previous list.
	 */
	public List<ThirdInfo> thirdInfos = new ArrayList<>();


	public int isShop;//是否是商户
	public	int	isSelfBind;						//上登录用户是否绑定了自己的账号的情况
	public int haveLoginPassword;

	public  int                messageInteractNum;//商户消息组
	public  int                messageOrderNum;//商户消息组
	public  int                messageSystemNum;//商户消息组

	public int getAct_num() {
		return act_num;
	}

	public int getActivity_history() {
		return activity_history;
	}

	public String getAddress() {
		return address;
	}

	public int getAddress_id() {
		return address_id;
	}

	public int getComment_num() {
		return comment_num;
	}

	public int getConsult_num() {
		return consult_num;
	}

	public int getCoupon_num() {
		return coupon_num;
	}

	public int getFeed_num() {
		return feed_num;
	}

	//好友关注数
	public int getFollowNum() {
		return followNum;
	}

	public int getFriend_num() {
		return friend_num;
	}

	public String getGender() {
		return gender;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public int getMessageInteractNum() {
		return messageInteractNum;
	}

	public int getMessageOrderNum() {
		return messageOrderNum;
	}

	public int getMessageSystemNum() {
		return messageSystemNum;
	}

	public int getMessage_num() {
		return message_num;
	}

	public String getMobile() {
		return mobile;
	}

	public int getMobile_auth() {
		return mobile_auth;
	}

	/**
	 * Returns the nick field read from the "nick" key, while toJSON and serializeHolderData export
	 * getName() from the superclass instead.
	 */
	public String getNick() {
		return nick;
	}

	public int getPendingJoinNum() {
		return pending_join_num;
	}

	public int getPendingPayNum() {
		return pending_pay_num;
	}

	public int getPendingReviewNum() {
		return pending_review_num;
	}

	public int getPoi_num() {
		return poi_num;
	}

	public int getReview_num() {
		return review_num;
	}

	public Shop getShop() {
		return shop;
	}

	public int getShop_num() {
		return shop_num;
	}

	public String getType() {
		return type;
	}

	public boolean isFemale() {
		// Compares against the same literal as GENDER_FEMALE; a null gender makes both isFemale
		// and isMale false.
		return "female".equals(gender);
	}

	public boolean isFriend() {
		return isFriend == 1;
	}

	public boolean isMale() {
		return "male".equals(gender);
	}

	public boolean isMobileAuth() {
		return mobile_auth == 1;
	}
	public void setAct_num(int act_num) {
		this.act_num = act_num;
	}

	public void setActivity_history(int activity_history) {
		this.activity_history = activity_history;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public void setConsult_num(int consult_num) {
		this.consult_num = consult_num;
	}

	public void setCoupon_num(int coupon_num) {
		this.coupon_num = coupon_num;
	}

	public void setFeed_num(int feed_num) {
		this.feed_num = feed_num;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public void setFriend_num(int friend_num) {
		this.friend_num = friend_num;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	/**
	 * Sets only the flag; isShop() also needs a non-null shop, which initUser creates on every
	 * call.
	 */
	public void setIsShop() {
		isShop = 1;
	}

	public void setMessage_num(int message_num) {
		this.message_num = message_num;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobile_auth(int mobile_auth) {
		this.mobile_auth = mobile_auth;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPendingJoinNum(int pending_join_num) {
		this.pending_join_num = pending_join_num;
	}

	public void setPendingPayNum(int pending_pay_num) {
		this.pending_pay_num = pending_pay_num;
	}

	public void setPendingReviewNum(int pending_review_num) {
		this.pending_review_num = pending_review_num;
	}

	public void setPoi_num(int poi_num) {
		this.poi_num = poi_num;
	}

	public void setReview_num(int review_num) {
		this.review_num = review_num;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	public void setShop_num(int shop_num) {
		this.shop_num = shop_num;
	}

	/**
	 * Writes a subset of fields under the server's key names, for example act_num as
	 * "activity_num"; shop, thirdInfos, the pending counts and several other counters are not
	 * written.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("user_id", getId());
		obj.put("type", type);
		obj.put("nick", getName());
		obj.put("gender", gender);
		obj.put("icon", getIcon());
		obj.put("mobile", mobile);
		obj.put("address_id", address_id);
		obj.put("address", address);
		obj.put("activity_num", act_num);
		obj.put("poi_num", poi_num);
		obj.put("friend_num", friend_num);
		obj.put("comment_num", comment_num);
		obj.put("feed_num", feed_num);
		obj.put("message_num", message_num);
		obj.put("is_friend", isFriend);
		obj.put("follow_num", followNum);
		obj.put("mobile_auth", mobile_auth);
		obj.put("commercialTenantUrl", commercialTenantUrl);
		obj.put("platformUrl", platformUrl);
		return obj;
	}

	public String getTopSession() {
		return top_session;
	}

	public void setTop_session(String top_session) {
		this.top_session = top_session;
	}

	public String top_session;

	public Shop shop;

	public String commercialTenantUrl;

	public String platformUrl;

	public String getCommercialTenantUrl() {
		return commercialTenantUrl;
	}

	public void setCommercialTenantUrl(String commercialTenantUrl) {
		this.commercialTenantUrl = commercialTenantUrl;
	}


	public String getPlatformUrl() {
		return platformUrl;
	}

	public void setPlatformUrl(String platformUrl) {
		this.platformUrl = platformUrl;
	}


	/**
	 * True only when a shop object exists and the flag is 1, so a User made with the no-argument
	 * constructor and never parsed is not a shop.
	 */
	public boolean isShop() {
		return shop != null && isShop == 1;
	}

	public boolean isHaveLoginPassword() {
		return haveLoginPassword == 1;
	}

	public void setHaveLoginPassword(int haveLoginPassword) {
		this.haveLoginPassword = haveLoginPassword;
	}

	public boolean isSelf() {
		return isFriend == FRIEND_STATUS_SELF;
	}

	/**
	 * Every isFriend value except FRIEND_STATUS_INVITE counts, including self (-1) and the default
	 * 0.
	 */
	public boolean isOurUser() {
		return isFriend != FRIEND_STATUS_INVITE;
	}

	public boolean isSelfBind() {
		return isSelfBind == 1;
	}
	public void setIsSelfBind(boolean isSelfBind) {
		// Stores true as 1 and false as 0, the encoding that isSelfBind() reads back.
		this.isSelfBind = isSelfBind ? 1 : 0;
	}

	/**
	 * 是否需要绑定登录信息和第三方生成的信息，
	 * 第三方登录生成只有昵称和头像等信息，没有手机，绑定后合并后，有原有用户号手机号等信息
	 */
	public boolean isNeedBindAccount() {
		// For example mobile_auth 0 with parent_id 0 needs binding; mobile_auth 1 or any non-zero
		// parent_id does not.
		return mobile_auth == AUTH_NO && parent_id == 0;
	}

	public int parent_id;

	public String nick;

	public List<ThirdInfo> getThirdInfos() {
		return thirdInfos;
	}

	public String getQqName() {
		return qqName;
	}

	public void setQqName(String qqName) {
		this.qqName = qqName;
	}

	public String getSinaName() {
		return sinaName;
	}

	public void setSinaName(String sinaName) {
		this.sinaName = sinaName;
	}

	public String qqName, sinaName;

	public void update(JSONObject json) {
		initUser(json);
	}

	public User() {
		
	}

	public User(JSONObject json) {
		super(json);
		initUser(json);
	}

	/**
	 * Null input changes nothing; otherwise each listed key overwrites its field, with absent keys
	 * giving 0 or an empty string, so an update with a partial object resets fields it does not
	 * mention.
	 */
	public void initUser(JSONObject json) {
		if(json == null) {
			return;
		}
		type = json.optString("type");
		mobile = json.optString("mobile");
		address_id = json.optInt("address_id");
		address = json.optString("address");
		act_num = json.optInt("activity_num");
		poi_num = json.optInt("poi_num");
		shop_num = json.optInt("shop_num");
		review_num = json.optInt("review_num");
		consult_num = json.optInt("consult_num");
		coupon_num = json.optInt("coupon_num");
		friend_num = json.optInt("friend_num");
		comment_num = json.optInt("comment_num");
		feed_num = json.optInt("feed_num");
		message_num = json.optInt("message_num");
		isFriend = json.optInt("is_friend");
		followNum = json.optInt("follow_num");
		pending_pay_num = json.optInt("pending_pay_num");
		pending_join_num = json.optInt("pending_join_num");
		// This key is "pendingreview_num", without the underscore the other pending counts use.
		pending_review_num = json.optInt("pendingreview_num");
		activity_history = json.optInt("activity_history");
		mobile_auth = json.optInt("mobile_auth");
		parent_id = json.optInt("parent_id");
		gender = json.optString("gender");
		isShop = json.optInt("isShop");
		isSelfBind= json.optInt("is_self_bind");
		// Keeps the current value when the key is absent, unlike the fields above, so a partial
		// update does not clear it.
		haveLoginPassword=json.optInt("have_login_password", haveLoginPassword);
		nick = json.optString("nick");
		interestedUserId = json.optLong("id");
		commercialTenantUrl = json.optString("commercial_tenant_url");
		platformUrl = json.optString("platform_url");
		top_session = json.optString("top_session");

		// A Shop is built even when "shop" is absent, by passing null to its constructor; the
		// three message counts are read only from a present shop object and otherwise keep their
		// values.
		JSONObject shopObj = json.optJSONObject("shop");
		shop = new Shop(shopObj);
		if(shopObj != null) {
			messageInteractNum=shopObj.optInt("message_interact_num");
			messageOrderNum=shopObj.optInt("message_order_num");
			messageSystemNum=shopObj.optInt("message_system_num");
		}
		try {
			// A missing or non-array authlist throws and is ignored, and a non-object element ends
			// the loop there with earlier entries kept; qq and sina login names are copied out,
			// and stay as they were when no such entry appears.
			JSONArray thirdInfoJsonArray = json.getJSONArray("authlist");
			if(thirdInfoJsonArray.length() > 0) {
				thirdInfos = new ArrayList<>(); 
			}
			for(int i = 0, count = thirdInfoJsonArray.length(); i < count; i++) {
				ThirdInfo thirdInfo = new ThirdInfo(thirdInfoJsonArray.getJSONObject(i));
				thirdInfos.add(thirdInfo);
				if("qq".equals(thirdInfo.type)) {
					setQqName(thirdInfo.loginName);
				} else if("sina".equals(thirdInfo.type)) {
					setSinaName(thirdInfo.loginName);
				}
			}
		} catch (JSONException e) {}
		// A missing, null or empty prompt leaves the previous prompt in place.
		JSONObject promptJson = json.optJSONObject("prompt");
		if(promptJson != null && !JSONObject.NULL.equals(promptJson) && promptJson.length() != 0) {
			prompt = new Prompt(promptJson);
		}
	}

	public Prompt getPrompt() {
		return prompt;
	}

	public void setPrompt(Prompt prompt) {
		this.prompt = prompt;
	}


	/**
	 * Packs 25 values into an Object array in a fixed order and encodes it with ObjectCodec,
	 * returning null if encoding fails. The positions are what deserializeHolderData reads: index
	 * 0 is the id, 13 is isFriend and 24 is the platform URL.
	 */
	public String serializeHolderData() {
		List<Object> params = new ArrayList<Object>();
		params.add(getId());
		params.add(type);
		params.add(getName());
		params.add(getIcon());
		params.add(mobile);
		params.add(address_id);
		params.add(address);
		params.add(act_num);
		params.add(poi_num);
		params.add(friend_num);
		params.add(comment_num);
		params.add(feed_num);
		params.add(message_num);
		params.add(isFriend);
		params.add(followNum);
		params.add(mobile_auth);
		params.add(gender);
		params.add(isShop);
		params.add(isSelfBind);
		params.add(haveLoginPassword);
		params.add(messageInteractNum);
		params.add(messageOrderNum);
		params.add(messageSystemNum);
		params.add(commercialTenantUrl);
		params.add(platformUrl);
		try {
			return ObjectCodec.encode(params.toArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void deserializeHolderData(String data) {
		try {
			// The casts expect the boxed types written by serializeHolderData, a Long at index 0
			// and Integers for the counters; a type mismatch or short array is caught and printed,
			// and fields set before the failure keep their new values.
			Object[] datas = ObjectCodec.decode(data);
			setId((Long) datas[0]);
			type = (String) datas[1];
			setName((String) datas[2]);
			setIcon((String) datas[3]);
			setMobile((String) datas[4]);
			setAddress_id((Integer) datas[5]);
			setAddress((String) datas[6]);
			setAct_num((Integer) datas[7]);
			setPoi_num((Integer) datas[8]);
			setFriend_num((Integer) datas[9]);
			setComment_num((Integer) datas[10]);
			setFeed_num((Integer) datas[11]);
			setMessage_num((Integer) datas[12]);
			setIsFriend((Integer) datas[13]);
			setFollowNum((Integer) datas[14]);
			setMobile_auth((Integer) datas[15]);
			setGender((String) datas[16]);
			isShop = (Integer) datas[17];
			isSelfBind = (Integer) datas[18];
			haveLoginPassword = (Integer) datas[19];
			setMessageInteractNum((Integer)datas[20]);
			setMessageOrderNum((Integer)datas[21]);
			setMessageSystemNum((Integer)datas[22]);
			commercialTenantUrl = (String)datas[23];
			platformUrl = (String)datas[24];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filled only by initUser from the JSON "id" key, and not included in toJSON or in the holder
	 * data.
	 */
	public long interestedUserId;

	public long getInterestedUserId() {
		return interestedUserId;
	}

	public void setMessageInteractNum(int messageInteractNum) {
		this.messageInteractNum = messageInteractNum;
	}

	public void setMessageOrderNum(int messageOrderNum) {
		this.messageOrderNum = messageOrderNum;
	}

	public void setMessageSystemNum(int messageSystemNum) {
		this.messageSystemNum = messageSystemNum;
	}
}
