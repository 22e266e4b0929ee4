package com.tordalia.roadlens.video;

/**
 * Told the playback position (ms) while a VideoViewManager plays.
 */
public interface VideoProgressNotifyListener {

	void notifyProgress(int progress);
}
