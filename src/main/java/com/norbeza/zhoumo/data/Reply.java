/*
 * Holds one reply to a comment, parsed from a server JSON object. Alongside the reply itself it
 * keeps the replying user, the user replied to, and optional POI and shop details. Both
 * constructors leave parsing to setDetail, which copies each key through its setter with lenient
 * opt* reads, so absent keys give 0, false or an empty string. isShopReply derives whether the
 * reply came from a shop by comparing addtype with ADD_TYPE_SHAOP. The other members are plain
 * accessors.
 */
package com.norbeza.zhoumo.data;

import org.json.JSONObject;

public class Reply {
  
  /** 商户来源 POI **/
  public final static int SHOP_TYPE_POI = 1;
  /** 商户来源 第三方 **/
  public final static int SHOP_TYPE_THIRD_PARTY = 2;
  
  public final static String ADD_TYPE_SHAOP = "shop" ; //商户回复的来源类型
  
  long id;
  long userID;
  String userNick;
  long commentID;
  long replyID;
  long replyUserID;
  String replyUserNick;
  String content;
  int status;
  long creatTime;
  String creatTimeShow;
  String replyUserIcon;
  String addtype;
  //对POI的回复
  boolean isReplyPOI ; 
  String poiTitle;
  String poiIcon;
  long poiID;
  //对店铺的回复
  int shopKind ; 
  long shopID ;
  String shopPOIName;
  
  /**
   * Leaves ids 0, text null and isReplyPOI false until setters are called.
   */
  public Reply() {}
  
  public Reply(JSONObject jsonObj) {
    setDetail(jsonObj);
  }
  


  /**
   * Keys such as user.nick, replyuser.nick, poi.title and shop.kind are literal names containing a
   * dot, not nested objects, so each must appear flat in jsonObj.
   */
  private void setDetail(JSONObject jsonObj) {
    this.setId(jsonObj.optLong("id"));
    this.setUserID(jsonObj.optLong("user_id"));
    this.setUserNick(jsonObj.optString("user.nick"));
    this.setCommentID(jsonObj.optLong("comment_id"));
    this.setReplyID(jsonObj.optLong("reply_id"));
    this.setReplyUserID(jsonObj.optLong("reply_user_id"));
    this.setContent(jsonObj.optString("content"));
    this.setStatus(jsonObj.optInt("status"));
    this.setCreatTime(jsonObj.optLong("create_time"));
    this.setCreatTimeShow(jsonObj.optString("create_time_show"));
    this.setReplyUserNick(jsonObj.optString("replyuser.nick"));
    // replyUserIcon is filled from user.icon_url, the same user prefix that userNick uses, not
    // from the replyuser prefix used for replyUserNick.
    this.setReplyUserIcon(jsonObj.optString("user.icon_url"));
    this.setAddtype(jsonObj.optString("addtype"));
    // Only is_reply_poi equal to 1 sets isReplyPOI; 0, other numbers or a missing key give false.
    this.setReplyPOI((jsonObj.optInt("is_reply_poi")==1 ? true : false));
    this.setPoiTitle(jsonObj.optString("poi.title"));
    this.setPoiIcon(jsonObj.optString("poi.icon_show"));
    this.setPoiID(jsonObj.optLong("poi_id"));
    // A missing shop.kind gives 0, which equals neither SHOP_TYPE_POI (1) nor
    // SHOP_TYPE_THIRD_PARTY (2).
    this.setShopKind(jsonObj.optInt("shop.kind"));
    this.setShopID(jsonObj.optLong("shop_id"));
    this.setShopPOIName(jsonObj.optString("shop.poi_name"));
  }
  
  public long getId() {
    return id;
  }
  public void setId(long id) {
    this.id = id;
  }
  public long getUserID() {
    return userID;
  }
  public void setUserID(long userID) {
    this.userID = userID;
  }
  public String getUserNick() {
    return userNick;
  }
  public void setUserNick(String userNick) {
    this.userNick = userNick;
  }
  public long getCommentID() {
    return commentID;
  }
  public void setCommentID(long commentID) {
    this.commentID = commentID;
  }
  public long getReplyID() {
    return replyID;
  }
  public void setReplyID(long replyID) {
    this.replyID = replyID;
  }
  public long getReplyUserID() {
    return replyUserID;
  }
  public void setReplyUserID(long replyUserID) {
    this.replyUserID = replyUserID;
  }
  public String getReplyUserNick() {
    return replyUserNick;
  }
  public void setReplyUserNick(String replyUserNick) {
    this.replyUserNick = replyUserNick;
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
  public long getCreatTime() {
    return creatTime;
  }
  public void setCreatTime(long creatTime) {
    this.creatTime = creatTime;
  }
  public String getCreatTimeShow() {
    return creatTimeShow;
  }
  public void setCreatTimeShow(String creatTimeShow) {
    this.creatTimeShow = creatTimeShow;
  }

  public String getReplyUserIcon() {
    return replyUserIcon;
  }

  public void setReplyUserIcon(String replyUserIcon) {
    this.replyUserIcon = replyUserIcon;
  }

  public String getAddtype() {
    return addtype;
  }

  public void setAddtype(String addtype) {
    this.addtype = addtype;
  }
  /**
   * The match ignores case, so "shop" or "SHOP" give true. An empty addtype from a missing key
   * gives false without throwing, and so does a null one set through setAddtype(null).
   */
  public boolean isShopReply(){
    return ADD_TYPE_SHAOP.equalsIgnoreCase(getAddtype());
  }

  public boolean isReplyPOI() {
    return isReplyPOI;
  }

  public void setReplyPOI(boolean isReplyPOI) {
    this.isReplyPOI = isReplyPOI;
  }

  public String getPoiTitle() {
    return poiTitle;
  }

  public void setPoiTitle(String poiTitle) {
    this.poiTitle = poiTitle;
  }

  public String getPoiIcon() {
    return poiIcon;
  }

  public void setPoiIcon(String poiIcon) {
    this.poiIcon = poiIcon;
  }

  public long getPoiID() {
    return poiID;
  }

  public void setPoiID(long poiID) {
    this.poiID = poiID;
  }

  public int getShopKind() {
    return shopKind;
  }

  public void setShopKind(int shopKind) {
    this.shopKind = shopKind;
  }

  public long getShopID() {
    return shopID;
  }

  public void setShopID(long shopID) {
    this.shopID = shopID;
  }

  public String getShopPOIName() {
    return shopPOIName;
  }

  public void setShopPOIName(String shopPOIName) {
    this.shopPOIName = shopPOIName;
  }
  
}
