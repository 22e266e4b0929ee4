/*
 * Builds the tool box tiles for a draggable grid. The constructor turns a list of feature keys
 * into BoxItems holding localized titles and passes them to the base adapter, and each cell's
 * ViewHolder maps that title back to an icon.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgid.BaseDynamicGridAdapter;

public class BoxItemAdapter extends BaseDynamicGridAdapter {
	private Context mContext;
	private ArrayList<BoxItem> mItems = new ArrayList<BoxItem>();

	public BoxItemAdapter(final Context context, final int columnCount, List<String> bbx) {
		super(context, columnCount);
		this.mContext = context;
		// Items must exist before set hands mItems to the base adapter, which getItem then reads.
		initItem(bbx);
		set(mItems);
	}

	/**
	 * Keys are matched exactly and in order, and bbx must not be null. Unknown keys are dropped
	 * and repeated keys give repeated tiles, so ["pig84", "x", "aidaijia"] yields two tiles.
	 */
	private void initItem(List<String> bbx) {
		mItems.clear();
		for (int i = 0; i < bbx.size(); i++) {
			if ("aidaijia".equals(bbx.get(i))) {
				mItems.add(new BoxItem(mContext.getString(R.string.aidaijia)));
			} else if ("pig84".equals(bbx.get(i))) {
				mItems.add(new BoxItem(mContext.getString(R.string.pig84)));
			} else if ("weizhangchaxun".equals(bbx.get(i))) {
				mItems.add(new BoxItem(mContext.getString(R.string.peccquery)));
			}
		}
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View v = convertView;
		final ViewHolder holder;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.box_grid_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final BoxItem item = (BoxItem) getItem(position);
		holder.build(item);
		return v;
	}

	private class ViewHolder {
		private TextView titleText;
		private ImageView image;

		private ViewHolder(View view) {
			titleText = (TextView) view.findViewById(R.id.item_title);
			image = (ImageView) view.findViewById(R.id.item_img);
		}

		void build(BoxItem item) {
			titleText.setText(item.titleRes);
			// The icon is looked up from the title text rather than from a stored key, so it
			// depends on the same string resources used in initItem.
			image.setImageResource(getIconRes(item.titleRes));
		}

		/**
		 * Compares against freshly resolved strings; a title matching none of the three falls back
		 * to the launcher icon.
		 */
		private int getIconRes(String titleRes) {
			if (titleRes.equals(mContext.getString(R.string.aidaijia))) {
				return R.drawable.icon_adj;
			} else if (titleRes.equals(mContext.getString(R.string.pig84))) {
				return R.drawable.icon_xzbs;
			} else if (titleRes.equals(mContext.getString(R.string.peccquery))) {
				return R.drawable.icon_cwz;
			} else {
				return com.tordalia.roadlens.R.drawable.ic_launcher;
			}

		}
	}

	public class BoxItem {
		/**
		 * Holds the resolved title text, not a resource id.
		 */
		public String	titleRes;

		public BoxItem(String titleRes) {
			this.titleRes = titleRes;
		}
	}

}
