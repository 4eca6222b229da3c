package com.norbeza.zhoumo;

/**
 * App-wide constants.
 */
public class Constants {

    /**
     * ARGB values of the wheel pickers' edge shadow: opaque white fading to transparent white.
     */
    public static final int[] OVERLAY_COLORS = new int[]{0xFFFFFFFF, 0xAAFFFFFF, 0x00FFFFFF};

    /**
     * Share type of the app itself (the "type" of ShareUtil.startShareDialog), as the settings
     * screen's "share app" row sends it.
     */
    public static final String SHARE_APP_LINK = "app";

    /**
     * Share types of the old share helper (com.norbeza.lib.util.ShareUtil), the "type" of the
     * share link ApiConfig.shareUrlFormat builds.
     */
    public static final String TYPE_ACT = "activity";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_SHOP = "shop";
    public static final String TYPE_APP = SHARE_APP_LINK;
    public static final String TYPE_CUSTOM = "custom";
    /** Share type of a place (the old place screen's share). */
    public static final String SHARE_TYPE_POI = "poi";
    /** Share type of a review. */
    public static final String SHARE_REVIEW = "review";

    /**
     * Keys of the third-party SDKs by number: 101 TalkingData app id, 104 QQ app key, 105 Weibo app
     * secret, 106 WeChat app secret. Placeholders, like the app ids written in the code.
     */
    public static String getKey(int which) {
        switch (which) {
            case 101:
                return "YOUR_TALKINGDATA_APP_ID";
            case 104:
                return "YOUR_QQ_APP_KEY";
            case 105:
                return "YOUR_WEIBO_APP_SECRET";
            case 106:
                return "YOUR_WECHAT_APP_SECRET";
            default:
                return "";
        }
    }
}
