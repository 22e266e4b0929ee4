/*
 * Posts roadlenFlowPackageList for the car's objId through a CmdLoader on loader 0. A non-empty
 * package list goes to RoadLensGlancePkgFragment.showPackages, which builds the rows and the
 * tap-to-pay handling. A missing detail, a missing list or an empty list each show the empty
 * state. A failure shows the retry state and a toast.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.view.LoadingView;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

/**
 * Data-flow packages on sale for a car's device (argument: its CarUnit; its user buys). A row
 * opens the payment screen.
 */
public class RoadLensFluxBuyFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_fragment_list, 1);
		// A missing argument falls back to a new CarUnit instead of failing the cast, and its
		// objId then goes into the query as it stands.
		final CarUnit carunit = getSerializable() != null ? (CarUnit) getSerializable() : new CarUnit();
		// Built once per view and shared by every loader this callback creates.
		final Map<String, String> query = new HashMap<String, String>();
		query.put("objId", carunit.objId);
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FlowBuyEntity>() {
			@Override
			public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int id, Bundle args) {
				return new CmdLoader<FlowBuyEntity>(getActivity(), "roadlenFlowPackageList", query, FlowBuyEntity.class);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> loader, FlowBuyEntity result, boolean refresh) {
				if (result.detail == null || result.detail.packageList == null || result.detail.packageList.isEmpty()) {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				} else {
					ListView listView = (ListView) loadingView.findViewById(R.id.lv_roadlens);
					// The buyer recorded on each PayInfo is the car unit's userId, and the package
					// category is the flow one.
					RoadLensGlancePkgFragment.showPackages(listView, result.detail.packageList, Constants.PayCategory.PAY_TYPE_FLOW_PKG, carunit.userId);
					loadingView.toSuccess();
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FlowBuyEntity>> loader, Exception exception, boolean refresh) {
				loadingView.toFailure(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
		return loadingView;
	}
}
