package com.sylavan.activity.choosephoto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.util.image.ImageLoaderUtil;

import java.util.List;

/**
 * 图片文件夹列表：首张图片、文件夹名、张数
 */
public class ImageBucketAdapter extends BaseAdapter {
	private final Activity act;
	private final List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every field is set below to clear what the
		// previous bucket left.
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(bucket.count));
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.ic_default_photo), iv, "file://" + bucket.imageList.get(0).imagePath);
		} else {
			iv.setImageResource(R.drawable.ic_default_photo);
		}
		return convertView;
	}
}
