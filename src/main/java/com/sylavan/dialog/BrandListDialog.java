/*
 * Shows a dialog listing vehicle brands fetched from the server and reports the brand the user
 * taps. The first show() with an empty list starts a network request. Its handler fills the shared
 * data list and refreshes MyAdapter, which renders each brand's name, and later shows reuse the
 * loaded list. A tap passes the brand to the registered listener, records it as the current
 * selection, and closes the dialog.
 */
package com.sylavan.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.sylavan.bean.BrandBean;
import com.sylavan.bean.BrandBean.BrandInfo;
import com.sylavan.net.PackagePostData;

import java.util.ArrayList;

public class BrandListDialog extends Dialog {

	public interface onItemOnclickListener{
		public void onItemClick(BrandInfo info);
	}
	
	private onItemOnclickListener itemListener;
	
	public void setItemClickListener(onItemOnclickListener listener){
		this.itemListener = listener;
	}
	
	/**
	 * Backing list shared by the adapter and the network handler; it stays empty until a request
	 * succeeds with result 0.
	 */
	ArrayList<BrandInfo> data = new ArrayList<BrandBean.BrandInfo>();
	MyAdapter mAdapter;
	ListView mListview;
	Context mContext;
	
	/**
	 * Set only when a row is tapped while a listener is registered, so getSelectItem returns null
	 * before that.
	 */
	BrandInfo curSelectItem;

	public BrandInfo getSelectItem(){
		return curSelectItem;
	}
	
	TextView mTitle;
	ProgressBar progressbar;
	
	public BrandListDialog(Context context) {
		super(context,R.style.ThemeTranslucentDialog);
		this.mContext = context;
		super.setContentView(R.layout.dialog_list);
		this.setCanceledOnTouchOutside(true);
		
		mTitle = (TextView)findViewById(R.id.dialogtitle);
		mTitle.setText("请选择车辆品牌");
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		mListview = (ListView)findViewById(com.tordalia.rescuesos.R.id.listview);
		mAdapter = new MyAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes data directly, since MyAdapter maps rows one-to-one onto
				// the list.
				BrandInfo info = mAdapter.getItem(position);
				if(itemListener != null){
					itemListener.onItemClick(info);
					curSelectItem = info;
				}
				dismiss();
			}
		});
	}
	
	@Override
	public void show() {
		// Fetching only on an empty list keeps one successful load for the dialog's lifetime,
		// while a failed load leaves the list empty so the next show tries again.
		if(data.isEmpty()){
			initData();
		}
		super.show();
	}
	
	private void initData(){
		String params = PackagePostData.getBrandInfo();
		NetWorkThread thread = new NetWorkThread("brand", new NetHandler() {
			@Override
			public void onStart(NetMessageInfo msg) {
				super.onStart(msg);
				// The progress bar is shown here in onStart and hidden in onFinish, bracketing the
				// request.
				progressbar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(NetMessageInfo msg) {
				super.onSuccess(msg);
				BrandBean brandBean = (BrandBean)msg.responsebean;
				ArrayList<BrandInfo> brandList = brandBean.detail.dataList;
				// A result of 0 marks success, and the list is cleared before copying so repeated
				// loads don't duplicate brands. Any other result shows the server's note and
				// closes the dialog.
				if(brandBean.result ==0 )
				{
					data.clear();
					for(BrandInfo info :brandList){
						data.add(info);
					}
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(mContext, brandBean.resultNote, Toast.LENGTH_SHORT).show();
					dismiss();
				}
				
			}
			@Override
			public void onFailure(NetMessageInfo msg) {
				super.onFailure(msg);
				// errorsId is handed to makeText as the message, and the dialog closes so the
				// empty list isn't left on screen.
				Toast.makeText(mContext, msg.errorsId, Toast.LENGTH_SHORT).show();
				dismiss();
			}
			@Override
			public void onFinish(NetMessageInfo msg) {
				super.onFinish(msg);
				progressbar.setVisibility(View.INVISIBLE);
			}
		});
		thread.post(MyApplication.APP_URL, BrandBean.class, params, null);
	}

	
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public BrandInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name ;
			// Rows are recycled: the name TextView is stored as the view's tag on first inflation,
			// so reused rows skip findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView)convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			}else{
				name = (TextView)convertView.getTag();
			}
			BrandInfo info = getItem(position);
			name.setText(info.name);
			return convertView;
		}
		
	}
}
