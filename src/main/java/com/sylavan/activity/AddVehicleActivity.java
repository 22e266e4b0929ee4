/*
 * Three-step wizard hosted in one container. The next button's onClick validates the visible
 * fragment and moves forward with showStep, back walks the steps in reverse, and step 2 submits
 * through threeFragment. Fragments are created lazily and hidden rather than removed, so their
 * input survives moving between steps. The values they collect are kept in this activity's fields
 * through its getters and setters. The static extra-service lists outlive the activity and are
 * cleared here only when the user backs out of step 0.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.CarInfo;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.fragment.AddVehicleFragmentFirst;
import com.sylavan.fragment.AddVehicleFragmentThree;
import com.sylavan.fragment.AddVehicleFragmentTwo;
import com.sylavan.model.ExtraService;
import com.sylavan.model.ServiceTypeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发布车辆：1 服务类型 -> 2 车辆信息 -> 3 联系人与证件，各步填写的内容保存在本页，第3步提交。
 * 带"type"时只选择服务类型（修改车辆的服务类型）。
 * 增值服务列表为静态，与修改车辆、增值服务、自定义服务页面共用。
 */
public class AddVehicleActivity extends BaseActivtiy implements View.OnClickListener {
	/**
	 * Filled from ExtraService only while empty, so anything added to it on other screens persists
	 * until clearEsCache runs.
	 */
	public static List<ExtraService> allEsList = new ArrayList<ExtraService>();
	public static List<ExtraService> selectedEsList = new ArrayList<ExtraService>();

	private AddVehicleFragmentFirst firstFragment;
	private AddVehicleFragmentTwo twoFragment;
	private AddVehicleFragmentThree threeFragment;
	/**
	 * Index of the visible step, 0 to 2; onClick, onBackPressed and onActivityResult all branch on
	 * it.
	 */
	private int step = 0;
	private Button btn_next;
	private Vehicle mVehicle;

	private List<VehicleStyle> selectVehicleStyle = new ArrayList<VehicleStyle>();
	private String[] brandAndProduct;
	private String licensePlateNo;
	private String[] imageUrlString = new String[0];
	private String chargeType = "";
	private String price = "";
	private String additionalServiceIds = "";
	private String introduceStr;
	private List<CarInfo> carInfos;
	private String sharePrice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_vehicle);
		// A "type" extra switches to service-type-only mode; onClick checks the same extra.
		getSupportActionBar().setTitle(getIntent().getStringExtra("type") == null ? "发布车辆" : "服务类型");
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		// 重新发布时带入原车辆
		mVehicle = (Vehicle) MyApplication.getFromTransfer("vehicle");
		if (allEsList.size() == 0) {
			allEsList.addAll(ExtraService.getExtraServices());
		}
		firstFragment = new AddVehicleFragmentFirst();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_container, firstFragment).commit();
	}

	@Override
	public void onClick(View v) {
		if (step == 0) {
			// The tag list and the name list are read as parallel lists, so index i of each
			// describes one VehicleStyle.
			List<String> tags = firstFragment.getCheckedRadioButtonId();
			if (tags.size() == 0) {
				Toast.makeText(this, "请选择服务类型", Toast.LENGTH_SHORT).show();
				return;
			}
			// The old selection string is captured before clearing so that a change can be
			// detected below, for example "300,303" becoming "300".
			String before = getSelectVehicleStyleString();
			selectVehicleStyle.clear();
			for (int i = 0; i < tags.size(); i++) {
				selectVehicleStyle.add(new VehicleStyle(tags.get(i), firstFragment.getCheckedRadioButtonName().get(i)));
			}
			// In type mode the result is the comma-joined service types, and the wizard ends
			// without ever creating step 2.
			if (getIntent().getStringExtra("type") != null) {
				setResult(RESULT_OK, new Intent().putExtra("serviceTypes", getSelectVehicleStyleString()));
				finish();
				return;
			}
			// The first pass creates step 2 with the vehicle being republished. Later passes reuse
			// it and re-lay it out only when the types changed, so its entries are kept otherwise.
			if (twoFragment == null) {
				twoFragment = new AddVehicleFragmentTwo();
				twoFragment.setMvehicle(mVehicle);
			} else if (!before.equals(getSelectVehicleStyleString())) {
				// 服务类型变了，按新的类型排版
				twoFragment.initLinearLayout();
			}
			showStep(1, firstFragment, twoFragment);
		} else if (step == 1) {
			if (!twoFragment.checkInput()) {
				return;
			}
			// An existing step 3, unlike step 2, is re-laid out on every return to it.
			if (threeFragment == null) {
				threeFragment = new AddVehicleFragmentThree();
				threeFragment.setMvehicle(mVehicle);
			} else {
				threeFragment.initLayoutView();
			}
			showStep(2, twoFragment, threeFragment);
		} else {
			threeFragment.addVehicleCheck();
		}
	}

	private void showStep(int newStep, Fragment from, Fragment to) {
		step = newStep;
		// Hiding and showing keeps each fragment and its views alive; a fragment is added only the
		// first time it is displayed.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction().hide(from);
		if (to.isAdded()) {
			ft.show(to);
		} else {
			ft.add(R.id.fl_container, to);
		}
		ft.commit();
		btn_next.setText(step == 2 ? "提交" : "下一步");
	}

	@Override
	public void onBackPressed() {
		// Back from step 2 or step 1 returns one step. Only at step 0 does it clear the shared
		// lists and leave, and the toolbar home button routes here too.
		if (step == 2) {
			showStep(1, threeFragment, twoFragment);
		} else if (step == 1) {
			showStep(0, twoFragment, firstFragment);
		} else {
			clearEsCache();
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 第2、3步的页面用本Activity启动其他页面，结果转给当前步骤
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arriving at step 0 are not forwarded.
		if (step == 1) {
			twoFragment.onActivityResult(requestCode, resultCode, data);
		} else if (step == 2) {
			threeFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void clearEsCache() {
		allEsList.clear();
		selectedEsList.clear();
	}

	public static boolean isExistEsName(String name) {
		for (ExtraService es : allEsList) {
			if (es.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSelectedEs(String name) {
		for (ExtraService es : selectedEsList) {
			if (es.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static void allEsRemoveByEsName(String name) {
		removeByName(allEsList, name);
	}

	public static void selectedEsRemoveByEsName(String name) {
		removeByName(selectedEsList, name);
	}

	/**
	 * Iterator.remove deletes every entry with this name without a concurrent-modification error;
	 * names are compared with equals.
	 */
	private static void removeByName(List<ExtraService> list, String name) {
		Iterator<ExtraService> it = list.iterator();
		while (it.hasNext()) {
			if (it.next().name.equals(name)) {
				it.remove();
			}
		}
	}

	public List<VehicleStyle> getSelectVehicleStyle() {
		return selectVehicleStyle;
	}

	/**
	 * 选中的服务类型，逗号分隔，如"300,303"
	 */
	public String getSelectVehicleStyleString() {
		// Joins with commas between entries and no trailing comma; an empty selection gives "".
		StringBuilder sb = new StringBuilder();
		for (VehicleStyle style : selectVehicleStyle) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(style.serviceType);
		}
		return sb.toString();
	}

	/**
	 * 计费方式名称："1" 里程计费, "2" 按时计费, "3" 按天计费
	 */
	public String getChargeName() {
		// Any other value, including the initial "", gives an empty name.
		if ("1".equals(chargeType)) {
			return "里程计费";
		} else if ("2".equals(chargeType)) {
			return "按时计费";
		} else if ("3".equals(chargeType)) {
			return "按天计费";
		}
		return "";
	}

	public String[] getbrandAndProduct() {
		return brandAndProduct;
	}

	public void setbrandAndProduct(String[] brandAndProduct) {
		this.brandAndProduct = brandAndProduct;
	}

	public String getLicensePlateNo() {
		return licensePlateNo;
	}

	public void setLicensePlateNo(String licensePlateNo) {
		this.licensePlateNo = licensePlateNo;
	}

	public String[] getImageUrlString() {
		return imageUrlString;
	}

	public void setImageUrlString(String[] imageUrlString) {
		this.imageUrlString = imageUrlString;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAdditionalServiceIds() {
		return additionalServiceIds;
	}

	public void setAdditionalServiceIds(String additionalServiceIds) {
		this.additionalServiceIds = additionalServiceIds;
	}

	public String getIntroduceStr() {
		return introduceStr;
	}

	public void setIntroduceStr(String introduceStr) {
		this.introduceStr = introduceStr;
	}

	public List<CarInfo> getCarInfos() {
		return carInfos;
	}

	public void setCarInfos(List<CarInfo> carInfos) {
		this.carInfos = carInfos;
	}

	public String getSharePrice() {
		return sharePrice;
	}

	public void setSharePrice(String sharePrice) {
		this.sharePrice = sharePrice;
	}
}
