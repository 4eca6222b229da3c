/*
 * On click, logs an analytics share event with the act's id and then calls
 * VideoActivity.requestVideoUrl. The tracking runs first, on every click.
 */
package app.ui.listeners;

import android.view.View;

import com.norbeza.zhoumo.ui.activity.VideoActivity;

import app.common.util.AnalyticsTracker;

import java.util.HashMap;

public class VideoShareClickListener implements View.OnClickListener {
    private final VideoActivity activity;


    public VideoShareClickListener(VideoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("id", activity.act.id + "");
        AnalyticsTracker.trackEvent("act.video.share.click", param);

        VideoActivity.requestVideoUrl(activity);
    }
}
