/*
 * Runs a vehicle keyword search from the search box in MainActivity's action bar and shows the
 * results in pages. The radio group picks the keyword type (name "0", phone "1", plate "2") and
 * sets the hint. The keyboard's search action requests page 0, and the pull container asks for
 * later pages through the same getSearchVehicle. uiSuccess clears the list on page 0 and appends
 * on other pages, and uiFinish ends the pull animation. Emptying the box hides the results and
 * brings back the radio choices, and tapping a row opens the vehicle detail screen with request
 * code 500.
 */
package com.sylavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.VehicleDetailActivty;
import com.sylavan.adapter.VehicleAdapter;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.HxcFindServiceVehicleListByPointBean;
import com.sylavan.bean.Vehicle;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AndroidUtils;
import com.sylavan.widget.PullListVeiwContainer;

public class SearchVehicleFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	MainActivity mActivity;
	PullListVeiwContainer mPullContainer;
	VehicleAdapter mAdapter;
	EditText txt_search;
	RadioGroup radiobutton;
	ImageView im_delete;
	View layout_radio;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity, whose action bar custom view supplies the
		// search field and the delete icon.
		mActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_searchvehicle, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		txt_search = (EditText) mActivity.getSupportActionBar().getCustomView().findViewById(R.id.edittext_search);
		txt_search.setHint(R.string.hint_search_name);
		txt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String txt = s.toString();
				// An empty box returns the screen to its starting state: radio choices shown,
				// results and delete icon hidden.
				if (TextUtils.isEmpty(txt)) {
					im_delete.setVisibility(View.GONE);
					layout_radio.setVisibility(View.VISIBLE);
					mPullContainer.setVisibility(View.GONE);
				} else {
					im_delete.setVisibility(View.VISIBLE);
				}
			}
		});
		im_delete = (ImageView) mActivity.getSupportActionBar().getCustomView().findViewById(R.id.image_delete);
		im_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged above, which resets the layout.
				txt_search.setText("");
			}
		});
		txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.hideSoftKeyboard(v);
					getSearchVehicle(0);
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		mPullContainer = (PullListVeiwContainer) getView().findViewById(R.id.pullContainer);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
			@Override
			public void getCurrentPageData(int pageNo) {
					// Later pages are requested with whatever text and radio choice are current at
					// the moment of the pull.
					getSearchVehicle(pageNo);
			}

		});
		ListView listView = mPullContainer.getListView();
		listView.setOnItemClickListener(this);
		mAdapter = new VehicleAdapter(getActivity());
		listView.setDivider(null);
		listView.setAdapter(mAdapter);

		layout_radio = view.findViewById(R.id.layout_radio);
		radiobutton = (RadioGroup) view.findViewById(R.id.radiobutton);
		radiobutton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_name) {
					txt_search.setHint(R.string.hint_search_name);
				} else if (checkedId == R.id.rb_phone) {
					txt_search.setHint(R.string.hint_search_phone);
				} else if (checkedId == R.id.rb_lpno) {
					txt_search.setHint(R.string.hint_search_lpno);
				}
				AndroidUtils.showSoftKeyboard(txt_search);
			}
		});

	}

	/**
	 * Page 0 is a new search and shows the progress HUD; other pages come from pulling and show
	 * none.
	 */
	public void getSearchVehicle(int PageNo) {
		if (PageNo == 0) {
			showProgressHUD("findVehicleListByPoint");
		}
		layout_radio.setVisibility(View.GONE);
		// Stays "0" (name) when no radio button matches.
		String keywordType = "0";
		if (radiobutton.getCheckedRadioButtonId() == R.id.rb_name) {
			keywordType = "0";
		} else if (radiobutton.getCheckedRadioButtonId() == R.id.rb_phone) {
			keywordType = "1";
		} else if (radiobutton.getCheckedRadioButtonId() == R.id.rb_lpno) {
			keywordType = "2";
		}
		// Cancelling under the same tag first drops any request still pending, so an earlier slow
		// reply cannot arrive after the new one.
		cancelNet("findVehicleListByPoint");
		String param = PackagePostData.findVehicleListByKey(txt_search.getText().toString(), keywordType, PageNo);
		netPost("findVehicleListByPoint", param, HxcFindServiceVehicleListByPointBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
		mPullContainer.setVisibility(View.VISIBLE);
		mPullContainer.setPages(bean.pages);
		// The reply's own pageNo decides whether to clear. For example, page 0 with 10 vehicles
		// followed by page 1 with 10 leaves 20 rows.
		if (bean.pageNo == 0) {
			mAdapter.clear();
		}
		if (bean.detail.serviceVehicleList != null && bean.detail.serviceVehicleList.size() != 0) {
			for (Vehicle item : bean.detail.serviceVehicleList) {
				mAdapter.getData().add(item);
			}
			mPullContainer.hideEmpty();
		} else {
			// A missing or empty list shows the no-result tip even on a later page; rows already
			// loaded stay in the adapter.
			mPullContainer.showEmpty(getString(R.string.list_null_tip_search));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiFinish(NetMessageInfo msg) {
		super.uiFinish(msg);
		mPullContainer.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Vehicle vehicle = (Vehicle) parent.getAdapter().getItem(position);
		MyApplication.putToTransfer("vehicle", vehicle);
		Intent intent = new Intent(getActivity(), VehicleDetailActivty.class);
		startActivityForResult(intent, 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 500 matches onItemClick; on RESULT_OK the rows are redrawn from the adapter's
		// current data without a new request.
		if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
