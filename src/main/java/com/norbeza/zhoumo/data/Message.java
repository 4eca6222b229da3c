/*
 * Holds one notification read from a server JSON object, with plain fields for text, counters and
 * flags and optional nested user, activity, consult and review comment objects. Each nested object
 * is built only when its key holds a JSON object, so the getters for them return null otherwise
 * and callers must check.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 消息
 */
public class Message implements Serializable {
    public long id;
    public String type;
    public String msgType;
    public int status;
    public String title;
    public String content;
    public String icon;
    public String createtime;
    public String action;
    public String from;
    public String comment;
    public int unreadCount;
    public int redPoint;
    public User user;
    public Act act;
    public Consult consult;
    public ReviewComment reviewComment;

    public Message(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        type = json.optString("type");
        msgType = json.optString("msg_type");
        status = json.optInt("status");
        title = json.optString("title");
        content = json.optString("content");
        icon = json.optString("icon");
        createtime = json.optString("createtime");
        action = json.optString("action");
        from = json.optString("from");
        comment = json.optString("comment");
        // unread_count and red_point default to 0 when missing.
        unreadCount = json.optInt("unread_count");
        redPoint = json.optInt("red_point");
        // Unlike Consult, which always builds its users, a missing user here leaves user null.
        JSONObject userJson = json.optJSONObject("user");
        if (userJson != null) {
            user = new User(userJson);
        }
        JSONObject actJson = json.optJSONObject("activity");
        if (actJson != null) {
            act = new Act(actJson);
        }
        // Consult in turn builds its own users and activity from the nested object.
        JSONObject consultJson = json.optJSONObject("consult");
        if (consultJson != null) {
            consult = new Consult(consultJson);
        }
        JSONObject commentJson = json.optJSONObject("review_comment");
        if (commentJson != null) {
            reviewComment = new ReviewComment(commentJson);
        }
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMsgType() {
        return msgType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes status in memory only, leaving every other parsed field as it was.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }

    public String getComment() {
        return comment;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isRedPoint() {
        // Only an exact 1 counts as set: red_point 0, 2 or a missing key all give false.
        return redPoint == 1;
    }

    public User getUser() {
        return user;
    }

    public Act getAct() {
        return act;
    }

    public Consult getConsult() {
        return consult;
    }

    public ReviewComment getReviewComment() {
        return reviewComment;
    }
}
