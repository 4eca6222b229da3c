/*
 * Posted to the UI thread by ShortUrlTask when no I/O error occurred, it shares shortUrl to SINA
 * with the task's stored arguments; shortUrl is the original URL when shortening failed.
 */
package app.common.util;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeiboShareSuccessTask implements Runnable {

    public final ShortUrlTask params;

    public final String shortUrl;

    public WeiboShareSuccessTask(final ShortUrlTask task, final String url) {
        params = task;
        shortUrl = url;
    }

    @Override
    public void run() {
        ShareUtil.shareTo(
                this.params.activity, this.params.image, shortUrl,
                this.params.title, this.params.content, SHARE_MEDIA.SINA, this.params.listener);
    }
}
