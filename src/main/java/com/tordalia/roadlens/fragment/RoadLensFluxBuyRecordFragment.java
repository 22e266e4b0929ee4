/*
 * Builds no view of its own: it delegates to RoadLensGlancePkgFragment.createRecordView with the
 * car user's id and the flow package category.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.entity.CarUnit;

/**
 * The data-flow packages bought by the user of a CarUnit (argument).
 */
public class RoadLensFluxBuyRecordFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing argument falls back to an empty CarUnit.
		CarUnit carunit = getSerializable() != null ? (CarUnit) getSerializable() : new CarUnit();
		return RoadLensGlancePkgRecordFragment.createRecordView(this, carunit.userId, Constants.PayCategory.PAY_TYPE_FLOW_PKG);
	}
}
