/*
 * Feeds a ViewPager one page per picture path, plus an "ADD" placeholder page that the constructor
 * puts in first. addItem inserts each new path at the front, so the placeholder stays last, and
 * every change makes the pager rebuild all pages. Each page is an ImageFragment that reads its
 * path from its arguments when its view is created. The placeholder page shows a hint text and
 * asks the parent fragment to take a photo; any other path is loaded as a local file.
 */
package com.sylavan.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.activity.AddVehicleActivity;
import com.sylavan.base.BaseFragment;
import com.sylavan.fragment.AddVehicleFragmentTwo;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends FragmentStatePagerAdapter {
	private List<String> datas = new ArrayList<String>();
	android.support.v4.app.FragmentManager fm;

	public ImageAdapter(android.support.v4.app.FragmentManager fm,
			final ViewPager viewPager) {
		super(fm);
		this.fm = fm;
		datas.add("ADD");
	}

	public List<String> getData() {
		return datas;
	}

	/**
	 * Inserting at index 0 keeps the placeholder at the end: starting from [ADD], adding /a and
	 * then /b gives [/b, /a, ADD].
	 */
	public void addItem(String path) {
		datas.add(0, path);
		notifyDataSetChanged();
	}

	/**
	 * Drops the last entry, which is the placeholder while it is still at the end; on an empty
	 * list the index -1 throws IndexOutOfBoundsException.
	 */
	public void removeImtem() {
		datas.remove(datas.size() - 1);
		notifyDataSetChanged();
	}

	/**
	 * POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged, which
	 * is needed because a front insert shifts every old page to a new position.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public ImageFragment getItem(int position) {
		return ImageFragment.newInstance(datas.get(position));
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public static class ImageFragment extends BaseFragment {
		String path;
		ImageView imageView;
		Bitmap bitmap;
		AddVehicleActivity mActivity;
		TextView item_text;

		public static ImageFragment newInstance(String path) {
			ImageFragment fragment = new ImageFragment();
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			fragment.setArguments(bundle);
			return fragment;
		}

		/**
		 * The cast fails with ClassCastException unless the hosting activity is an
		 * AddVehicleActivity.
		 */
		@Override
		public void onAttach(Activity activity) {
			mActivity = (AddVehicleActivity) activity;
			super.onAttach(activity);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.item_imagepager, container, false);
		}

		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			imageView = (ImageView) view.findViewById(R.id.item_imagepager_img);
			item_text = (TextView) view.findViewById(R.id.item_text);
			path = getArguments().getString("path");
			// The literal "ADD" marks the placeholder, so a real path equal to it would also be
			// shown as the add page; the tap handler casts getParentFragment(), so the pager must
			// live inside an AddVehicleFragmentTwo.
			if ("ADD".equals(path)) {
				item_text.setVisibility(View.VISIBLE);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddVehicleFragmentTwo ftwo = (AddVehicleFragmentTwo) getParentFragment();
						ftwo.startTakePhone();
					}
				});
			} else {
				item_text.setVisibility(View.GONE);
				String newPath = "file:///mnt" + path;
				ImageLoader.getInstance().displayImage(newPath, imageView);
			}
		}

		/**
		 * Only the field changes; nothing here reloads the image or updates the arguments that
		 * onViewCreated reads.
		 */
		public void resetFragmentData(String newpath) {
			path = newpath;
		}
	}
}
