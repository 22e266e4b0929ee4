/*
 * Drives a grid of accident-scene tiles. Type "1" shows the add button, type "0" with a non-empty
 * img loads that image, and anything else shows an empty tile. Only loaded images get a delete
 * icon, whose clicks go to the listener. The adapter never removes items itself, so the owner
 * updates the list and calls setDataSourece.
 */
package com.tordalia.rescuesos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.SceneImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 事故现场图片格子：添加按钮、已上传图片（可删除）、空位
 */
public class SceneImgAdapter extends BaseAdapter {
	private Context mContext;
	private List<SceneImgBean> mData;
	private DeleteListner mDeleteListener;

	public interface DeleteListner {
		void delete(SceneImgBean item);
	}

	public SceneImgAdapter(List<SceneImgBean> data, Context context) {
		// A null list becomes empty, so getCount works before data arrives.
		mData = data != null ? data : new ArrayList<SceneImgBean>();
		mContext = context;
	}

	public void setDataSourece(List<SceneImgBean> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void setDeleteListener(DeleteListner listener) {
		mDeleteListener = listener;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SceneImgBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sos_item_scene_img, parent, false);
		}
		final SceneImgBean item = getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.sos_scene_img);
		ImageView delete = (ImageView) convertView.findViewById(R.id.sos_scene_delete);
		// Worked out before choosing the picture, so the image and the delete icon agree on which
		// tiles count as uploaded.
		boolean hasImage = "0".equals(item.type) && item.img != null && item.img.length() > 0;
		if ("1".equals(item.type)) {
			image.setImageResource(R.drawable.sos_scene_add);
		} else if (hasImage) {
			// Needs ImageLoader to be initialised beforehand, as
			// ImageLoaderFactory.initImageLoader does.
			ImageLoader.getInstance().displayImage(item.img, image);
		} else {
			image.setImageResource(R.drawable.item_for_scene_bg);
		}
		delete.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		// A fresh listener on each call captures this position's item, so a recycled row never
		// deletes the item it showed before. The listener field is read at click time, so one set
		// later still applies.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDeleteListener != null) {
					mDeleteListener.delete(item);
				}
			}
		});
		return convertView;
	}
}
