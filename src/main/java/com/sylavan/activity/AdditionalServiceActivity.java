/*
 * Extra-service selection screen that works directly on AddVehicleActivity's static lists.
 * onCreate fills allEsList if it is empty and seeds selectedEsList from the ids extra. Grid taps
 * toggle entries in selectedEsList. finishSelect reports the result both as an activity result and
 * as a ModifyVehicleServiceEvent. Back and the finish button both go through finishSelect, so
 * leaving always returns the current selection.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.adapter.abslistview.CommonAdapter;
import com.sylavan.base.adapter.abslistview.ViewHolder;
import com.sylavan.event.ModifyVehicleServiceEvent;
import com.sylavan.model.ExtraService;
import com.sylavan.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 增值服务：点选内置服务，自定义服务在AddCustomServiceActivity中编辑。选择保存在AddVehicleActivity的静态列表中
 */
public class AdditionalServiceActivity extends BaseActivtiy implements View.OnClickListener {
	private CommonAdapter<ExtraService> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_additional_service);
		getSupportActionBar().setTitle("增值服务");
		if (AddVehicleActivity.allEsList.size() == 0) {
			AddVehicleActivity.allEsList.addAll(ExtraService.getExtraServices());
		}
		String ids = getIntent().getStringExtra("additionalServiceIds");
		// Seeding happens only while nothing is selected, so a selection left in the static list
		// by an earlier visit wins over the extra. Ids with no match in getExtraForId are dropped.
		if (AddVehicleActivity.selectedEsList.size() == 0 && StringUtil.isNoEmpty(ids)) {
			for (String id : ids.split(",")) {
				ExtraService es = ExtraService.getExtraForId(id);
				if (es != null) {
					AddVehicleActivity.selectedEsList.add(es);
				}
			}
		}
		adapter = new CommonAdapter<ExtraService>(this, R.layout.griditem_extra1, AddVehicleActivity.allEsList) {
			@Override
			protected void convert(ViewHolder holder, ExtraService item, int position) {
				holder.setImageResource(R.id.image_icon, item.resId);
				holder.setText(R.id.textview, item.name);
				// The tick is looked up by name, so entries sharing a name show as ticked
				// together.
				holder.setVisibleByIn(R.id.image_check, AddVehicleActivity.isSelectedEs(item.name));
			}
		};
		GridView gv_service_list = (GridView) findViewById(R.id.gv_service_list);
		gv_service_list.setAdapter(adapter);
		gv_service_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExtraService es = AddVehicleActivity.allEsList.get(position);
				// The toggle is by name: unticking removes every selected entry with this name.
				if (AddVehicleActivity.isSelectedEs(es.name)) {
					AddVehicleActivity.selectedEsRemoveByEsName(es.name);
				} else {
					AddVehicleActivity.selectedEsList.add(es);
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.tv_custom_service).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 自定义服务可能已增删
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_custom_service) {
			startActivity(new Intent(this, AddCustomServiceActivity.class));
		} else {
			finishSelect();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; finishSelect ends the screen instead, always with RESULT_OK.
		finishSelect();
	}

	/**
	 * 内置服务的id、名称以逗号分隔，随结果和ModifyVehicleServiceEvent送回
	 */
	private void finishSelect() {
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		for (ExtraService es : AddVehicleActivity.selectedEsList) {
			// Only type-0 entries go into the ids and names. Entries of any other type stay in
			// selectedEsList but are left out here; selected type-0 ids 2 and 5 plus one other
			// entry give "2,5".
			if (es.type == 0) {
				ids.append(ids.length() > 0 ? "," : "").append(es.id);
				names.append(names.length() > 0 ? "," : "").append(es.name);
			}
		}
		ModifyVehicleServiceEvent event = new ModifyVehicleServiceEvent();
		event.additionalServiceIds = ids.toString();
		event.additionalServiceNames = names.toString();
		// Posted before setResult and finish, so subscribers receive the selection even when the
		// caller ignores the activity result.
		EventBus.getDefault().post(event);
		setResult(RESULT_OK, new Intent().putExtra("additionalServiceIds", event.additionalServiceIds)
				.putExtra("additionalServiceNames", event.additionalServiceNames));
		finish();
	}
}
