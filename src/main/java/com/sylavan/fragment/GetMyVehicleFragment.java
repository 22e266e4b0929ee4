/*
 * Lists the signed-in user's service vehicles in a pull-to-refresh list and lets the user open,
 * edit, delete or resubmit each entry according to its audit value. onActivityCreated wires the
 * list, the adapter and a clickable head row, then requests data through getMyVehicle. Every
 * request goes through netPost and returns in uiSuccess, which switches on the request name to
 * fill the list, flip a row's online toggle or remove a deleted row. mPosition is shared state:
 * item click and long click set it to the adapter index, and the delete success branch removes
 * that index. EditEvent and AddVehicleEvent from the event bus trigger a reload between
 * onCreateView and onDestroyView.
 */
package com.sylavan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.utils.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.activity.EditMyVehicleActivity;
import com.sylavan.activity.VehicleAuthWebActivity;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.adapter.MyVehicleAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.model.AddVehicleEvent;
import com.sylavan.model.EditEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.widget.PullListVeiwContainer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GetMyVehicleFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Put into MyApplication's transfer store as both key and value before VehicleDetailActivty is
	 * started from onItemClick.
	 */
	public final static String VehicleEdit = "edit";

	DisplayImageOptions defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.car, R.drawable.car);
	View myHeaderView;
	PullListVeiwContainer mPullContainer;
	MyVehicleAdapter mAdapter;
	Button addCars;
	LinearLayout vehicleNote;
	TextView txtNote;
	/**
	 * Adapter index (list position minus header count) of the last clicked or long-clicked row;
	 * the delete success branch removes this index, so it must still point at the deleted vehicle
	 * when the reply arrives.
	 */
	private int mPosition;
	LinearLayout head;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Paired with the unregister in onDestroyView, so the two onEventMainThread handlers only
		// run while this view exists.
		EventBus.getDefault().register(this);
		// Inflated without a parent and kept in a field until onActivityCreated adds it as a list
		// header; it holds the add-vehicle button and the empty-state note.
		myHeaderView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_vehicle_ownerinfo,null);
		addCars=(Button) myHeaderView.findViewById(R.id.btn_addcars);
		addCars.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),AddVehicleActivity.class);
				startActivity(intent);
			}
		});
		vehicleNote=(LinearLayout) myHeaderView.findViewById(R.id.vehicle_note);
		txtNote=(TextView) myHeaderView.findViewById(R.id.txt_note);
		return inflater.inflate(R.layout.fragment_myvehicle, container, false);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Any edit or addition made in another screen reloads the list through getMyVehicle(0).
	 */
	public void onEventMainThread(EditEvent event) {
		getMyVehicle(0);
	}

	public void onEventMainThread(AddVehicleEvent event) {
		getMyVehicle(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		head=(LinearLayout) getView().findViewById(R.id.head);
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mAdapter is assigned later in onActivityCreated, but before any click can reach
				// this listener.
				Intent intent=new Intent(getActivity(),VehicleAuthWebActivity.class);
				MyApplication.putToTransfer("list", mAdapter.getNoAuthData());
				startActivity(intent);
			}
		});
		mPullContainer = (PullListVeiwContainer) getView().findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
			@Override
			public void getCurrentPageData(int pageNo) {
				getMyVehicle(pageNo);
			}
		});
		
		ListView listView = mPullContainer.getListView();
		// Added before setAdapter below; on older Android versions a header added after the
		// adapter is set throws.
		if (myHeaderView != null) {
			listView.addHeaderView(myHeaderView);
		}
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long presses on header rows return false so the event is not consumed; with one
				// header, list position 3 maps to adapter index 2.
				if (position < mPullContainer.getListView().getHeaderViewsCount()) {
					return false;
				}
				mPosition = position-mPullContainer.getListView().getHeaderViewsCount();
				final Vehicle vehicle = mAdapter.getItem(position-mPullContainer.getListView().getHeaderViewsCount());
				boolean b=false;
				// Only vehicles whose audit is neither "0" nor "2" consume the long press, and
				// showDialog itself acts only when audit is "1".
				if (!"0".equals(vehicle.audit)&&!"2".equals(vehicle.audit)) {
					b = true;
					showDialog(vehicle);
				}
				return b;
			}
		});
		mAdapter = new MyVehicleAdapter(getActivity());
		listView.setDivider(null);
		listView.setAdapter(mAdapter);
		mAdapter.setToggleButtonChangeListener(new MyVehicleAdapter.ToggleButtonChangeListener() {

			@Override
			public void onCheckChange(Vehicle data, String online, MyVehicleAdapter.ViewHolder viewholder) {
				updateOnline(data, online, viewholder);
			}
		});
		// Shows the loading state before the first request; uiFinish calls onRefreshComplete when
		// the request ends.
		mPullContainer.showProgressContainer();
		getMyVehicle(0);
	}

	/**
	 * For a vehicle with audit "1", shows a two-item menu: the first item opens
	 * EditMyVehicleActivity with the vehicle stored under "vehicle", the second sends a delete.
	 */
	public void showDialog(final Vehicle vehicle) {
		if ("1".equals(vehicle.audit)) {
			final String[] str = { "编辑", "删除" };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCancelable(true);
			builder.setItems(str, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						if (str.length == 1) {
							delete(vehicle);
						} else {
							Intent intent = new Intent(getActivity(), EditMyVehicleActivity.class);
							startActivity(intent);
							MyApplication.putToTransfer("vehicle", vehicle);
						}
					} else if (which == 1) {
						delete(vehicle);
					}
				}

			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Does nothing when no user id is set; the request name doubles as the key uiSuccess switches
	 * on.
	 */
	public void getMyVehicle(int PageNo) {
		if (!TextUtils.isEmpty(MyApplication.userId)) {
			String param = PackagePostData.hxcGetMyServiceVehicle("");
			netPost("hxcGetMyServiceVehicle", param, HxcFindServiceVehicleListByPointBean.class);
		}
	}

	/**
	 * The ViewHolder travels with the request and comes back as msg.object, so that row's toggle
	 * is flipped only after the server accepts the change.
	 */
	public void updateOnline(Vehicle vehicle, String online, MyVehicleAdapter.ViewHolder viewholder) {

		showProgressHUD("hxcUpdateServiceVehicleOnline");
		String params = PackagePostData.hxcUpdateServiceVehicleOnline(vehicle.idn, vehicle.vehicleType, online);
		netPost("hxcUpdateServiceVehicleOnline", params, BaseBean.class, viewholder);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// bean.pages sets the pull container's page count; a reply with pageNo 0 clears the
		// adapter first, any other page appends.
		if ("hxcGetMyServiceVehicle".equals(msg.threadName)) {
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			mPullContainer.setPages(bean.pages);
			if (bean.pageNo == 0) {
				mAdapter.clear();
			}
			// A null or empty list shows the note and hides the head; otherwise showHead decides
			// the head from the items in this reply.
			if (bean.detail.serviceVehicleList == null||bean.detail.serviceVehicleList.size() == 0) {
                txtNote.setVisibility(View.VISIBLE);
                vehicleNote.setVisibility(View.VISIBLE);
                head.setVisibility(View.GONE);
			}else{
				txtNote.setVisibility(View.GONE);
				vehicleNote.setVisibility(View.GONE);
				showHead(bean.detail.serviceVehicleList);
				for (Vehicle item : bean.detail.serviceVehicleList) {
					mAdapter.getData().add(item);
				}
				mPullContainer.hideEmpty();
			}
			mAdapter.notifyDataSetChanged();
		} else if ("hxcUpdateServiceVehicleOnline".equals(msg.threadName)) {
			// msg.object is the ViewHolder passed to netPost in updateOnline.
			MyVehicleAdapter.ViewHolder viewholder = (MyVehicleAdapter.ViewHolder) msg.object;
			viewholder.changeOnline();
		} else if ("hxcDelServiceVehicle".equals(msg.threadName)) {
			Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
			// Removes the row saved in mPosition; the check below then shows the note again or
			// recomputes the head from the remaining items.
			mAdapter.deleteItem(mPosition);
			if (mAdapter.getData()==null||mAdapter.getData().size()==0) {
                txtNote.setVisibility(View.VISIBLE);
                vehicleNote.setVisibility(View.VISIBLE);
                head.setVisibility(View.GONE);
			}else{
				showHead(mAdapter.getData());
			}
		}
	}
	
	// Shows the header when at least one approved vehicle has no bound device and is not designated-driver only
	private void showHead(List<Vehicle> data){
		// Example: two items with audit "1", bindDevice "0" and "1", and neither isOnlyDaiJia,
		// give a count of 1, so the head is shown.
		int i=0;
		for (Vehicle item : data) {
			if ("1".equals(item.audit)&&"0".equals(item.bindDevice)&&!item.isOnlyDaiJia()) {
				i++;
			}
		}
		if (i>0) {
			head.setVisibility(View.VISIBLE);
		}else{
			head.setVisibility(View.GONE);
		}
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		mPullContainer.onRefreshComplete();
	}

	/**
	 * Row chosen by the last plain click, held in a field so the dialog callbacks read it when a
	 * button is pressed.
	 */
	Vehicle vehicle;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position < mPullContainer.getListView().getHeaderViewsCount()) {
			return;
		}
		mPosition = position-mPullContainer.getListView().getHeaderViewsCount();
		vehicle = mAdapter.getItem(position-mPullContainer.getListView().getHeaderViewsCount());
		// Audit "1" opens the detail screen with the vehicle and VehicleEdit in the transfer
		// store; "0" and "2" show the same delete-or-resubmit dialog; any other value does
		// nothing.
		if ("1".equals(vehicle.audit)) {
			MyApplication.putToTransfer("vehicle", vehicle);
			MyApplication.putToTransfer(VehicleEdit, VehicleEdit);
			Intent intent = new Intent(getActivity(), VehicleDetailActivty.class);
			startActivity(intent);
		}
		else if ("0".equals(vehicle.audit)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("是否重新发布");
			builder.setTitle("提示");
			// The positive button deletes; the negative one reopens AddVehicleActivity with the
			// vehicle stored under "vehicle".
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					delete(vehicle);
				}
			});
			builder.setNegativeButton("重新发布", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(getActivity(),AddVehicleActivity.class);
					startActivity(intent);
					MyApplication.putToTransfer("vehicle", vehicle);
				}
			});
			builder.create().show();
		}
		else if ("2".equals(vehicle.audit)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("是否重新发布");
			builder.setTitle("提示");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					delete(vehicle);
				}
			});
			builder.setNegativeButton("重新发布", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent=new Intent(getActivity(),AddVehicleActivity.class);
					startActivity(intent);
					MyApplication.putToTransfer("vehicle", vehicle);
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * The progress HUD and the request share the name hxcDelServiceVehicle; the row is removed
	 * from the list only when uiSuccess receives that name.
	 */
	private void delete(Vehicle vehicle) {
		showProgressHUD("", "hxcDelServiceVehicle");
		String params = PackagePostData.hxcDelServiceVehicle(MyApplication.userId, vehicle.idn);
		netPost("hxcDelServiceVehicle", params, XErBaseBean.class);
	}
}
