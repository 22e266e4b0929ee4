/*
 * Form for a traffic-violation query. The user picks a city from PeccCityListDialog. For most
 * cities setBrandText and setHint fill the plate prefix, show or hide the engine and VIN rows, and
 * set the hints. For a city whose provider is "1", setHint is skipped and a dialog offers to open
 * a web page instead. The query button runs check against the rows that setHint made visible, then
 * passes the values to PeccResultsActivity.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.dialog.PeccCityListDialog;
import com.sylavan.model.PeccCityListInfo;
import com.sylavan.util.AndroidUtils;
import com.sylavan.widget.MyEditText;

/**
 * 违章查询
 */
public class PeccQueryActivity extends BaseActivtiy {

	private MyEditText				mBrandId;
	private MyEditText				mEngineNo;
	private MyEditText				mVinNo;
	private PeccCityListDialog	mDialog;
	private TextView				mCity;
	private Button					mQuery;
	private PeccCityListInfo		selectedCity;
	private View					vinNoView;
	private View					enginNoView;
	private TextView				mBrandIdText;
	private TextView				mEnginNoText;
	/**
	 * Set by setHint and read by check; a hidden field is not required.
	 */
	boolean						enginVisible	= false;
	boolean						vinVisible		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peccquery);
		getSupportActionBar().setTitle(getString(R.string.peccquery));
		mDialog = new PeccCityListDialog(this);
		mDialog.setOnGetPeccCityFinish(new PeccCityListDialog.OnGetPeccCityFinish() {

			@Override
			public void onFinish() {

			}
		});
		mDialog.setItemClickListener(new PeccCityListDialog.onItemOnclickListener() {

			@Override
			public void onItemClick(PeccCityListInfo item) {
				// Cities with provider "1" leave the current selection and form unchanged and only
				// show the redirect dialog.
				if ("1".equals(item.provider)) {
					showDialog();
				} else {
					selectedCity = item;
					mCity.setText(item.provinceName + "  " + item.cityName);
					setBrandText(item.cityCode);
					// Engine and VIN are cleared on every city change, since each city can ask for
					// a different part of these numbers.
					mEngineNo.setText("");
					mVinNo.setText("");
					setHint(item);
				}
			}
		});
		mBrandIdText = (TextView) findViewById(R.id.brandidText);
		mEnginNoText = (TextView) findViewById(R.id.enginNoText);
		enginNoView = findViewById(R.id.enginNoView);
		vinNoView = findViewById(R.id.vinNoView);
		mBrandId = (MyEditText) findViewById(R.id.brandid);
		mBrandId.getLabel().setTextSize(18);
		mEngineNo = (MyEditText) findViewById(R.id.enginNo);
		mVinNo = (MyEditText) findViewById(R.id.vinNo);
		mCity = (TextView) findViewById(R.id.city);
		mCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.show();
			}
		});
		// The engine number is entered as masked password text.
		mEngineNo.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mQuery = (Button) findViewById(R.id.searchPecc);
		mQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (check()) {
					doResults();
				} else {
					Toast.makeText(PeccQueryActivity.this, R.string.toast_input_err, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The city code's first character becomes the plate field's label and the rest becomes its
	 * editable text, e.g. "XY" gives label "X" and text "Y"; an empty code gives an empty text.
	 */
	private void setBrandText(String cityCode) {
		String cityCodeLabel = cityCode;
		if (cityCode.length() > 0){
			 cityCodeLabel = cityCode.substring(0, 1);
		}
		mBrandId.setLable(cityCodeLabel);
		String cityCodeText = "";
		if (cityCode.length() > 1){
			 cityCodeText = cityCode.substring(1);
		}
		mBrandId.setText(cityCodeText);
	}

	/**
	 * Only 3 to 8 map to a word resource; any other count yields "", which then fills the hint's
	 * placeholder.
	 */
	private String getStringNum(int num) {
		String str = "";
		if (3 == num) {
			str = getString(R.string.three);
		} else if (4 == num) {
			str = getString(R.string.four);
		} else if (5 == num) {
			str = getString(R.string.five);
		} else if (6 == num) {
			str = getString(R.string.six);
		} else if (7 == num) {
			str = getString(R.string.seven);
		} else if (8 == num) {
			str = getString(R.string.eight);
		}
		return str;
	}

	/**
	 * ein and vin set each row: 0 hides it, -1 asks for the whole number, and any other value is
	 * the number of characters to enter.
	 */
	private void setHint(PeccCityListInfo item) {
		// 个性化设置输入框背景 有框还是无框
		if (0 != item.ein) {// 有发动机号
			enginVisible = true;
			enginNoView.setVisibility(View.VISIBLE);
		} else {
			enginNoView.setVisibility(View.GONE);
			enginVisible = false;
		}
		// The engine row gets the _wt drawables when the VIN row follows it and the _wb drawables
		// when VIN is hidden; the plate row gets _wb only when it is the only row shown.
		if (0 != item.vin) {// 有vin号
			vinVisible = true;
			if (enginVisible) {
				mEnginNoText.setBackgroundResource(R.drawable.table_cell_wtl);
				mEngineNo.setBackgroundResource(R.drawable.table_cell_wt);
			}
			vinNoView.setVisibility(View.VISIBLE);
		} else {
			mEnginNoText.setBackgroundResource(R.drawable.table_cell_wbl);
			mEngineNo.setBackgroundResource(R.drawable.table_cell_wb);
			vinNoView.setVisibility(View.GONE);
			vinVisible = false;
		}
		if (!enginVisible && !vinVisible) {
			mBrandIdText.setBackgroundResource(R.drawable.table_cell_wbl);
			mBrandId.setBackgroundResource(R.drawable.table_cell_wb);
		} else {
			mBrandIdText.setBackgroundResource(R.drawable.table_cell_wtl);
			mBrandId.setBackgroundResource(R.drawable.table_cell_wt);
		}
		// Padding is set again after the background changes, because a new background drawable can
		// replace the view's padding.
		mEnginNoText.setPadding(AndroidUtils.dip2px(this, 4), 0, 0, 0);
		mBrandIdText.setPadding(AndroidUtils.dip2px(this, 4), 0, 0, 0);
		mEngineNo.setPadding(AndroidUtils.dip2px(this, 2), 0, 0, 0);
		mBrandId.setPadding(AndroidUtils.dip2px(this, 2), 0, 0, 0);
		if (-1 == item.ein) {// 发动机号全部输入
			mEngineNo.setHint(R.string.enstrall);
		} else {
			// For example, ein = 6 fills R.string.enstr with the R.string.six text.
			mEngineNo.setHint(String.format(getString(R.string.enstr), getStringNum(item.ein)));
		}
		if (-1 == item.vin) {// vin全部输入
			mVinNo.setHint(R.string.vinstrall);
		} else {
			mVinNo.setHint(String.format(getString(R.string.vinstr), getStringNum(item.vin)));
		}
	}

	/**
	 * Valid only with a city chosen, a non-empty plate text (the label alone does not count), and
	 * engine or VIN filled only when that row is visible.
	 */
	private boolean check() {
		boolean isCheck = (selectedCity != null && !AndroidUtils.isStringEmpty(mBrandId.getText().toString())
				&& (!enginVisible || !AndroidUtils.isStringEmpty(mEngineNo.getText().toString())) && (!vinVisible || !AndroidUtils
				.isStringEmpty(mVinNo.getText().toString())));
		return isCheck;
	}

	private void doResults() {
		Intent intent = new Intent(this, PeccResultsActivity.class);
		// The plate comes from getAllText, upper-cased; engine and VIN are trimmed and sent even
		// when hidden, in which case they are empty after a city change.
		intent.putExtra("brandId", mBrandId.getAllText().toUpperCase());
		intent.putExtra("engineNo", mEngineNo.getText().trim());
		intent.putExtra("vinNo", mVinNo.getText().trim());
		intent.putExtra("city", selectedCity.cityId);
		startActivity(intent);
	}

	private void showDialog() {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(getString(R.string.notice));
		dialog.setMessage(getString(R.string.remind_peccquery));
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The positive button opens InsureWebActivity with a fixed title and page address
				// instead of running a query here.
				Intent intent = new Intent(PeccQueryActivity.this, InsureWebActivity.class);
				intent.putExtra("title", getString(R.string.recommendApp));
				intent.putExtra("url", "http://www.pingan.com/ebusiness/auto/mobile/upingan/peccancyIndex.html");
				startActivity(intent);
			}
		});
		dialog.setNegativeButton(com.tordalia.oxygen2.R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
