/*
 * Card list of vehicles with text search. orgindata holds the full set and data holds the visible
 * subset, and getCount, getItem and getView read only data. Callers fill the full set through
 * getData, then call filter to rebuild data from it. Each row is bound through a
 * VehicleCardHolder. When a vehicle is unfavorited, it is removed from the visible list but stays
 * in the full set.
 */
package com.sylavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.Vehicle;
import com.sylavan.fragment.FavoriteFragment;

import java.util.ArrayList;
import java.util.List;

public class VehicleFifterAdapter extends BaseAdapter  {
	String mFilter;
	java.util.List<Vehicle> data = new ArrayList<Vehicle>();
	java.util.List<Vehicle> orgindata = new ArrayList<Vehicle>();
	
	/**
	 * Returns the full list, not the visible one, so entries added here stay hidden until filter
	 * runs.
	 */
	public java.util.List<Vehicle> getData(){
		return orgindata;
	}
	
	public VehicleFifterAdapter(Context c){
		mContext = c;
	}
	
	public void filter(String query) {
		data.clear();
		// An empty or null query copies every entry, so filter("") is needed to show a freshly
		// filled list.
		if(TextUtils.isEmpty(query)){
			for(Vehicle v : orgindata){
				data.add(v);
			}
		}else{
			for(Vehicle v : orgindata){
				// This is a case-sensitive substring match over six fields. All six must be
				// non-null, or contains throws.
				if(v.licensePlateNo.contains(query)|| v.brandName.contains(query) || v.productName.contains(query) || v.mobilePhone.contains(query) || v.ownerTelephone.contains(query) || v.ownerName.contains(query)){
					data.add(v);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * The entry is removed from data only, so a later filter brings it back from orgindata.
	 */
	public void delete(int position){
		Vehicle v = getItem(position);
		data.remove(v);
		notifyDataSetChanged();
	}
	
	/**
	 * Both lists are cleared so that a later filter cannot restore old entries.
	 */
	public void clear(){
		orgindata.clear();
		data.clear();
		notifyDataSetChanged();
	}
	
	
	Context mContext;
	FavoriteFragment favoriteFragment;
	public FavoriteFragment getFavoriteFragment() {
		return favoriteFragment;
	}

	public void setFavoriteFragment(FavoriteFragment favoriteFragment) {
		this.favoriteFragment = favoriteFragment;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Vehicle getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VehicleCardHolder vh2 = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.big_card_vehicle, null);
			vh2 = new VehicleCardHolder(convertView, mContext);
			convertView.setTag(vh2);
		} else {
			vh2 = (VehicleCardHolder) convertView.getTag();
		}
		vh2.setData(getItem(position));
		// The listener is replaced on each bind, so a recycled holder reports to the current row's
		// adapter. Unfavorited vehicles leave only the visible list.
		vh2.setOperateFavListener(new VehicleCardHolder.OperateFavListener() {
			@Override
			public void operateFav(boolean isFav, Vehicle vehice) {
				if(!isFav){
					data.remove(vehice);
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	
	public void showInputKeyboard(View tempView) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is requested for the view and then also toggled with SHOW_FORCED, the same
		// flag passed to showSoftInput.
		imm.showSoftInput(tempView, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

}
