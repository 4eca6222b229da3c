/*
 * Full-screen player for an activity's video, taking the Act, URL and played length from the
 * launching intent; it finishes at once if no Act was passed. Off WiFi, playback waits for a
 * non-cancelable dialog whose listeners decide whether to play or leave; on WiFi it starts at
 * once. The lifecycle methods work together: onPause saves the position and pauses, onResume seeks
 * back and restarts, onStop stops playback, and onStart unlocks the controls and shows the
 * spinner. PlaybackInfoListener hides the spinner once buffering ends or frames render. Request
 * 1001 routes a signed-in user to ordering according to the Act's buy type.
 */
package com.norbeza.zhoumo.ui.activity;

import android.support.annotation.Nullable;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.norbeza.lib.ui.CustomDialog;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.Act;
import com.norbeza.zhoumo.react.ZMReactActivity;
import com.norbeza.zhoumo.ui.BaseActivity;
import com.norbeza.zhoumo.widget.VideoView;

import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.ui.listeners.VideoBackClickListener;
import app.ui.listeners.VideoShareClickListener;
import app.ui.listeners.VideoPlayClickListener;
import app.ui.listeners.VideoCloseClickListener;
import app.ui.listeners.VideoResumeClickListener;
import app.ui.listeners.VideoPreparedListener;
import app.ui.listeners.VideoCompletionListener;
import app.ui.listeners.VideoErrorListener;
import app.ui.listeners.VideoShareImageLoader;
import app.common.util.AnalyticsTracker;
import app.ui.listeners2.ActMediaController;
import app.config.InAppRouter;
import app.user.UserSession;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity {

    /**
     * Intent extra keys for the stream URL and the length already played.
     */
    public static final String EXTRA_VIDEO_URL = "video_url";
    public static final String EXTRA_VIDEO_LENGTH = "video_length";

    /**
     * Read from the intent (0 if absent) and only reported through getExtraParams.
     */
    public long playedLength;

    public VideoView videoView;
    public ActMediaController mediaController;
    public ProgressBar progressBar;
    public View replayButton;

    /**
     * Null only when the intent lacked "act"; onCreate then finishes before building the
     * controller.
     */
    @Nullable
    public Act act;

    @Nullable
    public String videoUrl;

    /**
     * Left null when the URL extra is empty, and then nothing is started in onCreate.
     */
    public Uri videoUri;
    /**
     * Set in onPause; onResume seeks only when it is above 0, so the first resume after onCreate
     * does not seek.
     */
    public int savedPosition;

    /**
     * When true, touches no longer bring up the media controller; onStart resets it to false.
     */
    public boolean controlsLocked;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);

        videoView = (VideoView) findViewById(R.id.video);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        replayButton = findViewById(R.id.btn_replay);

        Intent intent = getIntent();
        if (intent != null) {
            act = (Act) intent.getSerializableExtra("act");

            playedLength = intent.getLongExtra(EXTRA_VIDEO_LENGTH, 0L);
            videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
            if (!TextUtils.isEmpty(videoUrl)) {
                videoUri = Uri.parse(videoUrl);
            }
        }

        // Returning here skips creating mediaController; later code that uses it assumes this path
        // finished the activity.
        if (act == null) {
            ToastUtils.showToast(getApplication(), "获取活动信息失败");
            finish();
            return;
        }

        mediaController = new ActMediaController(this, act);
        mediaController.setBackClickListener(new VideoBackClickListener(this));
        mediaController.setShareClickListener(new VideoShareClickListener(this));

        videoView.setMediaController(mediaController);

        // Off WiFi nothing is started here, and playback is left to the dialog's buttons.
        // setCancelable(false) forces the user to pick one.
        if (!NetworkUtils.isWifiConnected(this)) {
            CustomDialog dialog = new CustomDialog();
            dialog.setMessage("现在没有WiFi，再看要用移动流量啦~");
            dialog.setPositiveButton("土豪请继续", new VideoPlayClickListener(this));
            dialog.setNegativeButton("返回", new VideoCloseClickListener(this));
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager());
        } else {
            if (videoUri != null) {
                videoView.setVideoURI(videoUri);
                videoView.start();
            }
        }

        // The listeners are set after start() and are therefore not yet in place when playback
        // begins on the WiFi path.
        replayButton.setOnClickListener(new VideoResumeClickListener(this));

        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setInfoListener(infoListener);

        videoView.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is captured before pausing so onResume can seek back to it.
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mediaController != null) {
            mediaController.show();
        }

        // Resume from the position saved in onPause
        if (videoView != null && savedPosition > 0) {
            // Seeking and starting again restores playback after a pause, for example when the
            // activity returns from the background.
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity becomes visible, touches show the controls again and the spinner
        // shows until PlaybackInfoListener hides it.
        controlsLocked = false;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (videoView != null) {
            // Playback is stopped fully when the activity is no longer visible, not just paused.
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up part of a touch shows the controller, so a single tap triggers it
        // once.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (!controlsLocked) {
                mediaController.show();
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public JSONObject getExtraParams() {
        final JSONObject jsonObject = new JSONObject();
        if (act != null) {
            try {
                jsonObject.put("id", act.id);
                jsonObject.put("url", videoUrl);
                jsonObject.put("played_length", playedLength);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    public static void requestVideoUrl(VideoActivity activity) {
        activity.fetchVideoUrl();
    }

    /**
     * Playback is paused even when act is null and the method returns early; otherwise
     * VideoShareImageLoader runs on a new background thread.
     */
    private void fetchVideoUrl() {
        if (videoView != null) {
            videoView.pause();
        }

        if (act == null) {
            return;
        }

        VideoShareImageLoader videoShareImageLoader = new VideoShareImageLoader(this);
        new Thread(videoShareImageLoader).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 acts whatever the resultCode, as long as the user is now signed in. Buy
        // type 1 routes the order URL in-app; type 2 logs a click event and opens the React "book"
        // page for this act, then finishes. Other buy types do nothing.
        switch (requestCode) {
            case 1001:
                if (UserSession.getInstance().isLoggedIn()) {
                    if (act.getBuyType() == 1) {
                        Uri uri = Uri.parse(act.getOrderUrl());
                        InAppRouter.handleUri(this, uri, null);
                    } else if (act.getBuyType() == 2) {
                        HashMap<String, String> trackerParams = new HashMap<>(1);
                        trackerParams.put("id", act.id + "");
                        AnalyticsTracker.trackEvent("act.video.order.click", trackerParams);

                        Intent intent = new Intent(this, ZMReactActivity.class);
                        HashMap<String, String> p = new HashMap<>();
                        p.put("path", "book");
                        p.put("id", String.valueOf(act.id));
                        intent.putExtra("params", p);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created along with the activity and registered in onCreate through setInfoListener.
     */
    public MediaPlayer.OnInfoListener infoListener = new PlaybackInfoListener();

    class PlaybackInfoListener implements MediaPlayer.OnInfoListener {
        public PlaybackInfoListener() {
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The spinner shows while buffering and hides when buffering ends or the first frame
            // renders; rendering also hides the replay button. Every event returns true.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                progressBar.setVisibility(View.GONE);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                progressBar.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
            }

            return true;
        }
    }

}
