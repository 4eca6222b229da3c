/*
 * Extends the platform VideoView with reflective access to two of its private fields, the internal
 * MediaPlayer and the info listener. Callers can read the player and install a listener directly.
 */
package com.norbeza.zhoumo.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * VideoView 扩展类, 用于暴露 {@link android.widget.VideoView} 中的 MediaPlayer
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null when the field is absent or cannot be read; both exceptions are dropped without
     * logging.
     */
    public MediaPlayer getMediaPlayer() {
        try {
            Field field = android.widget.VideoView.class.getDeclaredField(
                    "mMediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(this);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        return null;
    }

    public void setInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        try {
            Field field = android.widget.VideoView.class.getDeclaredField(
                    "mOnInfoListener");
            field.setAccessible(true);
            // Writes the private field directly, replacing whatever listener the base class held.
            field.set(this, onInfoListener);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
