/*
 * Displays a stored bank-card account read-only and opens the edit form on request. The "info"
 * argument supplies the card number, bank and owner. The change button hands that same AccountInfo
 * to AccountEditFragment, which then prefills its fields and reports a change rather than a new
 * binding.
 */
package com.sylavan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.AccountInfo;

public class AccountFragment extends BaseFragment {

	private TextView txt_accountnumber;

	private TextView txt_accountname;

	private TextView txt_accountpersonname;

	private Button btn_change;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_account, null);
		// Arguments are required here. Without a null check, the fragment must be created with an
		// "info" AccountInfo whose detail is set.
		final AccountInfo info = (AccountInfo) getArguments().getSerializable("info");
		setHasOptionsMenu(true);
		getActivity().setTitle(getString(R.string.title_account));
		init(view, info);
		return view;
	}

	private void init(View view, final AccountInfo info) {
		txt_accountnumber = (TextView) view.findViewById(R.id.txt_accountnumber);

		txt_accountname = (TextView) view.findViewById(R.id.txt_accountname);

		txt_accountpersonname = (TextView) view.findViewById(R.id.txt_accountpersonname);

		txt_accountnumber.setText(info.detail.cardNo);

		txt_accountname.setText(info.detail.bank);

		txt_accountpersonname.setText(info.detail.cardOwnerName);

		btn_change = (Button) view.findViewById(R.id.btn_change);

		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountEditFragment account = new AccountEditFragment();
				Bundle b = new Bundle();
				b.putSerializable("info", info);
				// Replaces this fragment in the same ll_content container that AccountEditFragment
				// uses to return here.
				account.setArguments(b);
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, account).commit();
			}
		});

	}
}
