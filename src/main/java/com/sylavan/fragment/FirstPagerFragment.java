/*
 * Builds the home screen: an auto-paging advert carousel, a set of service tiles that open map,
 * shake-navigation or group screens, and a grid of city services fetched from the server. Requests
 * go through netPost with a thread name, and uiSuccess and uiFinish dispatch on that same name, so
 * each request string must match its handler branch. The daijia tile reuses the city-service
 * request and sets clickDaiJia, so that reply opens a screen instead of rebuilding the grid. A
 * background thread and a Handler grow the grid height step by step until it reaches a target
 * dimension.
 */
package com.sylavan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.DrawableHelp;
import com.umeng.analytics.MobclickAgent;
import com.sylavan.activity.DaiJiaActivity;
import com.sylavan.activity.DrivingRoutePlanactivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.PeccQueryActivity;
import com.sylavan.activity.Pig84Activity;
import com.sylavan.activity.SearchAllActivity;
import com.sylavan.activity.VehicleMapActivity;
import com.sylavan.activity.VehicleRoadlensMapActivity;
import com.sylavan.activity.shake.ShakeNaviActivity;
import com.sylavan.adapter.AdverPagerAdapter;
import com.sylavan.adapter.BoxItemAdapter;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.Action;
import com.sylavan.bean.BBXBean;
import com.sylavan.bean.HxcAppAdvertListBean;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.pref.NavigatePrefenrence;
import com.sylavan.widget.LoopCirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FirstPagerFragment extends BaseFragment implements View.OnClickListener {

	GridView dynamicGrid;
	ViewPager mViewPager;
	AdverPagerAdapter mPagerAdapter;
	LoopCirclePageIndicator mIndicator;
	FrameLayout baibaoxiang;
	RelativeLayout daijia_progress;
	BoxItemAdapter bbxadapter;
	ScrollView scrollview;
	ImageButton btn_search;
	ActionBar mActionBar;
	/**
	 * Scroll offset, in pixels, at which the action bar hides and the in-page search button
	 * appears; read from a dimension resource in initSearchView.
	 */
	float mActionBarHeight;
	int i = 0;
	/**
	 * Set by the daijia tile after it posts the city-service request; uiSuccess then resolves the
	 * reply to a screen and clears the flag instead of filling the grid.
	 */
	boolean clickDaiJia = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_firstpage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs first because it reads addItem, height and the action bar height, which the scroll
		// listener and the resize handler use later.
		initSearchView();
		dynamicGrid = (GridView)findView(getView(), R.id.dynamic_grid);
		baibaoxiang = (FrameLayout)findView(getView(), R.id.layout_baibaoxiang);
		daijia_progress = (RelativeLayout)findView(getView(),R.id.daijia_progress);
		mViewPager = (ViewPager)findView(getView(), R.id.viewpager);
		mPagerAdapter = new AdverPagerAdapter(getActivity());
		mViewPager.setAdapter(mPagerAdapter);
		mIndicator = (LoopCirclePageIndicator)findView(getView(), R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		initView();
		// The reply arrives in uiSuccess, which fills mPagerAdapter, so the adapter and indicator
		// must be attached above before this request is sent.
		getAdvertise();
	}
	
	public void initSearchView(){
		addItem = getResources().getDimension(R.dimen.add_item);
		height = getResources().getDimension(R.dimen.gridview_height);
		mActionBarHeight =  getResources().getDimension(com.tordalia.rescuesos.R.dimen.actionbar_height);
		mActionBar =((MainActivity)getActivity()).getSupportActionBar();
		btn_search = (ImageButton)getView().findViewById(R.id.btn_search);
		scrollview = (ScrollView)findView(getView(),com.tordalia.roadlens.R.id.scrollview);
		// Hides the action bar once the content has scrolled at least one action-bar height, and
		// shows it again only at offset 0, so offsets in between keep the current state. E.g. with
		// a 56 px bar, scrolling to 60 hides it, scrolling back to 30 leaves it hidden, and 0
		// shows it with the search button gone.
		scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			
			public void onScrollChanged() {
				float mfloat = scrollview.getScrollY();
				if (mfloat >= mActionBarHeight && mActionBar.isShowing()) {
					mActionBar.hide();
					btn_search.setVisibility(View.VISIBLE);
				}else if (mfloat == 0 && !mActionBar.isShowing()) {
					mActionBar.show();
					btn_search.setVisibility(View.GONE);
				}
			}
		});
		btn_search.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchAllActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Public so the host can reset the page; offset 0 is the position at which the scroll listener
	 * shows the action bar again.
	 */
	public void scrollviewToTop() {
		scrollview.scrollTo(0, 0);
	}
	
	@Override
	public void initView() {
		getView().findViewById(R.id.layout_chefenxiang).setOnClickListener(this);
		getView().findViewById(R.id.layout_baibaoxiang).setOnClickListener(this);
		getView().findViewById(R.id.layout_yaoyao).setOnClickListener(this);
		getView().findViewById(R.id.layout_zhuanche).setOnClickListener(this);
		getView().findViewById(R.id.layout_jiuyuan).setOnClickListener(this);
		getView().findViewById(R.id.layout_daijia).setOnClickListener(this);
		getView().findViewById(R.id.layout_zulinche).setOnClickListener(this);
		getView().findViewById(R.id.layout_chenshiwuliu).setOnClickListener(this);
		getView().findViewById(R.id.btnRoadlens).setOnClickListener(this);
		getView().findViewById(R.id.layout_cheyouqun).setOnClickListener(this);
		
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(getView().findViewById(R.id.layout_chefenxiang));
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(getView().findViewById(R.id.layout_baibaoxiang));
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(getView().findViewById(R.id.layout_yaoyao));
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(getView().findViewById(R.id.layout_zhuanche));
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(getView().findViewById(R.id.layout_daijia));
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(getView().findViewById(R.id.layout_chenshiwuliu));
		DrawableHelp.getInstance(getActivity()).setdefalutPressedBackground(getView().findViewById(R.id.layout_zulinche));
	}
	
	private void getAdvertise() {
		// Cancels any pending advert request under the same name before posting, so repeated calls
		// leave one reply to handle.
		cancelNet("hxcAppAdvertList");
		String params = PackagePostData.hxcAppAdvertList();
		netPost("hxcAppAdvertList", params, HxcAppAdvertListBean.class);
	}
	
	private void hxcCityBbxServiceList(){
		// Uses the current city name; onClick calls this only when that name is non-empty.
		String params = PackagePostData.hxcCityBbxServiceList(MyApplication.curCityName);
		netPost("hxcCityBbxServiceList", params, BBXBean.class);
		
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("hxcAppAdvertList".equals(msg.threadName)) {
			HxcAppAdvertListBean bean = (HxcAppAdvertListBean) msg.responsebean;
			mPagerAdapter.setData(bean.detail.advertList);
			mPagerAdapter.notifyDataSetChanged();
			// Moves to item 1 without animation before the indicator's auto-paging task starts, so
			// paging begins from that item.
			mViewPager.setCurrentItem(1, false);
			mIndicator.startPagerTask();
		}else if("closeNavigateTask".equals(msg.threadName)){
			// Reply to the expired shake-navigation close request: writes null to each stored
			// navigation field, including taskId and startTime, and commits synchronously.
			SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("taskId", null);
			editor.putString("startTime", null);
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);
			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			editor.putString("currentStatus", null);
			editor.putString("icontype", null);
			editor.putString("recvUserId", null);
			editor.putString("vehicleId", null);
			editor.putString("vehiclephone", null);
			editor.putString("vehiclephoned", null);
			editor.commit();
		}else if ("hxcCityBbxServiceList".equals(msg.threadName)) {
			BBXBean bbxBean = (BBXBean) msg.responsebean;
			boolean isExistAiDaiJia = false;
			List<String> bbxList = new ArrayList<String>();
			if (!clickDaiJia) {
				bbxList.clear();
				// The grid always starts with weizhangchaxun, followed by each server entry in its
				// given order; a null or empty server list leaves just that one entry.
				bbxList.add("weizhangchaxun");
				if (bbxBean.detail.bbx != null && bbxBean.detail.bbx.length > 0) {
					for (int i = 0; i < bbxBean.detail.bbx.length; i++) {
						bbxList.add(bbxBean.detail.bbx[i]);
					}
				}
				if (bbxList.size() > 0) {
					bbxadapter = new BoxItemAdapter(getActivity(), bbxList.size(),
							bbxList);
					dynamicGrid.setAdapter(bbxadapter);
					// Polls every 10 ms while the grid is shorter than the target height and posts
					// message 999 each time; the handler does the resize on its own thread and
					// skips steps while a layout is pending.
					new Thread() {
						public void run() {
							while (dynamicGrid.getHeight() < height) {
								try {
									sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(999);
							}
						}
					}.start();
					dynamicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Picks the screen by comparing the tapped item's title with three
							// string resources; a title matching none of them does nothing.
							BoxItemAdapter.BoxItem item = (BoxItemAdapter.BoxItem) parent.getAdapter().getItem(position);
							if (getString(R.string.aidaijia).equals(item.titleRes)) {
								startActivity(new Intent(getActivity(), DaiJiaActivity.class));
								MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_homepage", getResources().getString(R.string.daijia));
							}else if (getString(R.string.pig84).equals(item.titleRes)) {
								startActivity(new Intent(getActivity(), Pig84Activity.class));
							}else if (getString(R.string.peccquery).equals(item.titleRes)) {
								startActivity(new Intent(getActivity(), PeccQueryActivity.class));
							}
						}
					});
				} else {
					Toast.makeText(getActivity(), "您当前所在地区没有可用百宝箱服务!",
							Toast.LENGTH_LONG).show();
				}
			}else{
				// Clears the flag first so a later reply fills the grid again. If the city's list
				// contains aidaijia, DaiJiaActivity opens; otherwise, including a null or empty
				// list, the vehicle map opens with type 204.
				clickDaiJia = false;
				if (bbxBean.detail.bbx != null && bbxBean.detail.bbx.length > 0) {
					for (int i = 0; i < bbxBean.detail.bbx.length; i++) {
						if("aidaijia".equals(bbxBean.detail.bbx[i])){
							isExistAiDaiJia = true;
						}
					}
					if (isExistAiDaiJia) {
						Intent intent = new Intent(getActivity(), DaiJiaActivity.class);
						startActivity(intent);
						MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_homepage", getResources().getString(R.string.daijia));
					}else {
						goToVehicleList("204",getResources().getString(R.string.daijia));
					} 
				}else {
					goToVehicleList("204",getResources().getString(R.string.daijia));
				}
			}
		}
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		// Hides the spinner that the daijia tap showed once the city-service request finishes.
		if ("hxcCityBbxServiceList".equals(msg.threadName)) {
			daijia_progress.setVisibility(View.GONE);
		}
		super.uiFinish(msg);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Auto-paging runs only while the fragment is resumed; onResume and the advert reply start
		// it again.
		mIndicator.stopPagerTask();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mIndicator.startPagerTask();
	}
	
	/**
	 * Resizes dynamicGrid by addItem pixels per message: 999 grows it and 888 shrinks it, clamping
	 * at 0. lp.height is an int, so the compound assignment with the float addItem truncates. E.g.
	 * a height of 30 with addItem 50 becomes 0 rather than -20.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				// Grows only once the previous step has been laid out and the target is still unmet.
				if (dynamicGrid.isLayoutRequested() || dynamicGrid.getHeight() >= height) {
					return;
				}
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)dynamicGrid.getLayoutParams();
				lp.height += addItem;
				dynamicGrid.setLayoutParams(lp);
			}else if (msg.what == 888) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)dynamicGrid.getLayoutParams();
				if ((lp.height - addItem) < 0) {
					lp.height = 0;
				}else {
					lp.height -= addItem;
				}
				dynamicGrid.setLayoutParams(lp);
			}
		};
	};
	/**
	 * Both hold pixel values from dimension resources, set in initSearchView; they stay 0 until it
	 * has run.
	 */
	float addItem;
	float height;
	
	/**
	 * Passes the VehicleStyle to the next screen through MyApplication's transfer store under
	 * vehicleStyle rather than through intent extras, then logs the tile name as an analytics
	 * event.
	 */
	private void goToVehicleList(String type,String name){
		VehicleStyle item =  new VehicleStyle(type, name);
		MyApplication.putToTransfer("vehicleStyle", item);
		startActivity(new Intent(getActivity(), VehicleMapActivity.class));
		MobclickAgent.onEvent(getActivity().getBaseContext(),
				"eventid_homepage", name);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_chefenxiang:
			goToVehicleList("300",getResources().getString(R.string.chefenxiang));
			break;
		case R.id.btnRoadlens:
			// Continues only when userHasLogin returns true; otherwise this case does nothing
			// here.
			if (ActivityStack.userHasLogin(getActivity())) {
				VehicleStyle item =  new VehicleStyle("300", getResources().getString(R.string.roadlens));
				MyApplication.putToTransfer("vehicleStyle", item);
				startActivity(new Intent(getActivity(), VehicleRoadlensMapActivity.class));
				MobclickAgent.onEvent(getActivity().getBaseContext(),
						"eventid_homepage", getResources().getString(R.string.roadlens));
			}
			break;
		case R.id.layout_yaoyao:
			Intent intent;
			if (ActivityStack.userHasLogin(getActivity())) {
				String taskId = MyApplication.getPref().taskId;
				// With no stored task, a new shake navigation starts.
				if ("".equals(taskId) || taskId == null) {
					intent = new Intent(getActivity(), ShakeNaviActivity.class);
					startActivity(intent);
				}else {
					// A stored task with an empty or null startTime opens nothing; otherwise
					// startTime is parsed as milliseconds and compared with the current time.
					if (!"".equals(MyApplication.getPref().startTime) && MyApplication.getPref().startTime != null) {
						long tasktime = Long.parseLong(MyApplication.getPref().startTime);
						long nowtime = System.currentTimeMillis();
						// 4*60*60*1000 = 14,400,000 ms, four hours. An older task with a non-zero
						// start is closed on the server and a new shake navigation opens; a
						// younger one resumes in DrivingRoutePlanactivity. E.g. a task started 5
						// hours ago gives 18,000,000 > 14,400,000, so it is closed.
						if ((nowtime - tasktime) > 4*60*60*1000 && tasktime !=0) {
							//取消弃用导航摇一摇
							showProgressHUD(null, "closeNavigateTask");
							netPost("closeNavigateTask", PackagePostData.closeNavigateTask(taskId), XErBaseBean.class);
							intent = new Intent(getActivity(), ShakeNaviActivity.class);
							startActivity(intent);
						}else {
							intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);
							startActivity(intent);
						}
					}
				}
				MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_homepage", getResources().getString(R.string.shake_navi));
			}
			break;
		case R.id.layout_baibaoxiang:
			startActivity(new Intent(getActivity(), PeccQueryActivity.class));
			break;
		case R.id.layout_zhuanche:
			goToVehicleList("500", getResources().getString(R.string.zhuanche));
			break;
		case R.id.layout_zulinche:
			goToVehicleList("303", getResources().getString(R.string.ershouche));
			break;
		case R.id.layout_daijia:
			// Needs a known city. The flag is set after the post because the reply arrives later
			// through uiSuccess, which reads it to open a screen instead of filling the grid.
			if (!TextUtils.isEmpty(MyApplication.curCityName)) {
				daijia_progress.setVisibility(View.VISIBLE);
				hxcCityBbxServiceList();
				clickDaiJia = true;
			}
			break;
		case R.id.layout_jiuyuan:
			goToVehicleList("302",getResources().getString(R.string.jiuyuan));
			break;
		case R.id.layout_chenshiwuliu:
			goToVehicleList("501",getResources().getString(R.string.chenshiwuliu));
			break;
		case R.id.layout_cheyouqun:
			// Opens the group list as a fragment; this type is the key that FragmentFactory maps
			// to VehicleFriendGroupFragment.
			Action action = new Action();
			action.setType(FragmentType.TYPE_VEHICLE_FRIEND_GROUP);
			startFragment(action, R.string.cheyouqun);
			break;
		}
	}
	
}
