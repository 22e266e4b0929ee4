/*
 * Shows a list of image paths as equal thumbnails sized from the screen width. Each holder records
 * the position it was last bound to, so a tap reports that position and its path to the listener.
 * While isScroll is true, binding skips image loading. The list is held by reference, so changes
 * made by the caller show up after a notify call.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tordalia.haoxiangche.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavan.util.image.ImageLoaderUtil;

import java.util.List;

public class PictureRecyclerViewAdapter extends RecyclerView.Adapter<PictureRecyclerViewAdapter.PictureRecyclerViewHolder> {

	Context context;
	OnItemClickListener listener;
	/**
	 * While true, onBind loads nothing, so a recycled cell keeps the image it showed before until
	 * it is bound again with the flag false.
	 */
	public boolean isScroll = false;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, String path);
	}

	List<String> data;

	public PictureRecyclerViewAdapter(List<String> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public class PictureRecyclerViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		/**
		 * Set on every bind and read by the click handler, so a tap reports the row last bound to
		 * this holder.
		 */
		private int position;
		DisplayImageOptions options = ImageLoaderUtil.getOptions(R.drawable.default_picture);

		public PictureRecyclerViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.pager_imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(position, data.get(position));
					}
				}
			});
		}

		public void onBind(int position) {
			this.position = position;
			if (!isScroll) {
				ImageLoaderUtil.loadImageByOptions(options, imageView, data.get(position));
			}

		}
	}

	@Override
	public PictureRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
		// New params replace those from inflation. On a 1080-pixel-wide display each cell is 216
		// pixels wide and 236 high; the extra 20 pixels go only to the height.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Each item is a fifth of the screen width
		float MaxWidth = wm.getDefaultDisplay().getWidth() * 0.2f;
		layoutParams.width = (int) (MaxWidth);
		layoutParams.height = (int) (MaxWidth) + 20;
		view.setLayoutParams(layoutParams);

		PictureRecyclerViewHolder holder = new PictureRecyclerViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(PictureRecyclerViewHolder holder, int position) {
		holder.onBind(position);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
