/*
 * Validates a new camera Wi-Fi password when save is tapped and sends it to the camera together
 * with the stored login token. The click checks the login, then the length, then the confirmation,
 * and stops at the first one that fails. Only when all three pass does save start loader 0 with a
 * WifiPwdLoader, which reads the token and posts the password in the background. Success toasts,
 * broadcasts the password-change refresh and closes the activity; failure only toasts, leaving the
 * entries in place for another try.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RefreshTypes;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.BaseTaskLoader;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

/**
 * Changes the password of the dash camera's Wi-Fi; needs the camera login of the home screen.
 */
public class RoadLensWifiPwdFragment extends BaseFragment {

	/**
	 * Passwords shorter than this are refused: eight characters pass, seven do not.
	 */
	private static final int MIN_LENGTH = 8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.roadlens_fragment_wifi_pwd, null);
		final EditText etPwd = (EditText) view.findViewById(R.id.et_wifi_pwd);
		final EditText etConfirm = (EditText) view.findViewById(R.id.et_wifi_pwd_confirm);
		view.findViewById(R.id.btn_wifi_pwd_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = etPwd.getText().toString();
				// The login is checked first so no request is started without a stored camera
				// user, whose token the loader reads.
				if (UserManager.getUser(getActivity()) == null) {
					ToastManager.showShort(getActivity(), R.string.connect_device_tips);
				} else if (pwd.length() < MIN_LENGTH) {
					ToastManager.showShort(getActivity(), R.string.roadlens_wifi_pwd_short);
				} else if (!pwd.equals(etConfirm.getText().toString())) {
					ToastManager.showShort(getActivity(), R.string.roadlens_wifi_pwd_mismatch);
				} else {
					save(pwd);
				}
			}
		});
		return view;
	}

	private void save(final String pwd) {
		// restartLoader replaces any earlier loader 0, so a second save sends the newly entered
		// password rather than reusing the first loader and its password.
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {
			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
				return new WifiPwdLoader(getActivity(), pwd);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo result, boolean refresh) {
				ToastManager.showShort(getActivity(), R.string.roadlens_saved);
				GenericActivity.sendRefresh(getActivity(), RefreshTypes.TYPE_CHANGE_PASSWORD, null);
				getActivity().finish();
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception, boolean refresh) {
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
	}

	/**
	 * A static nested class, so the loader holds only the context and the password and keeps no
	 * reference to the fragment.
	 */
	private static class WifiPwdLoader extends BaseTaskLoader<CareyesSuperInfo> {

		private Context mContext;
		private String password;

		WifiPwdLoader(Context context, String password) {
			super(context);
			this.mContext = context;
			this.password = password;
		}

		@Override
		protected CareyesSuperInfo loadInBackgroundImpl(boolean forceRefresh) throws Exception {
			Map<String, String> query = new HashMap<String, String>();
			// The token is read when the load runs, not when the loader is built, so a stored user
			// must exist at that moment.
			query.put("token", UserManager.getUser(mContext).getToken());
			query.put("password", password);
			return NetManager.doCareyesPost("/careyes/set_wifi_pwd", query, CareyesSuperInfo.class);
		}

		@Override
		protected void onReleaseData(CareyesSuperInfo t) {
		}
	}
}
