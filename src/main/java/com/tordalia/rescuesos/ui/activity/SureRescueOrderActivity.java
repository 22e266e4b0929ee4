/*
 * Shows a confirmation page for a paid rescue order, built from the intent extras handed over by
 * the previous screen, then places the order and starts payment. onCreate copies the extras into
 * fields first, because initView decides which rows to show from them and initData fills the bound
 * views. The invoice screen hands back an invoiceId that the pay button then sends with the order.
 * The order response stores orderId and passes the transaction id to the payment SDK, whose result
 * callback decides where the user goes next. Network replies are matched to their requests by the
 * tag string given to netPost.
 */
package com.tordalia.rescuesos.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.Pay4callingRescueBean;
import com.tordalia.rescuesos.bean.RescueOrderBean;
import com.tordalia.rescuesos.net.OFAlertDialog;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.tordalia.rescuesos.utils.PayUtil;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

/**
 * Confirmation screen for a paid rescue order. It shows the details passed in by the previous
 * screen, lets the user attach an invoice, submits the order and then hands the returned
 * transaction to the FenteNix SDK.
 */
public class SureRescueOrderActivity extends BaseActivtiy {

	private TextView lpo_tv;// 车牌号码
	private TextView reporterName_tv;// 联系人名字
	private TextView reporterMobile_tv;// 联系人电话
	private TextView brand_tv;// 车辆品牌
	private TextView count_tv;// 总计
	private TextView rescueAddress_tv;// 救援地点
	private TextView rescue_item_tv;// 救援项目
	private TextView insuranceCompany_tv;// 保险公司
	private TextView invoice_type;// 发票类型
	private TextView policyNo_tv;// 保险单号
	private TextView accidentDesc_tv;// 事故描述
	private TextView rescue_tip_tv;// 展示提示语
	private TextView rescue_help_tip_tv;// 衔接帮助页面提示语
	private TextView rescue_item_tip_tv;// 救援项目提示语
	private View rescue_item_tip_view;// 救援项目提示语
	private Button go_buy;// 付款按钮
	private TextView invoiceHead_tv;// 发票抬头
	private TextView recipient_tv;// 收件人
	private TextView mobilephone_tv;// 手机号码
	private TextView invoice_email_tv;// 收件邮箱或纸质发票
	private TextView invoice_email_et;// 收件邮箱或纸质发票

	private ImageView accident_Img1, accident_Img2, accident_Img3, accident_Img4;
	private LinearLayout ask_for_invoice;// 索要发票
	private LinearLayout destination_ll;// 目的地
	private TextView destination_tv;// 目的地

	private LinearLayout insuranceCompany_ll, policyNo_ll;
	private View insuranceCompany_view, policyNo_view;

	private LinearLayout scene_img_ll, accidentDesc_ll;
	private View scene_img_view;

	private String recId;
	/**
	 * Starts empty and is replaced by whatever the invoice screen returns; the pay button always
	 * sends the latest value.
	 */
	private String invoiceId = "";

	private String lpo = "";// 车牌号码
	private String reporterName = "";// 联系人名字
	private String reporterMobile = "";// 联系人电话
	private String itemId = "";// 救援项目ID
	private String itemName = "";// 救援项目名称
	private String rescueType = "";// 服务类型
	private String price = "";// 价钱
	private String brandId = "";// 品牌ID
	private String brandName = "";// 品牌name
	private String rescueAddress = "";// 救援位置名称
	private String insuranceCompany = "";// 保险公司
	private String policyNo = "";// 保单号
	private String accidentImg1 = "";// 事故现场图片
	private String accidentImg2 = "";
	private String accidentImg3 = "";
	private String accidentImg4 = "";
	private String accidentDesc = "";// 事故描述
	private String rescueCityName = "";// 救援位置城市名
	private String rescueProvinceName = "";// 救援位置省份名
	/**
	 * Boxed doubles start at 0.0 and are overwritten from the intent, where a missing extra also
	 * becomes 0.
	 */
	private Double rescueAddrLon = 0.0;// 救援位置经度
	private Double rescueAddrLat = 0.0;// 救援位置纬度
	private String rescueCityCode = "";// 救援位置城市Code
	private String rescueProvinceCode = "";// 救援位置省份Code
	/**
	 * One span instance is attached to both the tip text and the price text; each setSpan goes to
	 * a different builder.
	 */
	private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#e12150"));

	/**
	 * Set from the order response in uiSuccess and read later by the pay callback and by the
	 * invoice button, so it stays empty until an order has been placed.
	 */
	String orderId = "";// 订单ID
	String caseId = "";

	/**
	 * The short destination text is what the page displays; the full destination string below is
	 * what gets sent with the order.
	 */
	private String simpleDestination = "";//目的地
	private String destination = "";//目的地
	private Double destinationAddrLon = 0.0;//目的地经度
	private Double destinationAddrLat = 0.0;//目的地纬度
	
	  
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_rescue_order);
		setTitles("确认订单");
		setRightImageBtn(R.drawable.sos_nav_invoice, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SureRescueOrderActivity.this, AskForInvoiceActivity.class);
				intent.putExtra("invoiceId", invoiceId);
				intent.putExtra("reporterName", reporterName);
				intent.putExtra("reporterMobile", reporterMobile);
				intent.putExtra("orderId", orderId);
				intent.putExtra("lpo", lpo);
				startActivityForResult(intent, 100);

			}
		});
		// 载入图片配置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.item_for_scene_bg).showImageForEmptyUri(R.drawable.item_for_scene_bg).cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
		// getStringExtra returns null for a missing key, so any of these fields can end up null
		// instead of keeping its "" default.
		if (getIntent() != null) {
			lpo = getIntent().getStringExtra("lpo");
			reporterName = getIntent().getStringExtra("reporterName");
			reporterMobile = getIntent().getStringExtra("reporterMobile");
			itemId = getIntent().getStringExtra("itemId");
			itemName = getIntent().getStringExtra("itemName");
			price = getIntent().getStringExtra("price");
			brandId = getIntent().getStringExtra("brandId");
			rescueType = getIntent().getStringExtra("rescueType");
			brandName = getIntent().getStringExtra("brandName");
			rescueAddress = getIntent().getStringExtra("rescueAddress");
			insuranceCompany = getIntent().getStringExtra("insuranceCompany");
			policyNo = getIntent().getStringExtra("policyNo");
			invoiceId = getIntent().getStringExtra("invoiceId");
			accidentImg1 = getIntent().getStringExtra("accidentImg1");
			accidentImg2 = getIntent().getStringExtra("accidentImg2");
			accidentImg3 = getIntent().getStringExtra("accidentImg3");
			accidentImg4 = getIntent().getStringExtra("accidentImg4");
			accidentDesc = getIntent().getStringExtra("accidentDesc");
			rescueCityName = getIntent().getStringExtra("rescueCityName");
			rescueProvinceName = getIntent().getStringExtra("rescueProvinceName");
			rescueAddrLon = getIntent().getDoubleExtra("rescueAddrLon", 0);
			rescueAddrLat = getIntent().getDoubleExtra("rescueAddrLat", 0);
			rescueCityCode = getIntent().getStringExtra("rescueCityCode");
			rescueProvinceCode = getIntent().getStringExtra("rescueProvinceCode");
			destination = getIntent().getStringExtra("destination");
			simpleDestination = getIntent().getStringExtra("simpleDestination");
			destinationAddrLon = getIntent().getDoubleExtra("destinationAddrLon", 0);
			destinationAddrLat = getIntent().getDoubleExtra("destinationAddrLat", 0);
		}
		// Order matters: initView binds views and assigns imageLoader, initData writes into those
		// views and uses imageLoader, and setListener attaches handlers to the bound image views
		// and button.
		initView();
		initData();
		setListener();

	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();
		lpo_tv = (TextView) findViewById(R.id.lpo_tv);
		reporterName_tv = (TextView) findViewById(R.id.reporterName_tv);
		reporterMobile_tv = (TextView) findViewById(R.id.reporterMobile_tv);
		brand_tv = (TextView) findViewById(R.id.brand_tv);
		rescueAddress_tv = (TextView) findViewById(R.id.rescueAddress_tv);
		destination_tv = (TextView) findViewById(R.id.destination_tv);
		insuranceCompany_tv = (TextView) findViewById(R.id.insuranceCompany_tv);
		policyNo_tv = (TextView) findViewById(R.id.policyNo_tv);
		accidentDesc_tv = (TextView) findViewById(R.id.accidentDesc_tv);
		rescue_item_tv = (TextView) findViewById(R.id.rescue_item_tv);
		count_tv = (TextView) findViewById(R.id.count_tv);
		accident_Img1 = (ImageView) findViewById(R.id.accident_Img1);
		accident_Img2 = (ImageView) findViewById(R.id.accident_Img2);
		accident_Img3 = (ImageView) findViewById(R.id.accident_Img3);
		accident_Img4 = (ImageView) findViewById(R.id.accident_Img4);
		rescue_item_tip_tv = (TextView) findViewById(R.id.rescue_item_tip_tv);
		rescue_item_tip_view = findViewById(R.id.rescue_item_tip_view);
		go_buy = (Button) findViewById(R.id.go_buy);
		destination_ll = (LinearLayout) findViewById(R.id.destination_ll);
		
		insuranceCompany_ll = (LinearLayout) findViewById(R.id.insuranceCompany_ll);
		policyNo_ll = (LinearLayout) findViewById(R.id.policyNo_ll);
		scene_img_ll = (LinearLayout) findViewById(R.id.scene_img_ll);
		accidentDesc_ll = (LinearLayout) findViewById(R.id.accidentDesc_ll);
		insuranceCompany_view = findViewById(R.id.insuranceCompany_view);
		policyNo_view = findViewById(R.id.policyNo_view);
		scene_img_view = findViewById(R.id.scene_img_view);
		
		// 发票信息
		ask_for_invoice = (LinearLayout) findViewById(R.id.ask_for_invoice);
		// The invoice block stays hidden until onActivityResult receives a confirmed invoice.
		ask_for_invoice.setVisibility(View.GONE);
		invoice_type = (TextView) findViewById(R.id.invoice_type);
		invoiceHead_tv = (TextView) findViewById(R.id.invoiceHead_tv);
		recipient_tv = (TextView) findViewById(R.id.recipient_tv);
		mobilephone_tv = (TextView) findViewById(R.id.mobilephone_tv);
		invoice_email_tv = (TextView) findViewById(R.id.invoice_email_tv);
		invoice_email_et = (TextView) findViewById(R.id.invoice_email_et);
		
		// Each optional row is paired with a separator view, and both are hidden or shown together
		// so no stray divider is left. TextUtils.isEmpty treats null as empty.
		if (TextUtils.isEmpty(insuranceCompany)){
			insuranceCompany_ll.setVisibility(View.GONE);
			insuranceCompany_view.setVisibility(View.GONE);
		}else{
			insuranceCompany_ll.setVisibility(View.VISIBLE);
			insuranceCompany_view.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(policyNo)){
			policyNo_ll.setVisibility(View.GONE);
			policyNo_view.setVisibility(View.GONE);
		}else{
			policyNo_ll.setVisibility(View.VISIBLE);
			policyNo_view.setVisibility(View.VISIBLE);
		}
		// The scene photo section is hidden only when all four image URLs are empty; a single
		// non-empty URL keeps it visible.
		if (TextUtils.isEmpty(accidentImg1) && TextUtils.isEmpty(accidentImg2) && TextUtils.isEmpty(accidentImg3) && TextUtils.isEmpty(accidentImg4)){
			scene_img_ll.setVisibility(View.GONE);
			scene_img_view.setVisibility(View.GONE);
		}else{
			scene_img_ll.setVisibility(View.VISIBLE);
			scene_img_view.setVisibility(View.VISIBLE);
		}
		// The description row has no separator of its own, so only the row is toggled.
		if (TextUtils.isEmpty(accidentDesc)){
			accidentDesc_ll.setVisibility(View.GONE);
		}else{
			accidentDesc_ll.setVisibility(View.VISIBLE);
		}
		
		rescue_tip_tv = (TextView) findViewById(R.id.rescue_tip_tv);
		rescue_help_tip_tv = (TextView) findViewById(R.id.rescue_help_tip_tv);
		SpannableStringBuilder moneySpannableString = new SpannableStringBuilder(getString(R.string.sos_rescue_tip));
		// Colours the fixed character range 17 to 29 of the tip string; these offsets depend on
		// that resource's text, and setSpan throws if the string is shorter than 30 characters.
		moneySpannableString.setSpan(redColorSpan, 17, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		rescue_tip_tv.setText(moneySpannableString);

		SpannableStringBuilder SpannableString = new SpannableStringBuilder(getString(R.string.sos_rescue_help_tip));
		// The clickable range runs from index 5 to the end of the help string, so the first five
		// characters stay plain text and the rest opens the help page.
		SpannableString.setSpan(new ClickableSpan() {// 指定位置按钮

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(SureRescueOrderActivity.this, HelpServiceActivity.class);
				intent.putExtra("requested_page_key", "2");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Drops the default link underline and sets the colour from resources, so the
				// clickable part is told apart by colour alone.
				ds.setUnderlineText(false);// 设置是否有下划线
				ds.clearShadowLayer();
				ds.setColor(getResources().getColor(R.color.sos_service_tip));// 设置颜色
			}
		}, 5, SpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A transparent highlight stops the text flashing a colour when tapped.
		rescue_help_tip_tv.setHighlightColor(getResources().getColor(R.color.sos_transparent)); // 设置点击后的颜色为透明色
		// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		rescue_help_tip_tv.setMovementMethod(LinkMovementMethod.getInstance());
		rescue_help_tip_tv.setText(SpannableString);
	}

	private void initData() {

		lpo_tv.setText(lpo);
		reporterName_tv.setText(reporterName);
		reporterMobile_tv.setText(reporterMobile);
		brand_tv.setText(brandName);
		rescueAddress_tv.setText(rescueAddress);
		// With no destination given, a grey placeholder meaning "not filled in" is shown instead
		// of an empty field.
		if(!TextUtils.isEmpty(simpleDestination)){
			destination_tv.setText(simpleDestination);
			destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_text_color));
		}else{
			destination_tv.setText("未填写");
			destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_wei_tian));
		}
		insuranceCompany_tv.setText(insuranceCompany);
		policyNo_tv.setText(policyNo);
		accidentDesc_tv.setText(accidentDesc);
		rescue_item_tv.setText(itemName);
		// The price goes into a string resource first; the text is then rebuilt as a spannable so
		// everything after its first four characters can be coloured red, whatever the length of
		// the price.
		count_tv.setText(getString(R.string.sos_rescue_price, price));
		SpannableStringBuilder moneySpannableString = new SpannableStringBuilder(count_tv.getText().toString());
		moneySpannableString.setSpan(redColorSpan, 4, count_tv.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		count_tv.setText(moneySpannableString);

		// INVISIBLE keeps the slot's space, so a missing earlier image does not shift later ones;
		// with only image 2 present, it stays in the second position.
		if (accidentImg1.equals("")) {
			accident_Img1.setVisibility(View.INVISIBLE);
		} else {
			accident_Img1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg1, accident_Img1, options);
		}
		if (accidentImg2.equals("")) {
			accident_Img2.setVisibility(View.INVISIBLE);
		} else {
			accident_Img2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg2, accident_Img2, options);
		}
		if (accidentImg3.equals("")) {
			accident_Img3.setVisibility(View.INVISIBLE);
		} else {
			accident_Img3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg3, accident_Img3, options);
		}
		if (accidentImg4.equals("")) {
			accident_Img4.setVisibility(View.INVISIBLE);
		} else {
			accident_Img4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg4, accident_Img4, options);
		}
		// When no image exists at all, the slots collapse fully with GONE instead of leaving empty
		// space.
		if (TextUtils.isEmpty(accidentImg1) && TextUtils.isEmpty(accidentImg2) && TextUtils.isEmpty(accidentImg3) && TextUtils.isEmpty(accidentImg4)) {
			accident_Img1.setVisibility(View.GONE);
			accident_Img2.setVisibility(View.GONE);
			accident_Img3.setVisibility(View.GONE);
			accident_Img4.setVisibility(View.GONE);
		}
		// Only rescue type "1" shows the item tip, its separator and the destination row; any
		// other value hides all three.
		if (rescueType.equals("1")) {
			rescue_item_tip_tv.setVisibility(View.VISIBLE);
			rescue_item_tip_view.setVisibility(View.VISIBLE);
			destination_ll.setVisibility(View.VISIBLE);
		} else {
			rescue_item_tip_tv.setVisibility(View.GONE);
			rescue_item_tip_view.setVisibility(View.GONE);
			destination_ll.setVisibility(View.GONE);
		}

	}

	private void setListener() {
		// Each thumbnail opens the picture viewer with a one-element URL array, so position 0
		// always points at the tapped image.
		accident_Img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] urls = new String[] { accidentImg1 };
				Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
		});

		accident_Img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] urls = new String[] { accidentImg2 };
				Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
		});

		accident_Img3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] urls = new String[] { accidentImg3 };
				Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
		});

		accident_Img4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] urls = new String[] { accidentImg4 };
				Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
		});

		go_buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current field values, so an invoiceId returned by the invoice screen
				// is included. The VIN is sent empty and the vehicle category as a fixed text.
				// Coordinates become strings by concatenation, so the default 0.0 is sent as
				// "0.0". The full destination goes in the destination slot and the short form near
				// the end.
				pay4callingRescue(lpo, "", reporterName, reporterMobile, itemId, brandId, "9座以下小客车", rescueAddress, destination, insuranceCompany, policyNo, invoiceId, accidentImg1,
						accidentImg2, accidentImg3, accidentImg4, accidentDesc, rescueCityName, rescueProvinceName, rescueAddrLon + "", rescueAddrLat + "", rescueCityCode, rescueProvinceCode, simpleDestination, destinationAddrLon + "", destinationAddrLat + "");
			}
		});

	}

	/**
	 * 救援计费下单
	 */
	private void pay4callingRescue(String lpo, String vin, String reporterName, String reporterMobile, String itemId, String brandId, String vehicleProduct, String rescueAddress,
			String destination, String insuranceCompany, String policyNo, String invoiceId, String accidentImg1, String accidentImg2, String accidentImg3, String accidentImg4, String accidentDesc,
			String rescueCityName, String rescueProvinceName, String rescueAddrLon, String rescueAddrLat, String rescueCityCode, String rescueProvinceCode, String simpleDestination, String destinationAddrLon, String destinationAddrLat) {
		// PackagePostData turns the arguments into the request body in the order given, so
		// argument order must match that method's signature.
		String params = PackagePostData.pay4callingRescue(lpo, vin, reporterName, reporterMobile, itemId, brandId, vehicleProduct, rescueAddress, destination, insuranceCompany, policyNo, invoiceId,
				accidentImg1, accidentImg2, accidentImg3, accidentImg4, accidentDesc, rescueCityName, rescueProvinceName, rescueAddrLon, rescueAddrLat, rescueCityCode, rescueProvinceCode, simpleDestination, destinationAddrLon, destinationAddrLat);

		// The same tag names the progress indicator and the request; uiSuccess uses it to
		// recognise this reply.
		showProgressHUD("", "pay4callingRescue");
		netPost("pay4callingRescue", params, Pay4callingRescueBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("pay4callingRescue".equals(msg.threadName)) {
			Pay4callingRescueBean bean = (Pay4callingRescueBean) msg.responsebean;
			// The transaction id goes straight to the payment SDK. orderId is kept for the success
			// page and the invoice screen.
			String transId = bean.detail.transId;
			orderId = bean.detail.orderId;
			startPay(this, transId);

		} else if ("queryRescueOrderDetail".equals(msg.threadName)) {
			dissmisProgressHUD();
			RescueOrderBean bean = (RescueOrderBean) msg.responsebean;
			caseId = bean.detail.caseId;
			// An empty case id leads to a dialog offering a customer service call or a return to
			// the main rescue page.
			if (caseId.isEmpty()) {
				OFAlertDialog tipDialog = new OFAlertDialog(this);
				tipDialog.setTitles(R.string.sos_remind);
				tipDialog.setMessage(R.string.sos_error_msg);
				tipDialog.setPositiveButton(R.string.sos_contact_customer, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still has to place the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
						startActivity(intent);
					}
				});
				tipDialog.setNegativeButton(R.string.sos_no_customer, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SureRescueOrderActivity.this, RescueMainActivity.class);
						startActivity(intent);
					}
				});
				tipDialog.show();

			} else {
				Intent intent = new Intent(this, RescueOrdersActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);

	}

	/**
	 * Compares the language of the JVM default locale with the one in the activity's resource
	 * configuration and, if they differ, makes Simplified Chinese the default. For example, a
	 * default of English with a Chinese configuration becomes zh_CN. A default that already
	 * matches is left alone.
	 */
	private void resetLocal(Activity activity) {
		Locale loc = Locale.getDefault();
		Locale sysLoc = activity.getResources().getConfiguration().locale;
		if (!loc.getLanguage().equals(sysLoc.getLanguage())) {
			loc = Locale.SIMPLIFIED_CHINESE;
			Locale.setDefault(loc);
		}
	}

	/**
	 * 启动支付界面 *
	 */
	private void startPay(Activity activity, String transid) {
		// The default locale is adjusted before the payment SDK is launched, not afterwards.
		resetLocal(activity);
		// PayUtil builds the SDK's transaction data from the id returned by the order request.
		String param = PayUtil.getTransdata(transid);
		// The callback gets an integer result code; only codes 0, 2, 3 and 4 have their own
		// branch, and any other code shows the SDK's result text.
		FenteNix.startPay(activity, param, FenteNix.getAcid(), new IPayResultCallback() {
			@Override
			public void onPayResult(int resultCode, String signvalue, String resultInfo) {

				switch (resultCode) {
				case 0:
					// A duration of 1 is Toast.LENGTH_LONG.
					Toast.makeText(activity, "支付成功", 1).show();
					// 跳转到成功页面
					Intent intent = new Intent(SureRescueOrderActivity.this, OrderPayOKActivity.class);
					intent.putExtra("tag", "2");
					intent.putExtra("orderId", orderId);
					startActivity(intent);
					break;
				case 2:
					// This code goes to the rescue orders list rather than the success page.
					Intent intent2 = new Intent(SureRescueOrderActivity.this, RescueOrdersActivity.class);
					startActivity(intent2);
					break;
				case 3:
					// This code does nothing and leaves the user on this page.
					break;
				case 4:
					Toast.makeText(activity, "成功下单", 1).show();
					break;
				default:
					Toast.makeText(activity, resultInfo, 1).show();
					break;
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the invoice screen started from the title bar button; a
		// cancelled result leaves the current invoice untouched.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// Overwrites invoiceId so the next order placed with the pay button carries this
			// invoice.
			invoiceId = data.getStringExtra("invoiceId");
			ask_for_invoice.setVisibility(View.VISIBLE);
			// Type "1" shows the electronic invoice form with the email address; any other value,
			// including a missing one, is treated as paper and shows the postal address instead.
			if ("1".equals(data.getStringExtra("invoiceType"))) {
				invoice_type.setText("电子发票");
				invoice_email_tv.setText("收件邮箱");
				invoice_email_et.setText(data.getStringExtra("email"));
			} else {
				invoice_type.setText("纸质发票");
				invoice_email_tv.setText("纸质发票");
				invoice_email_et.setText(data.getStringExtra("address"));
			}

			invoiceHead_tv.setText(data.getStringExtra("invoiceHead"));
			recipient_tv.setText(data.getStringExtra("recipient"));
			mobilephone_tv.setText(data.getStringExtra("mobilephone"));

		}
	}

}
