/*
 * Builds and sends shares through the Umeng ShareAction API. shareToMediaByUrl resolves an image
 * from a path and shareToMediaByBitmap from a Bitmap, both falling back to bundled icons, then
 * they dispatch by SHARE_MEDIA to a per-platform method. Each platform method rewrites title, text
 * and link from the share type and target id, usually building the link from
 * ApiConfig.shareUrlFormat with a platform tag. It then calls shareToPlatform, except that
 * shareToSina hands links over 100 characters to ShortUrlTask on a new thread. The
 * startShareDialog methods only pack the same data into an Intent for ShareDialogActivity.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.ui.activity.ShareDialogActivity;

import java.io.File;

import app.net.ApiConfig;
import app.util.AppLog;

public class ShareUtil {
    public static void shareTo(Activity activity, UMImage bitmap, String url, String title, String content, SHARE_MEDIA shareMedia, UMShareListener shareListener) {

        shareToPlatform(activity, bitmap, url, title, content, shareMedia, shareListener);
    }

    /**
     * Every with... call must come before share() at the end, which is the only point where
     * anything is sent.
     */
    public static void shareToPlatform(Activity activity, UMImage bitmap, String url, String title, String content, SHARE_MEDIA shareMedia, UMShareListener shareListener) {
        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(shareMedia)
                .setCallback(shareListener);

        // SMS gets plain text only. Null content and url become empty strings and are joined with
        // no separator, so content "abc" with a null url sends "abc". The image is never attached
        // here.
        if (shareMedia == SHARE_MEDIA.SMS) {
            if (content == null) {
                content = "";
            }
            if (url == null) {
                url = "";
            }
            shareAction.withText(content + url);
        } else {

            if (!TextUtils.isEmpty(content)) {
                shareAction.withText(content);
            }

            // A non-empty url wins over the plain image and becomes a web card with title, content
            // as description, and the image as thumbnail. Without a url the image goes alone, if
            // non-null. With neither, the action carries at most the text.
            if (!TextUtils.isEmpty(url)) {
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle(title);
                umWeb.setDescription(content);
                umWeb.setThumb(bitmap);
                shareAction.withMedia(umWeb);

            } else {
                if (bitmap != null)
                    shareAction.withMedia(bitmap);
            }
        }
        shareAction.share();
    }

    /**
     * 分享到微博
     */
    public static void shareToSina(Activity activity, UMImage bitmap, long id, String shareType, String title, String content, String shareUrl, UMShareListener shareListener) {

        String newUrl = shareUrl;
        String newTitle = title;
        String newContent = content;

        // app: only the text changes, formatted from a string resource with ApiConfig.appUrl;
        // title and url pass through.
        if ("app".equalsIgnoreCase(shareType)) {
            newContent = activity.getString(R.string.format_share_app_content_weibo, ApiConfig.appUrl);
        } else if ("web".equalsIgnoreCase(shareType)) {
            // web: an empty title becomes a single space. Empty content is replaced by the title;
            // otherwise the url is appended after a space, and the same url is still sent as the
            // web card link.
            if (TextUtils.isEmpty(newTitle)) {
                newTitle = " ";
            }
            if (TextUtils.isEmpty(newContent)) {
                newContent = newTitle;
            } else {
                newContent += " " + newUrl;
            }
        } else if ("d".equalsIgnoreCase(shareType)) {
            // d: text only, from a fixed template with the title and at most the first 40
            // characters of content. Url and title are cleared, so shareToPlatform attaches the
            // plain image instead of a web card.
            newContent = String.format("#示例应用App#%s「%s」（长按图片识别图中二维码，体验精彩活动） @示例应用APP", title, content != null && content.length() > 40 ? content.substring(0, 40) : content);
            newUrl = null;
            newTitle = null;
        } else {
            // Remaining types cut content to 40 characters first, so a 55-character content keeps
            // characters 0 to 39.
            if (content != null && content.length() > 40) {
                content = content.substring(0, 40);
            }
            String desc;
            // Types a, t, m, o and h share one template; s, c and 1 have their own, and 1's has no
            // link placeholder.
            if ("a".equalsIgnoreCase(shareType) || "t".equalsIgnoreCase(shareType) || "m".equalsIgnoreCase(shareType) || "o".equalsIgnoreCase(shareType) || "h".equalsIgnoreCase(shareType)) {
                desc = "#示例应用App#%s「%s」 %s @示例应用APP";
            } else if ("s".equalsIgnoreCase(shareType)) {
                desc = "#示例应用App#%s: %s %s @示例应用APP";
            } else if ("c".equalsIgnoreCase(shareType)) {
                desc = "#周末就去这儿#「%s」- %s %s @示例应用APP";
            } else if ("1".equalsIgnoreCase(shareType)) {
                desc = "#周末就去这儿#「%s」 %s @示例应用APP";
            } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(shareUrl)
                    || !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                // Any other type uses this template only when title and content are both
                // non-empty; otherwise desc is empty and formats to empty text, the surplus
                // arguments being ignored.
                desc = "#示例应用App#%s「%s」 %s @示例应用APP";
            } else {
                desc = "";
            }
            // The third argument is a link built from ApiConfig.shareUrlFormat with id, type and
            // tag e1. newUrl itself still holds the caller's shareUrl.
            if ("1".equalsIgnoreCase(shareType)) {
                newContent = String.format(desc, title, content);
            } else {
                newContent = String.format(desc, title, content, String.format(ApiConfig.shareUrlFormat, id, shareType, "e1"));
            }
        }

        // A 150-character link goes to ShortUrlTask on a new thread with the rewritten values
        // instead of being shared here. An 80-character or null link goes straight to
        // shareToPlatform.
        if (newUrl != null && newUrl.length() > 100) {
            new Thread(new ShortUrlTask(newUrl, activity, bitmap, newTitle, newContent, shareListener)).start();
        } else {
            shareToPlatform(activity, bitmap, newUrl, newTitle, newContent, SHARE_MEDIA.SINA, shareListener);
        }
    }

    /**
     * 分享到朋友圈
     */
    public static void shareToWeixinCircle(Activity activity, UMImage bitmap, long id, String shareType, String title, String content, String shareUrl, UMShareListener shareListener) {

        // The link defaults to ApiConfig.shareUrlFormat with id, type and tag e3. Only the exact
        // lowercase type o gets none, because this test uses equals while the branches below
        // ignore case.
        String newUrl = "o".equals(shareType) ? null : String.format(ApiConfig.shareUrlFormat, id, shareType, "e3");
        String newTitle = title;
        String newContent = content;

        if ("a".equalsIgnoreCase(shareType) || "t".equalsIgnoreCase(shareType) || "s".equalsIgnoreCase(shareType) || "m".equalsIgnoreCase(shareType) || "o".equalsIgnoreCase(shareType) || "h".equalsIgnoreCase(shareType)) {
            // For these types the link is appended directly to the content; for o the link is null
            // and nothing is appended.
            newContent = content + (newUrl == null ? "" : newUrl);
        } else if ("app".equalsIgnoreCase(shareType)) {
            newTitle = activity.getString(R.string.share_app_title);
            newContent = activity.getString(R.string.share_app_content);
            newUrl = ApiConfig.appUrl;
        } else if ("web".equalsIgnoreCase(shareType)) {
            // web: the caller's shareUrl replaces the generated link. If it is empty,
            // shareToPlatform sends no web card.
            newUrl = shareUrl;
        } else if ("c".equalsIgnoreCase(shareType)) {
            // c: the title is placed in corner brackets and followed by "- content" when content
            // is non-empty; the text is the content with the link appended.
            newTitle = "「" + title + "」" + (TextUtils.isEmpty(content) ? "" : ("- " + content));
            newContent = content + newUrl;
        } else if ("d".equalsIgnoreCase(shareType) || "2".equalsIgnoreCase(shareType) || "o_share".equalsIgnoreCase(shareType)) {
            // d, 2 and o_share clear title, text and link, so only the image is shared.
            newUrl = null;
            newTitle = null;
            newContent = null;
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(shareUrl)) {
            // With title, content and shareUrl all set the caller's link is used. With only title
            // and content set, the generated link stays.
            newUrl = shareUrl;
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            /*nothing to do*/
        } else {
            // Title and text are cleared but the generated link is kept, so a web card with no
            // title or description is sent.
            newTitle = null;
            newContent = null;
        }
        shareToPlatform(activity, bitmap, newUrl, newTitle, newContent, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
    }


    public static void shareToWeixin(Activity activity, UMImage bitmap, long id, String shareType, String title, String content, String shareUrl, UMShareListener shareListener) {

        // Same link rule as shareToWeixinCircle with tag e2. Here a, t, s, m, o and h keep the
        // content unchanged, and c only brackets the title.
        String newUrl = "o".equals(shareType) ? null : String.format(ApiConfig.shareUrlFormat, id, shareType, "e2");
        String newTitle = title;
        String newContent = content;
        if ("a".equalsIgnoreCase(shareType) || "t".equalsIgnoreCase(shareType) || "s".equalsIgnoreCase(shareType) || "m".equalsIgnoreCase(shareType) || "o".equalsIgnoreCase(shareType) || "h".equalsIgnoreCase(shareType)) {
            /*nothing to do*/
        } else if ("app".equalsIgnoreCase(shareType)) {
            newTitle = activity.getString(R.string.share_app_title);
            newContent = activity.getString(R.string.share_app_content);
            newUrl = ApiConfig.appUrl;
        } else if ("web".equalsIgnoreCase(shareType)) {
            newUrl = shareUrl;
        } else if ("c".equalsIgnoreCase(shareType)) {
            newTitle = "「" + title + "」";
        } else if ("d".equalsIgnoreCase(shareType) || "2".equalsIgnoreCase(shareType) || "o_share".equalsIgnoreCase(shareType)) {
            newContent = newUrl = newTitle = null;
        } else if ((!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(shareUrl))) {
            newUrl = shareUrl;
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            /*nothing to do*/
        } else {
            newContent = newTitle = null;
        }

        shareToPlatform(activity, bitmap, newUrl, newTitle, newContent, SHARE_MEDIA.WEIXIN, shareListener);
    }

    public static void shareToQQ(Activity activity, UMImage bitmap, long id, String shareType, String title, String content, String shareUrl, UMShareListener shareListener) {
        // Same rules as shareToWeixin with tag e4, apart from the app title resource and the web
        // branch.
        String newUrl = "o".equals(shareType) ? null : String.format(ApiConfig.shareUrlFormat, id, shareType, "e4");
        String newTitle = title;
        String newContent = content;
        if ("a".equalsIgnoreCase(shareType) || "t".equalsIgnoreCase(shareType) || "s".equalsIgnoreCase(shareType) || "m".equalsIgnoreCase(shareType) || "o".equalsIgnoreCase(shareType) || "h".equalsIgnoreCase(shareType)) {
            /*nothing to do*/
        } else if ("app".equalsIgnoreCase(shareType)) {
            newTitle = activity.getString(R.string.share_app_title_qq);
            newContent = activity.getString(R.string.share_app_content);
            newUrl = ApiConfig.appUrl;
        } else if ("web".equalsIgnoreCase(shareType)) {
            newUrl = shareUrl;
            // web: an empty title becomes a space. Empty content becomes a space only when a link
            // is present, and stays as given otherwise.
            newTitle = TextUtils.isEmpty(title) ? " " : title;
            newContent = TextUtils.isEmpty(content) && !TextUtils.isEmpty(newUrl) ? " " : content;
        } else if ("c".equalsIgnoreCase(shareType)) {
            newTitle = "「" + title + "」";
        } else if ("d".equalsIgnoreCase(shareType) || "2".equalsIgnoreCase(shareType) || "o_share".equalsIgnoreCase(shareType)) {
            newTitle = newContent = newUrl = null;
        } else if ((!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(shareUrl))) {
            newUrl = shareUrl;
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            /*nothing to do*/
        } else {
            newTitle = newContent = null;
        }

        // The final title is set on the caller's own UMImage instance before it is used as the
        // plain image or the web card thumbnail.
        if (bitmap != null) {
            bitmap.setTitle(newTitle);
        }
        shareToPlatform(activity, bitmap, newUrl, newTitle, newContent, SHARE_MEDIA.QQ, shareListener);
    }

    /**
     * Ignores the image, id and type. shareToPlatform then joins content and url into the message
     * text.
     */
    public static void shareToSms(Activity activity, UMImage bitmap, long id, String shareType, String title, String content, String shareUrl, UMShareListener shareListener) {
        shareToPlatform(activity, null, shareUrl, title, content, SHARE_MEDIA.SMS, shareListener);
    }

    public static void shareToMediaByUrl(Activity activity, SHARE_MEDIA shareMedia, String shareContent, String imagePath, String shareType, long id, String shareTitle, String shareUrl, UMShareListener shareListener) {


        UMImage bitmap = null;

        // An empty path uses a bundled icon, with a separate one for SINA. A path to an existing
        // file loads that file, and any other string goes to UMImage as is. If construction
        // throws, bitmap stays null and the share proceeds without an image.
        try {

            if (TextUtils.isEmpty(imagePath)) {
                if (shareMedia == SHARE_MEDIA.SINA) {
                    bitmap = new UMImage(activity, R.drawable.share_app_icon_weibo);
                } else {
                    bitmap = new UMImage(activity, R.drawable.share_app_icon);
                }
            } else {
                AppLog.debug("share img::" + imagePath);
                File imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    AppLog.debug("share img file");
                    bitmap = new UMImage(activity, imgFile);
                } else {
                    AppLog.debug("share img whatever");
                    bitmap = new UMImage(activity, imagePath);
                }
            }

        } catch (Exception e) {
        }

        // Only SMS, WEIXIN, WEIXIN_CIRCLE, QQ and SINA are handled; any other SHARE_MEDIA value
        // shares nothing.
        switch (shareMedia) {
            case SMS:
                shareToSms(activity, bitmap, id, shareType, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case WEIXIN:
                shareToWeixin(activity, bitmap, id, shareType, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case WEIXIN_CIRCLE:
                shareToWeixinCircle(activity, bitmap, id, shareType, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case QQ:
                shareToQQ(activity, bitmap, id, shareType, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case SINA:
                shareToSina(activity, bitmap, id, shareType, shareTitle, shareContent, shareUrl, shareListener);
                break;
        }
    }

    public static void shareToMediaByBitmap(Activity activity, SHARE_MEDIA shareMedia, String shareContent, Bitmap imgBitmap, String type, long targetId, String shareTitle, String shareUrl, UMShareListener shareListener) {

        UMImage bitmap = null;

        // Same image rule as shareToMediaByUrl, but a null Bitmap selects the bundled icon.
        try {
            if (imgBitmap == null) {
                if (shareMedia == SHARE_MEDIA.SINA) {
                    bitmap = new UMImage(activity, R.drawable.share_app_icon_weibo);
                } else {
                    bitmap = new UMImage(activity, R.drawable.share_app_icon);
                }
            } else {
                bitmap = new UMImage(activity, imgBitmap);
            }

        } catch (Exception e) {
        }

        switch (shareMedia) {
            case SMS:
                shareToSms(activity, bitmap, targetId, type, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case WEIXIN:
                shareToWeixin(activity, bitmap, targetId, type, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case WEIXIN_CIRCLE:
                shareToWeixinCircle(activity, bitmap, targetId, type, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case QQ:
                shareToQQ(activity, bitmap, targetId, type, shareTitle, shareContent, shareUrl, shareListener);
                break;
            case SINA:
                shareToSina(activity, bitmap, targetId, type, shareTitle, shareContent, shareUrl, shareListener);
                break;
        }

    }

    /**
     * Nothing is shared here. The arguments are stored under fixed extra keys and
     * ShareDialogActivity is started.
     */
    public static void startShareDialog(Context context, String content, String imagePath, String type, long targetId, String shareTitle, String shareUrl, boolean isVideo) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("id", targetId);
        intent.putExtra("type", type);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("title", shareTitle);
        intent.putExtra("content", content);
        intent.putExtra("target_url", shareUrl);
        intent.putExtra("is_video", isVideo);
        context.startActivity(intent);
    }

    public static void startShareDialogWithBitmap(Context context, String content, Bitmap bitmap, String type, long targetId, String shareTitle, String shareUrl, boolean isVideo) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("id", targetId);
        intent.putExtra("type", type);
        // The Bitmap travels as a Parcelable extra under the key UMImage, in place of image_path.
        intent.putExtra("UMImage", bitmap);
        intent.putExtra("title", shareTitle);
        intent.putExtra("content", content);
        intent.putExtra("target_url", shareUrl);
        intent.putExtra("is_video", isVideo);
        context.startActivity(intent);
    }

    public static void startShareDialog(Context context, String content, String imagePath, String type, long targetId, String shareTitle, String shareUrl) {
        startShareDialog(context, content, imagePath, type, targetId, shareTitle, shareUrl, false);
    }

    public static void startShareDialogWithBitmap(Context context, String content, Bitmap bitmap, String type, long targetId, String shareTitle, String shareUrl) {
        startShareDialogWithBitmap(context, content, bitmap, type, targetId, shareTitle, shareUrl, false);
    }
}
