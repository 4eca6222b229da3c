/*
 * Holds one question and its reply, read from a server JSON object together with the asking and
 * answering users and, when present, the related activity. Message builds one of these from its
 * consult key.
 */
package com.norbeza.zhoumo.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 咨询：提问与商家的回复
 */
public class Consult implements Serializable {
    public long id;
    public String questionContent;
    public String questionTime;
    public String replyContent;
    public String replyTime;
    public User asker;
    public User answer;
    public Act act;

    public Consult(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        questionContent = json.optString("question_content");
        questionTime = json.optString("question_time");
        replyContent = json.optString("reply_content");
        replyTime = json.optString("reply_time");
        // Both users are always constructed, receiving null when the key is missing or not an
        // object, whereas act stays null without an activity object.
        asker = new User(json.optJSONObject("asker"));
        answer = new User(json.optJSONObject("answer"));
        JSONObject actJson = json.optJSONObject("activity");
        if (actJson != null) {
            act = new Act(actJson);
        }
    }

    public long getId() {
        return id;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    /**
     * Returns the same raw string as getQuestionTime; no date formatting happens here, and
     * getReplyDate likewise mirrors getReplyTime.
     */
    public String getQuestionDate() {
        return questionTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyDate() {
        return replyTime;
    }

    public User getAsker() {
        return asker;
    }

    public User getAnswer() {
        return answer;
    }

    public Act getAct() {
        return act;
    }
}
