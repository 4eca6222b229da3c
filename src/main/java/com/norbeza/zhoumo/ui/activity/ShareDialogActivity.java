package com.norbeza.zhoumo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.norbeza.zhoumo.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.common.util.ShareUtil;
import app.ui.listeners.ShareResultListener;

/**
 * The share panel that ShareUtil.startShareDialog opens. Extras: "id", "type" (a act, s shop,
 * t topic, web, m marketing, o order, c review), "image_path" or "UMImage" (a Bitmap), "title",
 * "content", "target_url", "is_video". The chosen platform's result is reported and closes the
 * panel (ShareResultListener).
 */
public class ShareDialogActivity extends Activity implements View.OnClickListener {

    public String shareType;
    public long shareId;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String imagePath;
    public Bitmap shareBitmap;
    public boolean isVideo;
    public String reportId;
    public String reportSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        shareId = intent.getLongExtra("id", 0L);
        shareType = intent.getStringExtra("type");
        imagePath = intent.getStringExtra("image_path");
        shareBitmap = intent.getParcelableExtra("UMImage");
        shareTitle = intent.getStringExtra("title");
        shareContent = intent.getStringExtra("content");
        shareUrl = intent.getStringExtra("target_url");
        isVideo = intent.getBooleanExtra("is_video", false);
        reportId = intent.getStringExtra("report_id");
        reportSource = intent.getStringExtra("report_source");

        setContentView(R.layout.activity_share_dialog);
        int[] ids = {R.id.share_weixin, R.id.share_circle, R.id.share_qq, R.id.share_sina,
                R.id.share_sms, R.id.share_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        SHARE_MEDIA media;
        if (id == R.id.share_weixin) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.share_circle) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (id == R.id.share_qq) {
            media = SHARE_MEDIA.QQ;
        } else if (id == R.id.share_sina) {
            media = SHARE_MEDIA.SINA;
        } else if (id == R.id.share_sms) {
            media = SHARE_MEDIA.SMS;
        } else {
            finish();
            return;
        }
        ShareResultListener listener = new ShareResultListener(this);
        if (shareBitmap != null) {
            ShareUtil.shareToMediaByBitmap(this, media, shareContent, shareBitmap, shareType, shareId,
                    shareTitle, shareUrl, listener);
        } else {
            ShareUtil.shareToMediaByUrl(this, media, shareContent, imagePath, shareType, shareId,
                    shareTitle, shareUrl, listener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
