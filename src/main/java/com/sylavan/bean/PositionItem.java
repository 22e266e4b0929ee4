/*
 * Carries one candidate place across Parcel boundaries: its coordinates, its display texts, its
 * kind and a selection flag. writeToParcel and CREATOR must write and read the fields in the same
 * order. point goes first behind a presence flag because it may be null. isSelected goes last
 * because the constructor doesn't take it.
 */
package com.sylavan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place offered when choosing where a photo was taken. address is the text shown as the
 * location, name the place's title ("" for the current address), realAddress the plain street
 * address. type 1 marks the current/previously chosen place, 0 a nearby POI.
 */
public class PositionItem implements Parcelable {

    private LatLonPoint point;
    private String address;
    private String name;
    private String realAddress;
    private int type;
    /**
     * Selection flag for the list. It stays 0 until setIsSelected changes it, and it is not a
     * constructor argument.
     */
    private int isSelected;

    public PositionItem(LatLonPoint point, String address, String name, String realAddress, int type) {
        this.point = point;
        this.address = address;
        this.name = name;
        this.realAddress = realAddress;
        this.type = type;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getRealAddress() {
        return realAddress;
    }

    public int getType() {
        return type;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence flag: 1 when a point follows as latitude then longitude, 0 when there is none.
        // Example: a point at 30.5, 114.3 writes 1, 30.5, 114.3, while a null point writes only 0.
        dest.writeInt(point != null ? 1 : 0);
        if (point != null) {
            dest.writeDouble(point.getLatitude());
            dest.writeDouble(point.getLongitude());
        }
        dest.writeString(address);
        dest.writeString(name);
        dest.writeString(realAddress);
        dest.writeInt(type);
        dest.writeInt(isSelected);
    }

    public static final Creator<PositionItem> CREATOR = new Creator<PositionItem>() {
        @Override
        public PositionItem createFromParcel(Parcel in) {
            // The latitude argument is evaluated before the longitude argument, matching the order
            // in which writeToParcel wrote them.
            LatLonPoint p = in.readInt() == 1 ? new LatLonPoint(in.readDouble(), in.readDouble()) : null;
            // Java evaluates arguments left to right, so the three strings come back as address,
            // name and realAddress, followed by type, just as they were written.
            PositionItem item = new PositionItem(p, in.readString(), in.readString(), in.readString(), in.readInt());
            // isSelected was written last and is restored separately, because the constructor has
            // no parameter for it.
            item.isSelected = in.readInt();
            return item;
        }

        @Override
        public PositionItem[] newArray(int size) {
            return new PositionItem[size];
        }
    };
}
