/*
 * Hosts an album screen whose pager holds four child pages, each given the same CarUnit. Three
 * pages are reached through radio tabs, and the fourth only through a separate shot-record button.
 * Radio ids are the page index plus one. The bottom bar views are kept in static fields so that
 * change() can show or hide the album bar from the child pages.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CarUnit;

import java.util.ArrayList;

import evvirel.commons.ui.pageradapterview.TabPager;

public class AlbumManagerFragment extends BaseFragment {
	/**
	 * Each row pairs a page kind (1 to 4) with its radio layout; pages are built in row order, so
	 * a row's index is its pager position and its radio id minus one.
	 */
	int[][] datas = new int[][] { { 1, R.layout.generic_radios_downloaded_item },
			{ 2, R.layout.generic_radios_record_item }, { 3, R.layout.generic_radios_beauty_pic_item }, { 4, R.layout.generic_radios_shot_pic_item } };

	private CarUnit carunit;
	/**
	 * Pager index of the shot page; stays -1 until the loop reaches kind 4, which in this table is
	 * index 3.
	 */
	private int recordPosition = -1;
	/**
	 * Lets the shot-record button act once; any radio tab change sets it back to true.
	 */
	private boolean isShotRecord = true;
	/**
	 * These are static so that change() can reach them from other fragments. They hold the views
	 * of the most recently created instance, and are cleared when its view is destroyed.
	 */
	static LinearLayout ll_album_bottom;
	static LinearLayout ll_down_bottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a supplied CarUnit the pages still get a non-null one, with an empty userId.
		if (getSerializable() != null) {
			carunit = (CarUnit) getSerializable();
		} else {
			carunit = new CarUnit();
			carunit.userId = "";
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_album, null);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rgRoadlens);
		Button btnShotRecord=(Button) view.findViewById(R.id.btn_shot_record);
		ll_album_bottom=(LinearLayout)view.findViewById(R.id.ll_album_bottom);
		ll_down_bottom=(LinearLayout)view.findViewById(R.id.ll_down_bottom);
		TabPager viewPager = (TabPager) view.findViewById(R.id.pager);
		final ArrayList<BaseFragment> frags = new ArrayList<BaseFragment>(datas.length);
		for (int i = 0; i < datas.length; i++) {
			if (datas[i][0] == 1) {// 我已下载
				DownloadedFragment downloadedFragment = new DownloadedFragment();
				downloadedFragment.setSerializable(carunit);
				frags.add(downloadedFragment);
			} else if (datas[i][0] == 2) {// 存储卡
				StorageCardFragment storageCardFragment = new StorageCardFragment();
				storageCardFragment.setSerializable(carunit);
				frags.add(storageCardFragment);
			} else if (datas[i][0] == 3) {// 拍了个美的
				WonderfulFragment wonderfulFragment = new WonderfulFragment();
				wonderfulFragment.setSerializable(carunit);
				frags.add(wonderfulFragment);
			}else if (datas[i][0] == 4) {
				ShotFragment shotFragment = new ShotFragment();
				shotFragment.setSerializable(carunit);
				frags.add(shotFragment);
				// Set before the radio check below in the same iteration, so the fourth radio is
				// inflated but never added; earlier rows compare against -1 and are always added.
				recordPosition=i;
			}

			RadioButton radio = (RadioButton) inflater.inflate(datas[i][1], null);
			radio.setId(i + 1);
			// the shot record page is reached through its own button, not a radio tab
			if (i!=recordPosition) {
				// Width 0 with weight 1 splits the group's width evenly among the added tabs.
				RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1);
				radio.setLayoutParams(layoutParams);
				radioGroup.addView(radio);
			}

		}
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return frags.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return frags.get(arg0);
			}
		});
		// Checked before the listener is attached, so it does not run here; page 0 is selected
		// explicitly below.
		radioGroup.check(1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio id 1 maps to page 0, id 2 to page 1, id 3 to page 2.
				viewPager.setCurrentItem(checkedId - 1);
				isShotRecord=true;
			}
		});
		viewPager.setCurrentItem(0);
		btnShotRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShotRecord) {
					radioGroup.clearCheck();
					viewPager.setCurrentItem(recordPosition);
					isShotRecord=false;
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		View view = getView();
		// Another instance may have replaced the static views since; they are cleared only if
		// still this view's, so a later instance keeps its references.
		if (view != null && ll_album_bottom == view.findViewById(R.id.ll_album_bottom)) {
			ll_album_bottom = null;
			ll_down_bottom = null;
		}
		super.onDestroyView();
	}

	/**
	 * True hides the album bottom bar and false shows it; does nothing when no instance holds the
	 * bar.
	 */
	public static void change(boolean ischange) {
		if (ll_album_bottom == null) {
			return;
		}
		if (ischange) {
			ll_album_bottom.setVisibility(View.GONE);
		} else {
			ll_album_bottom.setVisibility(View.VISIBLE);
		}
	}
}
