package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * A file that DownloadTask can fetch to the phone and DataBaseManager can store.
 */
public interface Downloadable extends Serializable {

    String getId();

    String getName();

    String getLogoSrc();

    String getDownloadUrl();

    String getPath();

    String getType();

    String getFileType();

    String getEventType();

    String getPosLongitude();

    String getPosLatitude();

    String getShowDate();

    String getShowTime();

    String getCategoryType();

    String getBussinessType();
}
