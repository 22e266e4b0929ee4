/*
 * Shows a vehicle's prices and, depending on the mode argument i, its contact numbers. Mode 1
 * hides the phone list. Other modes list the first phone and, when present, the second one; mode 2
 * sends a text to the vehicle's phone on a tap, and mode 3 replaces the list with send and call
 * buttons bound to the tapped number. Every mode fills the price area the same way: share prices
 * per day, week and month, or charge type and price, with 面议 for empty values. Text messages come
 * from a stored template whose brand and vehicle-type placeholders are filled from the vehicle.
 */
package com.sylavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.sylavan.adapter.PhoneListViewAdapter;
import com.sylavan.bean.Vehicle;
import com.sylavan.model.PrefenrenceUtils;
import com.sylavan.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowPriceDialog extends Dialog {

	Context mcontext;
	Vehicle mvehicle;
	ListView phonelist;
	int i;
	LinearLayout layout_serice_price, layout_share_strategy;
	TextView txt_jifei, txt_mianyi,dayprice,weekprice,monthprice;
	Button dismiss;

	public ShowPriceDialog(Context context, Vehicle vehicle, int i) {
		super(context, R.style.ThemeTranslucentDialog);
		mvehicle = vehicle;
		mcontext = context;
		setContentView(R.layout.dialog_price);
		setCanceledOnTouchOutside(true);
		layout_serice_price = (LinearLayout) findViewById(R.id.layout_serice_price);
		layout_share_strategy = (LinearLayout) findViewById(R.id.layout_share_strategy);
		phonelist = (ListView) findViewById(R.id.phonelist);
		txt_jifei = (TextView) findViewById(R.id.txt_jifei);
		txt_mianyi = (TextView) findViewById(R.id.txt_mianyi);
		dayprice = (TextView) findViewById(R.id.dayprice);
		weekprice = (TextView) findViewById(R.id.weekprice);
		monthprice = (TextView) findViewById(R.id.monthprice);
		dismiss = (Button) findViewById(R.id.dismiss);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// The constructor parameter i shadows the field of the same name, so these checks read the
		// argument.
		if (i == 1) {
			dismiss.setText("知道了");
			phonelist.setVisibility(View.GONE);
			// hasCheFenXiang chooses between the share layout and the service layout; each empty
			// price shows 面议.
			if (mvehicle.hasCheFenXiang()) {
				layout_share_strategy.setVisibility(View.VISIBLE);
				layout_serice_price.setVisibility(View.GONE);
				dayprice.setText(TextUtils.isEmpty(vehicle.sharePriceDay) ? "面议" : vehicle.sharePriceDay);
				weekprice.setText(TextUtils.isEmpty(vehicle.sharePriceWeek) ? "面议" : vehicle.sharePriceWeek);
				monthprice.setText(TextUtils.isEmpty(vehicle.sharePriceMonth) ? "面议" : vehicle.sharePriceMonth);
			} else {
				layout_share_strategy.setVisibility(View.GONE);
				layout_serice_price.setVisibility(View.VISIBLE);
				txt_jifei.setText(vehicle.getChargeType());
				txt_mianyi.setText(TextUtils.isEmpty(vehicle.price) ? "面议" : vehicle.price);
			}
		} else {
			dismiss.setText("取消");
			phonelist.setVisibility(View.VISIBLE);
			final List<String> data = new ArrayList<String>();
			// The second number is added only when it is neither null nor empty; the first is
			// always added.
			if ("".equals(mvehicle.mobilePhone2) || mvehicle.mobilePhone2 == null) {
				data.add(mvehicle.mobilePhone);
			} else {
				data.add(mvehicle.mobilePhone);
				data.add(mvehicle.mobilePhone2);
			}
			PhoneListViewAdapter phonelistadapter = new PhoneListViewAdapter(mcontext, data);
			phonelist.setAdapter(phonelistadapter);
			// Modes other than 1, 2 and 3 show the list with no tap handling.
			if (i == 2) {
				phonelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String content;
							// With a non-empty brand, "${brandName} ${productName}" becomes the
							// brand and "${vehicleType}" becomes the joined service names, e.g.
							// brand X with services A and B gives "X" followed by "AB". With an
							// empty brand, only the exact unspaced "${brandName}
							// ${productName}${vehicleType}" is replaced, by 代驾信息.
							if (!"".equals(mvehicle.getProductBrand())) {
								content = PrefenrenceUtils.getMessageModle(getContext())
										.replace("${brandName} ${productName}", mvehicle.getProductBrand());
								content = content.replace("${vehicleType}",
										getVehicleServiceTypeString(mvehicle));
							} else {
								content = PrefenrenceUtils.getMessageModle(getContext()).replace(
										"${brandName} ${productName}${vehicleType}", "代驾信息");
							}
							// The recipient is mvehicle.getPhone(), not the tapped row's number.
							AndroidUtils.startSend(getContext(), mvehicle.getPhone(), content);
						}
				});
			} else if (i == 3) {
				phonelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						// Hiding the list makes the first tap the only one; the two buttons are
						// then bound to that row's number.
						phonelist.setVisibility(View.GONE);
						((Button) findViewById(R.id.btn_send_msg)).setText("发送短信");
						((Button) findViewById(R.id.btn_call_phone)).setText("拨打电话");
						findViewById(R.id.btn_send_msg).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_call_phone).setVisibility(View.VISIBLE);
						findViewById(R.id.btn_send_msg).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String content;
								if (!"".equals(mvehicle.getProductBrand())) {
									content = PrefenrenceUtils.getMessageModle(getContext())
											.replace("${brandName} ${productName}", mvehicle.getProductBrand());
									content = content.replace("${vehicleType}",
											getVehicleServiceTypeString(mvehicle));
								} else {
									content = PrefenrenceUtils.getMessageModle(getContext()).replace(
											"${brandName} ${productName}${vehicleType}", "代驾信息");
								}
								// data and position are final so the click listeners can capture
								// them; the message is built the same way as in mode 2.
								AndroidUtils.startSend(getContext(), data.get(position), content);
							}
						});
						findViewById(R.id.btn_call_phone).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AndroidUtils.startDial(getContext(), data.get(position));
							}
						});
					}
				});
			}

			// Repeats the mode 1 price layout so the prices show beside the phone list.
			if (mvehicle.hasCheFenXiang()) {
				layout_share_strategy.setVisibility(View.VISIBLE);
				layout_serice_price.setVisibility(View.GONE);
				dayprice.setText(TextUtils.isEmpty(vehicle.sharePriceDay) ? "面议" : vehicle.sharePriceDay);
				weekprice.setText(TextUtils.isEmpty(vehicle.sharePriceWeek) ? "面议" : vehicle.sharePriceWeek);
				monthprice.setText(TextUtils.isEmpty(vehicle.sharePriceMonth) ? "面议" : vehicle.sharePriceMonth);
			} else {
				layout_share_strategy.setVisibility(View.GONE);
				layout_serice_price.setVisibility(View.VISIBLE);
				txt_jifei.setText(vehicle.getChargeType());
				txt_mianyi.setText(TextUtils.isEmpty(vehicle.price) ? "面议" : vehicle.price);
			}
		}

	}

	/**
	 * Joins service names with no separator, since append("") adds nothing: A and B give "AB", and
	 * an empty list gives "".
	 */
	private String getVehicleServiceTypeString(Vehicle vehicle) {
		StringBuffer serviceType = new StringBuffer();
		for (int i = 0; i < vehicle.serviceTypeList.size(); i++) {
			serviceType.append(vehicle.serviceTypeList.get(i).getName()).append("");
		}
		return serviceType.toString();
	}

}
