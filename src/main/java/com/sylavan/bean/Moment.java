/*
 * Holds one post as read from the server, and lets the same object serve as a map marker. Gson
 * fills the @Expose fields, provided the Gson instance is built to honour that annotation. The
 * Markerable overrides then answer the map's questions from those fields: the id comes from mId,
 * the position from latitude and longitude, the title from nickName and the snippet from content.
 * The icon returned depends on the inherited markerState, so each state's icon must be stored
 * through its setter before getMarkerIconView is called.
 */
package com.sylavan.bean;

import com.amap.api.maps.model.BitmapDescriptor;
import com.tordalia.haoxiangche.R;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Moment extends Markerable implements Serializable {
    public static final int MEDIA_TYPE_PICTURE = 1;// 图片
    public static final int MEDIA_TYPE_TEXT = 0;// 文本
    public static final int MEDIA_TYPE_VIDEO = 2;// 视频

    public static final int MEDIA_TYPE_AD = 3; // 广告标识 前端自定义
    public static final int MEDIA_TYPE_RECOMMEND = 4; // 推荐标识

    @Expose
    public String content;//圈子内容
    @Expose
    public int thumbsNum;
    @Expose
    public int pageView;
    @Expose
    public double longitude;
    @Expose
    public double latitude;
    @Expose
    public String city;
    @Expose
    public String visualRange;
    @Expose
    public String userId;
    @Expose
    public String nickName;
    @Expose
    public String userAvatar;
    @Expose
    public String addTime;
    @Expose
    public int direction;
    @Expose
    public String localtionName;
    @Expose
    public String speed;
    @Expose
    public String sAddr;
    @Expose
    public String weather;
    @Expose
    public String temperature;
    @Expose
    public String mId;
    @Expose
    public String reportStatus;
    @Expose
    public String isThumbs;
    @Expose
    public String deviceId;
    @Expose
    public String resourceId;
    /**
     * Stored as a String, while the MEDIA_TYPE_ constants are ints, so a comparison needs a
     * conversion first.
     */
    @Expose
    public String mediaType;
    @Expose
    public String isAccuse;
    @Expose
    public String memo;//推荐语
    @Expose
    public String isHot;

    /**
     * Starting with an empty list means a payload that omits the key still leaves a non-null list.
     */
    @Expose
    public List<Media> media = new ArrayList<Media>();
    @Expose
    public List<Thumb> thumbs = new ArrayList<>();
    @Expose
    public List<Review> review = new ArrayList<>();

    /**
     * These codes are compared against the status String, for example "1" for a normal post.
     */
    public static final String STATUS_WAIT_AUDIT = "0";//0:待审核
    public static final String STATUS_NORMAL = "1";//1:正常
    public static final String STATUS_USER_DELETE = "2";//2:用户删除
    public static final String STATUS_SYSTEM_DELETE = "3";//3:系统删除
    @Expose
    public String status;//状态

    /**
     * Not exposed, so it stays NORMAL after parsing until display code sets another value.
     */
    public MomentShowType momentShowType = MomentShowType.NORMAL;
    public enum MomentShowType{
        NORMAL,
        SHOW_ADDRESS,
        SHOW_ZJ_TIME_ADDRESS,
        SHOW_YYYY_MM_DD_TIME_ADDRESS,
        SHOW_MM_DD_TIME_ADDRESS,
    }


    /**
     * Stores the descriptor that getMarkerIconView returns while markerState is NORMAL.
     */
    public void setMarkerIconViewNormal(BitmapDescriptor bitmapDescriptor){
        this.markerIconViewNormal = bitmapDescriptor;
    }

    public void setMarkerIconViewFocus(BitmapDescriptor bitmapDescriptor){
        this.markerIconViewFocus = bitmapDescriptor;
    }

    @Override
    public String getMarkerId() {
        return mId;
    }

    /**
     * Picks the bubble drawable from markerState. Any state other than FOCUS keeps the normal
     * bubble that the local starts with.
     */
    @Override
    public int getMarkerIconResId() {
        int resId = R.drawable.pic_bubble_normal_bg;
        switch (markerState){
            case NORMAL:
                resId = R.drawable.pic_bubble_normal_bg;
                break;
            case FOCUS:
                resId = R.drawable.pic_bubble_focus_bg;
                break;
        }
        return resId;
    }

    /**
     * Returns the descriptor stored for the current state. If the matching setter was never
     * called, it returns null.
     */
    @Override
    public BitmapDescriptor getMarkerIconView() {
        BitmapDescriptor bitmapDescriptor = markerIconViewNormal;
        switch (markerState){
            case NORMAL:
                bitmapDescriptor = markerIconViewNormal;
                break;
            case FOCUS:
                bitmapDescriptor = markerIconViewFocus;
                break;
        }
        return bitmapDescriptor;
    }

    public BitmapDescriptor getMarkerIconViewNormal() {
        return markerIconViewNormal;
    }

    public BitmapDescriptor getMarkerIconViewFocus() {
        return markerIconViewFocus;
    }

    private BitmapDescriptor markerIconViewNormal;
    private BitmapDescriptor markerIconViewFocus;

    @Override
    public String getMarkerSnippet() {
        return content;
    }

    /**
     * With the default 0.0 for latitude and longitude, a post without coordinates is placed at
     * 0,0.
     */
    @Override
    public double getMarkerLat() {
        return latitude;
    }

    @Override
    public double getMarkerLng() {
        return longitude;
    }

    @Override
    public String getMarkerTitle() {
        return nickName;
    }
}
