/*
 * Starts the video player for the fragment's video item, first logging a play event with the act
 * id. The intent carries the act together with the video item's length and its content, which is
 * passed as the video URL.
 */
package app.act.detail;

import android.content.Intent;
import android.view.View;

import app.common.util.AnalyticsTracker;

import com.norbeza.zhoumo.actdetail.ActDetailFragment;
import com.norbeza.zhoumo.ui.activity.VideoActivity;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayClickListener implements View.OnClickListener {
    private final ActDetailFragment fragment;

    public VideoPlayClickListener(ActDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the fragment has no video item, so neither the event is logged
        // nor the player started.
        if (fragment.videoItem == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(1);
        params.put("id", "" + fragment.act.id);
        AnalyticsTracker.trackEvent("act.video.play", params);

        Intent intent = new Intent(fragment.getActivity(), VideoActivity.class);
        intent.putExtra("act", fragment.act);
        intent.putExtra("video_length", fragment.videoItem.getLength());
        intent.putExtra("video_url", fragment.videoItem.getContent());
        fragment.startActivity(intent);
    }
}
