package com.tordalia.roadlens.entity;

/**
 * A t_downloading row: the download as it was left, to be resumed by DownloadTask.
 */
public interface SavedDownloadable extends Downloadable {

    int getInitState();

    long getInitSize();

    String getInitPath();
}
