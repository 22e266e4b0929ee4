/*
 * Runs one violation query on create, using the plate, engine number, VIN and city ID from the
 * intent, and lists the results as rows that cannot be tapped. When a "peccquery" response has no
 * records, or the request fails, the list instead shows one row holding the server's resultNote
 * and the current time, so the user always sees an outcome. Optional fields in each row are hidden
 * when empty.
 */
package com.sylavan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.PeccQueryBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.TimeUtil;

import java.util.ArrayList;

public class PeccResultsActivity extends BaseActivtiy {

	private String		mBrandId;
	private String		mEngineNo;
	private String		mVinNo;
	private String		mCityId;
	private ListView	mResultList;
	private ListAdapter	mAdapter;
	private String		where;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pecc_results);
		Intent intent = getIntent();
		mBrandId = intent.getStringExtra("brandId");
		mEngineNo = intent.getStringExtra("engineNo");
		mVinNo = intent.getStringExtra("vinNo");
		mCityId = intent.getStringExtra("city");
		// The title shows the plate number that was queried.
		getSupportActionBar().setTitle(mBrandId);
		mResultList = (ListView) findViewById(R.id.pecc_list);
		mAdapter = new ListAdapter(this);
		mResultList.setAdapter(mAdapter);
		doQuery();
	}

	private void doQuery() {
		String data = PackagePostData.hxcVehiclePeccQuery(mCityId, mBrandId, mVinNo, mEngineNo);
		// The "peccquery" thread name is what both callbacks check before handling a response.
		netPost("peccquery", data, PeccQueryBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if (msg.threadName.equals("peccquery")) {
			PeccQueryBean bean = (PeccQueryBean) msg.responsebean;
			mAdapter.clear();
			// Needs bean.detail and its dataList to be non-null; an empty list becomes a single
			// row holding the server's note.
			if (bean.detail.dataList.isEmpty()) {
				PeccQueryBean.PeccQueryItem item = new PeccQueryBean.PeccQueryItem();
				item.detail = bean.resultNote;
				// The placeholder row is stamped with the time the response arrived, not a time
				// from the server.
				item.date = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
				mAdapter.getDatas().add(item);
			} else {
				mAdapter.getDatas().addAll(bean.detail.dataList);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		if (msg.threadName.equals("peccquery")) {
			// The error path also reads responsebean and its resultNote, so it needs a parsed body
			// even on failure.
			PeccQueryBean bean = (PeccQueryBean) msg.responsebean;
			mAdapter.clear();
			PeccQueryBean.PeccQueryItem item = new PeccQueryBean.PeccQueryItem();
			item.detail = bean.resultNote;
			item.date = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
			mAdapter.getDatas().add(item);
			mAdapter.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView	txt_time;
		TextView	txt_wsh;
		TextView	txt_money;
		TextView	txt_point;
		TextView	txt_why;
		TextView	txt_where;
		Button		btn_map;
	}

	private class ListAdapter extends BaseAdapter {

		private Context								context;
		private ArrayList<PeccQueryBean.PeccQueryItem>	datas	= new ArrayList<PeccQueryBean.PeccQueryItem>();

		public ListAdapter(Context context) {
			this.context = context;
		}

		public void clear() {
			datas.clear();
		}

		public ArrayList<PeccQueryBean.PeccQueryItem> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public PeccQueryBean.PeccQueryItem getItem(final int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		/**
		 * Every row is disabled, so result rows cannot be selected or clicked.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.pecc_item, null);
				holder = new ViewHolder();
				holder.txt_time = (TextView) view.findViewById(R.id.peccTime);
				holder.txt_wsh = (TextView) view.findViewById(R.id.peccWsh);
				holder.txt_money = (TextView) view.findViewById(R.id.peccmoney);
				holder.txt_point = (TextView) view.findViewById(R.id.peccpoint);
				holder.txt_where = (TextView) view.findViewById(R.id.peccPlace);
				holder.txt_why = (TextView) view.findViewById(R.id.peccAction);
				holder.btn_map = (Button) view.findViewById(R.id.peccMap);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final PeccQueryBean.PeccQueryItem item = getItem(position);
			holder.txt_time.setText(item.date);
			// Visibility is set on both branches because rows are recycled; a row that showed a
			// value must be hidden again for an item without one.
			if (TextUtils.isEmpty(item.num)) {
				holder.txt_wsh.setVisibility(View.GONE);
			} else {
				holder.txt_wsh.setVisibility(View.VISIBLE);
				holder.txt_wsh.setText(getString(R.string.pecc_wsh, item.num));
			}
			if (TextUtils.isEmpty(item.money)) {
				holder.txt_money.setVisibility(View.GONE);
			} else {
				holder.txt_money.setVisibility(View.VISIBLE);
				holder.txt_money.setText(getString(R.string.pecc_money, item.money));
			}
			if (TextUtils.isEmpty(item.point)) {
				holder.txt_point.setVisibility(View.GONE);
			} else {
				holder.txt_point.setVisibility(View.VISIBLE);
				holder.txt_point.setText(getString(R.string.pecc_point, item.point));
			}
			setTextValue(holder.txt_where, item.address);
			setTextValue(holder.txt_why, item.detail);
			return view;

		}

		/**
		 * Shows the text when present and otherwise removes the view from the layout (GONE), so an
		 * empty field leaves no blank line.
		 */
		public void setTextValue(TextView txt, String values) {
			if (TextUtils.isEmpty(values)) {
				txt.setVisibility(View.GONE);
			} else {
				txt.setVisibility(View.VISIBLE);
				txt.setText(values);
			}
		}

	}

}
