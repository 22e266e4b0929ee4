/*
 * Wraps the platform video view so that volume can be set at any time and a finished tap is
 * reported as a click. A prepared-listener installed at construction captures the media player,
 * applies any volume stored while no player was ready, then forwards to the caller's listener,
 * which is kept in a field rather than handed to the base view.
 */
package com.tordalia.myyAggregation.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.tordalia.myyAggregation.app.MyApplication;

public class MyViewVideo extends VideoView {
    /**
     * Caller's listener; the base view only ever holds the wrapper from init, which forwards here.
     */
    private MediaPlayer.OnPreparedListener srcPreparedListener;
    /**
     * Captured in onPrepared; null until the first preparation.
     */
    private MediaPlayer player;

    // volume requested before the player is ready; -1 means none pending
    private float left = -1, right = -1;

    public MyViewVideo(Context context) {
        super(context);
        init();
    }

    public MyViewVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyViewVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyViewVideo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }


    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                // The values are stored in pairs, so both being non-sentinel means a volume is
                // pending; resetting them keeps a later preparation from applying the same values
                // again.
                if (left != -1 && right != -1) {
                    player.setVolume(left, right);
                    left = -1;
                    right = -1;
                }
                // Runs after the pending volume is applied, so the caller's listener already sees
                // the player at the requested volume.
                if (srcPreparedListener != null) {
                    srcPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Base handling still runs, but its return value is ignored.
        super.onTouchEvent(event);
        int action = event.getAction();

        // 1 is MotionEvent.ACTION_UP, so one click is reported per completed touch.
        if (action == 1) {
            performClick();
        }
        // Returning true claims every touch sequence, so the later up event keeps arriving here.
        return true;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Stored instead of passed to super so the wrapper from init stays installed; it is read
        // only when onPrepared fires, so it may be set before preparation.
        srcPreparedListener = l;
    }

    public void setVolume(float left, float right) {

        // player is set only in onPrepared; when the current player is prepared (getDuration is
        // -1 otherwise) the volume is applied now, else the values are stored and take effect at
        // the next preparation.
        if (isPlaying() || (player != null && getDuration() != -1)) {
            player.setVolume(left, right);
        } else {
            this.left = left;
            this.right = right;
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        MyApplication.initHttps();
    }
}
