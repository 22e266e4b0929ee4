// Stand-in for AMap's com.amap.api.maps.model.CircleOptions: a circle to draw on the map.
package com.amap.api.maps.model;

public final class CircleOptions {
}
