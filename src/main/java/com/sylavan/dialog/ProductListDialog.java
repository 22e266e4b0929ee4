/*
 * Lists a brand's vehicle product types, fetched from the server, and reports the tapped one.
 * show(brandId) reuses the loaded list when the brand matches the previous request; otherwise it
 * clears the list and starts a post. The post's handler shows the progress bar while running,
 * fills data and refreshes the adapter on success, and shows a toast and closes the dialog on a
 * server error or a network failure. A tap passes the ProductInfo to the registered listener,
 * records it as the selection, and closes the dialog.
 */
package com.sylavan.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetHandler;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkThread;
import com.sylavan.app.MyApplication;
import com.sylavan.bean.ProductBean;
import com.sylavan.bean.ProductBean.ProductInfo;
import com.sylavan.net.PackagePostData;

import java.util.ArrayList;

public class ProductListDialog extends Dialog {

	Context mContext;
	TextView mTitle;
	ListView mListview;
	MyAdapter mAdapter;
	/**
	 * Shared by the adapter and the network handler; each change is followed by
	 * notifyDataSetChanged so the list matches it.
	 */
	ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();
	ProgressBar progressbar;
	/**
	 * Set only when a listener is registered at tap time; stays null otherwise.
	 */
	ProductInfo curSelectItem;
	/**
	 * Set when a request starts, whatever its outcome, so a later show with the same id skips the
	 * fetch.
	 */
	String lastBrandId;

	public ProductListDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		mContext = context;
		setContentView(R.layout.dialog_list);

		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText("请选择车辆类型");
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		mListview = (ListView) findViewById(com.tordalia.rescuesos.R.id.listview);
		mAdapter = new MyAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
					// The selection is recorded only when a listener exists, but the dialog closes
					// on every tap.
					curSelectItem = info;
				}
				dismiss();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name;
			// The row's TextView is stored as the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView) convertView.getTag();
			}
			ProductInfo info = getItem(position);
			name.setText(info.name);
			return convertView;
		}
	}

	public interface onItemOnclickListener {
		public void onItemClick(ProductInfo info);
	}

	private onItemOnclickListener itemListener;

	public void setItemClickListener(onItemOnclickListener listener) {
		this.itemListener = listener;
	}

	public ProductInfo getSelectItem() {
		return curSelectItem;
	}

	public void show(String brandId) {

		// brandId must not be null, since equals is called on it; before the first fetch
		// lastBrandId is null, so the first call always fetches.
		if (brandId.equals(lastBrandId)) {
			super.show();
		} else {
			// Clearing first keeps the previous brand's rows from showing while the new request
			// runs.
			data.clear();
			mAdapter.notifyDataSetChanged();
			initData(brandId);
			super.show();
		}

	}

	private void initData(String brandid) {
		lastBrandId = brandid;
		String params = PackagePostData.vehicleProductInfoV2(brandid);
		NetWorkThread thread = new NetWorkThread("product", new NetHandler() {
			public void onStart(NetMessageInfo msg) {
				super.onStart(msg);
				progressbar.setVisibility(View.VISIBLE);
			}

			public void onSuccess(NetMessageInfo msg) {
				super.onSuccess(msg);
				ProductBean bean = (ProductBean) msg.responsebean;
				ArrayList<ProductInfo> brandList = bean.detail.productList;
				// A result of 0 means success and replaces the list; any other code shows
				// resultNote and closes the dialog.
				if (bean.result == 0) {
					data.clear();
					for (ProductInfo info : brandList) {
						data.add(info);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, bean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
			}

			public void onFailure(NetMessageInfo msg) {
				super.onFailure(msg);
				Toast.makeText(mContext, msg.errorsId, Toast.LENGTH_SHORT).show();
				dismiss();
			}

			public void onFinish(NetMessageInfo msg) {
				super.onFinish(msg);
				progressbar.setVisibility(View.INVISIBLE);
			}

		});
		// The response is parsed as ProductBean, which onSuccess casts back from msg.responsebean.
		thread.post(MyApplication.APP_URL, ProductBean.class, params, null);
	}
}
