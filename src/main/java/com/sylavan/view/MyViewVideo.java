/*
 * Extends VideoView so the MediaPlayer can be reached for volume control. The MediaPlayer is
 * captured when the video is prepared. A volume asked for before playback is kept and applied
 * then. The caller's prepared listener is chained after that step.
 */
package com.sylavan.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.sylavan.app.MyApplication;

public class MyViewVideo extends VideoView {

	private MediaPlayer player;
	private MediaPlayer.OnPreparedListener srcPreparedListener;

	/**
	 * -1 in both fields means no volume is waiting to be applied.
	 */
	private float left = -1;
	private float right = -1;

	public MyViewVideo(Context context) {
		super(context);
		init();
	}

	public MyViewVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyViewVideo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@RequiresApi(api = 21)
	public MyViewVideo(Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		// Registered on super so this wrapper stays in place; the overridden setOnPreparedListener
		// only stores the caller's listener, which this wrapper calls.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player = mp;
				// Apply a volume that was requested before the player was ready
				if (left != -1 && right != -1) {
					player.setVolume(left, right);
					left = -1;
					right = -1;
				}
				if (null != srcPreparedListener)
					srcPreparedListener.onPrepared(mp);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Every touch is consumed, and a release also fires performClick, so click listeners run.
		return true;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		srcPreparedListener = l;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		// While not playing, the values are stored and applied on the next onPrepared.
		if (isPlaying())
			player.setVolume(leftVolume, rightVolume);
		else {
			left = leftVolume;
			right = rightVolume;
		}
	}

	@Override
	public void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		MyApplication.initHttps();
	}

}
