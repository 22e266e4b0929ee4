/*
 * Fragment form of the map base screen that draws the device position from location events instead
 * of running its own location client. It registers on the default EventBus in onCreate and
 * unregisters in onDestroy. Each MyLocUpdateEvent replaces the animated position marker and, while
 * initMyPos is set, recenters the camera once and calls the onMyFirstLocation hook. initMap must
 * run before any event arrives, and the frame icons are built in onActivityCreated. Helpers fit
 * the camera to a MarkLayer, remove marks, append to a path and render a View to a Bitmap, and
 * camera changes are applied immediately through changeCamera(CameraUpdate, ...).
 */
package com.tordalia.rescuesos.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.amap.Mark;
import com.tordalia.rescuesos.amap.MarkLayer;
import com.tordalia.rescuesos.event.MyLocUpdateEvent;
import com.tordalia.rescuesos.net.OFNetMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BaseAMapFragment extends BaseFragment implements AMap.OnMapLoadedListener {
    private boolean initMyPos;
    private boolean animated;

    private LatLng myPos;
    private AMap aMap;

    private Polyline path;
    private Marker pathStart;
    private Marker pathEnd;
    /**
     * Holds the six frames, point1 to point6, used as the cycling icon of the position marker; it
     * is null until onActivityCreated.
     */
    ArrayList<BitmapDescriptor> giflist;
    private static final int SIZE = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets this fragment receive the onEventMainThread handler below, and it
        // stays registered until onDestroy.
        EventBus.getDefault().register(this);
    }

    protected void initMap() {
        aMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
    }

    public boolean isInitMyPos() {
        return initMyPos;
    }

    public void setInitMyPos(boolean initMyPos) {
        this.initMyPos = initMyPos;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    protected AMap getAMap() {
        return aMap;
    }

    protected LatLng getMyPos() {
        return myPos;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocManager.getInstance(getActivity()).acceptLastEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Marker myPosMarker;

    /**
     * Under greenrobot EventBus naming, this handler runs on the main thread, so the map calls
     * here happen on the UI thread.
     */
    public void onEventMainThread(MyLocUpdateEvent event) {
        myPos = new LatLng(event.getLat(), event.getLon());
        if (myPosMarker == null) {
            myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist));
        } else {
            // The old marker is removed and a new one is added at the new position, rather than
            // moving the existing marker.
            myPosMarker.remove();
            myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist));
        }

        if (initMyPos) {
            CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(Constants.MAPZOOM).tilt(0).build();
            changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
            initMyPos = false;
            // The hook runs after the camera move is requested, once each time initMyPos is set to
            // true; subclasses override its empty body.
            onMyFirstLocation(myPos);
        }
    }

    public void onMyFirstLocation(LatLng myPos) {

    }

    /**
     * Redraws the marker at its current position with the frame icons; it does nothing before the
     * first location event.
     */
    public void resetMyPosMarker() {
        if (myPosMarker != null) {
            LatLng myLoc = myPosMarker.getPosition();
            myPosMarker.remove();
            myPosMarker = aMap.addMarker(new MarkerOptions().position(myLoc).icons(giflist));
        }
    }

    @Override
    public void onMapLoaded() {

    }

    public void changeCameraToMyPosition() {
        if (myPos != null) {
            float zoom = aMap.getCameraPosition().zoom;
            // Zooms to Constants.MAPZOOM regardless of the current zoom.
            CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(Constants.MAPZOOM).tilt(0).build();
            changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
        }
    }

    public void adjustMapBy(MarkLayer markLayer) {
        final LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean needAdjust = false;
        // Every mark and path point widens the bounds, which use 5 px padding and have no special
        // case for a single point; nothing happens when the layer has neither marks nor path
        // points.
        if (!markLayer.getMap().isEmpty()) {
            for (final Mark m : markLayer.getMap().values()) {
                builder.include(new LatLng(m.getLat(), m.getLng()));
            }
            needAdjust = true;
        }
        for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
            builder.include(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
            needAdjust = true;
        }
        if (needAdjust) {
            changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // If the map fragment is still resumed, it is removed in a transaction when this fragment
        // stops.
        SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment));
        if (mapFragment.isResumed()) {
            getFragmentManager().beginTransaction().remove(mapFragment).commit();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected boolean isPathInited() {
        return path == null;
    }

    protected void clearPath() {
        if (path != null) {
            path.remove();
        }
    }

    /**
     * Returns false when no path polyline exists; otherwise it appends the point to the list
     * returned by getPoints and returns true.
     */
    protected boolean addPath(MarkLayer.PathPoint pathPoint) {
        if (path == null) {
            return false;
        } else {
            LatLng latLng = new LatLng(pathPoint.getLat(), pathPoint.getLng());
            Log.i(TAG, "addPath : " + latLng);
            path.getPoints().add(latLng);
            return true;
        }
    }

    protected Mark getPOIFromLayer(MarkLayer layer, Marker marker) {
        return layer.getPoi(marker.getTitle());
    }

    protected void clear(MarkLayer markLayer) {
        for (Mark m : markLayer.getMap().values()) {
            // Marks with a null holder, which were never drawn, are skipped. After this loop,
            // clear empties the layer itself, while clearMarkLayer keeps the marks and only
            // detaches them.
            if (m.getHolder() != null) {
                ((Marker) m.getHolder()).remove();
            }
        }
        markLayer.clear();
    }

    protected void clearMarkLayer(MarkLayer markLayer) {
        for (Mark m : markLayer.getMap().values()) {
            if (m.getHolder() != null) {
                ((Marker) m.getHolder()).remove();
                // Resetting the holder lets the same mark be drawn again later without pointing at
                // a removed Marker.
                m.setHolder(null);
            }

        }
    }

    public static Bitmap getViewBitmap(View v) {
        // UNSPECIFIED specs let the view take its own preferred size; the view is laid out at the
        // origin, and the bitmap returned is its drawing cache.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();

        return bitmap;
    }

    protected void changeCamera(double lat, double lng) {
        // Keeps the current zoom with tilt 0 and applies the change immediately instead of posting
        // it.
        float zoom = aMap.getCameraPosition().zoom;
        CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
        changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
    }

    protected void changeCamera(double lat, double lng, float zoom) {
        CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
        changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
    }

    public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // With animated set, the move takes 1000 ms and the callback is passed on; otherwise the
        // camera jumps and the callback is not used.
        if (animated) {
            aMap.animateCamera(update, 1000, callback);
        } else {
            aMap.moveCamera(update);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
    }
}
