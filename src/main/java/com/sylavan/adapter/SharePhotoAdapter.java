/*
 * Shows photo paths in a RecyclerView grid and puts an "add" cell in slot 0 while there are fewer
 * than 9 photos. With 9 or more, only photos are shown. While the add cell is present, every photo
 * sits one slot after its list index. The delete button removes a photo from the shared list and
 * calls notifyDataChanged, which refreshes the view and reports the new size to the size listener.
 * It then installs a fresh 4-column MyGridLayoutManager. Cell clicks go to the item listener as
 * adapter positions, so position 0 is the add cell whenever one is shown.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tordalia.haoxiangche.R;
import com.sylavan.util.image.ImageLoaderUtil;
import com.sylavan.widget.MyGridLayoutManager;

import java.util.List;

public class SharePhotoAdapter extends RecyclerView.Adapter<SharePhotoAdapter.MyViewHolder> {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * notifyDataChanged calls this listener without a null check, so it must be set before
	 * setDataList or any delete.
	 */
	private OnDataSizeChangeListener mOnDataSizeChangeListener;
	private List<String> dataList;
	RecyclerView recyclerView;
	
	private int mPosition;
	
	public interface OnDataSizeChangeListener {
		public void onDataSizeChange(int index);
	}
	
	public void setOnDataSizeChangeListener(OnDataSizeChangeListener mListener) {
		this.mOnDataSizeChangeListener = mListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	private OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public SharePhotoAdapter(Context context, List<String> datas, RecyclerView recyclerView) {
		mContext = context;
		dataList = datas;
		inflater = LayoutInflater.from(mContext);
		this.recyclerView = recyclerView;
	}
	
	public void notifyDataChanged(){
		notifyDataSetChanged();
		// Reports the photo count, not the cell count, so the add cell is never counted.
		mOnDataSizeChangeListener.onDataSizeChange(dataList.size());
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = inflater.inflate(R.layout.item_photo, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		mPosition = position;
		holder.bindData(position);
	}

	public List<String> getDataList() {
		return dataList;
	}

	public void setDataList(List<String> list) {
		this.dataList = list;
		notifyDataChanged();
	}

	@Override
	public int getItemCount() {
		// below 9 photos an extra "add" cell is shown first
		return dataList.size() < 9 ? (dataList.size()+1) : dataList.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView iv;
		ImageButton ib_del;

		public MyViewHolder(View view) {
			super(view);
			iv = (ImageView) view.findViewById(R.id.iv);
			ib_del = (ImageButton) view.findViewById(R.id.ib_del);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// getPosition() is read at click time, so the reported position follows
						// any changes made after the cell was bound.
						mOnItemClickListener.onItemClick(getPosition());
					}
				}
			});
		}

		public void bindData(final int position) {
			// This must match getItemCount: with 5 photos, cell 0 is the add cell and cell 3 shows
			// dataList[2].
			if(dataList.size()<9){
				if(position==0){
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// The drawable is cleared because a recycled photo cell may still hold an
					// image that would cover the add icon background.
					iv.setImageDrawable(null);
					iv.setBackgroundResource(R.drawable.icon_addpic_unfocused);
					ib_del.setVisibility(View.GONE);
				}else{
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ib_del.setVisibility(View.VISIBLE);
					String temps = dataList.get(position-1);
					if (!temps.startsWith("http")) {
						temps = "file://" + temps;
					}
					ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.ic_default_photo), iv, temps);
				}
			}else{
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ib_del.setVisibility(View.VISIBLE);
				String temps = dataList.get(position);
				if (!temps.startsWith("http")) {
					temps = "file://" + temps;
				}
				ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.ic_default_photo), iv, temps);
			}

			// The listener is rebuilt on each bind to capture this cell's position, and it uses
			// the same offset rule. For example, with 4 photos, deleting at cell 2 removes index
			// 1.
			ib_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dataList.size()<9){
						dataList.remove(position-1);
					}else{
						dataList.remove(position);
					}
					notifyDataChanged();
					// After a delete, a new 4-span MyGridLayoutManager is built with this adapter
					// and the recycler view.
					recyclerView.setLayoutManager(new MyGridLayoutManager(mContext, 4, SharePhotoAdapter.this, recyclerView));
				}
			});
		}
	}

}
