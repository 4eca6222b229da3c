/*
 * Holds one feed entry parsed from a server JSON object: who acted (the sponsor), on which target,
 * with what content and when. The constructor copies each key through its setter. Only id is
 * required: it is read with getLong, so a missing or non-numeric id throws JSONException and no
 * Feed is built. Every other key falls back to 0 or an empty string. The TYPE_ constants name type
 * strings such as poi_comment and act_join, and the rest of the class is plain getters and
 * setters.
 */
package com.norbeza.zhoumo.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * feed信息
 *
 */
public class Feed {

    public final static String TYPE_PRO_BUY = "pro_buy";//活动商品下单
    public final static String TYPE_POI_COMMENT = "poi_comment";//评论POI
    public final static String TYPE_POI_ATTENT = "poi_attent";//关注POI
    public final static String TYPE_ACT_ADD = "act_add";
    public final static String TYPE_ACT_COMMENT = "act_comment";//评论活动
    public final static String TYPE_ACT_JOIN = "act_join";//参与活动

    private long id; //Feed ID
    private long user_id; //用户ID
    private String icon; //用户图标
    private String type; //feed类别
    private String content; //动态内容
    /**
     * createtime is a raw number and createtime_show a ready-made display string; both are copied
     * as sent, and neither is derived from the other here.
     */
    private long createtime; //动态生成的时间
    private String createtime_show;//动态展示的时间格式
    private long sponsor_uid;//操作者ID
    /**
     * target_id is an int, unlike the long ids around it, so the server value must stay within int
     * range (at most 2147483647) to be kept intact.
     */
    private int target_id;//目标ID
    private long content_id;//内容id
    private String sponsor_name;//发起人姓名
    private String sponsor_icon;//发起人的icon
    private String target_pic;//目标图片
    private String target_title;//目标标题
    private String target_vice_title;//目标副标题
    private int recommend;//是否推荐
    private int reply_num;//回复数

   /**
    * Callers must handle JSONException, which only the id lookup can raise here. A numeric string
    * such as "42" is converted to 42, while a non-numeric string throws.
    */
   public Feed(JSONObject json) throws JSONException{
       this.setId(json.getLong("id"));//Feed ID
       // From here on, a missing key gives 0 for numbers and an empty string for text.
       this.setUser_id(json.optLong("user_id")); //用户ID
       this.setSponsor_uid(json.optLong("sponsor_uid"));//操作者ID
       this.setTarget_id(json.optInt("target_id"));//目标ID
       // content_id is read like the other optional ids and becomes 0 when the key is absent.
       this.setContent_id(json.optLong("content_id"));
       this.setRecommend(json.optInt("recommend"));
       this.setReply_num(json.optInt("reply_num"));
       this.setSponsor_name(json.optString("sponsor_name"));//发起人姓名
       this.setSponsor_icon(json.optString("sponsor_icon"));//发起人的icon
       this.setTarget_pic(json.optString("target_pic"));//目标图片
       this.setTarget_title(json.optString("target_title"));//目标标题
       this.setTarget_vice_title(json.optString("target_vice_title"));//目标副标题
       this.setIcon(json.optString("icon")); //用户图标
       this.setType(json.optString("type")); //feed类别
       this.setContent(json.optString("content")); //动态内容
       // The number is stored in whatever unit the server sends; nothing in this class converts
       // it.
       this.setCreatetime(json.optLong("createtime")); //动态生成的时间
       this.setCreatetime_show(json.optString("createtime_show"));//动态展示的时间格式
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime_show() {
        return createtime_show;
    }

    public void setCreatetime_show(String createtime_show) {
        this.createtime_show = createtime_show;
    }

    public long getSponsor_uid() {
        return sponsor_uid;
    }

    public void setSponsor_uid(long sponsor_uid) {
        this.sponsor_uid = sponsor_uid;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public String getSponsor_name() {
        return sponsor_name;
    }

    public void setSponsor_name(String sponsor_name) {
        this.sponsor_name = sponsor_name;
    }

    public String getSponsor_icon() {
        return sponsor_icon;
    }

    public void setSponsor_icon(String sponsor_icon) {
        this.sponsor_icon = sponsor_icon;
    }

    public String getTarget_pic() {
        return target_pic;
    }

    public void setTarget_pic(String target_pic) {
        this.target_pic = target_pic;
    }

    public String getTarget_title() {
        return target_title;
    }

    public void setTarget_title(String target_title) {
        this.target_title = target_title;
    }

    public String getTarget_vice_title() {
        return target_vice_title;
    }

    public void setTarget_vice_title(String target_vice_title) {
        this.target_vice_title = target_vice_title;
    }

    public long getContent_id() {
        return content_id;
    }

    public void setContent_id(long content_id) {
        this.content_id = content_id;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }
}
