/*
 * Holds one user comment on an activity or a POI, parsed from a server JSON object, with plain
 * getters and setters for every field. The JSON constructor copies each key through its setter
 * using the lenient opt* readers. Missing keys therefore become 0, false or an empty string
 * instead of failing. It then fills the two picture URL lists. The class is Serializable and its
 * lists are ArrayList, so a parsed comment, pictures included, can be serialized whole.
 */
package com.norbeza.zhoumo.data;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements Serializable {

  /** 用户对活动的评论 **/
  public final static String TYPE_ACTIVITY = "activity";
  /** 用户对POI的评论 **/
  public final static String TYPE_POI = "poi";
  
  /** 推荐 **/
  public final static int RECOMMEND_YES = 1;
  /** 不推荐 **/
  public final static int RECOMMEND_NO = 0;
  
  //评论id
  int id;
  //用户id
  int userID;
  //用户昵称
  String userName; 
  //对应的活动或POI的id
  int belongID;  
  //是否推荐
  int isRecommend;
  //对应的是活动或POI的评论
  String type;
  //内容
  String content;
  //创建时间
  long createTime;
  //审核状态
  int status;
  //点赞数
  int agreeNum;  
  
  //用户是否赞过此评论 true = 已赞 false = 未赞
  boolean isAgress; 
  //评论对应的类别的标题(活动或POI)
  String commentTitle; 
  //评论的回复数
  int replyNum;  
  //用户头像
  String userICon;
  //点赞时候加的虚拟
  int addAgreeNum;  
  //点赞时候加的虚拟数据来自什么地方
  String addType;  
  //显示的时间
  int createTimeShow;   
  //是否被标记为精华
  boolean isExcellent;
  //副标题
  String viceTitle;
  //活动图片
  String activityPic;
  //活动评论的图片
  ArrayList<String> activityPicList = new ArrayList<String>();
  //POI评论的图片
  ArrayList<String> poiPicList = new ArrayList<String>();
  
  /**
   * No-argument constructor leaves numbers 0, booleans false, strings null and both picture lists
   * empty, for callers that fill the object through setters.
   */
  public Comment() {};
  
  /**
   * Keys such as user.nick and poi.title are looked up as literal names containing a dot, not as
   * nested objects, so they must appear flat in jsonObj.
   */
  public Comment(JSONObject jsonObj) {
    this.setId(jsonObj.optInt("id"));
    this.setUserID(jsonObj.optInt("user_id"));
    this.setUserName(jsonObj.optString("user.nick"));
    this.setBelongID(jsonObj.optInt("belong_id"));
    this.setIsRecommend(jsonObj.optInt("is_recommend"));
    this.setType(jsonObj.optString("type"));
    this.setContent(jsonObj.optString("content"));
    this.setStatus(jsonObj.optInt("status"));
    this.setCreateTime(jsonObj.optLong("create_time"));
    this.setAgreeNum(jsonObj.optInt("agree_num"));
    // Only an is_agree value of exactly 1 counts as agreed; 0, 2 or a missing key all give false.
    this.setAgress((jsonObj.optInt("is_agree", 0) == 1) ? true : false);    
    this.setAddAgreeNum(jsonObj.optInt("add_agree_num"));
    this.setAddType(jsonObj.optString("addtype"));
    this.setCreateTimeShow(jsonObj.optInt("create_time_show"));
    // Same rule as is_agree: only is_excellent equal to 1 marks the comment excellent.
    this.setExcellent(jsonObj.optInt("is_excellent", 0) == 1 ? true : false);
    // The title key depends on the type set above, so setType must run before this check. The
    // match ignores case, so "POI" and "poi" both pick poi.title. "activity", an empty type or any
    // other value falls back to activity.title.
    if (TYPE_POI.equalsIgnoreCase(this.getType())) {
      this.setCommentTitle(jsonObj.optString("poi.title"));
    } else {
      this.setCommentTitle(jsonObj.optString("activity.title"));
    }
    this.setReplyNum(jsonObj.optInt("reply_num"));
    this.setUserICon(jsonObj.optString("user.icon_url"));
    // The subtitle is read from activity.title_vice whatever the comment type is.
    this.setViceTitle(jsonObj.optString("activity.title_vice"));
    // Both arrays are appended to the lists created at field initialization; an absent or
    // non-array key leaves that list empty rather than null.
    try {
      JSONArray activityPicArray = jsonObj.optJSONArray("activity.pic_usercommentlist");
      if(activityPicArray != null){
        for(int i=0 ; i < activityPicArray.length() ; i++){
          // Each index adds exactly one entry, so list order matches the JSON array order.
          activityPicList.add(activityPicArray.optString(i));
        }
      }
      JSONArray poiPicArray = jsonObj.optJSONArray("poi.pic_usercommentlist");
      if(poiPicArray != null){
        for(int i=0 ; i < poiPicArray.length() ; i++){
          poiPicList.add(poiPicArray.optString(i));
        }
      }
    }catch (Exception e) {
      Log.e(super.getClass().getSimpleName(), "no value for key activity.pic_usercommentlist", e);  
    }
    
  }
  
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  public int getUserID() {
    return userID;
  }
  public void setUserID(int userID) {
    this.userID = userID;
  }
  public int getBelongID() {
    return belongID;
  }
  public void setBelongID(int belongID) {
    this.belongID = belongID;
  }
  public int getIsRecommend() {
    return isRecommend;
  }
  public void setIsRecommend(int isRecommend) {
    this.isRecommend = isRecommend;
  }
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }
  public String getContent() {
    return content;
  }
  public void setContent(String content) {
    this.content = content;
  }
  public int getStatus() {
    return status;
  }
  public void setStatus(int status) {
    this.status = status;
  }
  public long getCreateTime() {
    return createTime;
  }
  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }
  public int getAgreeNum() {
    return agreeNum;
  }
  public void setAgreeNum(int agreeNum) {
    this.agreeNum = agreeNum;
  }
  public String getUserName() {
    return userName;
  }
  public void setUserName(String userName) {
    this.userName = userName;
  }
  public boolean isAgress() {
    return isAgress;
  }
  public void setAgress(boolean isAgress) {
    this.isAgress = isAgress;
  }
  public String getCommentTitle() {
    return commentTitle;
  }
  public void setCommentTitle(String commentTitle) {
    this.commentTitle = commentTitle;
  }
  public int getReplyNum() {
    return replyNum;
  }
  public void setReplyNum(int replyNum) {
    this.replyNum = replyNum;
  }
  public String getUserICon() {
    return userICon;
  }
  public void setUserICon(String userICon) {
    this.userICon = userICon;
  }
  public int getAddAgreeNum() {
    return addAgreeNum;
  }
  public void setAddAgreeNum(int addAgreeNum) {
    this.addAgreeNum = addAgreeNum;
  }
  public String getAddType() {
    return addType;
  }
  public void setAddType(String addType) {
    this.addType = addType;
  }
  public int getCreateTimeShow() {
    return createTimeShow;
  }
  public void setCreateTimeShow(int createTimeShow) {
    this.createTimeShow = createTimeShow;
  }

  public boolean isExcellent() {
    return isExcellent;
  }

  public void setExcellent(boolean isExcellent) {
    this.isExcellent = isExcellent;
  }

  public String getViceTitle() {
    return viceTitle;
  }

  public void setViceTitle(String viceTitle) {
    this.viceTitle = viceTitle;
  }

  public String getActivityPic() {
    return activityPic;
  }

  public void setActivityPic(String activityPic) {
    this.activityPic = activityPic;
  }

  /**
   * Returns the live list, not a copy, so callers that add or remove entries change this comment's
   * activity pictures.
   */
  public ArrayList<String> getActivityPicList() {
    return activityPicList;
  }

  /**
   * Replaces the list reference; passing null makes later getActivityPicList calls return null
   * instead of an empty list.
   */
  public void setActivityPicList(ArrayList<String> activityPicList) {
    this.activityPicList = activityPicList;
  }

  /**
   * Like getActivityPicList, this hands out the live list rather than a copy.
   */
  public ArrayList<String> getPoiPicList() {
    return poiPicList;
  }

  public void setPoiPicList(ArrayList<String> poiPicList) {
    this.poiPicList = poiPicList;
  }
  
  
}
