/*
 * Posted to the UI thread by ShortUrlTask after an I/O error, it shares the original long URL to
 * SINA with the arguments stored on that task.
 */
package app.common.util;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeiboShareFallbackTask implements Runnable {

    public final ShortUrlTask params;

    public WeiboShareFallbackTask(final ShortUrlTask task) {
        params = task;
    }

    @Override
    public void run() {
        ShareUtil.shareTo(
                this.params.activity, this.params.image, this.params.longUrl,
                this.params.title, this.params.content, SHARE_MEDIA.SINA, this.params.listener);
    }
}
