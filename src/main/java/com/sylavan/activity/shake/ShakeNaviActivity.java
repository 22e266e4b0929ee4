/*
 * Lets the user find a vehicle by plate or phone number, pick it from search results, from stored
 * history or from a map marker, choose a destination on the embedded map, and send a navigation
 * task by menu button or by shaking the phone. The chosen vehicle lives in curVehicle, which every
 * send reads. Each request goes through netPost with a tag string, and uiSuccess branches on that
 * same tag in msg.threadName to handle the reply. A successful send saves the vehicle to history,
 * stores the task details in navigation preferences and draws the route on the map.
 */
package com.sylavan.activity.shake;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.NavigateResponseBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleInfoBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.pref.NavigatePrefenrence;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ShakeNaviActivity extends BaseActivtiy implements View.OnClickListener, MapSelectFragment.SetOnMarkerClickListener {
    
    MapSelectFragment mapfragment;
    AutoCompleteTextView navi_lpno_edittext;
    Button btn_search;
    
    Vehicle curVehicle;
    ImageButton navi_lpno_history;
    ShakePhoneListener mShakeListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shakesnavi);
        getSupportActionBar().setTitle(getString(R.string.shake_navi));
        curVehicle = null;
        // curVehicle was just set to null, so the map fragment always starts with no vehicle; a
        // vehicle is attached later by marker, list or history selection.
        mapfragment = new MapSelectFragment(curVehicle);
        mapfragment.setSetOnMarkerClickListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapfragment).commit();
        
        initSearchLpnoView();
        btn_search = (Button) findViewById(R.id.navi_btn_search);
        btn_search.setOnClickListener(this);
        
        mShakeListener = new ShakePhoneListener(this);
        // A shake runs the same path as the menu's send item, so both share the null-vehicle check
        // in actionsendNaviateToTSP.
        mShakeListener.setOnShakeListener(new ShakePhoneListener.ShakeEventListener() {
            
            @Override
            public void onShake() {
                actionsendNaviateToTSP();
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The send item is built in code, not from a menu resource, and its id is what
        // onOptionsItemSelected matches.
        MenuItemCompat.setShowAsAction(menu.add(0, R.id.action_send, 0, getString(R.string.send)), MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            actionsendNaviateToTSP();
        }
        // super still runs after a send, so the base class can handle the item as well.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause keeps the accelerometer listener and sound
        // pool active only while the screen is in the foreground; the listener rebuilds its sound
        // pool on each register.
        mShakeListener.register();
        super.onResume();
    };
    
    @Override
    protected void onPause() {
        mShakeListener.unregisger();
        super.onPause();
    };
    
    /**
     * Without a selected vehicle this only shows a hint; nothing is sent.
     */
    public void actionsendNaviateToTSP() {
        if (curVehicle == null) {
            Toast.makeText(getBaseContext(), R.string.input_filter, Toast.LENGTH_LONG).show();
        } else {
            sendNaviateToTSP(curVehicle);
        }
    }
    
    // 初始化 输入车牌的View
    private void initSearchLpnoView() {
        navi_lpno_edittext = (AutoCompleteTextView) findView(R.id.navi_lpno_edittext);
        navi_lpno_history = (ImageButton) findView(R.id.navi_lpno_history);
        navi_lpno_history.setOnClickListener(this);
        // The history button is made visible only when stored history has entries; otherwise it
        // keeps its layout visibility.
        if (NaviVehicleModel.getAll().size() > 0) {
            navi_lpno_history.setVisibility(View.VISIBLE);
        }
        
        // 设置单击下拉框里面的条目 的监听器
        navi_lpno_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drop-down may hold either search results, which are Vehicle objects, or
                // history entries, which are NaviVehicleModel objects, because both adapters are
                // set on the same field; the item's type picks the branch.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Vehicle) {
                    curVehicle = (Vehicle) item;
                    mapfragment.clearMark();
                    mapfragment.addMarkToMap(curVehicle);
                } else if (item instanceof NaviVehicleModel) {
                    // A history entry lacks the full vehicle, so the vehicle is fetched by id and
                    // type, and curVehicle is set only when the hxcVehicleInfo reply reaches
                    // uiSuccess.
                    NaviVehicleModel modle = (NaviVehicleModel) item;
                    // Passing false puts the plate in the box without running the filter, so the
                    // drop-down does not reopen.
                    setLpnoDropText(modle.licensePlateNo, false);
                    getVehicleInfo(modle.vehicleid, modle.vehicleType);
                } 
               
            }
        });
        
        // 输入车牌或电话后按完成键搜索车辆
        navi_lpno_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mapfragment.clearMark();
                    netSearchVehicle(false);
                }
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs after the search starts.
                return false;
            }
        });
        if (curVehicle != null) {
            navi_lpno_edittext.setText(curVehicle.licensePlateNo);
        }
    }
    
    private void setLpnoDropText(String txt, boolean filter) {
        // The boolean setText overload is public only from API 17; on older levels it is reached
        // by reflection. If reflection fails, the stack trace is printed and the text is left
        // unchanged.
        if (Build.VERSION.SDK == null || Integer.valueOf(android.os.Build.VERSION.SDK) < 17) {// 判断版本
            // 反射改隐藏 方案
            try {
                Method setText = AutoCompleteTextView.class.getDeclaredMethod("setText", CharSequence.class, boolean.class);
                setText.setAccessible(true);
                setText.invoke(navi_lpno_edittext, txt, filter);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            navi_lpno_edittext.setText(txt, filter);
        }
    }
    
    private void getVehicleInfo(String idn,String vehicleType) {
    	showProgressHUD("hxcVehicleInfo");
        // The hxcVehicleInfo tag here must match the one checked in uiSuccess, or the reply would
        // not be handled.
        String params = PackagePostData.hxcVehicleInfo(idn,vehicleType);
        netPost("hxcVehicleInfo", params, VehicleInfoBean.class);
	}
    
    private void sendNaviateToTSP(Vehicle vehilce) {
        String address = mapfragment.getAddress();
        double longitude = mapfragment.getLongitude();
        double latitude = mapfragment.getLatitude();// 纬度
        // A destination at exactly 0,0 counts as not chosen, as does an empty address, so the user
        // is asked to pick one.
        if ((longitude == 0 && latitude == 0) || TextUtils.isEmpty(address)) {
            Toast.makeText(getBaseContext(), R.string.input_navi_address, Toast.LENGTH_LONG).show();
            return;
        }
        // Vehicle coordinates are strings parsed here; "0" and "0.0" both parse to 0, so a vehicle
        // reported at 0,0 is treated as having no position and no request is sent.
        if ((Double.valueOf(vehilce.posLatitude) == 0) && (Double.valueOf(vehilce.posLongitude) == 0)) {
            Toast.makeText(this, "您选择的车辆暂无位置信息，无法为您提供导航服务!", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressHUD(null, "startVehicleNavigateTask");
        // The destination longitude and latitude go as strings, with the current user as sender
        // and the vehicle owner as receiver; the last three arguments are null.
        netPost("startVehicleNavigateTask", PackagePostData.startVehicleNavigateTask(vehilce.ownerUserId, String.valueOf(longitude), String.valueOf(latitude), vehilce.idn, vehilce.vehicleType, address, MyApplication.userId, null, null,null), NavigateResponseBean.class);
    }
    
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.remind).setMessage(message).setNegativeButton(com.tordalia.oxygen2.R.string.ok, null);
        builder.show();
    }
    
    // 网络请求成功，处理数据，刷新界面
    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
        if ("hxcFindServiceVehicleListByPoint".equals(msg.threadName)) {
            HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
            // An empty result still replaces the adapter, so old results disappear from the
            // drop-down.
            if (bean.detail.serviceVehicleList.isEmpty()) {
                Toast.makeText(this, "没有搜索到相关车辆", Toast.LENGTH_SHORT).show();
            }
            ArrayAdapter<Vehicle> adapter = new LpnoAdapter(getBaseContext(), R.layout.listitem_textview, bean.detail.serviceVehicleList);
            navi_lpno_edittext.setAdapter(adapter);
            navi_lpno_edittext.showDropDown();
            
        } else if ("startVehicleNavigateTask".equals(msg.threadName)) {
            NavigateResponseBean navigateResponseBean = (NavigateResponseBean) msg.responsebean;
            // The vehicle's position is checked again on the reply before success is reported.
            if ((Double.valueOf(curVehicle.posLatitude) == 0) && (Double.valueOf(curVehicle.posLongitude) == 0)) {
                Toast.makeText(this, "您选择的车辆暂无位置信息，无法为您提供导航服务!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.navi_send_sucess), Toast.LENGTH_SHORT).show();
                
                NaviVehicleModel vehicleModel = new NaviVehicleModel();
                vehicleModel.licensePlateNo = curVehicle.licensePlateNo;
                vehicleModel.vehicleid = curVehicle.idn;
                vehicleModel.mobile = curVehicle.getPhone();
                vehicleModel.latitude = curVehicle.posLatitude;
                vehicleModel.longitude = curVehicle.posLongitude;
                vehicleModel.vehicleType = curVehicle.vehicleType;
                vehicleModel.ownerName = curVehicle.ownerName;
                
                // deletExist is called before save so an entry already stored for this vehicle can
                // be removed rather than duplicated in the history list.
                NaviVehicleModel.deletExist(vehicleModel);
                vehicleModel.save();
                // Task data is stored only when the reply carries a non-empty taskId.
                if (!"".equals(navigateResponseBean.detail.taskId) && navigateResponseBean.detail.taskId != null) {
                    SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(this);
                    SharedPreferences.Editor editor = sharepre.edit();
                    editor.putString("taskId", navigateResponseBean.detail.taskId);
                    editor.putString("startTime", String.valueOf(System.currentTimeMillis()));
                    // The start point is the vehicle's position and the end point is the
                    // destination currently selected on the map; status starts at "0" with a
                    // waiting message.
                    editor.putString("splatitude", String.valueOf(curVehicle.position().latitude));
                    editor.putString("splongitude", String.valueOf(curVehicle.position().longitude));
                    editor.putString("eplatitude", String.valueOf(mapfragment.getLatitude()));
                    editor.putString("eplongitude", String.valueOf(mapfragment.getLongitude()));
                    editor.putString("currentStateWord", "导航发送成功，请等待……");
                    editor.putString("currentStatus", "0");
                    editor.putString("vehicleId", curVehicle.idn);
                    editor.putString("vehiclephone", curVehicle.mobilePhone);
                    editor.putString("vehiclephoned", curVehicle.mobilePhone2);
                    editor.putString("icontype", curVehicle.getFirstStyle());
                    editor.putString("recvUserId", curVehicle.ownerUserId);
                    
                    // commit writes synchronously, so the stored task is on disk before the route
                    // is drawn.
                    editor.commit();
                }
                // 绘制路线
                mapfragment.initRoutePlan(curVehicle);
            }
        } else if ("hxcVehicleInfo".equals(msg.threadName)) {
        	VehicleInfoBean bean = (VehicleInfoBean) msg.responsebean;
        	// The fetched vehicle becomes the selection, replacing any earlier marker and showing
        	// its card.
        	Vehicle vehicle = bean.detail;
        	curVehicle = vehicle;
        	mapfragment.clearMark();
        	mapfragment.addMarkToMap(vehicle);
        	mapfragment.showVehcileCard(vehicle);
		}
    }
    
    // 视图监听器：历史记录按钮与搜索按钮
    @Override
    public void onClick(View v) {
        // The history button is matched by reference and the search button by id; each reloads the
        // adapter, so the drop-down shows the history list or fresh results.
        if (v == navi_lpno_history) {
            List<NaviVehicleModel> list = NaviVehicleModel.getAll();
            // The list is read from storage on every tap, so entries saved by a recent send appear
            // at once.
            ArrayAdapter<NaviVehicleModel> adapter = new ArrayAdapter<NaviVehicleModel>(getBaseContext(), android.R.layout.simple_dropdown_item_1line, list);
            navi_lpno_edittext.setAdapter(adapter);
            navi_lpno_edittext.showDropDown();
        } else if (v.getId() == R.id.navi_btn_search) {
            mapfragment.clearMark();
            netSearchVehicle(false);
        }
    }
    
    /**
     * continueNavi is only passed on to netPost; both callers pass false.
     */
    private void netSearchVehicle(boolean continueNavi) {
        String lpnoOrMobile = navi_lpno_edittext.getText().toString();
        // A search needs the map's current location, because the request is made relative to that
        // point.
        if (mapfragment.getCurLocation() == null) {
            Toast.makeText(this, R.string.tip_myposition, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(lpnoOrMobile)) {
            Toast.makeText(this, R.string.input_search_condition, Toast.LENGTH_SHORT).show();
        } else {
            showProgressHUD(null, "hxcFindServiceVehicleListByPoint");
            // The typed text is sent as a plate or phone number with two empty fields, then the
            // longitude and latitude as strings.
            netPost("hxcFindServiceVehicleListByPoint", PackagePostData.hxcFindServiceVehicleListByPoint(lpnoOrMobile, "", "" + mapfragment.getCurLocation().longitude, "" + mapfragment.getCurLocation().latitude), HxcFindServiceVehicleListByPointBean.class, continueNavi);
        }
    }
    
    @Override
    public void onMarkerSelected(Vehicle vehicle) {
        // Tapping a marker selects that vehicle and shows its plate without filtering, so the
        // drop-down stays closed.
        curVehicle = vehicle;
        setLpnoDropText(vehicle.licensePlateNo, false);
    }
    
    /**
     * Shows each search result as plate number and owner name in one text view.
     */
    private class LpnoAdapter extends ArrayAdapter<Vehicle> {
        
        public LpnoAdapter(Context context, int textViewResourceId, List<Vehicle> objects) {
            super(context, textViewResourceId, objects);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            
            // Rows are reused: a new view is inflated only when none is recycled, and its TextView
            // is kept in a ViewHolder tag to avoid another lookup.
            if (convertView == null) {
                convertView = ShakeNaviActivity.this.getLayoutInflater().inflate(R.layout.listitem_textview, null);
                holder = new ViewHolder();
                holder.tx = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            Vehicle item = getItem(position);
            
            holder.tx.setText(item.licensePlateNo + " " + item.ownerName);
            
            return convertView;
        }
        
        private class ViewHolder {
            
            public TextView tx;// textview
        }
    }
    
    
}
