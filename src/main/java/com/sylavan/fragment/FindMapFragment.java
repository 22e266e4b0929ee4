/*
 * Shows a map on which the user picks a point and names it by reverse geocoding, then asks the
 * server every 20 seconds for service vehicles near that point and draws them as markers. The
 * search point resPos comes from one of four places: the constructor, the first location fix, the
 * address search screen, or the bottom centre of the pin after the map moves. Network answers
 * return through uiSuccess and uiError and are told apart by thread name: the vehicle list
 * replaces the markers held in marks, and the marquee list fills a scrolling banner. Tapping a
 * marker hides the pin and shows a vehicle card, and tapping that card opens the detail screen.
 * Polling is cancelled in onPause and restarted in onResume and after each successful geocode.
 */
package com.sylavan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.tordalia.oxygen.utils.LocationConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.activity.CommonWebActivity;
import com.sylavan.activity.SearchAddressActivity;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.adapter.VehicleViewHolder;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.HxcMarqueeInfoBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.map.AMapFragment;
import com.sylavan.net.PackagePostData;
import com.sylavan.widget.AutoScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint is silenced because the fragment's only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class FindMapFragment extends AMapFragment {
    /**
     * Reverse geocoder whose answers arrive in geoListener; it is created in onActivityCreated, so
     * regeocode must not run before that.
     */
    private GeocodeSearch eocoderSearch;
    /**
     * Last known address text, set by the first location fix or by a successful reverse geocode,
     * and shown again in txt_note when a vehicle list arrives or a marker is tapped.
     */
    private String mAddress;
    ImageView image_pin;
    TextView txt_note;
    /**
     * Search point in map coordinates, which findVehicleList treats as GCJ-02; while it is null,
     * no vehicle request is sent.
     */
    private LatLng resPos;
    private ImageButton btn_position;
    private LinearLayout layout_marquee;
    private AutoScrollTextView txt_marquee;
    private ImageView im_delete;
    /**
     * Vehicle of the last tapped marker, handed to the detail screen when the card is clicked.
     */
    Vehicle mCurVehicle;
    final int INTENT_CODE = 100;
    /**
     * 20 * 1000 = 20000 ms between vehicle-list requests.
     */
    public static final int Task_Period_Time = 20 * 1000;
    Timer mTimer;
    TimerTask mTask;
    View cardvehicle_layout;
    /**
     * Touch-down coordinates, kept to measure how far a drag has moved.
     */
    float eventx, eventy;
    public VehicleStyle mVehicleStyle;

    /**
     * latLng may be null, in which case onActivityCreated calls setLocation and the first location
     * fix fills resPos.
     */
    public FindMapFragment(VehicleStyle vehicleStyle, LatLng latLng) {
        super();
        mVehicleStyle = vehicleStyle;
        resPos = latLng;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful answer from the address search screen counts; a missing lat or lng
        // extra reads as 0.
        if (requestCode == INTENT_CODE && resultCode == Activity.RESULT_OK&&data!=null) {
            double lat=data.getDoubleExtra("lat", 0);
            double lng=data.getDoubleExtra("lng", 0);
            resPos=new LatLng(lat,lng);
            centerTo(resPos);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    DisplayImageOptions defalutOption = ImageLoaderFactory.getImageOptions(
            R.drawable.car, R.drawable.car);

    @Override
    protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        View view = inflater.inflate(R.layout.find_map_fragment, null);
        return view;
    }

    View.OnClickListener addressListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), SearchAddressActivity.class);
            startActivityForResult(i, INTENT_CODE);
        }
    };

    /**
     * Bound to the looper of the thread that creates the fragment, so findVehicleList, which also
     * runs on the timer's background thread, sets the searching text through this handler instead
     * of touching the view directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 1) {
                txt_note.setText(R.string.search_vehicle_doing);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A daemon timer is created here, before onResume calls startTask, which schedules work on
        // it.
        mTimer = new Timer(true);

        if (resPos == null)
            setLocation();
        findView(getView(), R.id.address_layout).setOnClickListener(addressListener);
        image_pin = (ImageView) findView(getView(), R.id.image_pin);
        txt_note = (TextView) findView(getView(), R.id.txt_note);
        // Must exist before any regeocode call, which can come from onMapLoaded or the map
        // listeners.
        eocoderSearch = new GeocodeSearch(getActivity());
        eocoderSearch.setOnGeocodeSearchListener(geoListener);
        btn_position = (ImageButton) getView().findViewById(R.id.btn_position);
        btn_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCameraToMyPosition();
            }
        });
        layout_marquee = (LinearLayout) getView().findViewById(R.id.layout_marquee);
        txt_marquee = (AutoScrollTextView) getView().findViewById(R.id.txt_marquee);
        im_delete = (ImageView) getView().findViewById(R.id.im_delete);
        // The marquee is requested once for each activity creation; uiSuccess shows the banner or
        // uiError hides it.
        hxcMarqueeInfo();
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_marquee.setVisibility(View.GONE);
            }
        });
        cardvehicle_layout = findView(getView(), R.id.cardvehicle_layout);
        cardvehicle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle is passed through the application's transfer store under the key
                // "vehicle", not as an intent extra.
                MyApplication.putToTransfer("vehicle", mCurVehicle);
                startActivity(new Intent(getActivity(), VehicleDetailActivty.class));
            }
        });
    }


    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        cardvehicle_layout.setVisibility(View.GONE);
    }

    public void hxcMarqueeInfo() {
        String param = PackagePostData.hxcMarqueeInfo();
        netPost("hxcMarqueeInfo", param, HxcMarqueeInfoBean.class);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        // Answers that arrive after the fragment is detached are ignored, since its views and
        // activity are then unusable.
        if (isAdded())
            if ("hxcMapServiceVehicleList".equals(msg.threadName)) {
                // Replaces the searching text that findVehicleList set.
                txt_note.setText(mAddress);
                if (!marks.isEmpty())
                    cleanMark(marks);
                final HxcFindServiceVehicleListByPointBean responseBean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
                if (responseBean.detail.serviceVehicleList != null
                        && !responseBean.detail.serviceVehicleList.isEmpty()) {
                    marks.clear();
                    // object holds the objstr passed to netPost in findVehicleList (the service
                    // type), and each vehicle is tagged with it when it is not empty.
                    String type = (String) msg.object;
                    for (Vehicle v : responseBean.detail.serviceVehicleList) {
                        if (!TextUtils.isEmpty(type))
                            v.setFifterStyle(type);
                        marks.add(v);
                    }
                    addPoiCollectionNoTitle(marks);
                }
            } else if ("hxcMarqueeInfo".equals(msg.threadName)) {
                final HxcMarqueeInfoBean responseBean = (HxcMarqueeInfoBean) msg.responsebean;
                final List<HxcMarqueeInfoBean.MarqueeInfo> list = responseBean.detail.list;
                if (list.size() > 0) {
                    String[] contents = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        contents[i] = list.get(i).marqueeContent;
                    }
                    // Scroll frequency and link come from the first entry only. With three
                    // entries, tapping any of them opens list.get(0).marqueeUrl.
                    txt_marquee.init(getActivity().getWindowManager(),
                            contents, list.get(0).marqueeFrequency);
                    if (!TextUtils.isEmpty(list.get(0).marqueeUrl)) {
                        txt_marquee.setTapTouchListener(new AutoScrollTextView.TapTouchListener() {
                            @Override
                            public void tapTouch(int postion) {
                                HxcMarqueeInfoBean.MarqueeInfo info = list.get(0);
                                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                intent.putExtra("url", info.marqueeUrl);
                                intent.putExtra("title", "广告详情");
                                startActivity(intent);
                            }
                        });
                    }
                    txt_marquee.startScroll();
                    layout_marquee.setVisibility(View.VISIBLE);
                }
            }
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);
        // Only a marquee failure hides the banner; a failed vehicle list leaves the current
        // markers as they are.
        if ("hxcMarqueeInfo".equals(msg.threadName)) {
            layout_marquee.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startTask schedules with zero delay, so each resume sends a vehicle request right away.
        startTask();
    }

    @Override
    public void onPause() {
        dissmisProgressHUD();
        // Stops polling while the fragment is not visible.
        if (mTimer != null && mTask != null) {
            mTask.cancel();
        }
        cancelNet("findVehicleList");
        super.onPause();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // With a given start point, the map is centred on it, the pin is shown, the point is
        // geocoded and the zoom is set to 17.
        if (resPos != null) {
            centerTo(resPos);
            image_pin.setVisibility(View.VISIBLE);
            regeocode(resPos.latitude, resPos.longitude);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        }
        setOnSurroundingChangedListener(new OnSurroundingChangedListener() {
            @Override
            public void changed(LatLng sw, LatLng ne) {
                // The pin is hidden while a marker's card is shown, so camera moves then leave
                // resPos alone. Otherwise the pin's bottom centre becomes the new search point,
                // and its geocode answer restarts polling.
                if (image_pin.getVisibility() == View.VISIBLE) {
                    resPos = getViewBottomCenterPosition(image_pin);
                    regeocode(resPos.latitude, resPos.longitude);
                }
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    eventx = event.getX();
                    eventy = event.getY();
                } else if (event.getAction() == event.ACTION_MOVE) {
                    float xbs = Math.abs(event.getX() - eventx);
                    float ybs = Math.abs(event.getY() - eventy);
                    // A drag counts once it passes 10 pixels on either axis. Example: touch down
                    // at (100,100) and move to (105,112); ybs is 12, which is more than 10, so the
                    // hint and pin appear.
                    if (xbs > 10 || ybs > 10) {
                        txt_note.setText(R.string.map_move_note);
                        image_pin.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Cancels every pending request, unlike the name-specific cancelNet calls elsewhere.
     */
    public void cancelNet() {
        cancelAllNet();

    }

    @Override
    public void OnMyMarkerClick(Marker marker) {
        // Hiding the pin stops camera moves from replacing resPos until a drag shows it again.
        image_pin.setVisibility(View.GONE);
        regeocode(marker.getPosition().latitude, marker.getPosition().longitude);
        // Still the previous address at this point, because regeocode answers asynchronously;
        // geoListener later replaces it and also restarts polling around the unchanged resPos.
        txt_note.setText(mAddress);
        cardvehicle_layout.setVisibility(View.VISIBLE);
        // The marker object is cast to Vehicle; the markers come from marks.
        VehicleViewHolder holder = new VehicleViewHolder(cardvehicle_layout, getActivity());
        mCurVehicle = (Vehicle) marker.getObject();
        holder.setData(mCurVehicle);
    }

    @Override
    public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
        super.onMyFirstLocationChangeListener(aLocation);
        // The first fix zooms to 17, shows the pin, takes its address from the location, sets
        // resPos and starts polling.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        image_pin.setVisibility(View.VISIBLE);
        mAddress = aLocation.getAddress();
        txt_note.setText(mAddress);
        resPos = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        startTask();
    }

    @Override
    public void onMyLocationChangeListener(AMapLocation aLocation) {
        super.onMyLocationChangeListener(aLocation);
    }

    /**
     * Usually runs on the timer thread. A pending list request is cancelled first, so only the
     * newest answer reaches uiSuccess.
     */
    public void findVehicleList(String objstr) {
        cancelNet("hxcMapServiceVehicleList");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
        if (resPos != null) {
            LocationConvert.GeoPoint fGeo = new LocationConvert.GeoPoint(resPos.latitude, resPos.longitude);
            // The server receives WGS-84 coordinates, converted from the map's GCJ-02 point and
            // sent longitude first.
            LocationConvert.GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(fGeo);
            String serviceType = "";
            if (mVehicleStyle != null) {
                serviceType = mVehicleStyle.serviceType;
            }
            String distance = getDistance();
            final String param = PackagePostData.hxcMapServiceVehicleList(fGeo1.lng + "", fGeo1.lat + "", serviceType, distance, "1");
            // objstr travels with the request and comes back as msg.object.
            netPost("hxcMapServiceVehicleList", param, HxcFindServiceVehicleListByPointBean.class, objstr);
        }
    }

    public LatLng getCenterPosition() {
        return resPos;
    }

    /**
     * 通过坐标获取地址
     */
    private void regeocode(double lat, double lng) {
        LatLonPoint latlng = new LatLonPoint(lat, lng);
        // Uses a 200-metre search radius; "autonavi" marks the point as being in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latlng, 200, "autonavi");
        eocoderSearch.getFromLocationAsyn(query);
        // This text stays until geoListener receives a successful answer.
        txt_note.setText(R.string.encode_addressing);
    }

    GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // 1000 is the AMap search success code; any other code, or an empty address, leaves
            // the addressing text in place.
            if (rCode == 1000) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress rs = result.getRegeocodeAddress();
                    mAddress = rs.getFormatAddress();
                    txt_note.setText(mAddress);
                    // An answer that arrives after onPause restarts nothing; onResume does that.
                    if (isResumed()) {
                        startTask();
                    }
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }
    };

    /**
     * Cancels the current task and builds a new one, because a cancelled TimerTask cannot be
     * scheduled again. Example: started at 0 s and restarted by a geocode answer at 5 s, the
     * requests then go out at 5 s, 25 s, 45 s and so on.
     */
    public void startTask() {
        if (mTimer == null || mTask == null) {

        } else
            mTask.cancel();
        mTask = new TimerTask() {

            @Override
            public void run() {
                // The service type becomes objstr, which uiSuccess uses to tag each returned
                // vehicle.
                findVehicleList(mVehicleStyle.serviceType);
            }
        };
        mTimer.schedule(mTask, 0, Task_Period_Time);
    }

    /**
     * mTask stays set after cancel; the next startTask replaces it.
     */
    public void stopTask() {
        if (mTimer == null || mTask == null) {

        } else
            mTask.cancel();
    }

    /**
     * Vehicles currently drawn on the map; the list is refilled each time a non-empty vehicle list
     * arrives.
     */
    ArrayList<Vehicle> marks = new ArrayList<>();

    /**
     * Returns null before onActivityCreated has found the card view.
     */
    public View getCardvehicleLayout() {
        if (cardvehicle_layout != null)
            return cardvehicle_layout;
        else
            return null;
    }
}
