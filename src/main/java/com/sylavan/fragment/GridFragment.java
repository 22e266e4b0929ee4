/*
 * One page of the hot-brand pager. A grid shows one sublist of brands, each as its logo and name,
 * and hands the tapped brand to the listener given at creation.
 */
package com.sylavan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordalia.haoxiangche.R;
import com.sylavan.adapter.BrandHotAdapter;
import com.sylavan.base.adapter.abslistview.CommonAdapter;
import com.sylavan.base.adapter.abslistview.ViewHolder;
import com.sylavan.bean.BrandBean.BrandInfo;
import com.sylavan.model.PrefenrenceUtils;

import java.util.ArrayList;

/**
 * 热门品牌的一页（一行4个），点击品牌回调GridItemOnclickListener
 */
public class GridFragment extends Fragment {
	private ArrayList<BrandInfo> items = new ArrayList<BrandInfo>();
	private BrandHotAdapter.GridItemOnclickListener itemListener;

	/**
	 * position picks the sublist from datas. If position is past the end, items stays an empty
	 * list and the grid is blank. The chosen sublist is assigned as is, not copied.
	 */
	public static GridFragment getInstance(int position, ArrayList<ArrayList<BrandInfo>> datas, BrandHotAdapter.GridItemOnclickListener itemListener) {
		GridFragment fragment = new GridFragment();
		if (position < datas.size()) {
			fragment.items = datas.get(position);
		}
		fragment.itemListener = itemListener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so inflate returns the GridView itself, which makes the cast
		// valid, and the container attaches it later.
		GridView gridView = (GridView) inflater.inflate(R.layout.fragment_grid, container, false);
		gridView.setAdapter(new CommonAdapter<BrandInfo>(getActivity(), R.layout.listitem_brand, items) {
			@Override
			protected void convert(ViewHolder holder, BrandInfo item, int position) {
				// The image url is the stored logo directory with the brand's logoPath appended
				// directly.
				ImageLoader.getInstance().displayImage(PrefenrenceUtils.getLogoDirec(getActivity()) + item.logoPath,
						(ImageView) holder.getView(R.id.imageview01));
				holder.setText(R.id.textview01, item.name);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener, taps on a brand do nothing.
				if (itemListener != null) {
					itemListener.gridItemOnclick(items.get(position));
				}
			}
		});
		return gridView;
	}
}
