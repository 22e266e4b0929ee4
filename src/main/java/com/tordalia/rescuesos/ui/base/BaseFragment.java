/*
 * Base fragment on GenericFragment that mirrors the activity base: its network, HUD and action-bar
 * helpers delegate to a NetWorkHelpForFragment. That helper is created in onAttach and torn down
 * in onDestroy. The fragment also routes activity results to nested fragments: a request made from
 * a child is started by the outermost fragment, which remembers the child and forwards it the
 * result once. Static launchers start GenericActivity or GenericVerticalActivity with TITLE, TYPE
 * and optional DATA extras.
 */
package com.tordalia.rescuesos.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.OFNetWorkThread;
import com.tordalia.rescuesos.ui.widget.OFActionBar;
import com.tordalia.roadlens.GenericVerticalActivity;

import java.io.Serializable;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.fragment.GenericFragment;

public class BaseFragment extends GenericFragment implements NetWorkHelpInterf {
	public String TAG = getClass().getSimpleName();
	public static String APP_URL = Constants.APP_ROADLENS_ENVIRONMENT.getPlantRoot();
	public OFActionBar mActionBar;
	/**
	 * Set only on the outermost fragment, to the nested fragment whose request is pending; it is
	 * cleared after one result is forwarded, and a second nested request before that overwrites
	 * it.
	 */
	private Fragment childFrag;
	NetWorkHelpForFragment mNetHelpForFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Recreated on every attach; net and HUD calls made before onAttach hit a null helper.
		mNetHelpForFragment = new NetWorkHelpForFragment(this, this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Walks up to the root fragment. Example: C nested in B nested in A, with A top-level,
		// ends with frag = A.
		Fragment frag = this;
		while (frag.getParentFragment() != null) {
			frag = frag.getParentFragment();
		}

		// A top-level fragment starts the activity normally.
		if (frag == this) {
			super.startActivityForResult(intent, requestCode);
		} else {
			if (frag instanceof BaseFragment) {
				((BaseFragment) frag).childFrag = this;
			}
			// Issuing the request from the root makes the root the fragment that receives the
			// result, which it then forwards in onActivityResult.
			frag.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No pending child, so the result is handled here as usual.
		if (childFrag == null) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			childFrag.onActivityResult(requestCode, resultCode, data);
			// Cleared so that later results meant for the root itself are not forwarded to the old
			// child.
			childFrag = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void cancelNet(String threadName) {
		mNetHelpForFragment.cancelwhichNet(threadName);
	}

	public void showProgressHUD(int titleResid, String threadName) {
		mNetHelpForFragment.showProgressHUD(getResources().getText(titleResid).toString(), threadName);
	}

	public void showProgressHUD(String title, String threadName) {
		mNetHelpForFragment.showProgressHUD(title, threadName);
	}

	public void dissmisProgressHUD() {
		mNetHelpForFragment.dismissHud();
	}

	public void netPost(String netName, String params, Class<?> beanType) {
		mNetHelpForFragment.netPost(netName, params, beanType);
	}

	public void netPost(String flag, String netName, String url, String params, Class<?> beanType, Object object) {
		mNetHelpForFragment.netPost(flag, netName, url, params, beanType, object);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType) {
		mNetHelpForFragment.netPost(netName, url, params, beanType);
	}

	public void netPost(String netName, String params, Class<?> beanType, Object object) {
		// Fills in APP_URL as the request URL.
		mNetHelpForFragment.netPost(netName, APP_URL, params, beanType, object);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType, OFNetWorkThread.NetProcessor netProcessor) {
		mNetHelpForFragment.netPost(netName, url, params, beanType, netProcessor);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType, Object object) {
		mNetHelpForFragment.netPost(netName, url, params, beanType, object);
	}

	public void netPost(String netName, String url, String params, Class<?> beanType, Object object, OFNetWorkThread.NetProcessor netProcessor) {
		mNetHelpForFragment.netPost(netName, url, params, beanType, object, netProcessor);
	}

	public void netGet(String netName, String url, Object object) {
		mNetHelpForFragment.netGet(netName, url, object);
	}

	public void netGet(String netName, String url, Class<?> beanTypet) {
		mNetHelpForFragment.netGet(netName, url, beanTypet);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looked up in this fragment's own view each time the view is created; it stays null when
		// the layout has no R.id.actionbar, and the setters then do nothing.
		mActionBar = (OFActionBar) getView().findViewById(R.id.actionbar);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void setTitles(int resid) {
		if (mActionBar != null) {
			mActionBar.setTitles(resid);
		}
	}
	public TextView getTitlesView() {
		// Returns null when there is no action bar.
		return mActionBar != null ? mActionBar.getTitlesView() : null;
	}

	public void setTitles(String titles) {
		if (mActionBar != null) {
			mActionBar.setTitles(titles);
		}
	}

	public void setLeftBtn(int resid, View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setLeftBtn(resid, l);
		}
	}

	public void setRightImageBtn(View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(l);
		}
	}

	public void setRightImageBtn(int resId, View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(resId, l);
		}
	}

	public void setRightImageBtn(int resId) {
		if (mActionBar != null) {
			mActionBar.setRightImageBtn(resId);
		}
	}

	public void setRightBtn(int resid, View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(resid, l);
		}
	}

	public void setRightBtn(String text, View.OnClickListener l) {
		if (mActionBar != null) {
			mActionBar.setRightBtn(text, l);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {

	}

	@Override
	public void onDestroy() {
		// Releases the helper before the fragment's own destroy runs.
		mNetHelpForFragment.onDestroy();
		super.onDestroy();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Same preference as the activity: responsebean first, then rjson, and no toast if both
		// are null.
		if (msg.responsebean != null) {
			Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		} else if (msg.rjson != null) {
			Toast.makeText(getActivity(), msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Unlike the activity, this skips a null msg or an empty error text, and shows a long
		// toast.
		if (msg != null && !TextUtils.isEmpty(msg.errors)) {
			Toast.makeText(getActivity(), msg.errors, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Overrides must still dismiss the HUD or call super.
		dissmisProgressHUD();
	}

	@Override
	public void InterruptNet(String threadName) {

	}

	public void hideKeyboard() {
		try {

			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Needs a focused view in the attached activity; with no activity or no focus, the
			// NullPointerException is swallowed and nothing happens.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException ex) {
		}
	}

	public void gotoEdit() {

	}

	protected <E extends View> E findView(View layout, int id) {
		return (E) layout.findViewById(id);
	}

	protected <E extends View> E findView(int id) {
		// getView() is null before onCreateView returns, so this lookup only works once the view
		// exists.
		return (E) getView().findViewById(id);
	}

	public void startActivity(String title, String type, Serializable data) {
		// Launches from the hosting activity, so the fragment must be attached.
		this.startActivity(getActivity(), title, type, data);
	}

	public void startActivityForResult(int requestCode, String title, String type, Serializable data) {
		// The request is made by the activity, not through this fragment's startActivityForResult
		// override, so the childFrag routing does not apply.
		this.startActivityForResult(getActivity(), requestCode, title, type, data);
	}

	/**
	 * Starts a GenericActivity in a new task.
	 * 
	 * @param title
	 * @param type
	 * @param data
	 *            optional, only added when not null
	 */
	public static void startActivity(Context context, String title, String type, Serializable data) {
		// All four launchers put the same TITLE and TYPE keys and add DATA only when it is
		// non-null.
		Intent in = new Intent(context, GenericActivity.class);
		in.putExtra("TITLE", title);
		in.putExtra("TYPE", type);
		if (data != null) {
			in.putExtra("DATA", data);
		}
		// NEW_TASK lets a non-Activity context, such as the application context, start the
		// activity.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}

	/**
	 * Adds no NEW_TASK flag; the result comes back to the given activity's onActivityResult with
	 * requestCode.
	 */
	public static void startActivityForResult(Activity context, int requestCode, String title, String type, Serializable data) {
		Intent in = new Intent(context, GenericActivity.class);
		in.putExtra("TITLE", title);
		in.putExtra("TYPE", type);
		if (data != null) {
			in.putExtra("DATA", data);
		}
		context.startActivityForResult(in, requestCode);
	}

	public static void startVerticalActivity(Context context, String title, String type, Serializable data) {
		// Same extras and flag as startActivity, but it opens GenericVerticalActivity.
		Intent in = new Intent(context, GenericVerticalActivity.class);
		in.putExtra("TITLE", title);
		in.putExtra("TYPE", type);
		if (data != null) {
			in.putExtra("DATA", data);
		}
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}

	public static void startVerticalActivityForResult(Activity context, int requestCode, String title, String type, Serializable data) {
		// For-result variant of the vertical launcher; like the other for-result launcher, it adds
		// no NEW_TASK flag.
		Intent in = new Intent(context, GenericVerticalActivity.class);
		in.putExtra("TITLE", title);
		in.putExtra("TYPE", type);
		if (data != null) {
			in.putExtra("DATA", data);
		}
		context.startActivityForResult(in, requestCode);
	}

}
