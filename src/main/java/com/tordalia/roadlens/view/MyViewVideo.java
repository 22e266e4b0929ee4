/*
 * Keeps the volume requested by setVolume and applies it to each clip's MediaPlayer when the clip
 * is prepared, so a volume set before playback still takes effect. The constructor installs this
 * wrapping prepared listener even when no caller listener is given.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose volume can be set; the volume is applied to every clip once it is prepared.
 */
public class MyViewVideo extends VideoView {

	private MediaPlayer mediaPlayer;
	private float leftVolume = 1f;
	private float rightVolume = 1f;

	public MyViewVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(null);
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				mp.setVolume(leftVolume, rightVolume);
				if (listener != null) {
					listener.onPrepared(mp);
				}
			}
		});
	}

	public void setVolume(float left, float right) {
		leftVolume = left;
		rightVolume = right;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setVolume(left, right);
			} catch (IllegalStateException e) {
				// A player that throws here is dropped, but the stored values still apply to the
				// next prepared clip.
				mediaPlayer = null;
			}
		}
	}
}
