/*
 * Pages through monthly flow records with GetMonthFluxRecordLoader on loader 0, keyed by the car's
 * objId. Each result replaces the rows of the existing GenericAdapter, or creates the adapter on
 * the first load. When a contract is present, its totals go into the header. Scrolling to the end
 * asks the same loader for its next page unless it is busy or finished. A failure after content is
 * showing only shows a toast and keeps the list.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FluxServiceContract;
import com.tordalia.roadlens.entity.MonthFluxRecord;
import com.tordalia.roadlens.entity.MonthFluxRecordEntity;
import com.tordalia.roadlens.loader.GetMonthFluxRecordLoader;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.OnPageScrollListener;

/**
 * Month by month data-flow use of a car's device (argument: its CarUnit), under its contract's
 * totals; the next page loads when the list is scrolled to its end.
 */
public class RoadLensFluxRecordFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_fragment_list, 1);
		final CarUnit carunit = getSerializable() != null ? (CarUnit) getSerializable() : new CarUnit();
		final ListView listView = (ListView) loadingView.findViewById(R.id.lv_roadlens);
		final TextView tvHeader = (TextView) loadingView.findViewById(R.id.tv_roadlens_header);
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<MonthFluxRecordEntity>() {
			@Override
			public Loader<LoaderResult<MonthFluxRecordEntity>> onCreateLoader(int id, Bundle args) {
				return new GetMonthFluxRecordLoader(getActivity(), carunit.objId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<MonthFluxRecordEntity>> loader, MonthFluxRecordEntity result, boolean refresh) {
				// The loader instance is kept so the scroll listener can drive its paging.
				final GetMonthFluxRecordLoader pageLoader = (GetMonthFluxRecordLoader) loader;
				// Checked on every delivery, so any result without records swaps the whole screen
				// to the empty state.
				if (result.detail == null || result.detail.fluxRecordList == null || result.detail.fluxRecordList.isEmpty()) {
					loadingView.toEmpty(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
					return;
				}
				FluxServiceContract contract = result.detail.fluxServiceContract;
				// Without a contract, the header keeps its earlier text and visibility.
				if (contract != null) {
					tvHeader.setText(getString(R.string.roadlens_flux_contract, contract.maxFlux, contract.usedFlux, contract.remainderFlux));
					tvHeader.setVisibility(View.VISIBLE);
				}
				ArrayList<DataHolder> rows = new ArrayList<DataHolder>();
				for (MonthFluxRecord record : result.detail.fluxRecordList) {
					rows.add(new TextRowDataHolder(getString(R.string.roadlens_flux_month, record.recYear, record.recMonth),
							getString(R.string.roadlens_flux_used, record.usedFlux, record.remainderFlux)));
				}
				// Reusing the adapter keeps the list and its scroll position when a later page
				// arrives; setting a new adapter would reset it.
				if (listView.getAdapter() instanceof GenericAdapter) {
					((GenericAdapter) listView.getAdapter()).setDataHolders(rows);
				} else {
					listView.setAdapter(new GenericAdapter(getActivity(), rows));
				}
				// A new listener is set on each delivery, so it always refers to the current
				// loader.
				listView.setOnScrollListener(new OnPageScrollListener() {
					@Override
					public void onPageScrolled(AbsListView view) {
						// Both checks stop one scroll to the end from starting overlapping loads
						// or loading past the last page.
						if (!pageLoader.isLoading() && !pageLoader.isLoadedAll()) {
							pageLoader.forcePageLoad();
						}
					}
				});
				loadingView.toSuccess();
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<MonthFluxRecordEntity>> loader, Exception exception, boolean refresh) {
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
				// Switches to the retry state only when no content is showing yet; a failed later
				// page leaves the loaded rows in place.
				if (!loadingView.isContentShowing()) {
					loadingView.toFailure(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}
		});
		return loadingView;
	}
}
