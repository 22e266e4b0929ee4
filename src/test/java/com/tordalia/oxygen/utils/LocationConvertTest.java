/*
 * Checks LocationConvert's conversions between WGS-84, GCJ-02 and BD-09 coordinates. A Beijing
 * point gains a small northward and eastward offset, and gcj02ToWgs84 removes it to within 2e-5
 * degrees. A point outside China passes through with no change. A Baidu point shifts back by about
 * 0.006 latitude and 0.0065 longitude.
 */
package com.tordalia.oxygen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The coordinate systems that the reported positions and the maps' markers pass between. */
public class LocationConvertTest {

    @Test
    public void chinaIsOffsetAndConvertsBack() {
        LocationConvert.GeoPoint gcj = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(39.9087, 116.3975));
        // Beijing: about 150 m north and 530 m east
        assertTrue(gcj.lat - 39.9087 > 0.001 && gcj.lat - 39.9087 < 0.002);
        // The eastward offset is checked in degrees of longitude, between 0.0055 and 0.0070.
        assertTrue(gcj.lng - 116.3975 > 0.0055 && gcj.lng - 116.3975 < 0.0070);
        LocationConvert.GeoPoint wgs = LocationConvert.gcj02ToWgs84(gcj);
        // The round trip must land within 2e-5 degrees, roughly two metres.
        assertEquals(39.9087, wgs.lat, 2e-5);
        assertEquals(116.3975, wgs.lng, 2e-5);
    }

    @Test
    public void outsideChinaIsNotOffset() {
        LocationConvert.GeoPoint gcj = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(35.6812, 139.7671));
        // A delta of 0 demands exact equality, so no offset at all may be applied.
        assertEquals(35.6812, gcj.lat, 0);
        assertEquals(139.7671, gcj.lng, 0);
    }

    @Test
    public void baiduIsShiftedBackToGcj() {
        LocationConvert.GeoPoint gcj = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(39.915, 116.404));
        // 0.0015 degrees of slack around the fixed shifts for each axis.
        assertEquals(39.915 - 0.006, gcj.lat, 0.0015);
        assertEquals(116.404 - 0.0065, gcj.lng, 0.0015);
    }
}
