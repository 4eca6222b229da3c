// Stand-in for the Umeng share SDK: the platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SMS, EMAIL, RENREN, DOUBAN
}
