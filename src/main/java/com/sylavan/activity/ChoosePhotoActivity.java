/*
 * Pages through a list of images one per screen, letting the user toggle each image's selection up
 * to nine, then hands the selected paths to the share screen. The list comes from the
 * MyApplication transfer store under "dataList", and the starting count comes from the
 * "selectTotal" extra. Paths already selected seed the static path map. Each ImageViewFragment
 * page flips its item's isSelected flag, updates the static selectTotal counter and map, and
 * refreshes the done button through ImageGridActivity.setBtnEnable. Back returns the list and
 * count as the result, done sends the map's values on, and onDestroy clears the map.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.activity.choosephoto.ImageGridActivity;
import com.sylavan.activity.choosephoto.ImageItem;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.event.FinishSelfEvent;
import com.sylavan.util.image.ImageLoaderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChoosePhotoActivity extends BaseActivtiy {
	/**
	 * Number of images currently selected, compared against the cap of nine; static so the nested
	 * fragment class can read and change it.
	 */
	public static int selectTotal = 0;
	ViewPagerontentAdapter mAdapter;
	ViewPager mViewpager;
	List<ImageItem> dataList = new ArrayList<ImageItem>();
	ImageItem data;
	static Button btn_done;
	/**
	 * Selected paths, each stored as both key and value so a path appears at most once; shared by
	 * every page and emptied in onDestroy.
	 */
	static Map<String, String> map = new HashMap<String, String>();

	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_photo);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// The list must have been put under "dataList" before this screen starts, since the loop
		// below iterates it directly.
		dataList = (List<ImageItem>) MyApplication.getFromTransfer("dataList");
		selectTotal = getIntent().getIntExtra("selectTotal", 0);
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				// Seeding the map means images chosen before this screen opened are still sent
				// when done is pressed.
				map.put(item.imagePath, item.imagePath);
			}
		}
		ib_back = (ImageButton) findView(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the list back under the same key and returns the count, so the caller can
				// read the updated flags and total.
				MyApplication.putToTransfer("dataList", dataList);
				Intent intent = new Intent();
				intent.putExtra("selectTotal", selectTotal);
				setResult(RESULT_OK, intent);
				onBackPressed();
			}
		});
		mViewpager = (ViewPager) findViewById(R.id.viewpager);
		btn_done = (Button) findViewById(R.id.btn_done);
		ImageGridActivity.setBtnEnable(selectTotal, btn_done);
		btn_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// This local map shadows the field, but getMap returns that same static map, so it
				// holds every path toggled on any page.
				Map<String, String> map = ImageViewFragment.getMap();
				Collection<String> c = map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				Intent intent = new Intent(ChoosePhotoActivity.this, SharePhotosAcitivity.class);
				intent.putExtra("list", list);
				startActivity(intent);
				finish();
				// The event is posted on the default bus after this screen has been told to
				// finish.
				EventBus.getDefault().post(new FinishSelfEvent());
			}
		});
		mAdapter = new ViewPagerontentAdapter(getSupportFragmentManager());
		mViewpager.setAdapter(mAdapter);

	}

	class ViewPagerontentAdapter extends FragmentStatePagerAdapter {

		public ViewPagerontentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stores the item in the outer field before packaging it into the fragment's arguments
			// under "data".
			data = dataList.get(position);
			Fragment fragment = new ImageViewFragment();
			Bundle args = new Bundle();
			args.putSerializable("data", data);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

	}

	public static class ImageViewFragment extends Fragment {
		public static Map<String, String> getMap() {
			return map;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.layout_image_view, container, false);
			Bundle args = getArguments();
			final ImageView iv = (ImageView) view.findViewById(R.id.layout_iv);
			final ImageView selected = (ImageView) view.findViewById(R.id.isselected);
			final ImageItem data = (ImageItem) args.getSerializable("data");
			ImageLoaderUtil.loadImageByOptions(ImageLoaderUtil.getOptions(R.drawable.ic_default_photo), iv, "file://" + data.imagePath);
			if (data.isSelected) {
				selected.setImageResource(R.drawable.ic_select);
			} else {
				selected.setImageResource(R.drawable.ic_no_select);
			}
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String path = data.imagePath;
					// Example: at a count of 8, tapping an unselected image selects it and the
					// count becomes 9. Tapping another unselected image then takes the branch at
					// or over nine and only shows a toast. Tapping a selected image at 9 deselects
					// it, and the count goes back to 8.
					if (selectTotal < 9) {
						data.isSelected = data.isSelected ? false : true;
						if (data.isSelected) {
							selected.setImageResource(R.drawable.ic_select);
							selectTotal += 1;
							map.put(path, path);
						} else if (!data.isSelected) {
							selected.setImageResource(R.drawable.ic_no_select);
							selectTotal -= 1;
							map.remove(path);
						}
					} else if (selectTotal >= 9) {
						if (data.isSelected) {
							data.isSelected = data.isSelected ? false : true;
							selected.setImageResource(R.drawable.ic_no_select);
							selectTotal -= 1;
							map.remove(path);
						} else {
							Toast.makeText(getActivity(), "最多选择9张图片", Toast.LENGTH_SHORT).show();
						}
					}
					// Re-evaluates the done button after every tap, including a rejected one.
					ImageGridActivity.setBtnEnable(selectTotal, btn_done);
				}
			});
			return view;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map.clear();
	}

}
