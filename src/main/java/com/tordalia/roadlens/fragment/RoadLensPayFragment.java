/*
 * Shows one package's name and price and pays for it in two steps when the button is tapped. The
 * tap first requires the host's payment interface, then disables the button and calls order, which
 * asks the server for an order with the command that matches the category. An order success copies
 * the payment ids into payInfo and calls pay, which hands payInfo to the host interface. Every
 * failure path re-enables the button, while a payment success sends refresh broadcasts and closes
 * the activity. payInfo is the shared state: it is read for the request, filled by the order
 * answer, then passed on.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RefreshTypes;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.RoadLensPayInterface;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;
import com.tordalia.roadlens.entity.PayInfoEntity;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

/**
 * Pays one package (argument: its PayInfo): orders it on the server, then pays the order through
 * the host's RoadLensPayInterface. A paid glance package also updates the glance counts shown.
 */
public class RoadLensPayFragment extends BaseFragment {

	/**
	 * Set in onCreateView from the argument; order fills its paymentSystemId and serverNoticeURL
	 * before pay passes it on.
	 */
	private PayInfo payInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.roadlens_fragment_pay, null);
		payInfo = (PayInfo) getSerializable();
		((TextView) view.findViewById(R.id.tv_pay_name)).setText(payInfo.packageName);
		((TextView) view.findViewById(R.id.tv_pay_price)).setText(getString(R.string.roadlens_pay_price, payInfo.price));
		final View btnPay = view.findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RoadLensManager.getInstance(getActivity()).checkRoadLensPayInterface()) {
					ToastManager.showShort(getActivity(), R.string.roadlens_pay_unavailable);
					return;
				}
				// Stays disabled until the order or the payment fails, so repeated taps cannot
				// start a second order while one is running.
				btnPay.setEnabled(false);
				order(btnPay);
			}
		});
		return view;
	}

	private void order(final View btnPay) {
		boolean glance = payInfo.payCategory == Constants.PayCategory.PAY_TYPE_GLANCE_PKG;
		// Glance packages use the glance order command; every other category falls back to the
		// flow order command.
		final String cmd = glance ? "roadlenTakealookPackageOrder" : "roadlenFlowPackageOrder";
		final Map<String, String> query = new HashMap<String, String>();
		query.put("userId", payInfo.buyerId);
		query.put("packageId", payInfo.packageId);
		// restartLoader drops any earlier loader 0, so each tap sends a new order request built
		// from the current payInfo.
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {
			@Override
			public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int id, Bundle args) {
				return new CmdLoader<PayInfoEntity>(getActivity(), cmd, query, PayInfoEntity.class);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> loader, PayInfoEntity result, boolean refresh) {
				// Loader 0 is destroyed as soon as its answer is used, so no finished order loader
				// stays registered and the next tap starts a fresh one.
				getLoaderManager().destroyLoader(0);
				// Both fields must be set before pay runs, because pay passes payInfo itself to
				// the host interface.
				payInfo.paymentSystemId = result.detail.paymentSystemId;
				payInfo.serverNoticeURL = result.detail.serverNoticeURL;
				pay(btnPay);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> loader, Exception exception, boolean refresh) {
				getLoaderManager().destroyLoader(0);
				btnPay.setEnabled(true);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
	}

	private void pay(final View btnPay) {
		RoadLensPayInterface payInterface = RoadLensManager.getInstance(getActivity()).getRoadLensPayInterface();
		payInterface.roadlensPay(getActivity(), payInfo, new RoadlensPayCallBack() {
			@Override
			public void roadlensPaySuccess(String resultInfo) {
				ToastManager.showShort(getActivity(), R.string.roadlens_pay_success);
				// TYPE_BUY is sent for every category; the look-count refresh below goes out only
				// for glance packages.
				GenericActivity.sendRefresh(getActivity(), RefreshTypes.TYPE_BUY, null);
				if (payInfo.payCategory == Constants.PayCategory.PAY_TYPE_GLANCE_PKG) {
					GenericActivity.sendRefresh(getActivity(), RefreshTypes.TYPE_LOOK_COUNT, null);
				}
				getActivity().finish();
			}

			@Override
			public void roadlensPayFailture(String resultInfo) {
				btnPay.setEnabled(true);
				// A null resultInfo is replaced with an empty string, so the formatted message
				// does not contain the word null.
				ToastManager.showShort(getActivity(), getString(R.string.roadlens_pay_failed, resultInfo == null ? "" : resultInfo));
			}
		});
	}
}
