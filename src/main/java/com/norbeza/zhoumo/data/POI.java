/*
 * Maps one point-of-interest JSON object from the server into public fields through its setters.
 * Scalar fields are filled with org.json opt* defaults; the object also yields four picture URL
 * lists, a telephone list split from one string, and at most three Consult entries. Each nested
 * array is read with getJSONArray inside its own try block, so a missing or malformed array leaves
 * only that list empty and parsing continues. Identity is the numeric id alone, used by both
 * equals and hashCode. getMapUrl rewrites the stored map URL for a screen size, and isEmpty
 * reports whether any location data was parsed.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI implements Serializable {
	public String address;
	public String bestSeason;
	public int hasChild;
	public String city;
	/**
	 * Stays an empty list unless the JSON "tel" string is non-empty; setTel replaces the list
	 * reference rather than copying into it.
	 */
	public ArrayList<String> tel = new ArrayList<String>();
	public String openTime;
	public String intro;
	public int genreID;
	public int status;
	public int activityNum;
	public int endedActNum;// "ended_activity_count"
	public int followNum;
	public String title;
	public int id;
	public String icon;
	public String mapUrl;
	public ArrayList<String> pics = new ArrayList<String>();
	public ArrayList<String> picLstShow = new ArrayList<String>();
	public ArrayList<String> picDetailShow = new ArrayList<String>();
	public ArrayList<String> picListThumb = new ArrayList<String>();
	public String cost;
	public String suggestPlayTime;
	public int parentID;
	public String updateTime;
	public int sort;
	public String weatherCode;
	/**
	 * optDouble yields NaN when "lon" or "lat" is missing or not numeric, which isEmpty allows
	 * for.
	 */
	public double lon;
	public double lat;
	public String recommendNum;
	public String createTime;
	public String distance;
	public String distanceShow;
	public String parentTitle;
	public int commentNum;
	public String orderUrl;
	public String shareUrl;

	/**
	 * Set true only when "is_follow" equals exactly 1.
	 */
	public boolean isFollow;
	/**
	 * Read from the same "statis.follow_num" key as followNum, so both hold the same count right
	 * after parsing.
	 */
	public int attention;

	/**
	 * Not filled by the JSON constructor; only setFriendFollow or direct field access assigns it.
	 */
	public String friendFollow;// 关注人字段

	/**
	 * 门票价格（无处获得从外部传入）
	 */
	public String ticketPrice;

	/**
	 * Client-side selection flag, never read from JSON.
	 */
	public boolean isSelected = false;

	/**
	 * Final, so only its contents change; the constructor adds at most three entries, matching the
	 * initial capacity.
	 */
	public final ArrayList<Consult> consults = new ArrayList<Consult>(3);

	/**
	 * A null argument returns at once and leaves every field at its default, the same as the
	 * no-argument constructor.
	 */
	public POI(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		setId(jsonObject.optInt("id"));
		setTitle(jsonObject.optString("title"));
		setParentID(jsonObject.optInt("parent_id"));
		setLon(jsonObject.optDouble("lon"));
		setLat(jsonObject.optDouble("lat"));
		setIcon(jsonObject.optString("icon_show"));
		setActivityNum(jsonObject.optInt("statis.activity_num"));
		setEndedActNum(jsonObject.optInt("ended_activity_count"));
		setFollowNum(jsonObject.optInt("statis.follow_num"));
		setMapUrl(jsonObject.optString("mapurl"));
		setCost(jsonObject.optString("cost"));
		setCity(jsonObject.optString("city"));
		// getJSONArray throws when "pic_show" is absent or not an array; the empty catch leaves
		// pics empty and parsing moves on. The three picture lists below follow the same pattern,
		// each isolated so one bad key does not affect the others.
		try {
			JSONArray picArray = jsonObject.getJSONArray("pic_show");
			for (int i = 0; i < picArray.length(); i++) {
				pics.add(picArray.optString(i));
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray picLstArray = jsonObject.getJSONArray("pic_list_show");
			for (int i = 0; i < picLstArray.length(); i++) {
				picLstShow.add(picLstArray.optString(i));
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray picDetailArray = jsonObject.getJSONArray("pic_details_show");
			for (int i = 0; i < picDetailArray.length(); i++) {
				picDetailShow.add(picDetailArray.optString(i));
			}
		} catch (JSONException e) {
		}
		try {
			JSONArray picsThumbArray = jsonObject.getJSONArray("pic_list_thumb");
			for (int i = 0; i < picsThumbArray.length(); i++) {
				picListThumb.add(picsThumbArray.optString(i));
			}
		} catch (JSONException e) {
		}
		setGenreID(jsonObject.optInt("genre_id"));
		setStatus(jsonObject.optInt("status"));
		setOpenTime(jsonObject.optString("open_time"));
		setSuggestPlayTime(jsonObject.optString("suggest_play_time"));
		setAddress(jsonObject.optString("address"));
		// 电话
		String phone = jsonObject.optString("tel");
		// Example: "010-1，010-2" contains the full-width comma and splits into two numbers;
		// "010-1,010-2" falls back to the ASCII comma. A string mixing both is split only on the
		// full-width comma, so "1,2，3" gives "1,2" and "3".
		if (phone != null && phone.length() != 0) {
			if (phone.contains("，")) {
				setTel(new ArrayList<String>(Arrays.asList(phone.split("，"))));
			} else {
				setTel(new ArrayList<String>(Arrays.asList(phone.split(","))));
			}
		}
		setBestSeason(jsonObject.optString("best_season"));
		setHasChild(jsonObject.optInt("has_child"));

		setUpdateTime(jsonObject.optString("update_time"));
		setSort(jsonObject.optInt("sort"));
		setWeatherCode(jsonObject.optString("weather_code"));
		setRecommendNum(jsonObject.optString("recommend_num"));
		setCreateTime(jsonObject.optString("create_time"));
		setDistance(jsonObject.optString("distance"));
		setDistanceShow(jsonObject.optString("distance_show"));
		setCommentNum(jsonObject.optInt("statis.comment_num"));
		setAttention(jsonObject.optInt("statis.follow_num"));

		// Walks consult, then list, then list; any missing level throws JSONException and leaves
		// consults empty, while entries added before a failure stay.
		try {
			JSONArray jsonArray = jsonObject.getJSONObject("consult").getJSONObject("list")
					.getJSONArray("list");
			// Caps the count at three, e.g. a five-element list yields consults for indices 0 to 2
			// only.
			int count = Math.min(jsonArray.length(), 3);
			for (int i = 0; i < count; i++) {
				consults.add(new Consult((JSONObject) jsonArray.get(i)));
			}
		} catch (JSONException e) {
		}

		setParentTitle(jsonObject.optString("parent.title"));
		setFollow(jsonObject.optInt("is_follow") == 1);
		setOrderUrl(jsonObject.optString("order_url_show"));
		// Assigned directly rather than through a setter.
		shareUrl = jsonObject.optString("share_url");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || POI.class != o.getClass()) {
			return false;
		}

		POI poi = (POI) o;

		// Compares only ids, so two POIs with id 0, such as two built from null JSON, are equal.
		return poi.getId() == id ? true : false;
	}

	public int getActivityNum() {
		return activityNum;
	}

	public String getAddress() {
		return address;
	}

	public int getAttention() {
		return attention;
	}

	public String getBestSeason() {
		return bestSeason;
	}

	public String getCity() {
		return city;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public ArrayList<Consult> getConsults() {
		return this.consults;
	}

	public String getCost() {
		return cost;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDistance() {
		return distance;
	}

	public String getDistanceShow() {
		return distanceShow;
	}

	public int getEndedActNum() {
		return endedActNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public String getFriendFollow() {
		return friendFollow;
	}

	public int getGenreID() {
		return genreID;
	}

	public int getHasChild() {
		return hasChild;
	}

	public String getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	/**
	 * width and height are pixel sizes divided by density. Example: a mapUrl containing
	 * "size=640*480" with width 720, height 400 and density 2.0 becomes "size=360*200" followed by
	 * "&scale=2". mapUrl must be non-null, since the matcher is built from it.
	 */
	public String getMapUrl(int width, int height, float density) {
		// 按屏幕密度替换图片尺寸并附加 scale 参数
		Pattern PATTERN = Pattern.compile("size=\\d+\\*\\d+");
		String url = PATTERN.matcher(mapUrl).replaceAll(
				String.format("size=%d*%d", (int) (width / density), (int) (height / density)));
		// Any density above 1.0 yields scale 2, otherwise 1; e.g. 1.5 gives 2 and 1.0 gives 1.
		int scale = density > 1.0 ? 2 : 1;
		return String.format("%s&scale=%d", url, scale);
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getOrderUrl() {
		return this.orderUrl;
	}

	public int getParentID() {
		return parentID;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public ArrayList<String> getPicDetailShow() {
		return picDetailShow;
	}

	public ArrayList<String> getPicListThumb() {
		return picListThumb;
	}

	public ArrayList<String> getPicLstShow() {
		return picLstShow;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public String getRecommendNum() {
		return recommendNum;
	}

	public int getSort() {
		return sort;
	}

	public int getStatus() {
		return status;
	}

	public String getSuggestPlayTime() {
		return suggestPlayTime;
	}

	public ArrayList<String> getTel() {
		return tel;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getWeatherCode() {
		return weatherCode;
	}

	@Override
	public int hashCode() {
		// Hashes the id widened to long, so equal ids give equal hashes as equals requires.
		return Long.valueOf(id).hashCode();
	}

	/**
	 * Returns false as soon as lat or lon is positive or the address is non-empty. Example: lat 0,
	 * lon NaN from a missing key and address "" give true; lat 39.9 gives false whatever the
	 * address. Negative coordinates count as absent here.
	 */
	public boolean isEmpty() {
		if ((lat > 0 && !Double.isNaN(lat)) || (lon > 0 && !Double.isNaN(lon))
				|| !TextUtils.isEmpty(address)) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isFollow() {
		return this.isFollow;
	}

	public boolean isSelected() {
		return this.isSelected;
	}

	public void setActivityNum(int activityNum) {
		this.activityNum = activityNum;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public void setBestSeason(String bestSeason) {
		this.bestSeason = bestSeason;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setDistanceShow(String distanceShow) {
		this.distanceShow = distanceShow;
	}

	public void setEndedActNum(int endedActNum) {
		this.endedActNum = endedActNum;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public void setFriendFollow(String friendFollow) {
		this.friendFollow = friendFollow;
	}

	public void setGenreID(int genreID) {
		this.genreID = genreID;
	}

	public void setHasChild(int hasChild) {
		this.hasChild = hasChild;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	/**
	 * The list setters store the given reference, so later changes to the passed list show through
	 * this POI.
	 */
	public void setPicDetailShow(ArrayList<String> picDetailShow) {
		this.picDetailShow = picDetailShow;
	}

	public void setPicListThumb(ArrayList<String> picListThumb) {
		this.picListThumb = picListThumb;
	}

	public void setPicLstShow(ArrayList<String> picLstShow) {
		this.picLstShow = picLstShow;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public void setRecommendNum(String recommendNum) {
		this.recommendNum = recommendNum;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSuggestPlayTime(String suggestPlayTime) {
		this.suggestPlayTime = suggestPlayTime;
	}

	public void setTel(ArrayList<String> tel) {
		this.tel = tel;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	/**
	 * Leaves all scalars at Java defaults and all lists empty; lat and lon start at 0, not NaN as
	 * after parsing a missing key.
	 */
	public POI() {
	}
}
