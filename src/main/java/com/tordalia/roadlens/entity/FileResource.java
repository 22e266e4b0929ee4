/*
 * Serializable file record whose data is held in public string fields. The getters map interface
 * names onto differently named fields: getId returns resourceId, getName returns fileName,
 * getLogoSrc returns thumbImageUrl, getDownloadUrl returns playUrl, and getShowDate and
 * getShowTime return date and time. Position, speed, altitude and size are kept as text exactly as
 * received and are not parsed here. The isrecorded and isfake flags start false, while checkStatus
 * starts false by default.
 */
package com.tordalia.roadlens.entity;

public class FileResource implements Downloadable {

    private static final long serialVersionUID = 1L;

    public String resourceId;

    public String type;
    public String fileType;
    public String eventType;
    public String fileName;

    public String date;
    public String time;
    public String posLongitude;
    public String posLatitude;
    public String speed;
    public String location;
    public String altitude;

    public String bussinessType;
    public String categoryType;

    public String path;

    public String thumbImageUrl;
    public String playUrl;

    /**
     * Kept as text, so a caller needs to parse it before passing it to numeric helpers such as
     * getFileSize.
     */
    public String fileSize;
    public String fileCategory;

    public boolean isrecorded = false;//文件是否已录制，初始化时值为false	
    public boolean checkStatus;
    public boolean isfake = false;

    @Override
    public String getId() {
        return resourceId;
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public String getLogoSrc() {
        return thumbImageUrl;
    }

    /**
     * The download URL is the same value as the play URL.
     */
    @Override
    public String getDownloadUrl() {
        return playUrl;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getEventType() {
        return eventType;
    }

    @Override
    public String getPosLongitude() {
        return posLongitude;
    }

    @Override
    public String getPosLatitude() {
        return posLatitude;
    }

    @Override
    public String getShowDate() {
        return date;
    }

    @Override
    public String getShowTime() {
        return time;
    }

    @Override
    public String getCategoryType() {
        return categoryType;
    }

    @Override
    public String getBussinessType() {
        return bussinessType;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

}
