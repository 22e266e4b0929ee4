/*
 * Lists six fixed setting rows for a CarUnit and opens the matching screen in a vertical activity
 * when a row is tapped. titles and types are parallel arrays: the tapped position indexes both, so
 * row i shows titles[i] and opens types[i] under that same title.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CarUnit;

import java.io.Serializable;
import java.util.ArrayList;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

/**
 * The RoadLens settings of one CarUnit: each row opens its screen (camera Wi-Fi password, upload
 * settings, data-flow usage and purchase, glance packages).
 */
public class RoadLensSettingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.roadlens_fragment_list, null);
		// With no argument a new CarUnit is used, so the rows still open but receive that unit's
		// default field values.
		final CarUnit carunit = getSerializable() != null ? (CarUnit) getSerializable() : new CarUnit();
		final int[] titles = { R.string.roadlens_wifi_pwd, R.string.roadlens_upload_set, R.string.roadlens_flux_record, R.string.roadlens_flux_buy,
				R.string.roadlens_flux_buy_record, R.string.roadlens_glance_pkg };
		// Must keep the same length and order as titles; a new row needs an entry in both arrays.
		final String[] types = { Constants.TYPE_FRAGMENT_CHANGEPASSWORD, Constants.TYPE_FRAGMENT_UPLOAD, Constants.TYPE_FRAGMENT_FLUX_RECORD,
				Constants.TYPE_FRAGMENT_FLUX_BUY_LIST, Constants.TYPE_FRAGMENT_FLUX_BUY_RECORD, Constants.TYPE_FRAGMENT_GLANCE_PKG };
		ArrayList<DataHolder> rows = new ArrayList<DataHolder>();
		for (int title : titles) {
			// Each row's value is an empty string, so only the title shows.
			rows.add(new TextRowDataHolder(getString(title), ""));
		}
		ListView listView = (ListView) view.findViewById(R.id.lv_roadlens);
		listView.setAdapter(new GenericAdapter(getActivity(), rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The glance package screen takes the user id, the others the whole unit.
				Serializable data = Constants.TYPE_FRAGMENT_GLANCE_PKG.equals(types[position]) ? carunit.userId : carunit;
				startVerticalActivity(getActivity(), getString(titles[position]), types[position], data);
			}
		});
		return view;
	}
}
