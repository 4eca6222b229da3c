/*
 * Act is an activity record filled from one server JSON object. Its constructor reads each key
 * with org.json opt* calls, which fall back to defaults, or with get* calls inside try blocks
 * whose empty catch leaves that section's list empty or its count zero. The other methods are
 * mostly plain getters and setters. A few derive values: time checks against the device clock
 * using second-based timestamps, a resized map URL, and fallbacks for the list image and the place
 * title. Equality and hashing use id alone, so two Acts with the same id count as the same
 * activity in sets and maps.
 */
package com.norbeza.zhoumo.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because Act is Serializable, serializing it also serializes the POI, ActPrice, Shop, User and
 * other objects it holds, so those types must be serializable too or Java serialization fails.
 */
public class Act implements WeekItem, Serializable{

    /**
     * id is the only field that equals and hashCode compare. optLong yields 0 when the key is
     * missing, so every Act built without "id" equals every other such Act.
     */
    public long id, inputActivityId;
    public String title;
    /**
     * getShortTitle returns this field.
     */
    public String titleListShow;//首页title
    public double lon;
    public double lat;
    public int certifyStatus;
    public long genreId;
    public String genreName;
    public long genreChildId;
    public String genreChildName;
    /**
     * Set in the constructor from the first non-empty of pic_list_img, pic and cover. It can end
     * up as an empty string, and getCompatibleListImage then falls back to the picture lists.
     */
    public String cover;
    /**
     * Holds every entry of pic_list_show, in order.
     */
    public ArrayList<String> picListShow = new ArrayList<>(); //列表
    /**
     * Starts with the first entry of pic_list_show and then gets every entry of pic_details_show,
     * so the first detail picture repeats the first list picture.
     */
    public ArrayList<String> picDetailShow = new ArrayList<>(); //详情
    public ArrayList<String> timeList=new ArrayList<>();
    public POI poi;
    public int status; 
    public String statusTxt;
    public String timeText;
    public String intro;
    public String address;//活动地址

    public String mapurl;
    public ActPrice price;
    public ActPrice discount;
    public int unsubscribe;
    public long createTime;
    /**
     * Filled from statis.follow_num, or from follow_num when that is not positive. getJoinNum
     * clamps a negative value to 0 and stores the clamp.
     */
    public int joinNum;
    public String distanceShow;
    public boolean isFollow;
    public String poiName;//精确地址
    public ArrayList<ActIntroItem> actIntroItems = new ArrayList<>();//图文编辑介绍
    public List<Consult> consults = new ArrayList<>(2);
    public List<Review> reviews = new ArrayList<>(3);
    public List<User> reviewers = new ArrayList<>();
    public List<User> consulters = new ArrayList<>();
    public List<Action> actions = new ArrayList<>();

    public String orderUrl;
    public String tips;
    public int buyType;
    public int thirdPlatform;//第三方订票网站，外部链接

    public boolean isFree;
    public int bookStatus;
    /**
     * Each count comes from the server's "count" value and not from the list size. reviews and
     * consults keep only the first 3 and 2 entries, so a count can exceed the list length.
     */
    public int reviewCount, reviewersCount, consultCount, consultersCount;
    public String recommendation; //推荐理由
    public int orderNum;
    public boolean isOrderNumAvailable;
    public String orderStartTime;
    public String orderEndTime;

    /**
     * Stored in seconds: isStarted and getDaysToStart multiply it by 1000 before comparing it with
     * System.currentTimeMillis.
     */
    public long startTime;
    /** End time in seconds, like startTime; 0 when the act gives none. */
    public long endTime;
    
    public int timeStatus;//time 状态
    
    public int browseNum;//浏览 (浏览量)
    /**
     * 发布状态
     *
     * @see #ACT_STATUS_CHECKING
     */
    public int checkStatus;

    public static final int ACT_STATUS_ONLINE = 0;//online,已上线
    public static final int ACT_STATUS_OFFLINE = 1;//offline,活动由用户自己下线
    public static final int ACT_STATUS_DELETED = 2;//deleted,活动由用户删除
    public static final int ACT_STATUS_MANAGER_OFFLINE = 3;//manager_offline,活动被运营或小编下线
    public static final int ACT_STATUS_DRAFT = 4;//draft,草稿
    public static final int ACT_STATUS_OVER = 5;//有效期外
    public static final int ACT_STATUS_CHECKING = 6;//审核中
    public static final int ACT_STATUS_REJECT = 7;//已拒绝
    public static final int ACT_STATUS_PENDING_ONLINE = 8;// 等待上线
    public static final int CERTIFY_PASS = 0; //认证通过
    public static final int CERTIFY_CHECK_REJECT = 1; //未通过
    public static final int CERTIFY_CHECKING = 2; //审核中
    public static final int CERTIFY_EDIT_CHECKING = 3; //审核中（修改）
    public static final int CERTIFY_NOT_CHECK = 4; //暂未发证

    //BOOK_STATUS
    public static final int BOOK_STATUS_NOT_BOOK = 0; //不可预定
    public static final int BOOK_STATUS_AVAILABLE = 1; //可预定
    public static final int BOOK_STATUS_BOOK_CLOSED = 2; //暂停预定
    public static final int BOOK_STATUS_SOLD_OUT = 3; //售罄
    public static final int BOOK_STATUS_ACT_CLOSED = 4; //活动结束
    public static final int BOOK_STATUS_SOLD_OUT_FEEDBACK = 6; //暂时售罄
    //BUY_TYPE
    public static final int BUY_TYPE_EXTERNAL_BOOK_LINK = 1;//外链预定
    public static final int BUY_TYPE_OVERBOOKING = 2; // 应用内预定

    //IS_NOT_CURRENT_CITY
    public static final int ACT_IS_CURRENT_CITY = 1; //当前城市活动
    public static final int ACT_IS_NOT_CURRENT_CITY = 2; //非当前城市活动
    public String offlineReason;
    public String waitOnlineReason;

    // 1: 随时
    public int anytime;
    // 日期标签
    public String dateTag;
    // 话题标签
    public String topicTag;
    // 营销标签
    public String marketingTag;
    //每周推荐
    public String recommendationWeek;
    public int count;

    // 活动保障
    public Guarantee guarantee;
    // 多少人想去
    public int interestedCount;

    //类型列表
    public ArrayList<Genre> genres = new ArrayList<>();

    // 想去人列表
    public List<User> interestedUser = new ArrayList<User>();

    // 须知
    public String noticesTitle;
    public ArrayList<String> noticesContent = new ArrayList<String>();
    public ArrayList<Services> noticesServices = new ArrayList<Services>();

    //营销子数据
    public List<Marketing> marketings = new ArrayList<Marketing>();

    public String unsubscribeIns;
    public Shop shop;
    public int discountExist;
    public Channel channel;
    public long beginBookTime;
    public long bookCountdown;
    public String tel;
    public Review shopReview;
    /**
     * Despite its name, this holds the raw is_current_city value: 1 by default, and 2 means
     * another city.
     */
    public int isNotCurrentCity;
    public Topic topic;
    public Notice notice;
    public String recommendSource;
    /**
     * The constructor never reads this from JSON, so it stays 0 unless setFrom is called.
     */
    public long from;
    public Evaluation evaluation;

    /**
     * With a null json every field keeps its default. Primitives are 0 or false, strings and
     * object fields are null (poi included), and the list fields are the empty lists from their
     * initializers.
     */
    public Act(JSONObject json) {
        if (json == null) {
            return;
        }

        this.id = json.optLong("id");
        this.inputActivityId = json.optLong("input_activity_id");
        title = json.optString("title");
        titleListShow = json.optString("title_list_show");
        // org.json's optDouble returns NaN when the key is missing or not numeric, so lon and lat
        // can hold NaN rather than 0.
        setLon(json.optDouble("lon"));
        setLat(json.optDouble("lat"));
        certifyStatus = json.optInt("certify_status");
        // Both genre ids are read with optInt and widened to long.
        genreId = json.optInt("genre_id");
        genreName = json.optString("genre_name");
        genreChildId = json.optInt("genre_child_id");
        genreChildName = json.optString("genre_child_name");

        // Example: pic_list_img "" and pic "p.jpg" gives cover "p.jpg". If all three are empty,
        // cover ends up as the value of "cover", possibly an empty string.
        String picStr = json.optString("pic_list_img");
        if(!TextUtils.isEmpty(picStr))
            cover = picStr;
        else{
            picStr = json.optString("pic");
            if(!TextUtils.isEmpty(picStr))
                cover = picStr;
            else{
                picStr = json.optString("cover");
                cover = picStr;
            }
        }
        try {
            // getJSONArray throws when the key is missing or not an array. The catch then leaves
            // both picture lists as they are, and the next block still runs.
            JSONArray jsonPicListArray = json.getJSONArray("pic_list_show");
            if (jsonPicListArray.length() > 0) {
                // Example: pic_list_show [a,b] and pic_details_show [c] give picListShow [a,b] and
                // picDetailShow [a,c].
                picDetailShow.add(jsonPicListArray.optString(0));
                for (int i = 0; i < jsonPicListArray.length(); i++) {
                    picListShow.add(jsonPicListArray.optString(i));
                }
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray jsonArray = json.getJSONArray("pic_details_show");
            for (int i = 0; i < jsonArray.length(); i++) {
                picDetailShow.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray jsonArray = json.getJSONArray("time_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                timeList.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
        }
        // A POI is constructed even when "poi" is absent, in which case null is passed. poi is
        // therefore non-null after this constructor whenever json itself was non-null.
        poi =new POI(json.optJSONObject("poi"));
        status = json.optInt("status");
        statusTxt = json.optString("status_show");

        timeText = json.optString("time_txt");
        intro = json.optString("intro_show");
        address = json.optString("address");

        mapurl= json.optString("mapurl");

        // price stays null when price_show is missing or not an object.
        JSONObject jsonPrice = json.optJSONObject("price_show");
        if(jsonPrice!=null) {
            price = new ActPrice(jsonPrice);
        }
        JSONObject jsonDiscount = json.optJSONObject("discount_show");
        if(jsonDiscount!=null) {
            discount = new ActPrice(jsonDiscount);
            // 负值按0处理
            if(discount.getH()<0)
                discount.setH(0f);
            if(discount.getL()<0)
                discount.setL(0f);
        }
        unsubscribe = json.optInt("unsubscribe");
        createTime = json.optLong("create_time");
        // optInt takes "statis.follow_num" as one literal top-level key, not as a path into a
        // "statis" object. A value of 0 or below falls through to follow_num.
        int followNum = json.optInt("statis.follow_num");
        if(followNum>0)
            setJoinNum(followNum);
        else
            setJoinNum(json.optInt("follow_num"));
        distanceShow = json.optString("distance_show");
        // Only an is_follow value of 1 means followed. A missing key or any other value gives
        // false.
        int f = json.optInt("is_follow");
        isFollow = (f==1);

        poiName = json.optString("poi_name_app");//精确地址
        orderUrl = json.optString("order_url");
        tips = json.optString("tips_show");
        buyType = json.optInt("buy_type");
        thirdPlatform = json.optInt("third_platform");

        isFree = json.optInt("isfree")==1;
        bookStatus = json.optInt("book_status");
        orderNum = json.optInt("order_num");
        isOrderNumAvailable = json.optInt("order_num_available")==1;
        orderStartTime = json.optString("order_start_time");
        orderEndTime = json.optString("order_end_time");

        try {
            // The list is fetched before the count. If "list" is missing, the catch skips the
            // count too and reviewCount stays 0. If an entry fails mid-loop, the reviews already
            // added are kept.
            JSONObject jReview = json.getJSONObject("review");
            JSONArray jReviews = jReview.getJSONArray("list");
            reviewCount = jReview.getInt("count");

            // Example: 5 entries in the list give 3 Review objects, while reviewCount keeps the
            // server's count.
            int reviewSize = 3;
            reviewSize = Math.min(jReviews.length(), reviewSize);// 最多取3个
            for(int i = 0; i < reviewSize; i++) {
                reviews.add(new Review(jReviews.getJSONObject(i)));
            }
        } catch(JSONException e) { }
        try {
            // Here the count is read before the list, so reviewersCount survives a missing list.
            // All entries are kept, with no cap.
            JSONObject jReviewers = json.getJSONObject("reviewers");
            reviewersCount = jReviewers.getInt("count");
            JSONArray aReviewers = jReviewers.getJSONArray("list");
            for(int i = 0; i < aReviewers.length(); i++) {
                reviewers.add(new User(aReviewers.getJSONObject(i)));
            }
        } catch(JSONException e) { }

        try {
            JSONObject jConsults = json.getJSONObject("consult");
            // optInt lets a missing count become 0 without aborting the block. The list then
            // contributes at most 2 Consult objects.
            consultCount = jConsults.optInt("count");
            JSONArray jConsultArray = jConsults.getJSONArray("list");
            int cosultSize = 2;
            cosultSize = Math.min(jConsultArray.length(), cosultSize);// 最多取2个
            for (int i = 0; i < cosultSize; i++) {
                consults.add(new Consult((JSONObject) jConsultArray.get(i)));
            }
        } catch(JSONException e) { }
        try {
            JSONObject jConsulters = json.getJSONObject("consulters");
            consultersCount = jConsulters.getInt("count");

            JSONArray jArray = jConsulters.getJSONArray("list");
            for(int i = 0; i < jArray.length(); i++) {
                consulters.add(new User(jArray.getJSONObject(i)));
            }
        } catch(JSONException e) {}


        JSONObject jShop = json.optJSONObject("shop");
        // A shop is built only for a JSON object with at least one key. An empty {} or a missing
        // key leaves shop null.
        if (null != jShop && !JSONObject.NULL.equals(jShop) && jShop.length()>0) {
            shop = new Shop(jShop);
        }

        // 活动推荐理由
        recommendation = json.optString("recommendation");

        try {
            // Rich intro items keep server order. A non-object entry makes getJSONObject throw,
            // and items after it are dropped.
            JSONArray arr = json.getJSONArray("rich_content");
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                ActIntroItem actIntroItem = new ActIntroItem(arr.getJSONObject(i));
                actIntroItems.add(actIntroItem);
            }
        } catch (JSONException e) {
        }
        
        startTime = json.optLong("start_time");
        // In seconds like startTime. isOpen and getDaysToEnd treat 0 as having no end.
        endTime = json.optLong("end_time");
        
        timeStatus = json.optInt("time_status");

        browseNum = json.optInt("browse_num");
        try {
            JSONArray arr = json.getJSONArray("action");
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                Action action = new Action(arr.getJSONObject(i));
                actions.add(action);
            }
        } catch (JSONException e) {
        }
        offlineReason = json.optString("offline_reason"); //下线原因
        waitOnlineReason = json.optString("wait_online_reason"); //等待上线的原因

        anytime = json.optInt("anytime");
        dateTag = json.optString("date_tag");
        topicTag = json.optString("topic_tag");
        marketingTag = json.optString("marketing_tag");
        recommendationWeek = json.optString("recommendation_list_show");
        count = json.optInt("count");

        //获取活动保障
        try {
            // guarantee stays null when the key is missing or not an object.
            JSONObject jGuarantee = json.getJSONObject("guarantee");
            guarantee = new Guarantee(jGuarantee);
        } catch(JSONException e) { }

        //获取多少人想去
        try {
            JSONObject jInterested = json.getJSONObject("interested");
            // interestedCount is read before the list, so it survives a missing list.
            // optJSONObject hands null to User for any non-object entry.
            interestedCount = jInterested.getInt("count");
            JSONArray aInterested = jInterested.getJSONArray("list");
            for(int i = 0; i < aInterested.length(); i++) {
                interestedUser.add(new User(aInterested.optJSONObject(i)));
            }
        } catch(JSONException e) { }
        
        try {
            JSONObject jNotices = json.getJSONObject("notices");
            noticesTitle = jNotices.optString("title");
            JSONArray aNoticesContent = jNotices.optJSONArray("content");
            if(aNoticesContent!=null)
                for(int i=0; i < aNoticesContent.length(); i++){
                    noticesContent.add(aNoticesContent.optString(i));
                }

            // tips_show is appended after the notice lines whenever a notices object exists.
            // org.json's optString returns an empty string for a missing key, and that empty
            // string is appended as well.
            if(json.optString("tips_show")!=null)
                noticesContent.add(json.optString("tips_show"));

            JSONArray aNoticesServices = jNotices.optJSONArray("services");
            if(aNoticesServices!=null)
                for(int i = 0; i < aNoticesServices.length(); i++){
                    noticesServices.add(new Services(aNoticesServices.optJSONObject(i)));
                }
        } catch(JSONException e) { }

        //获取营销列表
        try {
            JSONObject jMarketing = json.getJSONObject("marketing");
            // A missing or non-array "list" leaves marketings empty without throwing. Only a
            // missing "marketing" object goes to the catch.
            JSONArray aMarketing = jMarketing.optJSONArray("list");
            if(aMarketing!=null){
                int size = aMarketing.length();
                for(int i = 0; i < size; i++){
                    marketings.add(new Marketing(aMarketing.optJSONObject(i)));
                }
            }
        } catch (JSONException e) {}
        
        unsubscribeIns = json.optString("unsubscribe_ins");
        //获取渠道
        JSONObject jChannel = json.optJSONObject("channel");
        if (jChannel != null) {
            channel = new Channel(jChannel);
        }
        //获取所有类型
        JSONArray aGenres = json.optJSONArray("genre_list");
        if(aGenres!=null){
            int size = aGenres.length();
            for(int i=0; i<size; i++){
                // A non-object entry in genre_list reaches Genre as null from optJSONObject.
                genres.add(new Genre(aGenres.optJSONObject(i)));
            }
        }

        checkStatus = json.optInt("check_status");
        discountExist = json.optInt("discount_exist");
        beginBookTime = json.optLong("begin_book_time");
        bookCountdown = json.optLong("book_countdown");
        tel = json.optString("tel");

        //获取商家评价
        JSONObject jReview = json.optJSONObject("shop_review");
        if (jReview != null) {
            shopReview = new Review(jReview);
        }
        
        //是否当前城市
        isNotCurrentCity = json.optInt("is_current_city", ACT_IS_CURRENT_CITY);

        //获取关联话题
        JSONObject jTopic = json.optJSONObject("topic");
        if (jTopic != null) {
            topic = new Topic(jTopic);
        }
        
        // 活动公告
        JSONObject noticeJson = json.optJSONObject("notice_show");
        if(noticeJson!=null) {
            notice = new Notice(noticeJson);
        }
        // 推荐来源
        recommendSource = json.optString("recommend_source");

        JSONObject evaluationJson = json.optJSONObject("evaluation");
        if (evaluationJson != null) {
            evaluation = new Evaluation(evaluationJson);
        }
    }

    public String getTel() {
        return tel;
    }
    
    /**
     * 开始时间
     * 
     * @return 时间戳
     */
    public long getStartTime() {
        return startTime;
    }

    /** Still open: it has not ended (an act without an end time stays open). */
    public boolean isOpen() {
        // endTime 0 counts as open. Otherwise the end in milliseconds must lie in the future:
        // endTime 1000 means 1,000,000 ms, so the act is open only while the clock reads less than
        // that.
        return endTime == 0 || endTime * 1000 > System.currentTimeMillis();
    }

    public boolean isStarted() {
        // A startTime of 0 means 0 ms, which is never later than the clock, so an act without a
        // start time counts as started.
        return startTime * 1000 <= System.currentTimeMillis();
    }

    /** Whole days until the start, 0 within the next 24 hours or once started. */
    public long getDaysToStart() {
        // Integer division truncates. A start 36 hours away gives 129,600,000 / 86,400,000 = 1,
        // and a start already past gives a negative value that max raises to 0.
        return Math.max(0, (startTime * 1000 - System.currentTimeMillis()) / 86400000L);
    }

    /** Whole days until the end, 0 within the last 24 hours, once ended or without an end time. */
    public long getDaysToEnd() {
        // With endTime 0 the difference is negative, so the result is 0.
        return Math.max(0, (endTime * 1000 - System.currentTimeMillis()) / 86400000L);
    }
    
    /**
     * Time状态
     * 
     * @return Time状态
     */
    public int getTimeStatus() {
        return timeStatus;
    }

    @Override
    public WeekItemType getWeekItemType() {
        return WeekItemType.activity;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public POI getPoi() {
        return poi;
    }

    public ArrayList<String> getPicListShow() {
        return picListShow;
    }

    public String getTimeText() {
        return timeText;
    }

    public ActPrice getPrice() {
        return price;
    }
    
    public ActPrice getDiscount() {
        return discount;
    }

    /**
     * 是否有优惠价
     * @return discount_exist 为1且有优惠价格时为true
     */
    public boolean isDiscountExist(){
        // Both conditions are needed: discount_exist must be 1 and discount_show must have been an
        // object, so a flag without a price gives false.
        return discountExist ==1 && discount!=null;
    }
    
    public boolean isFree() {
        return isFree;
    }

    public int getJoinNum() {
        // Reading the value also rewrites the field, so after this call joinNum itself is never
        // negative.
        if (joinNum < 0) {
            joinNum = 0;
        }
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public String getDistanceShow() {
        return distanceShow;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public int getUnsubscribe() {
        return unsubscribe;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public int getStatus() {
        return status;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public int getThirdPlatform() {
        return thirdPlatform;
    }

    public List<Consult> getConsults() {
        return consults;
    }

    public List<User> getConsulters() {
        return consulters;
    }
    
    public List<Review> getReviews() {
        return reviews;
    }

    public List<User> getReviewers() {
        return reviewers;
    }

    public ArrayList<ActIntroItem> getActIntroItems() {
        return actIntroItems;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getTips() {
        return tips;
    }

    public int getBuyType() {
        return buyType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public String getOrderEndTime() {
        return orderEndTime;
    }

    public boolean isOrderNumAvailable() {
        return isOrderNumAvailable;
    }

    public String getOfflineReason() {
        return offlineReason;
    }

    public String getDateTag() {
        return dateTag;
    }

    public String getTopicTag() {
        return topicTag;
    }

    public String getMarketingTag() {
        return marketingTag;
    }

    public String getRecommendationWeek() {return recommendationWeek; }

    public int getCount() {
        return count;
    }

    public Guarantee getGuarantee() {
        return guarantee;
    }

    public int getInterestedCount() {
        return interestedCount;
    }

    public List<User> getInterestedUser() { return interestedUser;}

    public String getNoticesTitle() {
        return noticesTitle;
    }

    public ArrayList<String> getNoticesContent() {
        return noticesContent;
    }

    public ArrayList<Services> getNoticesServices() {
        return noticesServices;
    }

    public List<Action> getActions() {
        return actions;
    }

    public String getIntro() {
        return intro;
    }

    public Shop getShop() {
        return shop;
    }

    public Channel getChannel() {
        return channel;
    }

    public ArrayList<String> getPicDetailShow() {
        return picDetailShow;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getReviewersCount() {
        return reviewersCount;
    }

    public int getConsultCount() {
        return consultCount;
    }

    public int getConsultersCount() {
        return consultersCount;
    }

    public ArrayList<Genre> getGenres() {
        return genres;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGenreName() {
        return genreName;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Returns "" for a null or empty URL. Otherwise every size=W*H is replaced with the screen
     * size divided by density, and &scale is appended. Example: 1080x1920 at density 3 gives
     * size=360*640&scale=2. At density 1.0 the scale is 1.
     */
    public String getMapurl(int screenW, int screenH, float density) {
        if(TextUtils.isEmpty(mapurl))
            return "";
        Pattern p = Pattern.compile("size=\\d+\\*\\d+");
        Matcher m = p.matcher(mapurl);
        String newSize = String.format("size=%d*%d", (int) (screenW / density) ,(int)(screenH / density));
        String newMapUrl = m.replaceAll(newSize);
        // The scale is appended with "&" whether or not the URL already had a query part, and even
        // when no size pattern matched.
        String scaleStr = String.format("%s&scale=%d", newMapUrl, density > 1.0 ? 2 : 1);
        
        return scaleStr;
    }

    public String getMapurl() {
        return mapurl;
    }

    public long getBeginBookTime() {
      return beginBookTime;
  }

  public long getBookCountdown() {
      return bookCountdown;
  }

    /**
     * The fallback order is cover, then the first list picture, then the first detail picture,
     * else "".
     */
    public String getCompatibleListImage() {
        if (!TextUtils.isEmpty(cover)) {
            return cover;
        } else if (picListShow != null && picListShow.size() > 0) {
            return picListShow.get(0);
        } else if (picDetailShow != null && picDetailShow.size() > 0) {
            return picDetailShow.get(0);
        } else {
            return "";
        }
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /** The short title some screens show in place of the title: the list title. */
    public String getShortTitle() {
        return titleListShow;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public long getInputActivityId() {
        return inputActivityId;
    }

    /**
     * Prefers the POI's own title, then poiName, and returns "" rather than null when neither is
     * set.
     */
    public String getCompatiblePOITitle() {
        if (poi != null && !TextUtils.isEmpty(poi.getTitle())) {
            return poi.getTitle();
        } else if (!TextUtils.isEmpty(poiName)) {
            return poiName;
        } else {
            return "";
        }
    }

    public String getAddress() {
        return address;
    }

    public boolean isAnytime() {
        return anytime == 1;
    }
    
    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public int getCheckStatus() {
        return checkStatus;
    }
    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public Review getShopReview() {
        return shopReview;
    }

    /**
     * True only for the value 2. The constructor defaults to 1, so an Act without is_current_city
     * counts as local.
     */
    public boolean isNotCurrentCity() {
        return isNotCurrentCity == 2;
    }

    public Topic getTopic() {
        return topic;
    }

    public Notice getNotice() {
        return notice;
    }
    
    public String getStatusTxt() {
        return statusTxt;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConsultCount(int consultCount) {
        this.consultCount = consultCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDataTag(String dateTag) {
        this.dateTag = dateTag;
    }

    public void setDiscount(ActPrice discount) {
        this.discount = discount;
    }

    public void setDistanceShow(String distanceShow) {
        this.distanceShow = distanceShow;
    }

    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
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

    public void setMarketingTag(String marketingTag) {
        this.marketingTag = marketingTag;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public void setPoi(POI poi) {
        this.poi = poi;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setPrice(ActPrice price) {
        this.price = price;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setShopReview(Review shopReview) {
        this.shopReview = shopReview;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public void setThirdPlatform(int thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setTopicTag(String topicTag) {
        this.topicTag = topicTag;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only id, so equal Acts always hash alike.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the exact class check, an instance of a subclass never equals an Act, even
        // with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        Act activity = (Act) o;

        if (activity.id != id) return false;

        return true;
    }

    /**
     * Leaves every field at its default. The list fields are empty lists from their initializers,
     * and poi, price and the other object fields stay null.
     */
    public Act() {}
}
