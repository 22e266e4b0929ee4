/*
 * Lets the user add and delete custom services in a grid, editing the service lists shared as
 * statics on AddVehicleActivity: allEsList and selectedEsList. refreshSortEsList rebuilds
 * sortEsList from allEsList, and the adapter shows that same list through three item delegates
 * chosen by ExtraService.type. Tapping the add tile (type 1000) opens a name dialog that puts the
 * new service into both shared lists. Tapping a custom tile (type 1) opens a delete dialog that
 * removes it from both lists by name. Each change rebuilds the list, refreshes the grid and posts
 * a ModifyVehicleServiceEvent on EventBus.
 */
package com.sylavan.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.adapter.abslistview.ItemViewDelegate;
import com.sylavan.base.adapter.abslistview.MultiItemTypeAdapter;
import com.sylavan.base.adapter.abslistview.ViewHolder;
import com.sylavan.event.ModifyVehicleServiceEvent;
import com.sylavan.model.ExtraService;
import com.sylavan.util.CheckUtil;
import com.sylavan.util.StringUtil;
import com.sylavan.util.dialog.DialogHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddCustomServiceActivity extends BaseActivtiy {

	private GridView gv_service_list;
	/**
	 * The grid's data in display order: one add tile, then type 1 services, then type 0 services.
	 * The adapter holds this same list object, so clearing and refilling it before
	 * notifyDataSetChanged updates the grid.
	 */
	private List<ExtraService> sortEsList=new ArrayList<ExtraService>();
	private MultiItemTypeAdapter<ExtraService> adapter;
	private Button btn_finish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_custom_service);
		getSupportActionBar().hide();
		initTitle();
		initViews();
		initData();
		bindViewListener();
	}

	private FrameLayout actionbar_container;
	private void initTitle() {
		actionbar_container =  (FrameLayout) findViewById(R.id.actionbar_container);
		View titleView = LayoutInflater.from(this).inflate(R.layout.actionbar_add_vehicle_first, null);
		actionbar_container.removeAllViews();
		actionbar_container.addView(titleView);
		// Back and next are hidden so only the title shows; the screen is left through btn_finish.
		titleView.findViewById(R.id.iv_back).setVisibility(View.GONE);
		titleView.findViewById(R.id.tv_next).setVisibility(View.GONE);
		TextView tv_title = (TextView) titleView.findViewById(com.fentenix_res.R.id.tv_title);
		tv_title.setText("编辑服务");
		tv_title.getPaint().setFakeBoldText(true);
	}

	private void bindViewListener() {
		gv_service_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int position,
					long arg3) {
				final ExtraService tempEs = sortEsList.get(position);
				// Type 1000 is the add tile that refreshSortEsList always puts at position 0.
				if(tempEs.type==1000){  //add
					final Dialog dialog = DialogHelper.showCustomDialog(AddCustomServiceActivity.this, R.layout.dialog_add_custom_service);
					final EditText et_service_name = (EditText) dialog.findViewById(R.id.et_service_name);
					dialog.findViewById(com.tordalia.roadlens.R.id.btn_confirm).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String serviceName = et_service_name.getText().toString();
							if(StringUtil.isEmpty(serviceName)){
								showToast("服务名称不能为空!");
								et_service_name.requestFocus();
							}else if(serviceName.length()>5||!CheckUtil.isCnEnNum(serviceName)){
								showToast("服务名称包含不超过5位的汉字、数字和字母");
							}else {
								// A duplicate name returns early and leaves the dialog open, so
								// the user can correct the name.
								if(AddVehicleActivity.isExistEsName(serviceName)){
									showToast("服务名称已存在,请不要重复添加!");
									return;
								}
								ExtraService addEs = new ExtraService("",serviceName, R.drawable.vehicle_custom_service);
								// Type 1 makes the new entry sort with the custom tiles and gives
								// it the delete dialog when tapped.
								addEs.type = 1;
								AddVehicleActivity.allEsList.add(addEs);
								// The entry is added to the selection as well as to the full list,
								// so a newly added service starts out selected.
								AddVehicleActivity.selectedEsList.add(addEs);
								// The list must be rebuilt before notifyDataSetChanged, or the
								// grid would redraw the old contents.
								refreshSortEsList();
								AddCustomServiceActivity.this.adapter.notifyDataSetChanged();
								dialog.dismiss();
								showToast("添加成功!");
								//发送更新消息
								ModifyVehicleServiceEvent event = new ModifyVehicleServiceEvent();
								// Subscribers to the default bus are told that the shared service
								// lists changed.
								EventBus.getDefault().post(event);
							}
						}
					});
					dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}else if(tempEs.type == 1){
					final Dialog dialog = DialogHelper.showCustomDialog(AddCustomServiceActivity.this, R.layout.dialog_delete_custom_service);
					((TextView)dialog.findViewById(R.id.tv_service_name)).setText("\""+tempEs.name+"\"");
					dialog.findViewById(com.tordalia.roadlens.R.id.btn_confirm).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final ExtraService itemEs = sortEsList.get(position);
							// Removal is by name, from both the full list and the selection, so
							// the deleted service also stops counting as selected.
							AddVehicleActivity.allEsRemoveByEsName(itemEs.name);
							AddVehicleActivity.selectedEsRemoveByEsName(itemEs.name);
							refreshSortEsList();
							AddCustomServiceActivity.this.adapter.notifyDataSetChanged();
							dialog.dismiss();
							showToast("删除成功!");
							//发送更新消息
							ModifyVehicleServiceEvent event = new ModifyVehicleServiceEvent();
							EventBus.getDefault().post(event);
						}
					});
					dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		btn_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing goes through onBackPressed, the same path as the system back key.
				onBackPressed();
			}
		});
	}

	private void initData(){
		refreshSortEsList();
		// The adapter wraps sortEsList itself rather than a copy, which is what refreshSortEsList
		// relies on.
		adapter = new MultiItemTypeAdapter<ExtraService>(this, sortEsList);
		adapter.addItemViewDelegate(new ItemViewDelegate<ExtraService>() {
			@Override
			public int getItemViewLayoutId() {
				return R.layout.griditem_extra1;
			}
			@Override
			public boolean isForViewType(ExtraService item, int position) {
				return item.type==0;
			}
			@Override
			public void convert(ViewHolder holder, ExtraService item, int position) {
				holder.setImageResource(R.id.image_icon, item.resId);
				holder.setText(R.id.textview, item.name);
				// The check mark follows AddVehicleActivity.isSelectedEs for this name, so it is
				// redrawn from the shared selection on every bind.
				if(AddVehicleActivity.isSelectedEs(item.name)){
					holder.setVisibleByIn(R.id.image_check, true);
				}else{
					holder.setVisibleByIn(R.id.image_check, false);
				}
				// Every type 0 tile is drawn at half opacity, whether it is selected or not.
				holder.getConvertView().setAlpha(0.5f);
			}
		});
		adapter.addItemViewDelegate(new ItemViewDelegate<ExtraService>() {
			@Override
			public int getItemViewLayoutId() {
				return R.layout.griditem_extra2;
			}
			@Override
			public boolean isForViewType(ExtraService item, int position) {
				return item.type==1;
			}
			@Override
			public void convert(ViewHolder holder, ExtraService item, int position) {
				// Custom tiles ignore item.resId and always use the custom-service icon, and their
				// check mark is always visible.
				holder.setImageResource(R.id.image_icon, R.drawable.vehicle_custom_service);
				holder.setText(R.id.textview, item.name);
				holder.getView(R.id.image_check).setVisibility(View.VISIBLE);
			}
		});
		adapter.addItemViewDelegate(new ItemViewDelegate<ExtraService>() {
			@Override
			public int getItemViewLayoutId() {
				return R.layout.griditem_extra3;
			}
			@Override
			public boolean isForViewType(ExtraService item, int position) {
				return item.type==1000;
			}
			@Override
			public void convert(ViewHolder holder, ExtraService extraService, int position) {

			}
		});
		gv_service_list.setAdapter(adapter);
	}

	/**
	 * Example: if allEsList holds A(0), B(1), C(0), D(1), the result is [add tile, B, D, A, C].
	 * Entries of any other type are left out, and an empty allEsList leaves only the add tile.
	 */
	private void refreshSortEsList(){
		sortEsList.clear();
		ExtraService addEs = new ExtraService("","", 0);
		addEs.type = 1000;
		sortEsList.add(addEs);
		for(ExtraService es : AddVehicleActivity.allEsList){
			if(es.type==1) sortEsList.add(es);
		}
		for(ExtraService es : AddVehicleActivity.allEsList){
			if(es.type==0) sortEsList.add(es);
		}
	}

	private void initViews() {
		gv_service_list = (GridView) findViewById(R.id.gv_service_list);
		btn_finish = (Button) findViewById(com.tordalia.rescuesos.R.id.btn_finish);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything gives an options menu with no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
