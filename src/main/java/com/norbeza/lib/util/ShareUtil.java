/*
 * Prepares and posts shares of an item to four social platforms through the Umeng social SDK.
 * share() makes sure the service exists and builds the share image. A per-platform build method
 * then turns the item's type, id and text into a title, body and link, and hands them to a shareTo
 * method. That method registers the platform's handler and sets the share media on the shared
 * service, and share() then posts it. The build and shareTo methods read the static socialService
 * field directly, so getSocialService must have run first, as share() ensures. startShareDialog
 * forwards the same item data to a dialog activity instead.
 */
package com.norbeza.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.norbeza.zhoumo.Constants;
import app.net.ApiConfig;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.ShareDialogActivity;

import java.io.File;

public class ShareUtil {

    /**
     * Created lazily by getSocialService and then reused by every share call, so configuration and
     * media set on it stay on the one instance.
     */
    private static UMSocialService socialService = null;

    /**
     * Creates and configures the service on first call only; later calls return the same instance
     * without reapplying the configuration.
     */
    public static UMSocialService getSocialService() {
        if (socialService == null) {
            socialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
            socialService.getConfig().closeToast();
            // Sina, QQ, Weixin and Weixin circle are the platforms offered; the removals below
            // take out further platforms by name.
            socialService.getConfig().setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE);
            socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
            socialService.getConfig().removePlatform(SHARE_MEDIA.EMAIL);
            socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
            socialService.getConfig().removePlatform(SHARE_MEDIA.SMS);
            socialService.getConfig().removePlatform(SHARE_MEDIA.QZONE);
        }
        return socialService;
    }

    /**
     * Registers a Weixin handler for this share and sets Weixin-specific media on the shared
     * service; posting happens later in share().
     */
    static void shareToWeixin(Context context, UMImage shareImage, String shareUrl, String shareTitle, String shareContent) {

        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", Constants.getKey(106));
        wxHandler.setTitle(shareTitle);
        wxHandler.addToSocialSDK();

        WeiXinShareContent weixinShare = new WeiXinShareContent();
        weixinShare.setShareContent(shareContent);
        weixinShare.setTitle(shareTitle);
        weixinShare.setTargetUrl(shareUrl);
        weixinShare.setShareImage(shareImage);

        socialService.setShareMedia(weixinShare);
    }

    /**
     * Same as shareToWeixin, but setToCircle(true) makes the handler target the circle feed, and
     * the media type is the circle variant.
     */
    static void shareToWeixinCircle(Context context, UMImage shareImage, String shareUrl, String shareTitle, String shareContent) {

        UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", Constants.getKey(106));
        wxCircleHandler.setTitle(shareTitle);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        CircleShareContent circleShare = new CircleShareContent();
        circleShare.setShareContent(shareContent);
        circleShare.setTitle(shareTitle);
        circleShare.setTargetUrl(shareUrl);
        circleShare.setShareImage(shareImage);

        socialService.setShareMedia(circleShare);
    }

    /**
     * context is cast to Activity, so callers must pass an Activity or this throws
     * ClassCastException.
     */
    static void shareToQq(Context context, UMImage shareImage, String shareUrl, String shareTitle, String shareContent) {

        String appId = "YOUR_QQ_APP_ID";
        String appKey = Constants.getKey(104);

        //添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, appId, appKey);
        qqSsoHandler.addToSocialSDK();

        //设置分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTargetUrl(shareUrl);
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setShareImage(shareImage);
        socialService.setShareMedia(qqShareContent);
    }

    /**
     * Unlike the other platforms, Sina media carries only body text and image; the link is already
     * written into shareContent by buildSinaShare.
     */
    static void shareToSina(UMImage shareImage, String shareContent) {
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        socialService.getConfig().setSinaCallbackUrl("https://api.weibo.com/oauth2/default.html");

        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(shareContent);
        sinaShareContent.setShareImage(shareImage);
        socialService.setShareMedia(sinaShareContent);
    }

    /**
     * Builds Weixin text from the item type; the tag passed into the share URL format differs per
     * platform (e1 to e4).
     */
    static void buildWeixinShare(Context context, UMImage shareImage, long id, String type, String title,
                                 String viceTitle, String content, String targetUrl) {
        String shareTitle = null;
        String shareContent = null;
        String shareUrl = null;
        String tag = "e2";

        String itemUrl = String.format(ApiConfig.shareUrlFormat, id, type, tag);

        // For an activity or article, the vice title is appended after a space, and the item link
        // is appended directly to the body with no separator.
        if (Constants.TYPE_ACT.equalsIgnoreCase(type)
                || Constants.TYPE_ARTICLE.equalsIgnoreCase(type)) {
            shareTitle = title + (viceTitle == null ? "" : " " + viceTitle);
            shareContent = content + itemUrl;
            shareUrl = itemUrl;
        } else if (Constants.TYPE_SHOP.equalsIgnoreCase(type)) {
            shareTitle = title;
            shareContent = "地址: " + content;
            shareUrl = itemUrl;
        } else if (Constants.TYPE_APP.equalsIgnoreCase(type)) {
            shareTitle = context.getString(R.string.share_app_title);
            shareContent = context.getString(R.string.share_app_content);
            shareUrl = ApiConfig.appUrl;
        } else if (Constants.TYPE_CUSTOM.equalsIgnoreCase(type)) {
            shareTitle = title;
            shareContent = content;
            shareUrl = targetUrl;
        } else {
            shareUrl = itemUrl;
        }

        ShareUtil.shareToWeixin(context, shareImage, shareUrl, shareTitle, shareContent);
    }

    /**
     * Same mapping as buildWeixinShare but with tag e3 and circle media.
     */
    static void buildWeixinCircleShare(Context context, UMImage shareImage, long id, String type, String title,
                                       String viceTitle, String content, String targetUrl) {
        String shareTitle = null;
        String shareUrl = null;
        String shareContent = null;
        String tag = "e3";

        String itemUrl = String.format(ApiConfig.shareUrlFormat, id, type, tag);

        if (Constants.TYPE_ACT.equalsIgnoreCase(type)
                || Constants.TYPE_ARTICLE.equalsIgnoreCase(type)) {
            shareTitle = title + (viceTitle == null ? "" : " " + viceTitle);
            shareContent = content + itemUrl;
            shareUrl = itemUrl;
        } else if (Constants.TYPE_SHOP.equalsIgnoreCase(type)) {
            shareTitle = title;
            shareContent = "地址: " + content;
            shareUrl = itemUrl;
        } else if (Constants.TYPE_APP.equalsIgnoreCase(type)) {
            shareTitle = context.getString(R.string.share_app_title);
            shareContent = context.getString(R.string.share_app_content);
            shareUrl = ApiConfig.appUrl;
        } else if (Constants.TYPE_CUSTOM.equalsIgnoreCase(type)) {
            shareTitle = title;
            shareContent = content;
            shareUrl = targetUrl;
        } else {
            shareUrl = itemUrl;
        }

        ShareUtil.shareToWeixinCircle(context, shareImage, shareUrl, shareTitle, shareContent);
    }

    /**
     * Same mapping as the Weixin builders with tag e4, except that the app title uses a
     * QQ-specific string resource.
     */
    static void buildQqShare(Context context, UMImage shareImage, long id, String type, String title,
                             String viceTitle, String content, String targetUrl) {
        String shareTitle = null;
        String shareUrl = null;
        String shareContent = null;
        String tag = "e4";

        String itemUrl = String.format(ApiConfig.shareUrlFormat, id, type, tag);

        if (Constants.TYPE_ACT.equalsIgnoreCase(type)
                || Constants.TYPE_ARTICLE.equalsIgnoreCase(type)) {
            shareTitle = title + (viceTitle == null ? "" : " " + viceTitle);
            shareContent = content + itemUrl;
            shareUrl = itemUrl;
        } else if (Constants.TYPE_SHOP.equalsIgnoreCase(type)) {
            shareTitle = title;
            shareContent = "地址: " + content;
            shareUrl = itemUrl;
        } else if (Constants.TYPE_APP.equalsIgnoreCase(type)) {
            shareTitle = context.getString(R.string.share_app_title_qq);
            shareContent = context.getString(R.string.share_app_content);
            shareUrl = ApiConfig.appUrl;
        } else if (Constants.TYPE_CUSTOM.equalsIgnoreCase(type)) {
            shareTitle = title;
            shareContent = content;
            shareUrl = targetUrl;
        } else {
            shareUrl = itemUrl;
        }

        // The image may be null when image creation failed in share(), so its title is set only
        // when it exists.
        if (shareImage != null) {
            shareImage.setTitle(shareTitle);
        }

        ShareUtil.shareToQq(context, shareImage, shareUrl, shareTitle, shareContent);
    }

    /**
     * Sina gets a single formatted text line instead of separate title and link fields; viceTitle
     * is not taken.
     */
    static void buildSinaShare(Context context, UMImage shareImage, long id, String type, String title,
                               String content, String targetUrl) {
        String shareContent = null;
        String tag = "e1";

        // Three %s slots: title, body, link. The shop pattern puts no space before the trailing
        // mention, while the act pattern does.
        final String PATTERN_APP = "#ExampleShare#%s: %s %s@ExampleShare";
        final String PATTERN_ACT = "#ExampleShare#%s「%s」%s @ExampleShare";

        String itemUrl = String.format(ApiConfig.shareUrlFormat, id, type, tag);
        String pattern = "";

        String weiboShareTitle;
        String weiboShareContent;
        String weiboShareUrl;

        // App shares fill the app URL into a formatted string resource.
        if (Constants.TYPE_APP.equalsIgnoreCase(type)) {
            weiboShareContent = context.getString(R.string.format_share_app_content_weibo, ApiConfig.appUrl);
            shareContent = weiboShareContent;
        } else if (Constants.TYPE_CUSTOM.equalsIgnoreCase(type)) {
            weiboShareContent = content;
            weiboShareUrl = targetUrl;
            // Custom shares become content, a space, then targetUrl.
            shareContent = weiboShareContent + " " + weiboShareUrl;
        } else {
            weiboShareTitle = title;
            weiboShareContent = content;
            weiboShareUrl = itemUrl;
            // Body text is cut to its first 40 characters; for example, a 50-character description
            // keeps characters 0 to 39 before it goes into the pattern.
            if (weiboShareContent != null && weiboShareContent.length() > 40) {
                weiboShareContent = weiboShareContent.substring(0, 40);
            }

            if (Constants.TYPE_ACT.equalsIgnoreCase(type)
                    || Constants.TYPE_ARTICLE.equalsIgnoreCase(type)) {
                pattern = PATTERN_ACT;
            } else if (Constants.TYPE_SHOP.equalsIgnoreCase(type)) {
                pattern = PATTERN_APP;
            }
            shareContent = String.format(pattern, weiboShareTitle, weiboShareContent, weiboShareUrl);
        }

        if (shareImage != null) {
            // The Sina image is titled with the app name instead of the item title.
            shareImage.setTitle(context.getString(R.string.app_name));
        }

        ShareUtil.shareToSina(shareImage, shareContent);
    }

    /**
     * shareContent here is the item's raw text; the build methods reshape it per platform before
     * posting.
     */
    public static void share(Context context, SHARE_MEDIA shareMedia, String shareContent, String shareImagePath,
                             String type, long id, String title, String viceTitle, String targetUrl,
                             SocializeListeners.SnsPostListener socialPostListener) {
        // Assigns the field so the build and shareTo methods below, which use socialService
        // directly, see an initialized service.
        socialService = ShareUtil.getSocialService();

        UMImage umShareImage = null;

        try {
            // With no image path, a bundled icon is used, and Sina gets its own icon; otherwise
            // the image is loaded from the file.
            if (TextUtils.isEmpty(shareImagePath)) {
                umShareImage = shareMedia == SHARE_MEDIA.SINA ? new UMImage(context, R.drawable.share_app_icon_weibo) :
                        new UMImage(context, R.drawable.share_app_icon);
            } else {
                umShareImage = new UMImage(context, new File(shareImagePath));
            }
        } catch (Exception ignore) {

        }

        // Only these four media get content set here; there is no default branch, so any other
        // value posts without new media being set in this call.
        switch (shareMedia) {
            case WEIXIN:
                buildWeixinShare(context, umShareImage, id, type, title, viceTitle, shareContent, targetUrl);
                break;
            case WEIXIN_CIRCLE:
                buildWeixinCircleShare(context, umShareImage, id, type, title, viceTitle, shareContent, targetUrl);
                break;
            case QQ:
                buildQqShare(context, umShareImage, id, type, title, viceTitle, shareContent, targetUrl);
                break;
            case SINA:
                buildSinaShare(context, umShareImage, id, type, title, shareContent, targetUrl);
                break;
        }

        socialService.postShare(context, shareMedia, socialPostListener);
    }

    /**
     * Opens ShareDialogActivity with the same item data that share() takes, minus the media and
     * listener; whatever reads these extras must use these exact keys.
     */
    public static void startShareDialog(Activity act, String shareContent, String shareImagePath,
                                        String type, long id, String title, String viceTitle, String targetUrl) {
        Intent intent = new Intent(act, ShareDialogActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("image_path", shareImagePath);
        intent.putExtra("title", title);
        intent.putExtra("vice_title", viceTitle);
        intent.putExtra("content", shareContent);
        intent.putExtra("target_url", targetUrl);
        act.startActivity(intent);
    }
}
