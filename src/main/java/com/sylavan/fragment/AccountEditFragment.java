/*
 * Lets the user enter or change a bank-card collection account and submit it. When a serialized
 * AccountInfo arrives as the "info" argument, its three fields prefill the form. Submitting
 * validates the input, blocks with a progress dialog, disables the button and posts an edit. A
 * successful edit triggers getAccountInfo. Once all three fields come back filled, the fragment
 * replaces itself with AccountFragment. uiSuccess and uiFinish route the replies by thread name,
 * which must match the name given to cancelNet and netPost.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.AccountInfo;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.CheckUtil;

import evvirel.commons.ui.ToastManager;

public class AccountEditFragment extends BaseFragment {

	private Button			btn_ok;

	private TextView		txt_hiti;

	private EditText		eit_accountnumber;

	private EditText		eit_accountname;

	private EditText		eit_accountpersonname;

	private LinearLayout	ll_accounthiti;

	/**
	 * Non-null only when opened with an existing account. It selects which success toast is shown.
	 */
	private AccountInfo		info;

	private BaseActivtiy	mActivity;

	/**
	 * Covers the edit submit and is recreated on each tap. dialog covers the follow-up fetch; it
	 * is built once and then reused.
	 */
	private ProgressDialog	progressdialog;

	private ProgressDialog	dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_editaccount, null);
		setHasOptionsMenu(true);
		getActivity().setTitle(getString(R.string.title_accountchange));

		init(view);

		// Without arguments the form starts empty. With arguments, the info and its detail must be
		// non-null, because initeit reads detail directly.
		if (getArguments() != null) {
			info = (AccountInfo) getArguments().getSerializable("info");
			initeit(info);
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivtiy; otherwise this cast throws ClassCastException.
		mActivity = (BaseActivtiy) activity;
	}

	private void init(View view) {

		eit_accountnumber = (EditText) view.findViewById(R.id.eit_accountnumber);

		eit_accountname = (EditText) view.findViewById(R.id.eit_accountname);

		eit_accountpersonname = (EditText) view.findViewById(R.id.eit_accountpersonname);

		ll_accounthiti = (LinearLayout) view.findViewById(R.id.ll_accounthiti);

		txt_hiti = (TextView) view.findViewById(R.id.txt_hiti);

		btn_ok = (Button) view.findViewById(R.id.btn_ok);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes a field of only spaces fail the emptiness checks.
				String cardNo = eit_accountnumber.getText().toString().trim();
				String bank = eit_accountname.getText().toString().trim();
				String cardOwnerName = eit_accountpersonname.getText().toString().trim();

				// The checks run in order and stop at the first failure with a toast. Nothing is
				// shown or sent until all four pass.
				if (TextUtils.isEmpty(cardNo)) {
					ToastManager.showShort(getActivity(), "银行卡号不能为空");
					return;
				} else if (TextUtils.isEmpty(bank)) {
					ToastManager.showShort(getActivity(), "开户银行名称不能为空");
					return;
				} else if (TextUtils.isEmpty(cardOwnerName)) {
					ToastManager.showShort(getActivity(), "开户人姓名不能为空");
					return;
				} else if (!CheckUtil.isBankCard(cardNo)) {
					ToastManager.showShort(getActivity(), "银行卡号不符合标准，请输入16-19位数字");
					return;
				}

				progressdialog = new ProgressDialog(getActivity());
				progressdialog.setMessage("提交中");
				progressdialog.setCancelable(false);
				progressdialog.show();
				// The button stays disabled while the submit is pending, so repeated taps cannot
				// post again. uiFinish re-enables it.
				btn_ok.setEnabled(false);
				cancelNet("hxcEditUserCollectionAccountInfo");
				String param = PackagePostData.hxcEditUserCollectionAccountInfo(bank, cardNo, cardOwnerName);
				netPost("hxcEditUserCollectionAccountInfo", param, XErBaseBean.class, null);
			}
		});

		String string = getString(R.string.accounthiti);
		// The text of accounthiti1 must occur inside accounthiti. Otherwise indexOf returns -1 and
		// setSpan rejects the negative start.
		int start = string.indexOf(getString(R.string.accounthiti1));
		SpannableString spannableStr = new SpannableString(string);
		spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.account_hititxt)), start, start + getString(R.string.accounthiti1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_hiti.setText(spannableStr);
	}

	public void initeit(AccountInfo info) {
		// Prefills only when all three stored fields are non-empty, so a single blank field leaves
		// the whole form empty.
		if (!"".equals(info.detail.bank) && !"".equals(info.detail.cardNo) && !"".equals(info.detail.cardOwnerName)) {
			eit_accountnumber.setText(info.detail.cardNo);
			eit_accountname.setText(info.detail.bank);
			eit_accountpersonname.setText(info.detail.cardOwnerName);
		}
	}

	/**
	 * Starts the account fetch whose reply uiSuccess handles under the same thread name. Here it
	 * runs after a successful edit.
	 */
	public void getAccountInfo() {
		String param = PackagePostData.hxcUserCollectionAccountInfo();
		cancelNet("hxcUserCollectionAccountInfo");
		netPost("hxcUserCollectionAccountInfo", param, AccountInfo.class, null);

		if (dialog == null) {
			dialog = new ProgressDialog(mActivity);
			dialog.setMessage(mActivity.getString(R.string.getinfo));
			dialog.setCancelable(false);
			dialog.show();
		} else {
			dialog.show();
		}
		btn_ok.setEnabled(true);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		if ("hxcEditUserCollectionAccountInfo".equals(msg.threadName)) {
			progressdialog.dismiss();

			XErBaseBean bean = (XErBaseBean) msg.responsebean;

			// A non-zero result gets no toast here; uiFinish re-enables the button. Both success
			// paths refetch and differ only in their message.
			if (bean.result == 0) {
				if (info != null) {
					ToastManager.showShort(mActivity, "修改成功");
					getAccountInfo();
				} else {
					ToastManager.showShort(mActivity, "绑定成功");
					getAccountInfo();
				}
			}
		} else if ("hxcUserCollectionAccountInfo".equals(msg.threadName)) {
			// Reply to the fetch. The local info shadows the field. The view switches to the
			// read-only AccountFragment only when bank, card number and owner are all non-empty;
			// otherwise the form stays up.
			dialog.dismiss();

			AccountInfo info = (AccountInfo) msg.responsebean;
			if (!"".equals(info.detail.bank) && !"".equals(info.detail.cardNo) && !"".equals(info.detail.cardOwnerName)) {
				AccountFragment account = new AccountFragment();
				Bundle b = new Bundle();
				b.putSerializable("info", info);
				account.setArguments(b);
				mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, account).commit();
			}
		}

	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		// A refused or failed submit (uiError or uiFailure shows why) leaves the form usable again.
		if ("hxcEditUserCollectionAccountInfo".equals(msg.threadName)) {
			progressdialog.dismiss();
			btn_ok.setEnabled(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Either dialog may never have been created, hence the null checks. Dismissing them keeps
		// them from outliving the fragment.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (progressdialog != null) {
			progressdialog.dismiss();
		}
	}
}
