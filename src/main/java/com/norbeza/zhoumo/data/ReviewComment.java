/*
 * Builds a review comment from a JSON object: scalar fields are read with defaults, and the
 * commenting user, the replied-to user and the activity are each parsed from nested objects.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评评论
 */
public class ReviewComment implements Serializable {
		public int id;
		public String content;
		public String createTime;
		public User commentUser;//由哪位用户回复的用户
		public User replyUser;//指定用户回复的用户
		public Act act;
		
		/**
		 * Each nested object is parsed in its own try block, so a missing or non-object
		 * "commentby", "replyto" or "activity" leaves only that field null while the others still
		 * load.
		 */
		public ReviewComment(JSONObject jsonobject) {
			id=jsonobject.optInt("id");
			content=jsonobject.optString("content");
			createTime=jsonobject.optString("createtime");
			try {
				JSONObject commentByJsonObj=jsonobject.getJSONObject("commentby");
				commentUser=new User(commentByJsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				JSONObject replyToJsonObj=jsonobject.getJSONObject("replyto");
				replyUser=new User(replyToJsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				JSONObject actJsonObj=jsonobject.getJSONObject("activity");
				act=new Act(actJsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public Act getAct() {
			return act;
		}

		public User getCommentUser() {
			return commentUser;
		}
		
		public String getContent() {
			return content;
		}
		
		public String getCreateTime() {
			return createTime;
		}

		public int getId() {
			return id;
		}

		public User getReplyUser() {
			return replyUser;
		}

	}
