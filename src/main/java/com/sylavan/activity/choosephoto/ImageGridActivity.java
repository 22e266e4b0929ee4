/*
 * Shows every image from the device's album folders in one grid, lets the user pick some, and
 * hands the chosen paths on. initData gathers the folders through AlbumHelper and flattens their
 * items into dataList. initView then builds the grid, a popup for switching folders, and the
 * buttons, so initData must run first. The adapter's map holds the selected paths, and the next
 * button copies them out and either returns them in add mode or opens the share screen. Lists go
 * to the preview screen and come back through MyApplication's transfer store under the "dataList"
 * key.
 */
package com.sylavan.activity.choosephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.activity.ChoosePhotoActivity;
import com.sylavan.activity.SharePhotosAcitivity;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.event.FinishSelfEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity extends BaseActivtiy {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	GridView gridView;
	ImageGridAdapter adapter;
	AlbumHelper helper;
	Button bt;
	public static final int TO_PREVIEW = 1112; // 相册的标记
	public static final int TO_SHARE = 1113; // 相册的标记
	ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	TextView sp_type;
	private ArrayAdapter<String> spAdapter;
	List<String> names=new ArrayList<String>();
	List<ImageBucket> datas=new ArrayList<ImageBucket>();
	/**
	 * Placeholder bitmap, decoded from ic_default_photo each time initData runs.
	 */
	public static Bitmap bimap ;
	int currentItem;
	/**
	 * True when opened with the isAdd extra; the screen then preselects the paths passed in and
	 * returns its result instead of opening the share screen.
	 */
	boolean isAdd;
	PopupWindow mPopupWindow;
	View view;
	TextView tv_preview;
	/**
	 * EventBus calls this on the main thread when a FinishSelfEvent is posted; registration starts
	 * in onCreate and ends in onDestroy.
	 */
	public void onEventMainThread(FinishSelfEvent event){
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_grid);
		if(getSupportActionBar()!=null){
			getSupportActionBar().hide();
		}
		
		EventBus.getDefault().register(this);
		isAdd=getIntent().getBooleanExtra("isAdd", false);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// initData must come first, because initView reads sum and datas and builds the popup from
		// them.
		initData();
		initView();
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case TO_PREVIEW:
				//从上一个界面得到的dataList
				 dataList=(ArrayList<ImageItem>) MyApplication.getFromTransfer("dataList");
				 // The count comes back in the selectTotal extra, defaulting to 0, and updates
				 // both the button and the adapter before the returned list is shown.
				 setBtnEnable(data.getIntExtra("selectTotal", 0), bt);
				 adapter.setSelectTotal(data.getIntExtra("selectTotal", 0));
				 adapter.setDataList(dataList);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Total image count over all folders, summed from each bucket's count; for example, folders of
	 * 12 and 30 give 42.
	 */
	int sum=0;
	private void initData(){
		datas=helper.getImagesBucketList(true);
		bimap=BitmapFactory.decodeResource(
				getResources(), 
				R.drawable.ic_default_photo);
		
		for(int i=0;i<datas.size();i++) {
			for(ImageItem ii:datas.get(i).imageList){
				// Every item starts unselected; earlier selections are restored in initView only
				// in add mode.
				ii.setSelected(false);
				dataList.add(ii);
			}
			names.add(datas.get(i).bucketName+"  "+datas.get(i).count);
			sum=sum+datas.get(i).count;
		}
		// The combined entry goes in at index 0 after the loop, so it carries the final sum;
		// showPopUp adds the matching bucket at index 0 of datas.
		names.add(0, "全部照片  "+sum);
	}
		
	
	private void initView(){
		mPopupWindow = showPopUp();
		gridView = (GridView) findViewById(com.tordalia.roadlens.R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,mHandler);
		findView(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		bt = (Button) findViewById(R.id.bt);
		if(isAdd){
			// In add mode the transfer store's "dataList" entry is read as a list of path strings,
			// and its size sets the button.
			List<String> datas=(List<String>) MyApplication.getFromTransfer("dataList");
			setBtnEnable(datas.size(), bt);
			if(datas.size()==0){
				for(ImageItem i:dataList){
					i.setSelected(false);
				}
			}else{
				// For each item, a mismatch clears it, and a match marks it and stops the inner
				// loop. So an item ends selected exactly when its path is in the passed list. For
				// example, passed paths [b] over items a and b leave a cleared and b selected and
				// in adapter.map.
				for(int i=0;i<dataList.size();i++){
					for(int j=0;j<datas.size();j++){
						if(dataList.get(i).imagePath.equals(datas.get(j))){
							dataList.get(i).setSelected(true);
							adapter.map.put(dataList.get(i).imagePath, dataList.get(i).imagePath);
							break;
						}else{
							dataList.get(i).setSelected(false);
							adapter.map.remove(dataList.get(i).imagePath);
						}
					}
				}
			}
			adapter.setSelectTotal(datas.size());
			adapter.setDataList(dataList);
		}
		
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				setBtnEnable(count, bt);
			}
		});
		
		// A tap here only refreshes the grid views.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.notifyDataSetChanged();
			}
		});
		
		
		sp_type = (TextView) findViewById(R.id.sp_type);
		sp_type.setText("全部照片  " + sum);
		sp_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  //让pop窗口知道位置  
	            int[] location = new int[2];  
	            v.getLocationOnScreen(location);  
	            // Sets the popup's top to the label's y minus the popup height, so the popup opens
	            // directly above the folder label.
	            mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,  
	                    location[0],  
	                    location[1] - mPopupWindow.getHeight()  
	                    );  
			
			}
		});
		tv_preview=(TextView) findView(R.id.tv_preview);
		tv_preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageGridActivity.this, ChoosePhotoActivity.class);
				// The whole list goes through the transfer store and is read back in
				// onActivityResult when the preview returns RESULT_OK.
				MyApplication.putToTransfer("dataList", dataList);
				intent.putExtra("selectTotal", adapter.getSelectTotal());
				startActivityForResult(intent,TO_PREVIEW);
			}
		});
		
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// The selected paths are the values of adapter.map, so the list follows that map's
				// iteration order.
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				Intent intent = new Intent(ImageGridActivity.this,SharePhotosAcitivity.class);
				intent.putExtra("list", list);
				if(isAdd){
					//添加无需跳转界面，setResult返回数据就可以了
					setResult(RESULT_OK,intent);
				}else{
					startActivity(intent);
				}
				// Finishes in both modes.
				finish();
				
			}
		});
		
	}
	
	
	// 选择图片文件夹的弹出框
		private PopupWindow showPopUp() {
			view = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.pop_choose_photo, null);
			PopupWindow pop = new PopupWindow(view);
			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

			// Adds a bucket holding the full dataList at index 0, matching the combined entry in
			// names, so popup row 0 shows all images.
			datas.add(0,new ImageBucket(dataList, sum, "全部照片"));
			// Each row gets 70 dp and the height is capped at half the screen. For example,
			// density 2 and 4 buckets give 560 px; on a 1920 px screen the cap is 960, so 560 is
			// used.
			int height = (int) (70 * getResources().getDisplayMetrics().density
					* datas.size() + 0.5f);
			int halfDisplay = getResources().getDisplayMetrics().heightPixels / 2;
			pop.setHeight((height <= halfDisplay) ? height : halfDisplay);

			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			pop.setAnimationStyle(R.style.mypopwindow_anim_style);

			ListView listView = (ListView) view.findViewById(R.id.listView);
			listView.setAdapter(new ImageBucketAdapter(this, datas));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Swaps the grid to the tapped folder's items and shows that folder's name and
					// count on the label.
					adapter.setDataList(datas.get(position).imageList);
					sp_type.setText(datas.get(position).bucketName+"    "+datas.get(position).count);
					pop.dismiss();
				}
			});
			return pop;
		}
	
	   /**
	    * Runs on every selection count change. Any count above zero enables the button and appends
	    * the number, so 3 gives the label followed by " 3". Zero or less disables the button.
	    */
	   public static void setBtnEnable(int count, Button btn){
			if(count>0){
				btn.setEnabled(true);
				btn.setText("下一步 " + count);
				btn.setBackgroundResource(R.drawable.next_btn_press_bg);
 			}else{
 				btn.setEnabled(false);
				btn.setText("下一步");
				btn.setBackgroundResource(R.drawable.next_btn_bg);
			}
	   }
	   


	/**
	 * A message with what 0 shows a short toast; this handler is passed to the adapter when the
	 * adapter is built.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters to match the register call in onCreate, so EventBus no longer holds this
		// activity.
		EventBus.getDefault().unregister(this);
		datas=null;
	}
}
