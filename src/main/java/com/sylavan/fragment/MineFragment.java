/*
 * Shows the main screen's profile menu, with rows for account, settings, trading records,
 * favourites and wallet that onClick turns into screen launches. showLoginButton shows or hides
 * rows by MyApplication.isLogin() and reruns on every LoginEvent from the event bus. The signout
 * request sent by logout() ends in uiSuccess, which clears the stored login, posts LogoutEvent,
 * finishes the activity stack and returns to WelcomeActivity.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.umeng.message.PushAgent;
import com.sylavan.activity.AccountActivity;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.TradingRecordActivity;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.Action;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.model.LoginEvent;
import com.sylavan.model.LogoutEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.ui.login.WelcomeActivity;
import com.sylavan.ui.setting.SettingActivity;
import com.sylavan.ui.wallet.MyWalletActivity;

import de.greenrobot.event.EventBus;

import evvirel.commons.ui.ToastManager;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	View rootView;
	MainActivity mActivity;
    RelativeLayout accountlayout,rl_setting,shareLayout,logout,opinions,aboutUs;
    RelativeLayout rl_trading_record;
    private RelativeLayout rl_wallet;
    private RelativeLayout rl_collect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and reused; when the fragment's view is recreated, the
		// cached root is first detached from its old parent, since a View can have only one
		// parent.
		if (rootView == null) {
			 rootView = inflater.inflate(R.layout.main_history, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
                parent.removeView(rootView);
        }
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Pairs with the register at the end of onActivityCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a MainActivity or this cast throws ClassCastException; mActivity is the
		// context for the wallet and setting intents.
		mActivity=(MainActivity)activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		accountlayout=(RelativeLayout)rootView.findViewById(R.id.accountlayout);
		accountlayout.setOnClickListener(this);
		rl_setting=(RelativeLayout)rootView.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		rl_trading_record=(RelativeLayout)rootView.findViewById(R.id.rl_trading_record);
		rl_trading_record.setOnClickListener(this);
		rl_collect=(RelativeLayout)rootView.findViewById(R.id.rl_collect);
		rl_collect.setOnClickListener(this);
		rl_wallet = (RelativeLayout)rootView.findViewById(R.id.rl_wallet);
		rl_wallet.setOnClickListener(this);
		rootView.findViewById(R.id.rl_trading_record).setOnClickListener(this);
		// Runs after the rows are looked up because showLoginButton uses them; registering
		// afterwards keeps a LoginEvent from arriving before those fields are set.
		showLoginButton();
		EventBus.getDefault().register(this);
	}


	public void onEventMainThread(LoginEvent event) {
		showLoginButton();
	}
	
	private void showLoginButton() {
		// Logged in shows trading record, account and favourites; the wallet row is hidden in both
		// states.
		if (MyApplication.isLogin()) {
			rl_trading_record.setVisibility(View.VISIBLE);
			accountlayout.setVisibility(View.VISIBLE);
			rl_collect.setVisibility(View.VISIBLE);
			rl_wallet.setVisibility(View.GONE);
		} else {
			rl_collect.setVisibility(View.GONE);
			rl_trading_record.setVisibility(View.GONE);
			accountlayout.setVisibility(View.GONE);
			rl_wallet.setVisibility(View.GONE);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	 public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_wallet:
				startActivity(new Intent(mActivity, MyWalletActivity.class));
				break;
			case R.id.rl_collect:
				Action action=new Action();
				// Favourites open as a fragment: the Action carries FavoriteFragment's class name
				// and startFragment receives the title.
				action.setClsName(FavoriteFragment.class.getName());
				startFragment(action,"我的收藏");
				
				break;
			case R.id.rl_trading_record:
				startActivity(new Intent(getActivity(),TradingRecordActivity.class));
				break;
		 case R.id.accountlayout:
			// The account row is hidden while logged out, yet this check still guards the click
			// and shows a short toast instead.
			if(MyApplication.isLogin()){
				Intent intent =new Intent(getActivity(),AccountActivity.class);
				startActivity(intent);				
			}else {
				ToastManager.showShort(getActivity(), "请先登录");
			}

			break;
		 case R.id.logout:
			logout();
			break;
		
		 case R.id.rl_setting:
		     startActivity(new Intent(mActivity,SettingActivity.class));
			 break;
		default:
			break;
		 }
	}
	
	private void logout() {
		// The progress HUD and the request share the name signout; the reply is handled in
		// uiSuccess.
		showProgressHUD("", "signout");
		String params = PackagePostData.signout(MyApplication.userId);
		netPost("signout", params, XErBaseBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// Takes a successful reply as a completed logout: the login flag goes off, saved login
		// state is cleared, LogoutEvent is posted, then the activity stack is finished,
		// WelcomeActivity started and push messages disabled.
		if (logout != null) {
			logout.setVisibility(View.GONE);
		}
		MyApplication.setLogin(false);
		ActivityStack.clearPrefLogin();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor preferencesEditor = settings.edit();
		preferencesEditor.putString("name", "");
		preferencesEditor.putString("pwd", "");
		// commit writes synchronously, so the blanked name and pwd are stored before the
		// activities are finished.
		preferencesEditor.commit();
		EventBus.getDefault().post(new LogoutEvent());
		Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_LONG).show();
		ActivityStack.getActivityManager().finishAllActivity();
		startActivity(new Intent(getActivity(), WelcomeActivity.class));
		PushAgent.getInstance(getActivity()).disable();
	}
	
	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
	}
}
