/*
 * Lists a user's orders of one pay category in a view that can show loading, empty or failure
 * states. onCreateView passes the argument and the glance category to the static createRecordView.
 * That method builds the query, creates a LoadingView, registers loader 0 and returns the view at
 * once. The loader's callbacks later fill that same view with rows, switch it to empty, or toast
 * the error and switch it to failure. The empty and failure states both get a retry that calls the
 * fragment's refresh.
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
import com.tordalia.roadlens.entity.BuyRecordEntity;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

/**
 * The glance packages a user bought (argument: the userId).
 */
public class RoadLensGlancePkgRecordFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The argument is cast to String, so it must be the user id itself; the settings screen
		// passes carunit.userId for this row.
		return createRecordView(this, (String) getSerializable(), Constants.PayCategory.PAY_TYPE_GLANCE_PKG);
	}

	/**
	 * The paid orders of one category of a user: package and price, then the time ordered.
	 */
	static View createRecordView(final BaseFragment fragment, String userId, Constants.PayCategory category) {
		final Map<String, String> query = new HashMap<String, String>();
		query.put("userId", userId);
		query.put("payCategory", category.name());
		final LoadingView loadingView = new LoadingView(fragment.getActivity(), R.layout.roadlens_fragment_list, 1);
		final Runnable retry = new Runnable() {
			@Override
			public void run() {
				fragment.refresh();
			}
		};
		// initLoader reuses an existing loader 0 when the view is created again, so its last
		// result reaches these new callbacks instead of a second request being made.
		fragment.getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<BuyRecordEntity>() {
			@Override
			public Loader<LoaderResult<BuyRecordEntity>> onCreateLoader(int id, Bundle args) {
				return new CmdLoader<BuyRecordEntity>(fragment.getActivity(), "roadlenPackageOrderList", query, BuyRecordEntity.class);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<BuyRecordEntity>> loader, BuyRecordEntity result, boolean refresh) {
				ArrayList<DataHolder> rows = new ArrayList<DataHolder>();
				// A missing detail or orderList gives no rows, which leads to the empty state
				// rather than the failure state.
				if (result.detail != null && result.detail.orderList != null) {
					for (BuyRecordEntity.BuyRecord record : result.detail.orderList) {
						if ("1".equals(record.status)) {
							// Only records whose status is "1" become rows; e.g. packageName
							// "Basic" and price "30" give the title "Basic  ¥30", with two spaces,
							// and createTime as the value.
							rows.add(new TextRowDataHolder(record.packageName + "  ¥" + record.price, record.createTime));
						}
					}
				}
				if (rows.isEmpty()) {
					loadingView.toEmpty(retry);
					return;
				}
				ListView listView = (ListView) loadingView.findViewById(R.id.lv_roadlens);
				listView.setAdapter(new GenericAdapter(fragment.getActivity(), rows));
				loadingView.toSuccess();
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<BuyRecordEntity>> loader, Exception exception, boolean refresh) {
				ToastManager.showShort(fragment.getActivity(), Utilities.getExceptionMessage(exception));
				loadingView.toFailure(retry);
			}
		});
		return loadingView;
	}
}
