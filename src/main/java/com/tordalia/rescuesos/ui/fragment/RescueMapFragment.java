/*
 * Shows a map where the user drags the map under a fixed pin to set a rescue point, can add a
 * destination, and sees nearby rescue vehicles for the chosen rescue item. When a camera move ends
 * in pin mode, the point under the pin is reverse geocoded. That fills the address text and
 * updates cityName and provinceName. When the city changes, a region code is looked up in the
 * bundled region.json and a Timer starts polling the vehicle service, whose results become rotated
 * markers filtered by rescue type. Outside callers drive mode switches through setCurrentCar and
 * searchAndMark. The confirm button packs the shared state (item, resPos, destination, city and
 * province codes) into an intent.
 */
package com.tordalia.rescuesos.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.amap.Mark;
import com.tordalia.rescuesos.amap.MarkLayer;
import com.tordalia.rescuesos.bean.CarInfo;
import com.tordalia.rescuesos.bean.RegionBean;
import com.tordalia.rescuesos.bean.RescueItemBean;
import com.tordalia.rescuesos.bean.ServiceObjsRealTrackBean;
import com.tordalia.rescuesos.bean.VehBean;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.activity.CallingRescueInformationActivity;
import com.tordalia.rescuesos.ui.activity.RescueMainActivity;
import com.tordalia.rescuesos.ui.activity.SearchMapAddressActivity;
import com.tordalia.rescuesos.ui.base.BaseAMapFragment;
import com.tordalia.rescuesos.ui.base.LocManager;
import com.tordalia.rescuesos.ui.widget.dialog.RescueLimitDialog;
import com.tordalia.rescuesos.utils.FileUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Marker clicks are consumed without action, and map and info-window clicks are ignored. Camera
 * callbacks drive the pin-mode reverse geocoding.
 */
public class RescueMapFragment extends BaseAMapFragment implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener {

    /**
     * Only one polling task is live at a time. startTask cancels the old one before it schedules a
     * replacement on this Timer.
     */
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * The value is in milliseconds, so 30000 polls the vehicle service every 30 seconds.
     */
    public static final int Task_Period_Time = 30000;//定时任务轮询的时间间隔
    /**
     * Only searchVeh passes this endpoint explicitly. getCarTrack uses the netPost overload that
     * takes no URL.
     */
    public final String SOSURl = Constants.serverUrl("http://rescue.example/rescue-esb/service/api");
    private TextView tvDestinationAddress;
    private TextView tvCurrentAddress;
    /**
     * Its results arrive on geoListener, which initView attaches right after creating it.
     */
    private GeocodeSearch eocoderSearch;
    /**
     * startMarker and endMarker_ are the pin icons. startMarker_ and endMarker are the inflated
     * text labels drawn above them.
     */
    private Marker startMarker;
    private Marker endMarker;
    private Marker startMarker_;
    private Marker endMarker_;
    private ImageView imgNaviMark;
    private TextView tvTitle;
    private LinearLayout llDestination;
    private View viewAdress;
    private String cityName;
    private String provinceName;
    private String provinceCode;
    private String cityCode;
    private String destinationAddress;
    private String destinationName;
    private String lastCityName;
    /**
     * This is the map point under the bottom centre of imgNaviMark, refreshed after each camera
     * move in pin mode. The intent, printAddressMark and setNaviMarkVisible all read it, so one
     * camera move must have finished first.
     */
    private LatLng resPos;
    private TextView tv_complete_message;
    private RescueLimitDialog rescueLimitDialog;
    /**
     * This stays null until setCurrentCar is called with a real position. The vehicle search, the
     * confirm button and setRoadResource all depend on it.
     */
    private RescueItemBean.DetailBean.ListBean item;
    /**
     * Set by onCameraChange and consumed by onCameraChangeFinish, so a whole camera movement
     * triggers exactly one geocode.
     */
    private boolean flag;
    private ImageView imgMyPosition;
    private CarInfo curCarInfo;
    /**
     * A value of 0 means no destination. onActivityResult rejects 0, and setNaviMarkVisible(true)
     * resets it to 0.
     */
    private double destinationLat;
    private double destinationLong;
    private TextView tvHint;
    private boolean isFirst = true;

    public RescueMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are seed values from the device location. Reverse geocoding later overwrites them
        // with the pin's city and province.
        cityName = LocManager.getInstance(getActivity()).getCityName();
        provinceName = LocManager.getInstance(getActivity()).getProvince();
        // The Timer is created once per fragment and set to null in stopTimer when the fragment is
        // destroyed.
        mTimer = new Timer();
    }

    /**
     * A position of -1 means only the car changed: the fragment fetches the car's track, or
     * centres on the device if there is no car. Any other position selects item =
     * mapRescueTypes.get(position) and updates the layout before calling searchAndMark. For
     * example, position 2 selects the third rescue type.
     */
    public void setCurrentCar(CarInfo info, int position, int clickType){
        curCarInfo = info;
        if (position == -1) {
            if (info != null) {
                getCarTrack();
            }else {
                cityName = LocManager.getInstance(getActivity()).getCityName();
                provinceName = LocManager.getInstance(getActivity()).getProvince();
                if (!TextUtils.isEmpty(cityName)) {
                    changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                            LocManager.getInstance(getActivity()).getMyLongitude());
                }
            }
        } else {
            // This must be stored before searchAndMark, which branches on it.
            mClickType = clickType;
            item = ((RescueMainActivity) getActivity()).mapRescueTypes.get(position) ;
            String type = item.rescueType;
            if (type.equals("1")) {//页面布局按照点击的资源类型来进行相应的显示与隐藏
                viewAdress.setVisibility(View.VISIBLE);
                llDestination.setVisibility(View.VISIBLE);
            } else {
                viewAdress.setVisibility(View.GONE);
                llDestination.setVisibility(View.GONE);
            }
            // An empty description hides the hint and also clears its text, so no stale text from
            // a previous item remains.
            if (!TextUtils.isEmpty(item.itemDesc)) {
                tvHint.setVisibility(View.VISIBLE);
                tvHint.setText(item.itemDesc);
            } else {
                tvHint.setVisibility(View.GONE);
                tvHint.setText("");
            }
            searchAndMark(type);
        }
    }

    /**
     * Only values 1 and 2 have a branch in searchAndMark. Any other value makes that method do
     * nothing.
     */
    private int mClickType = 0;
    /**
     * Set true when the track request succeeds and reset to false when it fails, so a failed
     * lookup is retried on the next call.
     */
    private boolean hasGetCarInfo = false;
    /**
     * This is true only between onMapLoaded finding a car and the first track response. That first
     * camera move uses Constants.MAPZOOM, and later moves keep the current zoom.
     */
    private boolean isFirstLocation = false;
    /**
     * In mode 1, the first call locates the car, or the device if there is no car. Later calls
     * restart vehicle polling with the cached or recomputed cityCode. Mode 2 also returns to pin
     * mode and locates the car again.
     */
    public void searchAndMark(String type) {
        //进来的是点击资源类弄类型后在点击立即求助，标记车辆和实时显示车辆的轨迹,点击绘制轨迹，进来清除车辆标记和轨迹
        if (mClickType == 1) {
            if (!isCul) {//如果当前处于绘制轨迹的状态进来先清除曾经的轨迹绘制，再进行车辆轨迹的获取
                // For type "1" the two-point view is redrawn from history, where index 0 is the
                // rescue point and index 1 the destination. Other types go back to the pin, which
                // also discards the destination.
                if (type.equals("1")) {
                    if (history != null && history.size() > 0) {
                        tvTitle.setVisibility(View.GONE);
                        imgNaviMark.setVisibility(View.GONE);
                        printAddressHistoryMark(history);
                    }
                } else {
                    setNaviMarkVisible(true);
                }
            } else {//如果没有处于绘制轨迹的状态进来开始请求车辆位置信息
                if (!hasGetCarInfo) {//如果没有获取过车辆信息就进来请求车辆信息
                    if (curCarInfo != null) {
                        getCarTrack();
                    }else {//未绑定车辆或当前位置车辆信息获取失败
                        cityName = LocManager.getInstance(getActivity()).getCityName();
                        provinceName = LocManager.getInstance(getActivity()).getProvince();
                        cityCode = getCityCode();
                        if (!TextUtils.isEmpty(cityName)) {
                            changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                                    LocManager.getInstance(getActivity()).getMyLongitude());
                        }
                    }
                }else {//获取过车辆信息的话
                    // If cityCode is still empty after recomputing, no new task is scheduled, and
                    // any task already running keeps polling the old code.
                    if (!TextUtils.isEmpty(cityCode)) {
                        startTask(cityCode);
                    }else {//如果查询失败已经查询过的话
                        cityCode = getCityCode();
                        if (!TextUtils.isEmpty(cityCode)) {
                            startTask(cityCode);
                        }
                    }
                }
            }
        } else if(mClickType == 2){//地图资源被点击时清除车辆轨迹和标记
            if (!isCul) {
                setNaviMarkVisible(true);
            }
            // Only the icon is reset here; the isCar toggle keeps its value.
            imgMyPosition.setImageResource(R.drawable.map_btn_location_car);
            if (curCarInfo != null) {
                getCarTrack();
            }else {//未绑定车辆或当前位置车辆信息获取失败
                cityName = LocManager.getInstance(getActivity()).getCityName();
                provinceName = LocManager.getInstance(getActivity()).getProvince();
                if (!TextUtils.isEmpty(cityName)) {
                    changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                            LocManager.getInstance(getActivity()).getMyLongitude());
                }
            }
        }
    }

    /**
     * This recomputes the code from the current cityName and provinceName and restarts polling. An
     * empty code leaves the existing task, if any, untouched.
     */
    public void searchVehByCode(){
        cityCode = getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            startTask(cityCode);
        }
    }

    /**
     * Walks the top-level regions in file order. For the four hard-coded municipality labels, the
     * top-level entry itself is compared with cityName. For every other entry, the province match
     * sets provinceCode, and then the entry's children are searched for cityName. The first label
     * that equals or contains cityName wins. Children of every non-municipality entry are
     * searched, not only those of the matching province. Returns an empty string when nothing
     * matches, and callers take that to mean no polling.
     */
    private String getCityCode() {
        // The asset is read and parsed with Gson on every call; nothing is cached.
        String fileJson = FileUtils.getStringFormAssets(getContext(), "region.json");
        RegionBean cities = null;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(fileJson)) {
            cities = gson.fromJson(fileJson, RegionBean.class);
        }
        if (cities != null && cities.subRegion != null && cities.subRegion.size() > 0) {
            for (RegionBean.SubRegionBeanX subRegionBeanX : cities.subRegion) {
                if (subRegionBeanX.label.contains("北京") || subRegionBeanX.label.contains("天津") ||
                        subRegionBeanX.label.contains("重庆") || subRegionBeanX.label.contains("上海")) {
                    if (!TextUtils.isEmpty(cityName) && (subRegionBeanX.label.equals(cityName) || subRegionBeanX.label.contains(cityName))) {
                        return subRegionBeanX.code;
                    }
                }else {
                    if (subRegionBeanX.label.equals(provinceName) || subRegionBeanX.label.contains(provinceName)) {
                        // provinceCode is a side effect and is only set for non-municipality
                        // entries. A later matching entry overwrites it until a city match
                        // returns.
                        provinceCode = subRegionBeanX.code;
                    }
                    for (RegionBean.SubRegionBeanX.SubRegionBean subRegionBean : subRegionBeanX.subRegion) {
                        if (!TextUtils.isEmpty(cityName) && (subRegionBean.label.equals(cityName) || subRegionBean.label.contains(cityName))) {
                            return subRegionBean.code;
                        }
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_rescue_map, container, false);

        initView(view);

        return view;
    }

    /**
     * Runs on the Timer's background thread. The tag "searchVehResources" is what uiSuccess
     * compares against threadName to route the response.
     */
    private void searchVeh(String cityCode) {
        String params = PackagePostData.searchVehResources(cityCode);
        netPost("searchVehResources", SOSURl, params, VehBean.class);
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so a new one is built each time. The delay
     * of 0 sends the first request at once, then one every Task_Period_Time.
     */
    public void startTask(final String code) {
        if (mTimer != null && mTask != null) {
            mTask.cancel();
        }

        mTask = new TimerTask() {
            @Override
            public void run() {
                searchVeh(code);
            }
        };
        if (mTask != null) {
            mTimer.schedule(mTask, 0, Task_Period_Time);
        }
    }

    /**
     * Called from onDestroy. Timer.cancel ends the timer thread and drops any scheduled runs, and
     * both fields are nulled.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * curCarInfo must be non-null, and every caller checks this first. The tag
     * "serviceObjsRealTrack" routes the reply to uiSuccess or uiError.
     */
    private void getCarTrack(){
        String params = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
        netPost("serviceObjsRealTrack", params, ServiceObjsRealTrackBean.class);
    }
    /**
     * Only reverse geocoding is requested, so the forward geocoding callback is left empty.
     */
    private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // Only rCode 1000 counts as success. Any other code shows the fallback label and
            // leaves city and province unchanged.
            if (rCode == 1000) {
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress rs = regeocodeResult.getRegeocodeAddress();
                    String address = rs.getFormatAddress();
                    // Overwriting these makes getCityCode and the province check on the confirm
                    // button follow the pin, not the device.
                    cityName = rs.getCity();
                    provinceName = rs.getProvince();
                    tvCurrentAddress.setText(address);
                    if (item != null) {//一级页面未在地图上点击资源进来避免空指针崩溃
                        if (!TextUtils.isEmpty(lastCityName)) {
                            // Vehicles are re-queried only when the pin crosses into another city.
                            // Panning within the same city only updates the address text.
                            if (!lastCityName.equals(cityName)) {//跟上一次城市名称不一致才进行车辆的查询
                                searchVehByCode();
                            }
                        } else {//初次定位成功进来
                            searchVehByCode();
                        }
                        // This is updated even when no search runs, so the next comparison is
                        // against the latest city.
                        lastCityName = cityName;
                    }
                }
            } else {
                tvCurrentAddress.setText("当前位置");
            }
        }
    };

    private void initView(View view) {

        // The map must be initialised before getAMap() is used to register this fragment's
        // listeners.
        initMap();
        getAMap().setOnMarkerClickListener(RescueMapFragment.this);
        getAMap().setOnMapClickListener(RescueMapFragment.this);
        getAMap().setOnCameraChangeListener(RescueMapFragment.this);

        tvDestinationAddress = (TextView) view.findViewById(R.id.tv_destination_address);
        tvCurrentAddress = (TextView) view.findViewById(R.id.tv_current_address);
        imgNaviMark = (ImageView) view.findViewById(R.id.navi_mark);
        tvTitle = (TextView) view.findViewById(R.id.title);
        viewAdress = view.findViewById(R.id.view_address);
        llDestination = (LinearLayout) view.findViewById(R.id.ll_destination);
        tv_complete_message = (TextView) view.findViewById(R.id.tv_complete_message);
        imgMyPosition = (ImageView) view.findViewById(R.id.img_my_position);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tv_complete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is an exact string comparison. A null or different provinceName, whether
                // from the geocoder or from LocManager, always opens the limit dialog.
                if (!"江苏省".equals(provinceName)) {
                    showLimitDialog();
                } else {
                    if (item == null) {
                        Toast.makeText(getActivity(), "请选择救援项目", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), CallingRescueInformationActivity.class);
                        // The car extras are optional, and the receiving activity gets them only
                        // when a car is selected.
                        if (curCarInfo !=null) {
                            intent.putExtra("lpno", curCarInfo.lpno);
                            intent.putExtra("vehicleId", curCarInfo.objId);
                            intent.putExtra("brandId",curCarInfo.brandId );
                            intent.putExtra("brandName", curCarInfo.brandName);
                        }
                        intent.putExtra("itemId", item.recId);
                        intent.putExtra("rescueType", item.rescueType);
                        intent.putExtra("itemName", item.itemName);
                        intent.putExtra("price", item.itemPrice);
                        // This is the displayed text, so it can still be the placeholder set
                        // during camera movement or the fallback label.
                        intent.putExtra("rescueAddress", tvCurrentAddress.getText().toString().trim());
                        // resPos is filled only after a camera move finishes in pin mode.
                        intent.putExtra("rescueAddrLon", resPos.longitude);
                        intent.putExtra("rescueAddrLat", resPos.latitude);
                        intent.putExtra("destination", destinationAddress);
                        intent.putExtra("simpleDestination",destinationName );
                        // These stay 0 when no destination was chosen.
                        intent.putExtra("destinationLon", destinationLong);
                        intent.putExtra("destinationLat", destinationLat);
                        intent.putExtra("cityCode", cityCode);
                        intent.putExtra("provinceCode", provinceCode);
                        intent.putExtra("cityName", cityName);
                        intent.putExtra("provinceName", provinceName);
                        startActivity(intent);
                    }
                }
            }
        });
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMapAddressActivity.class);
                // onActivityResult only accepts results that carry request code 1000 and result
                // code 1000.
                startActivityForResult(intent, 1000);
            }
        });

        imgMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in pin mode. When isCar is false, it centres on the device and flips
                // to true. When isCar is true, it flips back to false and only shows messages,
                // centring on the device when the car is not bound.
                if (isCul) {
                    if (!isCar) {
                        changeCameraToMyPosition();
                        isCar = true;
                        imgMyPosition.setImageResource(R.drawable.map_btn_location_people);
                    }else {
                        imgMyPosition.setImageResource(R.drawable.map_btn_location_car);
                        isCar = false;
                        if (curCarInfo == null) {
                            Toast.makeText(getActivity(), getString(R.string.curcarinfo_null_msg), Toast.LENGTH_LONG).show();
                        }else if (curCarInfo.isBind == 0) {
                            changeCameraToMyPosition();
                            Toast.makeText(getActivity(), getString(R.string.curcarinfo_isbind_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });


        // The geocoder has to exist before the first camera move finishes, because regeocode calls
        // it directly.
        eocoderSearch = new GeocodeSearch(getActivity());
        eocoderSearch.setOnGeocodeSearchListener(geoListener);
    }

    private void showLimitDialog() {
        // Each call builds a new dialog. It is not cancelable, so it can only be closed from its
        // own controls.
        rescueLimitDialog = new RescueLimitDialog(getActivity(), R.style.Dialog);
        if (rescueLimitDialog != null && rescueLimitDialog.isShowing()) {
            rescueLimitDialog.dismiss();
        }
        rescueLimitDialog.setCancelable(false);
        rescueLimitDialog.show();
    }

    /**
     * Starts true, so the first tap in pin mode takes the branch that changes the icon back to the
     * car image.
     */
    private boolean isCar = true;

    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("searchVehResources".equals(msg.threadName)) {
            VehBean bean = (VehBean) msg.responsebean;
            if (bean.retCode == 1 && bean.vehList != null && bean.vehList.size() > 0) {
                setRoadResource(bean.vehList);
            }
        } else if(msg.threadName.equals("serviceObjsRealTrack")){//请求车辆轨迹数据成功
            hasGetCarInfo = true;
            ServiceObjsRealTrackBean bean =(ServiceObjsRealTrackBean) msg.responsebean;
            ServiceObjsRealTrackBean.Track track = bean.detail.objList.get(0);
            curCarInfo.latitude = track.lastLatitude;
            curCarInfo.longitude = track.lastLongitude;
            // A position of (0.0, 0.0) means the car has no fix, so the camera falls back to the
            // device location. The city check skips the move when there is no device fix either.
            if (curCarInfo.latitude == 0.0 && curCarInfo.longitude == 0.0) {
                cityName = LocManager.getInstance(getActivity()).getCityName();
                provinceName = LocManager.getInstance(getActivity()).getProvince();
                if (!TextUtils.isEmpty(cityName)) {
                    // Only the first move after onMapLoaded sets Constants.MAPZOOM. Later moves
                    // keep the zoom the user has.
                    if (isFirstLocation) {
                      changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                              LocManager.getInstance(getActivity()).getMyLongitude(),Constants.MAPZOOM);
                        isFirstLocation = false;
                    }else {
                        changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                                LocManager.getInstance(getActivity()).getMyLongitude());
                    }
                }
            } else{
                if (isFirstLocation) {
                    changeToCamera(curCarInfo.latitude,curCarInfo.longitude,Constants.MAPZOOM);
                    isFirstLocation = false;
                }else {
                    changeToCamera(curCarInfo.latitude,curCarInfo.longitude);
                }
            }
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        if(msg.threadName.equals("serviceObjsRealTrack")){
            hasGetCarInfo = false;
            cityName = LocManager.getInstance(getActivity()).getCityName();
            provinceName = LocManager.getInstance(getActivity()).getProvince();
            if (!TextUtils.isEmpty(cityName)) {
                if (isFirstLocation) {
                    changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                            LocManager.getInstance(getActivity()).getMyLongitude(),Constants.MAPZOOM);
                    isFirstLocation = false;
                }else {
                    changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                            LocManager.getInstance(getActivity()).getMyLongitude());
                }
            }
        }else {
            super.uiError(msg);
        }
    }

    /**
     * Keys are "rescueType,index" and map to one Mark per vehicle and type. Vehicle 3 with types
     * "1,2" is stored as "1,3" and "2,3" at the same position, so either filter shows it.
     */
    private MarkLayer ddMarkLayer = new MarkLayer();

    /**
     * First removes the drawn markers and empties the layer. It then rebuilds the layer from the
     * new list and draws only the entries for item.rescueType.
     */
    private void setRoadResource(List<VehBean.VehListBean> list) {
        if (ddMarkLayer != null && ddMarkLayer.getMap() != null && ddMarkLayer.getMap().size() > 0) {
            clearMarkLayer(ddMarkLayer);
            ddMarkLayer.getMap().clear();
        }
        for (int i = 0; i < list.size(); i++) {
            // Only vehicles with vehGpsStatus 1 are stored; the rest are skipped and never drawn.
            if (list.get(i).vehGpsStatus == 1) {
                String rescueType = list.get(i).rescueType;
                if (!TextUtils.isEmpty(rescueType)) {
                    if (rescueType.contains(",")) {
                        String[] types = rescueType.split(",");
                        for (String type : types) {
                            Mark mark = Mark.
                                    create(R.drawable.ic_sos_rescue_car_tc, list.get(i).posLat, list.get(i).posLon, "");
                            mark.setDirect(list.get(i).angle);
                            ddMarkLayer.addPoi(type + "," + i, mark);
                        }
                    } else {
                        Mark mark = Mark.
                                create(R.drawable.ic_sos_rescue_car_tc, list.get(i).posLat, list.get(i).posLon, "");
                        mark.setDirect(list.get(i).angle);
                        ddMarkLayer.addPoi(rescueType + "," + i, mark);
                    }
                }else{
                    // Vehicles without a type get no direction, so their icon is drawn unrotated.
                    Mark mark = Mark.
                            create(R.drawable.ic_sos_rescue_car_tc, list.get(i).posLat, list.get(i).posLon, "");
                    ddMarkLayer.addPoi(rescueType + "," + i, mark);
                }
            }
        }
        printMark(item.rescueType);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        if (((RescueMainActivity)getActivity()).curCarInfo != null){
            curCarInfo = ((RescueMainActivity)getActivity()).curCarInfo;
            isFirstLocation = true;
            getCarTrack();
        }else {
            cityName = LocManager.getInstance(getActivity()).getCityName();
            provinceName = LocManager.getInstance(getActivity()).getProvince();
            if (!TextUtils.isEmpty(cityName)) {
                isFirstLocation = false;
                changeToCamera(LocManager.getInstance(getActivity()).getMyLatitude(),
                        LocManager.getInstance(getActivity()).getMyLongitude(),Constants.MAPZOOM);
            }
        }
    }

    /**
     * Draws only the layer entries whose key prefix equals type. Each icon is the car bitmap
     * rotated by the vehicle's direction, centred on its position, and flat on the map.
     */
    private void printMark(String type) {

        if (ddMarkLayer != null && ddMarkLayer.getMap() != null && ddMarkLayer.getMap().size() > 0) {
            clearMarkLayer(ddMarkLayer);
        }
        Matrix matrix = new Matrix();
        for (String name : ddMarkLayer.getMap().keySet()) {
            // The part before the first comma is the type, so key "2,5" matches type "2".
            if (name.split(",")[0].equals(type)) {
                Mark mark = ddMarkLayer.getMap().get(name);
                LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
                // setRotate replaces any earlier transform, so one Matrix can be reused for every
                // marker.
                matrix.setRotate(mark.getDirection());
                Marker marker = getAMap().addMarker(
                        new MarkerOptions()
                                .position(latLng)
                                .title(name)
                                .anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(
                                        Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(),
                                                R.drawable.ic_sos_rescue_car_tc), 0, 0,
                                                BitmapFactory.decodeResource(getResources(),
                                                        R.drawable.ic_sos_rescue_car_tc).getWidth(),
                                                BitmapFactory.decodeResource(getResources(),
                                                        R.drawable.ic_sos_rescue_car_tc).getHeight(),
                                                matrix, true)))
                                .setFlat(true));
                // The holder ties the Mark to its drawn Marker. clearMarkLayer receives the layer
                // before each redraw.
                mark.setHolder(marker);
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        return true;
    }


    private void regeocode(double lat, double lng) {
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // Looks up addresses within 200 metres of the point, in AMap coordinates. The result
        // arrives later on geoListener.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示经纬度点，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        eocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    /**
     * 获得view底部中心点的位置
     */
    private LatLng getViewBottomCenterPosition(View view) {
        // The pin's tip is at the bottom centre of its view. For example, left 500 and width 60
        // give x = 530, and y is the view's bottom edge.
        Point position = new Point();
        position.x = view.getLeft() + view.getWidth() / 2;
        position.y = view.getBottom();
        return getAMap().getProjection().fromScreenLocation(position);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (isCul) {
            flag = true;
            tvCurrentAddress.setText("正在获取救援地点");
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Runs once per movement in pin mode. It reads the point under the pin and starts the
        // asynchronous reverse geocode.
        if (isCul && flag) {
            resPos = getViewBottomCenterPosition(imgNaviMark);
            regeocode(resPos.latitude, resPos.longitude);
            flag = false;
        }
    }

    /**
     * Keeps the current zoom and resets tilt to 0.
     */
    protected void changeToCamera(double lat, double lng) {
        CameraPosition cp = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom( getAMap().getCameraPosition().zoom)
                .tilt(0)
                .build();
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
        getAMap().animateCamera(cu);
    }

    /**
     * Same as the other overload, but zooms to the given level.
     */
    protected void changeToCamera(double lat, double lng,float zoom) {
        CameraPosition cp = new CameraPosition.Builder()
                .target(new LatLng(lat, lng))
                .zoom(zoom)
                .tilt(0)
                .build();
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
        getAMap().animateCamera(cu);
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }


    private boolean isCul = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1000. Missing extras read as 0, which then fails the coordinate
        // check.
        if (requestCode == 1000 && resultCode == 1000) {
            hideKeyboard();
            destinationAddress = data.getStringExtra("address");
            destinationName = data.getStringExtra("name");
            destinationLat = data.getDoubleExtra("lat", 0);
            destinationLong = data.getDoubleExtra("long", 0);
            // Either coordinate being exactly 0 is treated as a failed search. On success, pin
            // mode ends: isCul is false, the pin is hidden and two fixed markers are drawn.
            if (destinationLat != 0 && destinationLong != 0) {
                isCul = false;
                tvTitle.setVisibility(View.GONE);
                imgNaviMark.setVisibility(View.GONE);
                printAddressMark();
            } else {
                Toast.makeText(getActivity(), "无法确定您搜索的目的地", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Replaces the four markers with a label and a pin at resPos and at the destination. It saves
     * both points in history for printAddressHistoryMark and fits the camera around them.
     */
    private void printAddressMark() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (startMarker_ != null) {
            startMarker_.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        if (endMarker_ != null) {
            endMarker_.remove();
        }
        LatLng end = new LatLng(destinationLat, destinationLong);
        // An anchor y of 1.35 places the label bitmap's bottom 0.35 of its height above the point,
        // so it floats over the pin.
        startMarker_ = getAMap().addMarker(new MarkerOptions().position(resPos).title("start_").
                anchor(0.5f, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark("救援地点", R.drawable.ic_sos_start_location))).setFlat(true));
        startMarker = getAMap().addMarker(new MarkerOptions().position(resPos).title("start").
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_pin))).setFlat(true));
        endMarker = getAMap().addMarker(new MarkerOptions().position(end).title("end_").anchor(0.5f, 1.35f).
                icon(BitmapDescriptorFactory.fromBitmap(getLocationMark("目的地点", R.drawable.ic_sos_end_location))).setFlat(true));
        endMarker_ = getAMap().addMarker(new MarkerOptions().position(end).title("end").
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_destination_pin))).setFlat(true));

        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(resPos).include(end).build();
        // history is initialised where it is declared. It is cleared first so it always holds
        // exactly the start and end points.
        if (history != null) {
            if (history.size() > 0) {
                history.clear();
            }
            history.add(resPos);
            history.add(end);
        }
        tvDestinationAddress.setText(destinationName);
        // Jumps rather than animates, fitting both points into a 700 by 700 pixel area with 150
        // pixels of padding.
        getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 700, 700, 150));
    }

    private List<LatLng> history = new ArrayList<>();

    /**
     * Expects the rescue point at index 0 and the destination at index 1, in the order
     * printAddressMark writes them.
     */
    private void printAddressHistoryMark(List<LatLng> history) {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (startMarker_ != null) {
            startMarker_.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        if (endMarker_ != null) {
            endMarker_.remove();
        }
        startMarker_ = getAMap().addMarker(new MarkerOptions().position(history.get(0)).title("start_").
                anchor(0.5f, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark("救援地点", R.drawable.ic_sos_start_location))).setFlat(true));
        startMarker = getAMap().addMarker(new MarkerOptions().position(history.get(0)).title("start").
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_pin))).setFlat(true));
        endMarker = getAMap().addMarker(new MarkerOptions().position(history.get(1)).title("end_").anchor(0.5f, 1.35f).
                icon(BitmapDescriptorFactory.fromBitmap(getLocationMark("目的地点", R.drawable.ic_sos_end_location))).setFlat(true));
        endMarker_ = getAMap().addMarker(new MarkerOptions().position(history.get(1)).title("end").
                icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_destination_pin))).setFlat(true));

        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(history.get(0)).include(history.get(1)).build();
        tvDestinationAddress.setText(destinationName);
        getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 700, 700, 150));
    }

    /**
     * Inflates the label layout, sets the text on a title view that uses bitmapResId as its
     * background, and renders the view to a bitmap with getViewBitmap.
     */
    protected Bitmap getLocationMark(String title, int bitmapResId) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.mark_rescue_infowindow, null);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(title);
        titleText.setBackgroundResource(bitmapResId);
        return getViewBitmap(view);
    }

    /**
     * Passing true also discards the chosen destination. Either value shows the pin, moves to
     * resPos at MAPZOOM and removes all four markers, so resPos must already be set.
     */
    public void setNaviMarkVisible(boolean isCuled) {
        isCul = isCuled;
        if (isCul) {
            destinationAddress = "";
            destinationName = "";
            destinationLat = 0.0;
            destinationLong = 0.0;
            tvDestinationAddress.setText("");
        }
        tvTitle.setVisibility(View.VISIBLE);
        imgNaviMark.setVisibility(View.VISIBLE);
        changeToCamera(resPos.latitude, resPos.longitude,Constants.MAPZOOM);
        if (startMarker != null) {
            startMarker.remove();
        }
        if (startMarker_ != null) {
            startMarker_.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        if (endMarker_ != null) {
            endMarker_.remove();
        }

    }

    /**
     * Does nothing for a null or empty list. The bounds are mirrored around center, so center
     * stays in the middle of the view with 50 pixels of padding.
     */
    public void zoomToSpanWithCenter(LatLng center, List<LatLng> points) {
        if (points != null && points.size() > 0) {
            LatLngBounds bounds = getLatLngBounds(center, points);
            getAMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * 获取在中心点以外的区域以中心点为对称中心的点的轨迹范围
     *
     * @param centerpoint 中心点
     * @param pointList   轨迹集合
     */
    private LatLngBounds getLatLngBounds(LatLng centerpoint, List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (centerpoint != null) {
            for (int i = 0; i < pointList.size(); i++) {
                LatLng p = pointList.get(i);
                // This is the reflection of p through the centre. For centre (30, 120) and point
                // (31, 121), the mirrored point is (29, 119).
                LatLng p1 = new LatLng(centerpoint.latitude * 2 - p.latitude, centerpoint.longitude * 2 - p.longitude);
                b.include(p);
                b.include(p1);
            }
        }
        return b.build();
    }

    /**
     * Lets outside code reach the pin view that getViewBottomCenterPosition measures.
     */
    public ImageView getNaviMark(){
        return imgNaviMark;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer so polling does not outlive the fragment.
        stopTimer();
    }
}
