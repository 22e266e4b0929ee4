/*
 * Shows the signed-in user's favourite vehicles in a paged pull-to-refresh list with a live text
 * filter, and offers delete and nickname editing from a long press. Pages are requested through
 * netPost under the thread name "hxcFavoriteVehicleList" and arrive in uiSuccess, where page 0
 * replaces the adapter's data and later pages append to it. The filter text kept in mfilter is
 * reapplied after every page. A reload from page 0 runs on first display when logged in, on
 * LoginEvent or FavoriteEvent from EventBus, and when the nickname or search screen returns
 * RESULT_OK. An empty result hides the list and search bar and shows the empty layout.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.activity.SearchAllActivity;
import com.sylavan.activity.UpdateFavoriteVehicleNicknameActivity;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.adapter.VehicleFifterAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.model.FavoriteEvent;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.widget.PullListVeiwContainer;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 收藏车辆列表
 */
public class FavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private int mPosition;
	PullListVeiwContainer mPullContainer;
	private VehicleFifterAdapter mAdapter;
	/**
	 * Image options that use R.drawable.car for both arguments.
	 */
	DisplayImageOptions defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.car, R.drawable.car);
	private ImageButton cancelView;
	public EditText searchView;
	String mfilter;
	/**
	 * Adapter index of the row being deleted; it is kept because the delete response arrives later
	 * in uiSuccess, which removes that index.
	 */
	private int mPositionLong;
	private LinearLayout fav_ll_parent;
	private LinearLayout llShowEmpty;
	private RelativeLayout searchViewLayout;
	public Button btnSearch;
	/**
	 * Request code for SearchAllActivity; the nickname screen uses 300.
	 */
	public static int TOSEARCHALLACTIVITY = 301;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so events reload the list only while
		// the view exists.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_favlist, null, false);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(LoginEvent event) {
		getFavoriteFirst();
	}

	public void onEventMainThread(FavoriteEvent event) {
		getFavoriteFirst();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fav_ll_parent=(LinearLayout) getView().findViewById(R.id.fav_ll_parent);
		searchViewLayout =(RelativeLayout) getView().findViewById(com.tordalia.oxygen2.R.id.searchViewLayout);
		mPullContainer = (PullListVeiwContainer) getView().findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			// Called by the pull container with the page it wants; the result comes back through
			// uiSuccess.
			public void getCurrentPageData(int pageNo) {
				getFavorite(pageNo);
			}

		});
		final ListView listView = mPullContainer.getListView();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setCancelable(true).setItems(new String[] { "删除", "备注" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// List positions run one ahead of adapter indexes, so position - 1
							// picks the adapter item; a long press on list position 3 deletes
							// adapter item 2.
							mPositionLong = position - 1;
							Vehicle vehicle = mAdapter.getItem(position - 1);
							showProgressHUD("", "hxcDelFavoriteVehicle");
							String params = PackagePostData.hxcDelFavoriteVehicle(MyApplication.userId, vehicle.idn, vehicle.vehicleType);
							netPost("hxcDelFavoriteVehicle", params, XErBaseBean.class);
							searchView.clearFocus();
						} else if (which == 1) {
							Vehicle vehicle = mAdapter.getItem(position - 1);
							Intent intent = new Intent(getActivity(), UpdateFavoriteVehicleNicknameActivity.class);
							MyApplication.putToTransfer("vehicle", vehicle);
							// The vehicle is passed to the nickname screen through MyApplication's
							// transfer store under "vehicle", not in the intent; request code 300
							// makes onActivityResult reload on RESULT_OK.
							startActivityForResult(intent, 300);
						}
					}
				}).create().show();
				return true;
			}
		});

		mAdapter = new VehicleFifterAdapter(getActivity());
		mAdapter.setFavoriteFragment(this);
		listView.setAdapter(mAdapter);

		listView.setDivider(getResources().getDrawable(R.color.card_space));
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.card_space));

		// Without a login no request is sent, and the pull container shows the login hint instead.
		if (MyApplication.isLogin()) {
			getFavoriteFirst();
		} else {
			mPullContainer.showEmpty(getString(R.string.login_not_tip));
		}

		cancelView = (ImageButton) getView().findViewById(R.id.cancelView);
		searchView = (EditText) getView().findViewById(com.tordalia.roadlens.R.id.searchView);
		searchView.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String filter = s.toString();
				// The clear button shows only while there is filter text; each edit also stores
				// the text in mfilter so later pages are filtered the same way.
				if (filter.length() <= 0) {
					cancelView.setVisibility(View.GONE);
				} else {
					cancelView.setVisibility(View.VISIBLE);
				}
				mfilter = filter;
				mAdapter.filter(filter);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Clearing the text fires afterTextChanged, which hides the clear button and
				// resets the filter.
				searchView.setText("");
			}
		});
		llShowEmpty = (LinearLayout) getView().findViewById(R.id.show_empty);
		
		btnSearch = (Button) getView().findViewById(R.id.search);
		btnSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SearchAllActivity.class);
				startActivityForResult(intent, TOSEARCHALLACTIVITY);
			}
			
		});
		
	}

	/**
	 * Shows the progress state and asks for page 0, which makes uiSuccess clear the adapter before
	 * adding.
	 */
	public void getFavoriteFirst() {
		mPullContainer.showProgressContainer();
		getFavorite(0);
	}

	public void getFavorite(int PageNo) {
		String param = PackagePostData.hxcFavoriteVehicleList(PageNo);
		netPost("hxcFavoriteVehicleList", param, HxcFindServiceVehicleListByPointBean.class);
	}

	public void clearAll() {
		mAdapter.clear();
		showEmpty();
	}

	public List<Vehicle> getData() {
		return mAdapter.getData();
	}

	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("hxcFavoriteVehicleList".equals(msg.threadName)) {
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			// The page count from the response tells the container how many pages it may request.
			mPullContainer.setPages(bean.pages);
			if (bean.pageNo == 0) {
				mAdapter.clear();
			}
			// A null or empty page shows the empty state when the list holds no vehicles.
			if (bean.detail.serviceVehicleList != null && bean.detail.serviceVehicleList.size() != 0) {
				// Items are appended to the adapter's own data list; a non-empty page also reveals
				// the list and search bar and puts the keyboard on the search field.
				for (Vehicle item : bean.detail.serviceVehicleList) {
					mAdapter.getData().add(item);
				}
				llShowEmpty.setVisibility(View.GONE);
				mPullContainer.setVisibility(View.VISIBLE);
				searchViewLayout.setVisibility(View.VISIBLE);
				showInputKeyboard(searchView);
			}else if (mAdapter.getData().isEmpty()){
				//本人不关注车，关注车牌为空
				showEmpty();
			}
			// Runs after every page so newly added vehicles obey the current filter text.
			mAdapter.filter(mfilter);
		} else if ("hxcDelFavoriteVehicle".equals(msg.threadName)) {
			Toast.makeText(getActivity(), "已取消", Toast.LENGTH_LONG).show();
			// The row saved at long-press time is removed only after the server's delete response
			// arrives.
			mAdapter.delete(mPositionLong);
			if(mAdapter.getData().isEmpty()){
				showEmpty();
			}
		}
	}
	
	public void showEmpty() {
		mPullContainer.setVisibility(View.GONE);
		llShowEmpty.setVisibility(View.VISIBLE);
		searchViewLayout.setVisibility(View.GONE);
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		if ("hxcFavoriteVehicleList".equals(msg.threadName)) {
			// Ends the pull-to-refresh state for favourite-list requests.
			mPullContainer.onRefreshComplete();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPosition = position - 1;
		// The raw position goes to parent.getAdapter(), not to mAdapter, and the vehicle travels
		// to the detail screen through MyApplication's transfer store.
		Vehicle vehicle = (Vehicle) parent.getAdapter().getItem(position);
		MyApplication.putToTransfer("vehicle", vehicle);
		startActivity(new Intent(getActivity(), VehicleDetailActivty.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the nickname screen and the search screen lead to the same reload from page 0 when
		// they return RESULT_OK.
		if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
			getFavoriteFirst();
		}
		if (requestCode == TOSEARCHALLACTIVITY && resultCode == Activity.RESULT_OK) {
			getFavoriteFirst();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
