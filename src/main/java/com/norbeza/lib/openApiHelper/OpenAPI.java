/*
 * Describes a third-party login or sharing provider: its type constant, app key and secret, button
 * icon and an enabled flag. create builds the descriptor for TYPE_QQ, TYPE_SINA or TYPE_WEIXIN
 * with an empty key and secret, which callers fill in through the setters. Any other type,
 * TYPE_OTHER included, yields null. isValidType accepts the range TYPE_QQ to TYPE_OTHER, and
 * AccessTokenKeeper runs it before indexing its preference files.
 */
package com.norbeza.lib.openApiHelper;

import com.norbeza.zhoumo.R;

/**
 * 第三方登录，分享的常量定义
 */
public class OpenAPI {
    /**
     * The values run consecutively from 0, so isValidType can test a range and AccessTokenKeeper
     * can use them as array indexes.
     */
    public final static int TYPE_QQ = 0;
    public final static int TYPE_SINA = 1;
    public final static int TYPE_WEIXIN = 2;
    public final static int TYPE_OTHER = 3;

    /**
     * Neither create nor the constructor sets this, so getEnabled returns false until
     * setEnabled(true) is called.
     */
    private boolean enabled;
    private int type;
    private String appKey;
    private String appSecret;
    private int iconResId;

    /**
     * 创建OpenAPI
     *
     * @param type OpenAPI的类型
     * @return OpenAPI，如果该OpenAPI不能提供第三方登录或者分享，则为null
     */
    public static OpenAPI create(int type) {
        switch (type) {
            case TYPE_QQ:
                return new OpenAPI(TYPE_QQ, "", "", R.drawable.ico_clock);
            case TYPE_SINA:
                return new OpenAPI(TYPE_SINA, "", "", R.drawable.ico_clock);
            case TYPE_WEIXIN:
                return new OpenAPI(TYPE_WEIXIN, "", "", R.drawable.ico_login_weixin);
            default:
                return null;
        }
    }


    /**
     * 构造一个OpenApi对象
     *
     * @param type      第三方类型
     * @param appKey    appKey
     * @param appSecret appSecret
     * @param iconResId 第三方登录按钮的图标资源id
     */
    public OpenAPI(int type, String appKey, String appSecret,
                   int iconResId) {
        super();
        this.type = type;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.iconResId = iconResId;
    }

    public static boolean isValidType(int type) {
        // True for 0 through 3, so TYPE_OTHER passes even though create returns null for it.
        return type >= TYPE_QQ && type <= TYPE_OTHER;
    }

    /**
     * @return 类型id
     * @see {@link OpenAPI#TYPE_QQ}
     * {@link OpenAPI#TYPE_SINA}
     * {@link OpenAPI#TYPE_WEIXIN}
     * {@link OpenAPI#TYPE_OTHER}
     */
    public int getType() {
        return type;
    }

    /**
     * @return 返回当前第三方登录接口的appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 设置appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * @return 返回当前第三方登录接口的appSecret
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * 设置appSecret
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * @return 返回登录按钮显示的图标id
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * 设置登录按钮图标id
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public boolean getEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
