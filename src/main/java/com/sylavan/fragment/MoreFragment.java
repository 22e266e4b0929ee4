/*
 * Screen of "more" rows (about, opinions, share and logout), each wired to a click handler that
 * opens an activity, shows a share dialog or starts sign-out. The logout row is visible only while
 * MyApplication reports a login, and it is rechecked on every LoginEvent received between
 * onActivityCreated and onDestroyView. onLogout undoes the local login state: the flag, the
 * session and the saved credentials. It then posts a LogoutEvent, disables push and opens the
 * login screen.
 */
package com.sylavan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessage;
import com.umeng.message.PushAgent;
import com.sylavan.activity.AboutUsActivity;
import com.sylavan.ui.login.LoginActivity;
import com.sylavan.activity.OptionsActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.app.SessionManager;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.share.ShareDialog;
import com.sylavan.model.LoginEvent;
import com.sylavan.model.LogoutEvent;
import com.sylavan.model.PrefenrenceUtils;
import com.sylavan.net.PackagePostData;

import de.greenrobot.event.EventBus;

public class MoreFragment extends BaseFragment implements OnClickListener {

	/**
	 * These row views are looked up in onActivityCreated and stay null until then, so onClick and
	 * updateLogoutVisibility depend on that step having run.
	 */
	RelativeLayout aboutUsLayout;
	RelativeLayout softShareLayout;
	RelativeLayout opinionsLayout;
	RelativeLayout logoutLayout;
	private LinearLayout parentLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout params are not applied, and
		// the child lookups wait for getView() in onActivityCreated.
		View contentView = inflater.inflate(R.layout.main_more, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		softShareLayout = (RelativeLayout) getView().findViewById(
				R.id.softsharelayout);
		parentLayout = (LinearLayout) getView().findViewById(R.id.ll_parent);
		// Leave room for the action bar on every API level except 10
		if (Build.VERSION_CODES.GINGERBREAD_MR1 != Integer.valueOf(android.os.Build.VERSION.SDK)) {
			parentLayout.setPadding(
					0,
					(int) getResources().getDimensionPixelSize(
							R.dimen.actionbar_height), 0, 0);
		}
		aboutUsLayout = (RelativeLayout) getView()
				.findViewById(R.id.aboutus);
		aboutUsLayout.setOnClickListener(this);
		opinionsLayout = (RelativeLayout) getView().findViewById(
				R.id.opinions);
		logoutLayout = (RelativeLayout) getView().findViewById(
				R.id.logout);
		softShareLayout.setOnClickListener(this);
		opinionsLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);

		// The initial visibility is set before registering, so the row is correct even if no
		// LoginEvent ever arrives.
		updateLogoutVisibility();
		EventBus.getDefault().register(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted LoginEvent, which is what makes
	 * touching the view here allowed.
	 */
	public void onEventMainThread(LoginEvent event) {
		updateLogoutVisibility();
	}

	private void updateLogoutVisibility() {
		if (MyApplication.isLogin())
			logoutLayout.setVisibility(View.VISIBLE);
		else
			logoutLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		// Unregistering here stops later LoginEvents from reaching logoutLayout once the view is
		// gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutus:
			startActivity(
					new Intent(getActivity(), AboutUsActivity.class));

			break;
		case R.id.opinions:
			startActivity(
					new Intent(getActivity(), OptionsActivity.class));
			break;

		case R.id.softsharelayout:
			ShareDialog dialog = new ShareDialog(getActivity());
			// The share URL comes from stored preferences, not from a constant.
			dialog.share(PrefenrenceUtils.getShareUrl(getActivity()));
			break;
		case R.id.logout:
			this.signOut();
			break;
		}
	}

	private void signOut() {
		// The progress tag matches the "signout" request tag below.
		showProgress("", "signout");
		netPost("signout",
				PackagePostData.signout(MyApplication.userId),
				XErBaseBean.class);
	}

	@Override
	public void onLogout(NetMessage response) {
		logoutLayout.setVisibility(View.GONE);
		MyApplication.setLogin(false);

		SessionManager.clearSession();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sp.edit();
		// The credentials are overwritten with empty strings rather than removed, so readers find
		// "" instead of a missing key, and commit writes synchronously.
		editor.putString("name", "");
		editor.putString("pwd", "");
		editor.commit();
		// Other subscribers learn of the logout through this event.
		EventBus.getDefault().post(new LogoutEvent());
		Toast.makeText(getActivity(), "退出成功", 1).show();
		startActivity(new Intent(getActivity(), LoginActivity.class));
		PushAgent.getInstance(getActivity()).disable();
	}

	@Override
	public void onRequestResult(NetMessage response) {
		// This only delegates to the base fragment.
		super.onRequestResult(response);
	}
}
