/*
 * Parses one review from JSON into plain fields. Nested Review, User, Act, OrderInfo and
 * ReviewComment objects are built only when their JSON objects are present, so those references
 * stay null otherwise. Picture and thumbnail URL arrays become lists in their original order. The
 * append review is parsed recursively with the same constructor. Getters and setters expose the
 * fields directly.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点评item
 * 
 */
public class Review implements Serializable {
	public long id;
	public String from;
	public String comment;
	public String createTime;
	public int useful;
	/**
	 * Parsed with optBoolean, so a missing key gives false.
	 */
	public boolean usefulMarked;// 是否已经点过有用
	public int commentCount;// 点评的评论数
	public String reward;
	public int stars;
	public String appendTime;// 追评时间
	public User user;
	/**
	 * Non-null only when the JSON has an "append" object.
	 */
	public Review appendReview;
	public ArrayList<String> picList = new ArrayList<String>();// 点评的大图片
	public ArrayList<String> thumbList = new ArrayList<String>();// 小图片
	/**
	 * Not filled from JSON; only setSelectedTagIds or direct access changes it.
	 */
	public ArrayList<Long> selectedTagIds = new ArrayList<Long>();// 点评选取的tag
																	// id
	public Act act;
	public OrderInfo order;
	public ReviewComment reviewComment;// 点评的评论
	public User mReplyUser;
	public String replyContent;
	/**
	 * Raw int from "have_otherreview", 0 when absent.
	 */
	public int otherReview;

	public Review() {
	}

	/**
	 * Null input returns early, leaving the lists empty and every reference null.
	 */
	public Review(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		this.id = jsonObject.optLong("id");
		this.from = jsonObject.optString("from");
		this.comment = jsonObject.optString("comment");
		// The key here is "createtime" without an underscore, unlike "append_time".
		this.createTime = jsonObject.optString("createtime");
		this.useful = jsonObject.optInt("useful");
		this.usefulMarked = jsonObject.optBoolean("useful_marked");
		this.commentCount = jsonObject.optInt("comment_count");
		this.reward = jsonObject.optString("reward");
		this.stars = jsonObject.optInt("stars");
		this.appendTime = jsonObject.optString("append_time");
		// optJSONObject is called twice, once for the null test and once for the nested parse,
		// which follows the same rules as this one.
		if (jsonObject.optJSONObject("append") != null) {
			this.appendReview = new Review(jsonObject.optJSONObject("append"));
		}
		JSONObject userJson = jsonObject.optJSONObject("user");
		if (userJson != null) {
			this.user = new User(userJson);
		}

		// pics and thumbnail are filled independently, so the two lists need not have the same
		// length.
		JSONArray picArray = jsonObject.optJSONArray("pics");
		if (picArray != null && picArray.length() > 0) {
			for (int i = 0; i < picArray.length(); i++) {
				this.picList.add(picArray.optString(i));
			}
		}
		JSONArray thumbPicArray = jsonObject.optJSONArray("thumbnail");
		if (thumbPicArray != null && thumbPicArray.length() > 0) {
			for (int j = 0; j < thumbPicArray.length(); j++) {
				this.thumbList.add(thumbPicArray.optString(j));
			}
		}

		JSONObject activity = jsonObject.optJSONObject("activity");
		if (activity != null) {
			this.act = new Act(activity);
		}

		JSONObject order = jsonObject.optJSONObject("order");
		if (order != null) {
			this.order = new OrderInfo(order);
		}

		// The same "comment" key is read twice: as a string into comment and as an object into
		// reviewComment. When it is an object, comment holds that object's JSON text.
		JSONObject comment = jsonObject.optJSONObject("comment");
		if (comment != null)
			this.reviewComment = new ReviewComment(comment);

		// Reply user and content are independent: replyContent is "" when absent even if
		// reply_user exists.
		JSONObject optJSONObject = jsonObject.optJSONObject("reply_user");
		if (optJSONObject != null) {
			mReplyUser = new User(optJSONObject);
		}
		replyContent = jsonObject.optString("reply_content");
		otherReview = jsonObject.optInt("have_otherreview");
	}

	public Act getAct() {
		return act;
	}

	public Review getAppendReview() {
		return appendReview;
	}

	public String getAppendTime() {
		return appendTime;
	}

	public String getComment() {
		return comment;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFrom() {
		return from;
	}

	public long getId() {
		return id;
	}

	public OrderInfo getOrder() {
		return this.order;
	}

	public int getOtherReview() {
		return otherReview;
	}

	public ArrayList<String> getPicList() {
		return picList;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public User getReplyUser() {
		return mReplyUser;
	}

	public ReviewComment getReviewComment() {
		return reviewComment;
	}

	public String getReward() {
		return reward;
	}

	public ArrayList<Long> getSelectedTagIds() {
		return selectedTagIds;
	}

	public int getStars() {
		return stars;
	}

	public ArrayList<String> getThumbList() {
		return thumbList;
	}

	public int getUseful() {
		return useful;
	}

	public User getUser() {
		return user;
	}

	public boolean isUsefulMarked() {
		return usefulMarked;
	}

	public void setAct(Act act) {
		this.act = act;
	}

	public void setAppendReview(Review appendReview) {
		this.appendReview = appendReview;
	}

	public void setAppendTime(String appendTime) {
		this.appendTime = appendTime;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setOtherReview(int otherReview) {
		this.otherReview = otherReview;
	}

	/**
	 * The list setters store the given reference without copying it.
	 */
	public void setPicList(ArrayList<String> picList) {
		this.picList = picList;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setSelectedTagIds(ArrayList<Long> selectedTagIds) {
		this.selectedTagIds = selectedTagIds;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public void setThumbList(ArrayList<String> thumbList) {
		this.thumbList = thumbList;
	}

	public void setUseful(int useful) {
		this.useful = useful;
	}

	public void setUsefulMarked(boolean usefulMarked) {
		this.usefulMarked = usefulMarked;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
