/*
 * Shows a list of image URLs as round avatar pictures in a RecyclerView. Each holder records its
 * last bound position, so a tap reports that position and its URL. Mynotify swaps in a new list
 * and redraws every item.
 */
package com.sylavan.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordalia.haoxiangche.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sylavan.util.image.ImageLoaderUtil;

import java.util.List;

public class PraisePictureRecyclerViewAdapter extends RecyclerView.Adapter<PraisePictureRecyclerViewAdapter.PraisePictureViewHolder> {

	OnItemClickListener listener;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, String path);
	}

	List<String> data;

	public PraisePictureRecyclerViewAdapter(List<String> data) {
		this.data = data;
	}

	/**
	 * The list is replaced by reference rather than copied, so later changes the caller makes to
	 * it show up at the next notify.
	 */
	public void Mynotify(List<String> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	public class PraisePictureViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private int position;
		/**
		 * Loading, empty-URI and failed states all show the default avatar. Images are cached on
		 * disk only, decoded as RGB_565, scaled exactly and drawn as circles.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY).build();

		public PraisePictureViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.item_pp_pic);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// Reads the current list at tap time using the position stored by the last
						// onBind.
						listener.onItemClick(position, data.get(position));
					}
				}
			});
		}

		public void onBind(int position) {
			this.position = position;
			ImageLoaderUtil.loadImageByOptions(options, imageView, data.get(position));
		}
	}

	@Override
	public PraisePictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise_picture, parent, false);
		PraisePictureViewHolder holder = new PraisePictureViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(PraisePictureViewHolder holder, int position) {
		holder.onBind(position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
