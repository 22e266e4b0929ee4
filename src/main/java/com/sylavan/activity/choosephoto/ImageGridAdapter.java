/*
 * Grid of album images in which taps toggle selection, with at most MAX_SELECT selected.
 * selectTotal counts the selections, map holds each selected path keyed by itself, and each item's
 * isSelected flag drives its tick. A tap past the limit sends message 0 to the handler and changes
 * nothing. An accepted tap redraws the tick and reports the new total through TextCallback.
 */
package com.sylavan.activity.choosephoto;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tordalia.haoxiangche.R;
import com.sylavan.util.image.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片网格：点击选中/取消，最多选9张（超出时handler收到0），选中的路径存在map中
 */
public class ImageGridAdapter extends BaseAdapter {
	public static final int MAX_SELECT = 9;

	public interface TextCallback {
		void onListen(int count);
	}

	private final Activity act;
	private List<ImageItem> dataList;
	private final Handler mHandler;
	private TextCallback textcallback;
	/**
	 * setDataList never recomputes this count, so callers keep it in line with the items' flags
	 * through setSelectTotal.
	 */
	private int selectTotal = 0;
	public Map<String, String> map = new HashMap<String, String>();

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public int getSelectTotal() {
		return selectTotal;
	}

	public void setSelectTotal(int selectTotal) {
		this.selectTotal = selectTotal;
	}

	/**
	 * Only paths in the new list are added or removed, so paths from earlier lists stay in map.
	 */
	public void setDataList(List<ImageItem> dataList) {
		this.dataList = dataList;
		// 选中状态以各图片的isSelected为准
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				map.put(item.imagePath, item.imagePath);
			} else {
				map.remove(item.imagePath);
			}
		}
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = View.inflate(act, R.layout.item_image_grid, null);
		}
		final ImageItem item = dataList.get(position);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
		final ImageView selected = (ImageView) convertView.findViewById(R.id.iv_selected);
		ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.ic_default_photo), iv, "file://" + item.imagePath);
		// Set from the item on every bind, since a recycled cell may still show the previous
		// item's tick.
		selected.setImageResource(item.isSelected ? R.drawable.ic_select : R.drawable.ic_no_select);
		// Each bind attaches a new listener that captures this row's item and tick view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					selectTotal--;
					map.remove(item.imagePath);
				} else if (selectTotal < MAX_SELECT) {
					item.isSelected = true;
					selectTotal++;
					map.put(item.imagePath, item.imagePath);
				} else {
					mHandler.sendEmptyMessage(0);
					return;
				}
				selected.setImageResource(item.isSelected ? R.drawable.ic_select : R.drawable.ic_no_select);
				if (textcallback != null) {
					textcallback.onListen(selectTotal);
				}
			}
		});
		return convertView;
	}
}
