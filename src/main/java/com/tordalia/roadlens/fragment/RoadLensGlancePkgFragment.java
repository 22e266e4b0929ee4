/*
 * Builds its view directly, without a LoadingView, and starts two independent requests through
 * RoadLensManager. One fetches the user's remaining glances for the header; the other fetches the
 * glance package list for the rows. The rows come from the static showPackages, which
 * RoadLensFluxBuyFragment also uses for flow packages. A TYPE_BUY broadcast re-requests only the
 * remaining count and leaves the package list as it is.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RefreshTypes;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.entity.PayInfo;
import com.tordalia.roadlens.entity.UserResource;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;

/**
 * Glance packages on sale for a user (argument: the userId), with the glances the user has left.
 * A package row opens the payment screen; the button opens the purchase records.
 */
public class RoadLensGlancePkgFragment extends BaseFragment {

	private String userId;
	private TextView tvHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.roadlens_fragment_list, null);
		// The argument is a userId string. It is also passed to the records screen and recorded as
		// the buyer.
		userId = (String) getSerializable();
		tvHeader = (TextView) view.findViewById(R.id.tv_roadlens_header);
		final ListView listView = (ListView) view.findViewById(R.id.lv_roadlens);
		Button btnRecord = (Button) view.findViewById(R.id.btn_roadlens_action);
		btnRecord.setText(R.string.roadlens_glance_pkg_record);
		btnRecord.setVisibility(View.VISIBLE);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The records screen receives the same userId as its argument.
				startVerticalActivity(getActivity(), getString(R.string.roadlens_glance_pkg_record), Constants.TYPE_FRAGMENT_GLANCE_PKG_RECORD, userId);
			}
		});
		// The count and the list are requested separately: either may arrive first, and each
		// failure shows its own toast.
		loadCount();
		RoadLensManager.getInstance(getActivity()).getGlancePkg(new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				// The callback's object is cast to the package list. If the request fails, no
				// adapter is set and the list stays empty.
				showPackages(listView, (List<FlowBuyEntity.FlowPackage>) object, Constants.PayCategory.PAY_TYPE_GLANCE_PKG, userId);
			}

			@Override
			public void sendFailture(String msg) {
				ToastManager.showShort(getActivity(), msg);
			}
		}, getActivity());
		return view;
	}

	private void loadCount() {
		RoadLensManager.getInstance(getActivity()).getUserResource(userId, new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
				tvHeader.setText(getString(R.string.roadlens_glance_left, ((UserResource) object).takealookCount));
				tvHeader.setVisibility(View.VISIBLE);
			}

			@Override
			public void sendFailture(String msg) {
				ToastManager.showShort(getActivity(), msg);
			}
		}, getActivity());
	}

	/**
	 * Lists packages as name and price; a tap opens RoadLensPayFragment for it, bought by buyerId.
	 */
	static void showPackages(ListView listView, final List<FlowBuyEntity.FlowPackage> packages, final Constants.PayCategory category, final String buyerId) {
		ArrayList<DataHolder> rows = new ArrayList<DataHolder>();
		if (packages != null) {
			for (FlowBuyEntity.FlowPackage pkg : packages) {
				// Each price is shown as text with a yen sign in front; for example, price "30"
				// becomes "¥30".
				rows.add(new TextRowDataHolder(pkg.packageName, "¥" + pkg.price));
			}
		}
		listView.setAdapter(new GenericAdapter(listView.getContext(), rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the index into packages, matching the
				// one-row-per-package adapter built above.
				FlowBuyEntity.FlowPackage pkg = packages.get(position);
				PayInfo payInfo = new PayInfo();
				payInfo.payCategory = category;
				payInfo.packageId = pkg.packageId;
				payInfo.packageName = pkg.packageName;
				// The price text is parsed here, so text that is not a number throws
				// NumberFormatException when the row is tapped.
				payInfo.price = Double.parseDouble(pkg.price);
				payInfo.buyerId = buyerId;
				// The package name becomes the title of the pay screen.
				startVerticalActivity(view.getContext(), pkg.packageName, Constants.TYPE_FRAGMENT_PAY, payInfo);
			}
		});
	}

	@Override
	protected String[] getRefreshTypes() {
		return new String[] { RefreshTypes.TYPE_BUY };
	}

	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		// tvHeader is null until the view has been created, so a purchase broadcast that arrives
		// earlier does nothing.
		if (RefreshTypes.TYPE_BUY.equals(refreshType) && tvHeader != null) {
			loadCount();
		}
	}
}
