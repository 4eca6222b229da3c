/*
 * Models a topic that groups activities or places, filled from JSON by fromJson. The type string
 * decides how the "ap_list" array is read: a "poi" type, in any letter case, fills a new pois
 * list, and any other type appends to acts. Equality and hash depend only on id, so two Topic
 * objects with the same id match in sets and maps whatever their other fields hold.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题
 */
public class Topic implements Serializable, OPItems.OPItem, TypeItem {

	public long id;
	public String title;
	public String pic;
	public String type;
	public String dis;
	public String time;
	public String link;
	public String icon;

	/**
	 * acts starts as an empty list while pois stays null until a POI topic with a non-empty
	 * ap_list is parsed, so callers of getPois must allow for null.
	 */
	public ArrayList<Act> acts = new ArrayList<>();
	public ArrayList<POI> pois;

	public final static String TYPE_ACT = "activity";
	public final static String TYPE_POI = "poi";
	public final static String TYPE_SHOP = "shop";

	public Topic() {
        
	}

	public Topic(JSONObject jsonObject) {
		fromJson(jsonObject);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || (Topic.class != o.getClass()))
			return false;
		return ((Topic) o).getId() == this.id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits: id 5 gives 5, and id 2^32 gives 2^32 ^ 1, which
		// truncates to 1.
		return (int) (id ^ (id >>> 32));
	}



	@Override
	public void fromJson(JSONObject json) {
		// Missing keys become 0 or empty strings; setType must run before the isPOI check below,
		// since that check reads the type just set.
		setId(json.optLong("id"));
		setTitle(json.optString("title"));
		setDis(json.optString("intro"));
		setTime(json.optString("start_time_show"));
		setPic(json.optString("pic_show"));
		setType(json.optString("type"));
		setLink(json.optString("link"));
		setIcon(json.optString("icon"));

		// An absent or empty list returns early and leaves acts and pois as they were; acts are
		// appended rather than replaced, so calling fromJson again on the same object adds to the
		// existing list.
		JSONArray jsonArray = json.optJSONArray("ap_list");

		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}

		if(isPOI()){
			pois = new ArrayList<POI>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonitem = (JSONObject) jsonArray.get(i);
					POI poi = new POI();
					poi.setId(jsonitem.optInt("ap_id"));
					// Keys such as "poi.title" are read as literal flat names that contain dots,
					// not as nested paths.
					poi.setTitle(jsonitem.optString("poi.title"));
					poi.setIntro(jsonitem.optString("intro"));
					poi.setStatus(jsonitem.optInt("status"));
					poi.setFollow(jsonitem.optInt("is_follow") == 1);

					poi.setFollowNum(jsonitem.optInt("poi.statis.follow_num"));

					// Any failure reading the picture list is swallowed, so the POI is still added
					// with whatever pictures were read before the failure.
					try {
						JSONArray picListShow = jsonitem.getJSONArray("poi.pic_list_show");
						for (int j = 0; j < picListShow.length(); j++) {
							poi.getPicLstShow().add(picListShow.optString(j));
						}
					} catch (Exception e) {
					}

					pois.add(poi);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}else {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonitem = (JSONObject) jsonArray.get(i);
					Act act = new Act();
					act.id = jsonitem.optInt("ap_id");
					act.title = jsonitem.optString("activity.title");
					act.setPoiName(jsonitem.optString("activity.poi_name_app"));
					act.setJoinNum(jsonitem.optInt("activity.statis.follow_num"));
					act.setIntro(jsonitem.optString("intro"));
					act.setFollow(jsonitem.optInt("is_follow") == 1);
					act.setDistanceShow(jsonitem.optString("distance_show"));
					act.setRecommendation(jsonitem.optString("activity.recommendation"));
					act.setDataTag(jsonitem.optString("date_tag"));
					act.setTopicTag(jsonitem.optString("topic_tag"));
					JSONObject priceJson = jsonitem.optJSONObject("price_show");
					if(priceJson != null) {
						act.setPrice(new ActPrice(priceJson));
					}
					try {
						JSONArray picListShow = jsonitem.getJSONArray("activity.pic_list_show");
						for (int j = 0; j < picListShow.length(); j++) {
							act.getPicListShow().add(picListShow.optString(j));
						}
					} catch (Exception e) {
					}

					// The shop is set only for a non-empty object; an absent or empty one leaves
					// the act's shop unset.
					JSONObject shopJson = jsonitem.optJSONObject("shop");
					if(shopJson != null && !JSONObject.NULL.equals(shopJson) && shopJson.length() > 0) {
						 act.setShop(new Shop(shopJson));
					}
					act.bookStatus = jsonitem.optInt("book_status");
					acts.add(act);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public ArrayList<Act> getActs() {
		return acts;
	}

	public String getDis() {
		return dis;
	}

	public String getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}

	/**
	 * 获取数据项类型
	 */
	@Override
	public OPItems.OPItemType getItemType() {
		return OPItems.OPItemType.topic;
	}
	
	public String getLink() {
		return link;
	}

	@Override
	public String getPic() {
		return pic;
	}

	public ArrayList<POI> getPois() {
		return pois;
	}

	public String getTime() {
		return time;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	/**
	 * Letter case is ignored, so "POI" and "Poi" also count; a null type gives false.
	 */
	public boolean isPOI() {
		return TYPE_POI.equalsIgnoreCase(type);
	}

	public void setActs(ArrayList<Act> acts) {
		this.acts = acts;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPois(ArrayList<POI> pois) {
		this.pois = pois;
	}

	public void setTime(String time) {
		this.time = time;

	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}
}
