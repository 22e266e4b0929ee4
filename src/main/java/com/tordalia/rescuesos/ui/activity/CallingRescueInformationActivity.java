/*
 * Collects the details of a roadside rescue request on a map screen and, after a server check,
 * passes them on to an order confirmation screen. onCreate copies the launching intent into fields
 * and then calls initMap, initView, initData and setListenter in that order: initData needs the
 * views, and setListenter attaches listeners to the dialogs that initData creates. While the
 * centre pin is in use, each map drag reverse-geocodes the point under the pin; once a destination
 * is known, fixed start and end markers replace the pin. The isCul, isBig and flag fields
 * coordinate these two modes with the camera callbacks. Scene photos are scaled, Base64-encoded
 * and uploaded, and uiSuccess and uiError route replies by the thread name each netPost call was
 * given.
 */
package com.tordalia.rescuesos.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.rescuesos.Constants;
import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.adapter.RescueAdapter;
import com.tordalia.rescuesos.adapter.RescueInsuranceAdapter;
import com.tordalia.rescuesos.adapter.SceneImgAdapter;
import com.tordalia.rescuesos.bean.InsuranceCorpListBean;
import com.tordalia.rescuesos.bean.IsExistIncompleteOrderBean;
import com.tordalia.rescuesos.bean.RegionBean;
import com.tordalia.rescuesos.bean.RescueItemBean;
import com.tordalia.rescuesos.bean.SaveFileBean;
import com.tordalia.rescuesos.bean.SceneImgBean;
import com.tordalia.oxygen.utils.Logs;
import com.tordalia.rescuesos.net.OFAlertDialog;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.base.BaseAMapActivity;
import com.tordalia.rescuesos.ui.base.BaseAMapFragment;
import com.tordalia.rescuesos.ui.base.LocManager;
import com.tordalia.rescuesos.ui.widget.ExtendGridView;
import com.tordalia.rescuesos.ui.widget.dialog.RescueInformationDialog;
import com.tordalia.rescuesos.ui.widget.dialog.RescueLimitDialog;
import com.tordalia.rescuesos.utils.FileUtils;
import com.tordalia.rescuesos.utils.Utils;
import com.tordalia.rescuesos.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.rescuesos.utils.easypermissions.AppSettingsDialog;
import com.tordalia.rescuesos.utils.easypermissions.EasyPermissions;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 填写信息
 *
 */
public class CallingRescueInformationActivity extends BaseAMapActivity implements AMap.OnMapClickListener,
		AMap.OnCameraChangeListener, EasyPermissions.PermissionCallbacks {
	/**
	 * Request code passed to EasyPermissions for the camera permission. onPermissionsGranted tests
	 * against it, and it equals the 0 in rcCamera's annotation.
	 */
	private static final int RC_CAMERA = 0;
	/**
	 * Request code given to the app-settings dialog that opens when the camera permission is
	 * permanently denied.
	 */
	private static final int RC_SETTINGS_CAMERA = 125;
	private LinearLayout information_ll, ll_destination, ll_address;
	private View terms_of_service_view, view_address;
	private LinearLayout destination_ll, terms_of_service_ll;
	private RescueAdapter rescueAdapter;
	private RescueInsuranceAdapter insuranceAdapter;
	private ImageView imgNaviMark;
	/**
	 * Form values that uiSuccess sends to SureRescueOrderActivity. onCreate overwrites several of
	 * them from the intent, and the submit click re-reads most of them from the views.
	 */
	private String lpo = "", brandName = "", reporterName = "", reporterMobile = "", itemId = "", rescueType = "",
			brandId = "";
	private String rescueAddress = "", simpleDestination = "", destination = "", insuranceCompany = "", policyNo = "";
	private String accidentImg1 = "", accidentImg2 = "", accidentImg3 = "", accidentImg4 = "", accidentDesc = "";
	private String rescueCityName = "", rescueProvinceName = "", rescueCityCode = "", rescueProvinceCode = "";
	private String itemName = "", price = "";
	/**
	 * A value of 0.0 means the point is unknown: getDoubleExtra defaults to 0, and every marker or
	 * camera branch compares these values with 0.0 before using them.
	 */
	private Double rescueAddrLon, rescueAddrLat, destinationLon, destinationLat;
	private EditText lpo_et, reporterName_et, reporterMobile_et, policyNo_et, accidentDesc_et;
	private TextView rescue_item_tv, brand_tv, rescueAddress_tv, destination_tv, insuranceCompany_tv,
			tv_destination_address, tvTitle, tvCurrentAddress;
	private CheckBox terms_of_service;
	private TextView terms_of_service_tv;
	private RelativeLayout information_open_rl;
	private ImageView open_img, img_my_position;
	private TextView call_rescue;
	private RescueLimitDialog rescueLimitDialog;
	private RescueInformationDialog rescueTypeDialog, insuranceDialog;
	/**
	 * Photo slots shown by the grid. An entry of type "1" is the add tile, and entries of type "0"
	 * hold an uploaded URL or an empty string. Submit reads indexes 0 to 3, so the list must keep
	 * at least four entries.
	 */
	private List<SceneImgBean> ImageList = new ArrayList<>();
	/**
	 * Holds the most recently decoded photo. It is recycled when an upload fails and in onDestroy.
	 */
	private Bitmap newBitmap;
	private AlertDialog seatNumDialog;
	private ExtendGridView scene_gridview;
	/**
	 * True while the centre pin chooses the rescue point, which lets camera moves trigger reverse
	 * geocoding. It is set false whenever start and end markers are drawn, so camera moves stop
	 * changing the rescue point.
	 */
	private boolean isCul = true;
	private SceneImgAdapter sceneImgAdapter;
	/**
	 * Last formatted address from a successful reverse geocode. printAddressMark shows it again
	 * after drawing the markers.
	 */
	private String address;
	private GeocodeSearch eocoderSearch;
	/**
	 * Each point gets two markers, a label bitmap and a pin. All four are removed together before
	 * they are redrawn or before pin mode returns.
	 */
	private Marker startMarker, startMarker_, endMarker, endMarker_;
	private String provinceCode = "", cityCode = "";
	protected DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String cityName, provinceName;
	private LatLng resPos;
	/**
	 * Set when the info panel is toggled. The next onCameraChange clears it and skips that move,
	 * so the resulting onCameraChangeFinish finds flag unset and does not geocode.
	 */
	private boolean isBig = false;
	/**
	 * Directory in external storage where rcCamera asks the camera app to write each photo.
	 */
	File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Only reverse geocoding is requested, so the forward-geocode callback is empty.
	 */
	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// An rCode of 1000 is treated as success. Any other code shows a fixed fallback label
			// instead of an address, and the rescue fields are left unchanged.
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress rs = result.getRegeocodeAddress();
					address = rs.getFormatAddress();
					rescueProvinceName = rs.getProvince();
					rescueCityName = rs.getCity();
					tvCurrentAddress.setVisibility(View.VISIBLE);
					tvCurrentAddress.setText(address);
					// getCityCode matches against cityName and provinceName, so they take the
					// geocoded names stored above.
					cityName = TextUtils.isEmpty(rescueCityName) ? rescueProvinceName : rescueCityName;
					provinceName = rescueProvinceName;
					// getCityCode may also set provinceCode as a side effect when a province label
					// matches.
					cityCode = getCityCode();
					// The form's rescue address follows the geocode only while the panel is
					// collapsed. With the form open, the previous text stays.
					if (information_ll.getVisibility() == View.GONE) {
						rescueAddress_tv.setText(address);
					}

					// The short address is only logged. The fields and views use the full
					// formatted address.
					String shortaddress = getShortFormatAddress(rs);
					Logs.d(TAG, "short address : " + shortaddress);
				}
			} else {
				tvCurrentAddress.setVisibility(View.VISIBLE);
				tvCurrentAddress.setText("当前位置");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path so a capture result can still be read if the activity
		// was recreated while the camera app was in front.
		if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
			sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
		}
		setContentView(R.layout.activity_for_calling_rescue_information);
		setTitles("完善报险信息");
		// Null string extras become "" for the plate, brand id, brand name, destination and simple
		// destination. The remaining string extras are stored exactly as returned.
		if (getIntent() != null) {
			itemId = getIntent().getStringExtra("itemId");
			rescueType = getIntent().getStringExtra("rescueType");
			if (getIntent().getStringExtra("lpno") != null) {
				lpo = getIntent().getStringExtra("lpno");
			} else {
				lpo = "";
			}
			if (getIntent().getStringExtra("brandId") != null) {
				brandId = getIntent().getStringExtra("brandId");
			} else {
				brandId = "";
			}
			if (getIntent().getStringExtra("brandName") != null) {
				brandName = getIntent().getStringExtra("brandName");
			} else {
				brandName = "";
			}
			itemName = getIntent().getStringExtra("itemName");
			price = getIntent().getStringExtra("price");
			rescueAddress = getIntent().getStringExtra("rescueAddress");
			// Missing coordinate extras become 0, which the rest of the class treats as unknown.
			rescueAddrLon = getIntent().getDoubleExtra("rescueAddrLon", 0);
			rescueAddrLat = getIntent().getDoubleExtra("rescueAddrLat", 0);
			if (getIntent().getStringExtra("destination") != null) {
				destination = getIntent().getStringExtra("destination");
			} else {
				destination = "";
			}
			if (getIntent().getStringExtra("simpleDestination") != null) {
				simpleDestination = getIntent().getStringExtra("simpleDestination");
			} else {
				simpleDestination = "";
			}
			destinationLon = getIntent().getDoubleExtra("destinationLon", 0);
			destinationLat = getIntent().getDoubleExtra("destinationLat", 0);

			// These codes come from the caller. The cityCode is replaced after each successful
			// reverse geocode.
			cityCode = getIntent().getStringExtra("cityCode");
			provinceCode = getIntent().getStringExtra("provinceCode");

			rescueCityName = getIntent().getStringExtra("cityName");
			rescueProvinceName = getIntent().getStringExtra("provinceName");
		}
		// City and province start from the location manager's values. The reverse-geocode listener
		// replaces them before each getCityCode lookup.
		cityName = LocManager.getInstance(this).getCityName();
		provinceName = LocManager.getInstance(this).getProvince();
		// The initialisation order matters: setListenter dereferences dialogs and views created by
		// initView and initData.
		initMap();
		setAnimated(true);
		initView();
		initData();
		setListenter();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initMap() {
		super.initMap();
		setInitMyPos(true);
		// The SDK's location button is hidden; img_my_position recentres on the user instead.
		getAMap().getUiSettings().setMyLocationButtonEnabled(false);
		getAMap().setOnCameraChangeListener(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);
		getAMap().setInfoWindowAdapter(this);
	}

	private void initView() {
		// Centre pin image. The geographic point under its bottom-centre pixel becomes the rescue
		// point.
		imgNaviMark = (ImageView) findViewById(R.id.navi_mark);
		// The search object is created once and reused by regeocode, and its replies arrive in
		// geoListener.
		eocoderSearch = new GeocodeSearch(this);
		eocoderSearch.setOnGeocodeSearchListener(geoListener);
		img_my_position = (ImageView) findViewById(R.id.img_my_position);
		img_my_position.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.title);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setVisibility(View.GONE);

		ll_destination = (LinearLayout) findViewById(R.id.ll_destination);
		view_address = findViewById(R.id.view_address);
		tvCurrentAddress = (TextView) findViewById(R.id.tv_current_address);
		tv_destination_address = (TextView) findViewById(R.id.tv_destination_address);
		information_open_rl = (RelativeLayout) findViewById(R.id.information_open_rl);
		open_img = (ImageView) findViewById(R.id.open_img);

		information_ll = (LinearLayout) findViewById(R.id.information_ll);
		lpo_et = (EditText) findViewById(R.id.lpo_et);
		reporterName_et = (EditText) findViewById(R.id.reporterName_et);
		reporterMobile_et = (EditText) findViewById(R.id.reporterMobile_et);
		rescue_item_tv = (TextView) findViewById(R.id.rescue_item_tv);
		brand_tv = (TextView) findViewById(R.id.brand_tv);
		rescueAddress_tv = (TextView) findViewById(R.id.rescueAddress_tv);
		destination_tv = (TextView) findViewById(R.id.destination_tv);
		insuranceCompany_tv = (TextView) findViewById(R.id.insuranceCompany_tv);
		policyNo_et = (EditText) findViewById(R.id.policyNo_et);
		accidentDesc_et = (EditText) findViewById(R.id.accidentDesc_et);

		terms_of_service = (CheckBox) findViewById(R.id.terms_of_service);
		terms_of_service_tv = (TextView) findViewById(R.id.terms_of_service_tv);
		terms_of_service.setChecked(false);
		call_rescue = (TextView) findViewById(R.id.call_rescue);
		// The submit button starts gray to match the unchecked terms box, and the checkbox
		// listener swaps its background.
		call_rescue.setBackgroundResource(R.drawable.drawable_rescuse_gray);

		scene_gridview = (ExtendGridView) findViewById(R.id.scene_gridview);
		destination_ll = (LinearLayout) findViewById(R.id.destination_ll);
		terms_of_service_view = findViewById(R.id.terms_of_service_view);
		terms_of_service_ll = (LinearLayout) findViewById(R.id.terms_of_service_ll);
	}

	private void initData() {

		// Only rescueType "1" shows destination fields. Every other type clears the destination
		// text and coordinates so they are not carried forward.
		if (rescueType.equals("1")) {
			ll_destination.setVisibility(View.VISIBLE);
			destination_ll.setVisibility(View.VISIBLE);
		} else {
			ll_destination.setVisibility(View.GONE);
			destination_ll.setVisibility(View.GONE);
			destination = "";
			simpleDestination = "";
			destinationLon = 0.0;
			destinationLat = 0.0;
		}
		// Both requests are asynchronous, and uiSuccess gives the matching dialog its adapter only
		// when a non-empty list comes back. Only the item list shows a progress HUD.
		getItemList();
		getinsuranceVendor();
		// The dialogs must exist before setListenter, which calls getListView on each of them.
		rescueTypeDialog = new RescueInformationDialog(this);
		insuranceDialog = new RescueInformationDialog(this);
		lpo_et.setText(lpo);
		brand_tv.setText(brandName);
		SpannableStringBuilder SpannableString = new SpannableStringBuilder(
				getResources().getString(R.string.sos_terms_of_service));

		// Characters from index 7 to the end become a link to help page "2". The highlight colour
		// is made transparent so tapping does not tint the text.
		SpannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(CallingRescueInformationActivity.this, HelpServiceActivity.class);
				intent.putExtra("requested_page_key", "2");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
				ds.setColor(getResources().getColor(R.color.sos_service_tip_hint));
			}
		}, 7, SpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		terms_of_service_tv.setHighlightColor(getResources().getColor(R.color.sos_transparent));
		// LinkMovementMethod is required for the ClickableSpan to receive taps.
		terms_of_service_tv.setMovementMethod(LinkMovementMethod.getInstance());
		terms_of_service_tv.setText(SpannableString);

		sceneImgAdapter = new SceneImgAdapter(null, this);
		scene_gridview.setAdapter(sceneImgAdapter);

		rescue_item_tv.setText(itemName);
		tvCurrentAddress.setText(rescueAddress);
		rescueAddress_tv.setText(rescueAddress);
		tv_destination_address.setText(simpleDestination);
		if (!TextUtils.isEmpty(simpleDestination)) {
			destination_tv.setText(simpleDestination);
			destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_text_color));
		} else {
			destination_tv.setText("未填写");
			destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_wei_tian));
		}

		// Initial layout: the add tile first, followed by three empty photo slots, for four
		// entries in all.
		SceneImgBean img1 = new SceneImgBean();
		img1.type = "1";
		img1.img = "";
		ImageList.add(img1);
		SceneImgBean img2 = new SceneImgBean();
		img2.type = "0";
		img2.img = "";
		ImageList.add(img2);
		SceneImgBean img3 = new SceneImgBean();
		img3.type = "0";
		img3.img = "";
		ImageList.add(img3);
		SceneImgBean img4 = new SceneImgBean();
		img4.type = "0";
		img4.img = "";
		ImageList.add(img4);

		sceneImgAdapter.setDataSourece(ImageList);
	}

	private void getItemList() {
		String params = PackagePostData.getRescueItemList();
		showProgressHUD("", "getRescueItemList");
		netPost("getRescueItemList", params, RescueItemBean.class);
	}

	private void getinsuranceVendor() {
		netPost("insuranceCorpList", PackagePostData.getAllInsuranceCorpList(), InsuranceCorpListBean.class);
	}

	private void setListenter() {
		img_my_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recentres on the last known position and keeps the current zoom.
				changeToCamera(LocManager.getInstance(CallingRescueInformationActivity.this).getMyLatitude(),
						LocManager.getInstance(CallingRescueInformationActivity.this).getMyLongitude());
			}
		});

		rescue_item_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rescueTypeDialog != null && !rescueTypeDialog.isShowing()) {
					rescueTypeDialog.show();
				}
			}
		});

		// Picking an item replaces the item id, name, type and price. For type "1" with both
		// points known, the map switches to fixed markers. For other types with a known rescue
		// point, it returns to the draggable pin.
		rescueTypeDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RescueItemBean.DetailBean.ListBean item = (RescueItemBean.DetailBean.ListBean) parent.getAdapter()
						.getItem(position);
				itemId = item.recId;
				itemName = item.itemName;
				rescueType = item.rescueType;
				if (rescueType.equals("1")) {
					ll_destination.setVisibility(View.VISIBLE);
					destination_ll.setVisibility(View.VISIBLE);
					if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0 && destinationLat != 0.0
							&& destinationLon != 0.0) {
						resPos = new LatLng(rescueAddrLat, rescueAddrLon);
						tvTitle.setVisibility(View.GONE);
						imgNaviMark.setVisibility(View.GONE);
						isCul = false;
						printAddressMark();
					}
				} else {
					ll_destination.setVisibility(View.GONE);
					destination_ll.setVisibility(View.GONE);
					// The destination labels are refreshed even though the section is hidden, so
					// they are correct if the type changes back.
					if (!"".equals(simpleDestination) && !"未填写".equals(simpleDestination)) {
						tv_destination_address.setText(simpleDestination);
						destination_tv.setText(simpleDestination);
						destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_text_color));
					} else {
						tv_destination_address.setText(simpleDestination);
						destination_tv.setText("未填写");
						destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_wei_tian));
					}
					if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0) {
						resPos = new LatLng(rescueAddrLat, rescueAddrLon);
						setNaviMarkVisible();
					}
				}
				price = item.itemPrice;
				rescue_item_tv.setText(itemName);
				rescueTypeDialog.dismiss();
			}
		});

		brand_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The brand picker returns under request code 200, which onActivityResult handles.
				Intent intent = new Intent(CallingRescueInformationActivity.this, CarSelectActivity.class);
				intent.putExtra("selectType", 1);
				startActivityForResult(intent, 200);
			}
		});

		insuranceCompany_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (insuranceDialog != null && !insuranceDialog.isShowing()) {
					insuranceDialog.show();
				}
			}
		});
		// Only the label text is set. Submit reads the company name back from insuranceCompany_tv.
		insuranceDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InsuranceCorpListBean.CorpInfo item = (InsuranceCorpListBean.CorpInfo) parent.getAdapter()
						.getItem(position);
				insuranceCompany_tv.setText(item.name);
				insuranceDialog.dismiss();
			}
		});
		// Toggles between form mode and map mode. Both branches set isBig, so the camera move
		// caused by the toggle does not start a reverse geocode.
		information_open_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (information_ll.getVisibility() == View.VISIBLE) {
					hideInputKeyboard();
					isBig = true;
					information_ll.setVisibility(View.GONE);
					call_rescue.setVisibility(View.GONE);
					terms_of_service_ll.setVisibility(View.GONE);
					terms_of_service_view.setVisibility(View.GONE);
					open_img.setImageResource(R.drawable.common_up);
					ll_address.setVisibility(View.VISIBLE);
					view_address.setVisibility(View.VISIBLE);
					img_my_position.setVisibility(View.VISIBLE);
					// Collapsing the form re-enables pin mode and moves the camera to resPos at
					// the default zoom.
					setNaviMarkVisible();
				} else {
					isBig = true;
					hideInputKeyboard();
					information_ll.setVisibility(View.VISIBLE);
					call_rescue.setVisibility(View.VISIBLE);
					terms_of_service_ll.setVisibility(View.VISIBLE);
					terms_of_service_view.setVisibility(View.VISIBLE);
					open_img.setImageResource(R.drawable.common_down);
					ll_address.setVisibility(View.GONE);
					view_address.setVisibility(View.GONE);
					img_my_position.setVisibility(View.GONE);

					// Expanding the form redraws fixed markers for a type "1" item with both
					// points known. Otherwise it recentres the pin on the rescue point.
					if ("1".equals(rescueType)) {
						if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0 && destinationLat != 0.0
								&& destinationLon != 0.0) {
							resPos = new LatLng(rescueAddrLat, rescueAddrLon);
							tvTitle.setVisibility(View.GONE);
							imgNaviMark.setVisibility(View.GONE);
							isCul = false;
							printAddressMark();
						}
					} else {
						if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0) {
							resPos = new LatLng(rescueAddrLat, rescueAddrLon);
							setNaviMarkVisible();
						}
					}

				}
			}
		});

		// The address search returns with result code 1000, not RESULT_OK, and onActivityResult
		// checks for exactly that code.
		tv_destination_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CallingRescueInformationActivity.this, SearchMapAddressActivity.class);
				startActivityForResult(intent, 1000);
			}
		});

		scene_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SceneImgBean item = (SceneImgBean) parent.getAdapter().getItem(position);
				// The add tile opens the source picker, a filled slot opens the full-screen
				// viewer, and an empty slot does nothing.
				if (item.type.equals("1")) {
					addImage();
				} else {
					if (!"".equals(item.img)) {
						String[] uri = { item.img };
						Intent intent1 = new Intent(CallingRescueInformationActivity.this, ShowPicturesActivity.class);
						intent1.putExtra("show_position", 0);
						intent1.putExtra("show_pictures", uri);
						startActivity(intent1);
					}
				}
			}
		});

		// Each deletion appends an empty slot, so the list length stays the same and indexes 0 to
		// 3 remain valid at submit.
		sceneImgAdapter.setDeleteListener(new SceneImgAdapter.DeleteListner() {
			@Override
			public void delete(SceneImgBean item) {
				ImageList.remove(item);
				SceneImgBean bean = new SceneImgBean();
				bean.type = "0";
				bean.img = "";
				ImageList.add(bean);
				sceneImgAdapter.notifyDataSetChanged();
			}
		});

		call_rescue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lpo = lpo_et.getText().toString().trim();
				reporterName = reporterName_et.getText().toString().trim();
				reporterMobile = reporterMobile_et.getText().toString().trim();
				rescueAddress = rescueAddress_tv.getText().toString().trim();
				// The destination is cleared if it holds the same label that marks an empty
				// destination.
				if (destination.equals("未填写")) {
					destination = "";
				}
				insuranceCompany = insuranceCompany_tv.getText().toString().trim();
				policyNo = policyNo_et.getText().toString().trim();
				accidentImg1 = "";
				accidentImg2 = "";
				accidentImg3 = "";
				accidentImg4 = "";
				// Slot order is the order sent. An empty slot or the add tile contributes an empty
				// string.
				accidentImg1 = ImageList.get(0).img;
				accidentImg2 = ImageList.get(1).img;
				accidentImg3 = ImageList.get(2).img;
				accidentImg4 = ImageList.get(3).img;
				accidentDesc = accidentDesc_et.getText().toString().trim();
				rescueCityCode = cityCode;
				rescueProvinceCode = provinceCode;
				// Submitting is only possible when the rescue province equals one fixed province
				// name. Any other province opens the limit dialog.
				if (rescueProvinceName.equals("江苏省")) {
					// Checks run in order: required fields, terms box, plate format, name of at
					// most 10 characters, no emoji, phone format, a usable address, an optional
					// policy number that is alphanumeric and at most 30 characters, and a
					// description of at most 50 characters with no emoji. The first failure shows
					// a toast and stops.
					if (TextUtils.isEmpty(lpo) || TextUtils.isEmpty(reporterName) || TextUtils.isEmpty(reporterMobile)
							|| TextUtils.isEmpty(reporterMobile) || TextUtils.isEmpty(itemId)
							|| TextUtils.isEmpty(brandId) || TextUtils.isEmpty(rescueAddress)) {
						Toast.makeText(CallingRescueInformationActivity.this, "请将标星号项填写完整!", Toast.LENGTH_SHORT).show();
					} else {
						if (!terms_of_service.isChecked()) {
							Toast.makeText(CallingRescueInformationActivity.this, "请确认您已阅读并同意服务条款!",
									Toast.LENGTH_SHORT).show();
						} else {
							if (!Utils.isLpno(lpo)) {
								Toast.makeText(CallingRescueInformationActivity.this, "请输入正确的车牌号!",
										Toast.LENGTH_SHORT).show();
							} else {
								if (reporterName.length() > 10) {
									Toast.makeText(CallingRescueInformationActivity.this, "报险人姓名最多可以输入10个字!",
											Toast.LENGTH_SHORT).show();
								} else {
									if (Utils.isEmoji(reporterName)) {
										Toast.makeText(CallingRescueInformationActivity.this, "禁止输入表情!",
												Toast.LENGTH_SHORT).show();
									} else {
										if (!Utils.checkNewPhone(reporterMobile)) {
											Toast.makeText(CallingRescueInformationActivity.this, "请输入正确的手机号!",
													Toast.LENGTH_SHORT).show();
										} else {
											// This is the same placeholder text that
											// onCameraChange shows while a reverse geocode is
											// pending. An address still equal to it, or a current
											// address label showing it or the failure text, is
											// rejected.
											String currentText = tvCurrentAddress.getText().toString();
											if (rescueAddress.equals("正在获取救援地点")
													|| currentText.equals("正在获取救援地点")
													|| currentText.equals("当前位置")) {
												Toast.makeText(CallingRescueInformationActivity.this, "请设置有效的地址信息",
														Toast.LENGTH_SHORT).show();
											} else {
												// The branches with and without a policy number end
												// in the same description checks and the same server
												// call.
												if (!TextUtils.isEmpty(policyNo)) {
													if (!Utils.checkNumberLetter(policyNo) || policyNo.length() > 30) {
														Toast.makeText(CallingRescueInformationActivity.this,
																"您输入正确的保单号!", Toast.LENGTH_SHORT).show();
													} else {
														if (!TextUtils.isEmpty(accidentDesc) && accidentDesc.length() > 50) {
															Toast.makeText(CallingRescueInformationActivity.this,
																	"事故描述最多只能输入50字!", Toast.LENGTH_SHORT).show();
														} else if (Utils.isEmoji(accidentDesc)) {
															Toast.makeText(CallingRescueInformationActivity.this,
																	"禁止输入表情!", Toast.LENGTH_SHORT).show();
														} else {
															// An empty VIN is sent, so the server check relies
															// on the plate number alone.
															isExistIncompleteOrder("", lpo);
														}
													}
												} else {
													if (!TextUtils.isEmpty(accidentDesc) && accidentDesc.length() > 50) {
														Toast.makeText(CallingRescueInformationActivity.this,
																"事故描述最多只能输入50字!", Toast.LENGTH_SHORT).show();
													} else if (Utils.isEmoji(accidentDesc)) {
														Toast.makeText(CallingRescueInformationActivity.this,
																"禁止输入表情!", Toast.LENGTH_SHORT).show();
													} else {
														isExistIncompleteOrder("", lpo);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					showLimitDialog();
				}
			}
		});

		terms_of_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					call_rescue.setBackgroundResource(R.drawable.drawable_rescuse_button);
				} else {
					call_rescue.setBackgroundResource(R.drawable.drawable_rescuse_gray);
				}
			}
		});
	}

	/**
	 * A new dialog is built on each call, and it is non-cancelable, so only its own controls close
	 * it.
	 */
	private void showLimitDialog() {
		rescueLimitDialog = new RescueLimitDialog(this, R.style.Dialog);
		if (rescueLimitDialog != null && rescueLimitDialog.isShowing()) {
			rescueLimitDialog.dismiss();
		}
		rescueLimitDialog.setCancelable(false);
		rescueLimitDialog.show();
	}

	/**
	 * A success reply opens the confirmation screen from uiSuccess. A reply with result 775 shows
	 * an existing-order dialog from uiError.
	 */
	private void isExistIncompleteOrder(String vin, String lpo) {
		String params = PackagePostData.isExistIncompleteOrder(vin, lpo);
		showProgressHUD("", "isExistIncompleteOrder");
		netPost("isExistIncompleteOrder", params, IsExistIncompleteOrderBean.class);
	}

	/**
	 * Tapping the map while the form is open switches to map mode with the pin. Once collapsed,
	 * further taps do nothing.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (information_ll.getVisibility() == View.VISIBLE) {
			information_ll.setVisibility(View.GONE);
			call_rescue.setVisibility(View.GONE);
			terms_of_service_ll.setVisibility(View.GONE);
			terms_of_service_view.setVisibility(View.GONE);
			open_img.setImageResource(R.drawable.common_up);
			ll_address.setVisibility(View.VISIBLE);
			view_address.setVisibility(View.VISIBLE);
			img_my_position.setVisibility(View.VISIBLE);
			setNaviMarkVisible();
		}
	}

	/**
	 * With both points known, the map draws fixed markers. With only the rescue point known, it
	 * centres there at the default zoom. Otherwise the camera stays where the base class put it.
	 */
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0 && destinationLat != 0.0 && destinationLon != 0.0) {
			resPos = new LatLng(rescueAddrLat, rescueAddrLon);
			tvTitle.setVisibility(View.GONE);
			imgNaviMark.setVisibility(View.GONE);
			isCul = false;
			printAddressMark();
		} else {
			if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0) {
				changeToCamera(rescueAddrLat, rescueAddrLon, Constants.MAPZOOM);
			}
		}
	}

	@Override
	public void uiSuccess(final OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("saveFile".equals(msg.threadName)) {
			SaveFileBean bean = (SaveFileBean) msg.responsebean;
			SceneImgBean item = new SceneImgBean();
			item.type = "0";
			item.img = bean.detail.fileUrl;

			// Example starting from [add, empty, empty, empty]: the add tile is at 0, so the photo
			// is inserted there, giving [p1, add, empty, empty, empty]. Index 4 is empty, so it is
			// dropped. The fourth upload gives [p1, p2, p3, p4, add], and index 4 is then the add
			// tile and is kept.
			int position = 0;
			for (int i = 0; i < ImageList.size(); i++) {
				SceneImgBean imgBean = ImageList.get(i);
				if (imgBean.type.equals("1")) {
					position = i;
				}
			}
			ImageList.add(position, item);
			SceneImgBean imgBean = ImageList.get(4);
			if (!imgBean.type.equals("1")) {
				ImageList.remove(4);
			}
			sceneImgAdapter.setDataSourece(ImageList);
		} else if ("getRescueItemList".equals(msg.threadName)) {
			RescueItemBean bean = (RescueItemBean) msg.responsebean;
			// An empty or null list leaves the dialog without an adapter.
			if (bean.detail.list != null && bean.detail.list.size() > 0) {
				List<RescueItemBean.DetailBean.ListBean> data = bean.detail.list;
				rescueAdapter = new RescueAdapter(this, data);
				rescueTypeDialog.setAdapter(rescueAdapter);
			}
		} else if ("insuranceCorpList".equals(msg.threadName)) {
			InsuranceCorpListBean bean = (InsuranceCorpListBean) msg.responsebean;
			if (bean.detail.corpList != null && bean.detail.corpList.size() > 0) {
				List<InsuranceCorpListBean.CorpInfo> data = bean.detail.corpList;
				insuranceAdapter = new RescueInsuranceAdapter(this, data);
				insuranceDialog.setAdapter(insuranceAdapter);
			}
		} else if ("isExistIncompleteOrder".equals(msg.threadName)) {
			// For types other than "1", the destination is cleared again just before sending,
			// whatever the map last held.
			if (!"1".equals(rescueType)) {
				destinationLat = 0.0;
				destinationLon = 0.0;
				destination = "";
				simpleDestination = "";
			}
			// The destination coordinates go out under destinationAddrLon and destinationAddrLat,
			// which are not the keys this activity reads from its own intent.
			Intent intent = new Intent(CallingRescueInformationActivity.this, SureRescueOrderActivity.class);
			intent.putExtra("lpo", lpo);
			intent.putExtra("reporterName", reporterName);
			intent.putExtra("reporterMobile", reporterMobile);
			intent.putExtra("itemId", itemId);
			intent.putExtra("itemName", itemName);
			intent.putExtra("rescueType", rescueType);
			intent.putExtra("price", price);
			intent.putExtra("brandId", brandId);
			intent.putExtra("brandName", brand_tv.getText().toString().trim());
			intent.putExtra("rescueAddress", rescueAddress);
			intent.putExtra("insuranceCompany", insuranceCompany);
			intent.putExtra("policyNo", policyNo);
			intent.putExtra("accidentImg1", accidentImg1);
			intent.putExtra("accidentImg2", accidentImg2);
			intent.putExtra("accidentImg3", accidentImg3);
			intent.putExtra("accidentImg4", accidentImg4);
			intent.putExtra("accidentDesc", accidentDesc);
			intent.putExtra("rescueCityName", rescueCityName);
			intent.putExtra("rescueProvinceName", rescueProvinceName);
			intent.putExtra("rescueAddrLon", rescueAddrLon);
			intent.putExtra("rescueAddrLat", rescueAddrLat);
			intent.putExtra("rescueCityCode", rescueCityCode);
			intent.putExtra("rescueProvinceCode", rescueProvinceCode);
			intent.putExtra("simpleDestination", simpleDestination);
			intent.putExtra("destination", destination);
			intent.putExtra("destinationAddrLon", destinationLon);
			intent.putExtra("destinationAddrLat", destinationLat);
			startActivity(intent);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed upload only recycles the decoded bitmap, and the photo list is left unchanged.
		if ("saveFile".equals(msg.threadName)) {
			if (newBitmap != null) {
				newBitmap.recycle();
			}
		} else if ("isExistIncompleteOrder".equals(msg.threadName)) {
			final IsExistIncompleteOrderBean bean = (IsExistIncompleteOrderBean) msg.responsebean;
			// Only result 775 is handled here. Status "101" shows an information dialog, status
			// "100" offers the payment screen for the order id, and any other status does nothing.
			if (bean.result == 775) {
				if (bean.detail.orderStatus.equals("101")) {
					final OFAlertDialog dialog = new OFAlertDialog(this);
					dialog.setTitles(R.string.notice);
					dialog.setMessage("检测到该车辆有未完成的订单。。。");
					dialog.setNegativeButton("");
					dialog.setPositiveButton(R.string.sos_i_know, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else if (bean.detail.orderStatus.equals("100")) {
					final OFAlertDialog dialog = new OFAlertDialog(this);
					dialog.setTitles(R.string.notice);
					dialog.setMessage("检测到该车辆有待支付的订单，您想现在去支付吗？");
					dialog.setPositiveButton(R.string.sos_now_pay, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CallingRescueInformationActivity.this,
									OrderRescuePayActivity.class);
							intent.putExtra("orderId", bean.detail.recId);
							startActivity(intent);
						}
					});
					dialog.setNegativeButton(R.string.sos_shaohou_zaishuo, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		}
	}

	/**
	 * The HUD tag and the netPost thread name are both "saveFile", and uiSuccess and uiError match
	 * replies on that name.
	 */
	private void toSaveFile(String fileContent) {
		showProgressHUD(getString(R.string.sos_updatepic), "saveFile");
		String params = PackagePostData.saveFile(fileContent);
		netPost("saveFile", params, SaveFileBean.class);
	}

	/**
	 * Choice 0 goes through rcCamera so the permission is checked first. The other choice opens
	 * the gallery picker under request code 100.
	 */
	private void addImage() {
		AlertDialog dialog = new AlertDialog.Builder(this).setItems(new String[] { "相机", "相册" },

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							rcCamera();
						} else {
							Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
							photoPickerIntent.setType("image/*");
							startActivityForResult(photoPickerIntent, 100);
						}
					}
				}).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Set just before each capture, read when request 101 returns, and kept across recreation
	 * through onSaveInstanceState.
	 */
	private File sdcardTempFile;

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Decodes only the bounds first, subsamples during the real decode, then scales the long side
	 * to exactly w and rotates. Example with a 4000 by 3000 image and w of 1600: the sample size
	 * is 2, the decode gives 2000 by 1500, and a scale of 0.8 yields 1600 by 1200.
	 */
	private Bitmap zoomBitmap(String photopath, int w, int angle) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photopath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width >= height) {
			// Integer division rounds down, so the subsampled long side stays at least w. For
			// images smaller than w, the result is 0, which the decoder treats as no subsampling,
			// and the image is later scaled up.
			opts.inSampleSize = width / w;
		} else {
			opts.inSampleSize = height / w;
		}
		opts.inJustDecodeBounds = false;
		Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();
		float scale;
		if (nowWidth >= nowHeight) {
			scale = ((float) w) / nowWidth;
		} else {
			scale = ((float) w) / nowHeight;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		if (angle != 0)// 旋转照片
			matrix.postRotate(angle);
		// The matrix applies both scale and rotation in a single copy, and the intermediate bitmap
		// is recycled right away.
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
		newBmp.recycle();
		return lastBmp;
	}

	/**
	 * Only the 90, 180 and 270 degree orientation tags are mapped. A missing tag, an unreadable
	 * file or any other orientation value gives 0.
	 */
	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("test", "cannot read exif", ex);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (newBitmap != null) {
			newBitmap.recycle();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is saved only after a capture has started. onCreate reads it back under the
		// same key.
		if (sdcardTempFile != null) {
			outState.putString("sdcardTempFile", sdcardTempFile.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera app has written the full-size photo to sdcardTempFile. It is rotated upright,
		// limited to 1600 on its long side, and uploaded as URL-safe Base64.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String path = sdcardTempFile.getPath();
			int angle = getExifOrientation(path);
			newBitmap = zoomBitmap(path, 1600, angle);
			toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE));

		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// The gallery URI is resolved to a file path through MediaStore. If no path comes
			// back, the stream is decoded directly in RGB_565 and passed through Utils.comp.
			Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
			String imgPath = null;
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imgPath = cursor.getString(columnIndex);
				cursor.close();
			}
			if (imgPath != null) {
				int angle = getExifOrientation(imgPath);
				newBitmap = zoomBitmap(imgPath, 1600, angle);
			} else {
				InputStream is = null;
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					is = getContentResolver().openInputStream(uri);
					newBitmap = BitmapFactory.decodeStream(is, null, opt);
					newBitmap = Utils.comp(newBitmap);
				} catch (Exception e) {
					newBitmap = null;
					e.printStackTrace();
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A decode failure stops here, so nothing is uploaded.
			if (newBitmap == null) {
				return;
			}
			toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE));
		} else if (requestCode == 1000 && resultCode == 1000) {
			hideInputKeyboard();
			// The destination fields are overwritten before validation, so a result with zero
			// coordinates still replaces the text.
			destination = data.getStringExtra("address");
			simpleDestination = data.getStringExtra("name");
			destinationLat = data.getDoubleExtra("lat", 0);
			destinationLon = data.getDoubleExtra("long", 0);
			// Both coordinates must be non-zero to switch to fixed markers. Otherwise a toast
			// appears and the current map mode stays.
			if (destinationLat != 0.0 && destinationLon != 0.0) {
				isCul = false;
				tvTitle.setVisibility(View.GONE);
				imgNaviMark.setVisibility(View.GONE);
				printAddressMark();
			} else {
				Toast.makeText(this, "无法确定您搜索的目的地", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			String vehicleBrand = data.getStringExtra("vehicleBrand");
			brand_tv.setText(vehicleBrand);
			brandId = data.getStringExtra("brandId");
		}
	}

	/**
	 * Requires a non-null resPos and a known destination. It replaces all four markers, refreshes
	 * the address labels, and fits the camera to the bounds of both points using fixed size and
	 * padding values.
	 */
	private void printAddressMark() {
		if (startMarker != null) {
			startMarker.remove();
		}
		if (startMarker_ != null) {
			startMarker_.remove();
		}
		if (endMarker != null) {
			endMarker.remove();
		}
		if (endMarker_ != null) {
			endMarker_.remove();
		}

		LatLng endLatLng = new LatLng(destinationLat, destinationLon);
		// An anchor of 1.35 lifts the label above the pin that shares its position.
		startMarker_ = getAMap().addMarker(new MarkerOptions().position(resPos).anchor(0.5f, 1.35f).icon(
				BitmapDescriptorFactory.fromBitmap(getLocationMark("救援地点", R.drawable.ic_sos_start_location)))
				.setFlat(true));
		startMarker = getAMap().addMarker(new MarkerOptions().position(resPos)
				.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_pin)))
				.setFlat(true));
		endMarker = getAMap().addMarker(new MarkerOptions().position(endLatLng).anchor(0.5f, 1.35f).icon(
				BitmapDescriptorFactory.fromBitmap(getLocationMark("目的地点", R.drawable.ic_sos_end_location))).setFlat(true));
		endMarker_ = getAMap().addMarker(new MarkerOptions().position(endLatLng)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_sos_rescue_location_destination_pin)))
				.setFlat(true));
		LatLngBounds bounds = new LatLngBounds.Builder().include(resPos).include(endLatLng).build();
		if (address != null) {
			tvCurrentAddress.setText(address);
		}
		tv_destination_address.setText(simpleDestination);
		// The form's destination summary is only updated while the panel is collapsed.
		if (information_ll.getVisibility() == View.GONE) {
			destination_tv.setText(simpleDestination);
			destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_text_color));
		}
		getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 300, 100));
	}

	/**
	 * Inflates the label layout, sets the text and background image, and renders it to a bitmap
	 * for use as a marker icon.
	 */
	protected Bitmap getLocationMark(String title, int bitmapResId) {
		View view = getLayoutInflater().inflate(R.layout.mark_rescue_infowindow, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(title);
		titleView.setBackgroundResource(bitmapResId);
		return BaseAMapFragment.getViewBitmap(view);
	}

	/**
	 * Set when an unskipped camera move starts, so the matching onCameraChangeFinish geocodes
	 * exactly once for that move.
	 */
	private boolean flag;

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Moves are ignored in marker mode. In pin mode, a pending isBig skip consumes this move;
		// otherwise a waiting label is shown and flag is raised.
		if (isCul == true) {
			if (isBig) {
				isBig = false;
			} else {
				flag = true;
				tvCurrentAddress.setText("正在获取救援地点");
			}
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// Sequence for a user drag in pin mode: onCameraChange sets flag, and this method reads
		// the point under the pin, stores it as the rescue coordinates, starts a reverse geocode,
		// and clears flag.
		if (isCul == true) {
			if (isBig) {
				isBig = false;
			} else {
				if (flag == true) {
					resPos = getViewBottomCenterPosition(imgNaviMark);
					rescueAddrLon = resPos.longitude;
					rescueAddrLat = resPos.latitude;
					regeocode(resPos.latitude, resPos.longitude);
					flag = false;
				}
			}
		}
	}

	/**
	 * Uses the view's bottom edge and horizontal centre in its parent's coordinates, then converts
	 * that screen point to a map position with the map projection.
	 */
	public LatLng getViewBottomCenterPosition(View view) {
		final Point point = new Point();
		point.x = view.getLeft() + view.getWidth() / 2;
		point.y = view.getBottom();
		return getAMap().getProjection().fromScreenLocation(point);
	}

	/**
	 * Uses a 200 metre search radius in the AMap coordinate system. The address label stays hidden
	 * until geoListener shows it again.
	 */
	private void regeocode(double lat, double lng) {
		LatLonPoint point = new LatLonPoint(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(point, 200f, GeocodeSearch.AMAP);
		tvCurrentAddress.setVisibility(View.GONE);
		eocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * Prefers the building name. Otherwise it keeps the text after the last occurrence of the
	 * first of three resource separators found in the formatted address. If none is found, it
	 * returns the whole formatted address. The separators are used as split regular expressions.
	 */
	private String getShortFormatAddress(RegeocodeAddress rs) {
		if (rs == null) {
			return "";
		}

		String address = "";

		if (!TextUtils.isEmpty(rs.getBuilding())) {
			address = rs.getBuilding();
		} else {
			address = rs.getFormatAddress();
			String[] splits1 = address.split(getString(R.string.sos_area1));
			if ((splits1 != null) && (splits1.length > 1)) {
				address = splits1[splits1.length - 1];
			} else {
				String[] splits2 = address.split(getString(R.string.sos_county));
				if ((splits2 != null) && (splits2.length > 1)) {
					address = splits2[splits2.length - 1];
				} else {
					String[] splits3 = address.split(getString(R.string.sos_city));
					if ((splits3 != null) && (splits3.length > 1)) {
						address = splits3[splits3.length - 1];
					}
				}
			}
		}

		return address;
	}

	private String[] mPermissions = { Manifest.permission.CAMERA };

	/**
	 * The 0 matches the request code passed to requestPermissions below. This method, not
	 * onPermissionsGranted, opens the camera with a new file for that request code.
	 */
	@AfterPermissionGranted(0)
	public void rcCamera() {
		// With the permission granted, a new temp file is created and passed as EXTRA_OUTPUT so
		// the camera writes the full-size photo there. The result arrives under request code 101.
		if (EasyPermissions.hasPermissions(this, mPermissions)) {
			sdcardTempFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(sdcardTempFile);
			String url = uri.toString();
			Log.i("gp", url);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			startActivityForResult(intent, 101);

		} else {
			// Without the permission, a request is made under code 0, and EasyPermissions runs
			// rcCamera again after the grant because of its annotation.
			EasyPermissions.requestPermissions(this, "请打开相机权限",
					0, mPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is forwarded so EasyPermissions can call the granted or denied callbacks and
		// the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// The annotated rcCamera opens the camera for this request code.
		if (requestCode == RC_CAMERA) {
			return;
		}
		// For any other request code, this launches the camera the same way rcCamera does.
		sdcardTempFile = new File(PHOTO_DIR, getPhotoFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(sdcardTempFile);
		String url = uri.toString();
		Log.i("gp", url);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		startActivityForResult(intent, 101);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// The settings dialog opens only when a permission is permanently denied. An ordinary
		// denial does nothing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String permission = "请打开相机权限";
			new AppSettingsDialog.Builder(this, permission).setTitle("设置").setPositiveButton("设置")
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setRequestCode(RC_SETTINGS_CAMERA).build().show();
		}
	}


	/**
	 * Keeps the current zoom and resets the tilt to 0 while animating to the point.
	 */
	protected void changeToCamera(double lat, double lng) {
		CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng))
				.zoom(getAMap().getCameraPosition().zoom).tilt(0).build();
		getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(cp));
	}
	/**
	 * Same as the two-argument version, but with an explicit zoom level.
	 */
	protected void changeToCamera(double lat, double lng, float zoom) {
		CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng))
				.zoom(zoom).tilt(0).build();
		getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(cp));
	}

	/**
	 * Parses region.json from the assets on every call. Top-level entries containing one of four
	 * municipality names are matched directly against cityName. Other entries set provinceCode
	 * when they match provinceName, and their cities are then searched. The first city match in
	 * file order is returned, and "" is returned if nothing matches. An empty cityName matches the
	 * first label compared, because contains("") is true.
	 */
	private String getCityCode() {
		String fileJson = FileUtils.getStringFormAssets(this, "region.json");
		Gson gson = new Gson();
		RegionBean cities = null;
		if (!TextUtils.isEmpty(fileJson)) {
			cities = gson.fromJson(fileJson, RegionBean.class);
		}

		if (cities != null && cities.subRegion != null && cities.subRegion.size() > 0) {
			for (RegionBean.SubRegionBeanX subRegionBeanX : cities.subRegion) {
				if (subRegionBeanX.label.contains("北京") || subRegionBeanX.label.contains("天津")
						|| subRegionBeanX.label.contains("重庆") || subRegionBeanX.label.contains("上海")) {

					if (subRegionBeanX.label.equals(cityName) || subRegionBeanX.label.contains(cityName)) {
						return subRegionBeanX.code;
					}
				} else {
					if (subRegionBeanX.label.equals(provinceName) || subRegionBeanX.label.contains(provinceName)) {
						provinceCode = subRegionBeanX.code;
					}
					for (RegionBean.SubRegionBeanX.SubRegionBean subRegionBean : subRegionBeanX.subRegion) {
						if (subRegionBean.label.equals(cityName) || subRegionBean.label.contains(cityName)) {
							return subRegionBean.code;
						}
					}
				}
			}

		}

		return "";
	}

	/**
	 * Returns to pin mode: camera moves geocode again, the pin and title show, and the camera
	 * centres on resPos, which must be non-null. All start and end markers are removed.
	 */
	private void setNaviMarkVisible() {
		isCul = true;
		tvTitle.setVisibility(View.VISIBLE);
		imgNaviMark.setVisibility(View.VISIBLE);
		changeToCamera(resPos.latitude,resPos.longitude, Constants.MAPZOOM);
		if (startMarker != null) {
			startMarker.remove();
		}
		if (startMarker_ != null) {
			startMarker_.remove();
		}
		if (endMarker != null) {
			endMarker.remove();
		}
		if (endMarker_ != null) {
			endMarker_.remove();
		}
	}

	public ImageView getNaviMark(){
		return imgNaviMark;
	}

	@Override
	public void onBackPressed() {
		// In marker mode with the form collapsed, Back returns to pin mode instead of leaving the
		// screen.
		if (getNaviMark()!=null&&getNaviMark().getVisibility() ==  View.GONE&& information_ll.getVisibility() == View.GONE){
			setNaviMarkVisible();
		}else {
			super.onBackPressed();
		}
	}
}
