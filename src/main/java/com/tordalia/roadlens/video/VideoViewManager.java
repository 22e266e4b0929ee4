/*
 * Wraps a VideoView for one clip and keeps the active wrapper in a static field, stopping the
 * previous one whenever getInstance creates the next. While a clip plays, a Handler on the
 * creating thread's looper reposts a runnable every PROGRESS_INTERVAL ms, and the runnable reports
 * the current position to the listener. pauseVideo and destoryVideo remove that runnable.
 */
package com.tordalia.roadlens.video;

import android.os.Handler;
import android.widget.VideoView;

import java.util.Locale;

/**
 * Plays one clip (URL or local path) in a VideoView and reports the position every half second.
 * Only one clip plays at a time: getInstance releases the previous one.
 */
public class VideoViewManager {

	private static final int PROGRESS_INTERVAL = 500;
	/**
	 * The one manager whose clip may be playing; getInstance replaces it and destoryVideo clears
	 * it.
	 */
	private static VideoViewManager current;

	private final VideoView videoView;
	private final Handler handler = new Handler();
	private VideoProgressNotifyListener listener;
	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.notifyProgress(videoView.getCurrentPosition());
			}
			// The runnable reposts itself, so reports continue, even after the clip ends on its
			// own, until destoryProgressThread removes it.
			handler.postDelayed(this, PROGRESS_INTERVAL);
		}
	};

	private VideoViewManager(VideoView videoView, String url) {
		this.videoView = videoView;
		videoView.setVideoPath(url);
	}

	public static VideoViewManager getInstance(VideoView videoView, String url) {
		if (current != null) {
			current.destoryVideo();
		}
		current = new VideoViewManager(videoView, url);
		return current;
	}

	public void setProgressNotityListener(VideoProgressNotifyListener listener) {
		this.listener = listener;
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public boolean playVideo() {
		videoView.start();
		// Removing the runnable first keeps a second playVideo call from starting a second report
		// loop.
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
		return true;
	}

	/**
	 * False when nothing was playing.
	 */
	public boolean pauseVideo() {
		if (!videoView.isPlaying()) {
			return false;
		}
		videoView.pause();
		destoryProgressThread();
		return true;
	}

	public void seekVideo(int position) {
		videoView.seekTo(position);
	}

	public void destoryProgressThread() {
		handler.removeCallbacks(progressRunnable);
	}

	public void destoryVideo() {
		destoryProgressThread();
		videoView.stopPlayback();
		// current is cleared only when it is this instance, so destroying an older manager leaves
		// the newer one in place.
		if (current == this) {
			current = null;
		}
	}

	public String getVideoDurationFormatTime() {
		return formatLongToTimeStr((long) videoView.getDuration());
	}

	/**
	 * ms as "mm:ss", or "H:mm:ss" from one hour on.
	 */
	public String formatLongToTimeStr(Long ms) {
		// Negative values, such as VideoView's -1 before the clip is prepared, clamp to 0.
		// Example: 3725000 ms gives "1:02:05" and 65000 gives "01:05".
		long seconds = Math.max(0, ms) / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
