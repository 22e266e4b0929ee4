/*
 * Shows the details of one rescue order. It posts a detail query for the order id given in the
 * launching intent. When the reply arrives, it fills the screen and hides rows according to the
 * order status code, the invoice type and which fields are empty. initView must run before
 * initData, because the reply handler writes into the views that initView looks up. Values cached
 * from the reply (server order id, plate, reporter, electronic invoice link, evaluation flag) are
 * read later by click handlers that open the invoice, evaluation and picture screens. An
 * UpdateEvaluationEvent from EventBus reruns the query so the screen is refilled.
 */
package com.tordalia.rescuesos.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.RescueOrderBean;
import com.tordalia.rescuesos.event.UpdateEvaluationEvent;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RescueOrderDetailsActivity extends BaseActivtiy implements
		View.OnClickListener {
	/**
	 * The four accident photo tiles. uiSuccess sets a tile GONE when its URL is empty, and
	 * packedIndex reads that visibility to find the tile's position in urlsList.
	 */
	public ImageView imageAccident_img1;
	public ImageView imageAccident_img2;
	public ImageView imageAccident_img3;
	public ImageView imageAccident_img4;
	/**
	 * Holds the non-empty accident image URLs in slot order and is rebuilt on every reply. Because
	 * empty slots are skipped, a URL's index can be lower than its tile's slot: with only slots 2
	 * and 4 filled, the list holds two entries at indices 0 and 1.
	 */
	public List<String> urlsList = new ArrayList<String>();
	/**
	 * str_detaile_addr_loca is the label beside the invoice address row. uiSuccess switches it
	 * between an e-mail label for electronic invoices and a postal-address label for paper ones.
	 */
	public TextView textOrderId, textOrderStatus, textCreateAt, textCompleteAt,
			textCancelAt, textRefundAt, textItemName, textApplyReason,
			textOrderMoney, textEmptyingFee, textRefundMoney, textAmountmoney,
			textTechnicianName, textTechnicianMobile, textEvaluation,
			textInsuranceCompany, textPolicy_no, textAccident_desc,
			textLpo, textVin,
			textReporterName, textReporterMobile, textBrandName,
			textVehicleProduct, textSeatNum, textRescueAddress,
			textDestination, textInvoiceType, textInvoiceHead, textRecipient,
			textInvoicePhone, textInvoiceMolib, textInvoiceAddress,str_detaile_addr_loca;// 发票类型 发票抬头
																	// 收件人 联系方式
																	// 手机号码
																	// 收件地址
	public Button actionbar_rigth_btn1,actionbar_rigth_btn2;
	/**
	 * Rows that uiSuccess hides per status code or when the matching field is empty. The three
	 * vehicle rows prefixed layut_ are hidden in initView for every order.
	 */
	public RelativeLayout layout_detaile_rescue_expenses,
			layout_textCompleteAt, layout_textCancelAt, layout_textRefundAt,
			layout_textEmptyingFee, layout_textRefundMoney,
			layout_textAmountmoney, layout_detaile_destination,
			layout_detaile_insurance_company, layout_policy_no,
			layout_accident_desc, layout_invoiceType, layout_invoiceHead,
			layout_recipient, layout_invoicePhone, layout_invoiceMoblib,
			layout_invoiceAddress, layout_details_acce,
			layout_details_tech_name, layout_details_tech_phone,layout_detaile_applyReason,layut_details_carframe_id,layut_detaile_car_type,layut_detaile_seat_numb;
	public LinearLayout layout_photo;
	public RelativeLayout layout_detaile_see_invoice;
	/**
	 * Only uiSuccess sets this row visible, for codes 100, 101, 102 and 202, when the reply has no
	 * invoice id (and for 202 only on a partial refund). This class never hides it again.
	 */
	public RelativeLayout layout_rigth_btn;
	public ImageButton actionbar_left_btn;
	/**
	 * Loader options shared by the four tiles: a placeholder shows while loading or for an empty
	 * URI, and memory and disk caching lets a reload reuse fetched images.
	 */
	public DisplayImageOptions myOptions;
	/**
	 * Order id from the launching intent's "orderId" extra. It is used only to build the detail
	 * query.
	 */
	private String itemId = "";
	private String invoiceHead = "";
	private String mobilephone = "";
	private String recipient = ""; // 收件人
	private String address = "";
	private String email = "";
	private String invoiceType = "";
	/**
	 * Set only when the reply has invoice type 1; it is null until then. It is passed to the
	 * invoice viewer when its row is tapped.
	 */
	private String electronicInvoice;
	/**
	 * Holds the recId from the reply, not the intent extra. It stays empty until uiSuccess runs
	 * and is the id both invoice screens receive.
	 */
	private String orderId = "";
	/**
	 * Plate and reporter details cached from the reply, only to be forwarded to the invoice
	 * request screen.
	 */
	private String lpo = "";
	private String reporterName = "";
	private String reporterMobile = "";
	/**
	 * Array copy of urlsList, rebuilt on each showPicture call because the viewer takes the URLs
	 * as a String[] extra.
	 */
	private String[] imageUrls;
	private String evaluation = "";
	/**
	 * Case id from the launching intent, forwarded only to the evaluation screen.
	 */
	private String caseId = "";
	/**
	 * Set true only by a reply for a completed order (code 102) with an empty evaluation, and it
	 * gates the evaluation row click. Other codes leave the previous value, which starts as false.
	 */
	private boolean booleanType = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		// Registering lets onEventMainThread receive UpdateEvaluationEvent. onDestroy unregisters
		// so the bus stops holding this activity once it is gone.
		de.greenrobot.event.EventBus.getDefault().register(this);
		myOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.appshareimage_icon)
				.showImageForEmptyUri(R.drawable.appshareimage_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();
		itemId = getIntent().getStringExtra("orderId");
		caseId = getIntent().getStringExtra("caseId");
		// initView must come first, because the reply handler reached through initData writes into
		// the views that initView looks up.
		initView();
		initData();
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		
	}

	/**
	 * Looks up every view and wires the click handlers. The photo tiles and the evaluation row
	 * share this activity's onClick. The invoice viewer, invoice request, dial and back buttons
	 * use their own listeners, which read fields that uiSuccess fills later.
	 */
	public void initView() {
		textOrderId = (TextView) findViewById(R.id.text_details_order_id);// 订单编号
		textOrderStatus = (TextView) findViewById(R.id.text_order_sta);
		textCreateAt = (TextView) findViewById(R.id.text_order_time);// 订单创建时间
		textCompleteAt = (TextView) findViewById(R.id.text_details_compl_time);// 订单完成时间
		textCancelAt = (TextView) findViewById(R.id.text_details_cancel_time);// 订单取消时间
		textRefundAt = (TextView) findViewById(R.id.text_details_refund_time);// 订单退款时间
		textItemName = (TextView) findViewById(R.id.text_detaile_rescue_pro);// 救援项目名称
		// 申请原因
		textApplyReason = (TextView) findViewById(R.id.text_detaile_applyReason);
		textOrderMoney = (TextView) findViewById(R.id.text_detaile_rescue_expenses);// 订单款项
		textEmptyingFee = (TextView) findViewById(R.id.text_detaile_non_occupancy_surcharge);// 空闲费
		textRefundMoney = (TextView) findViewById(R.id.text_detaile_refund_amount);// 退款金额
		textAmountmoney = (TextView) findViewById(R.id.text_detaile_amount_money);// 退款金额
		textTechnicianName = (TextView) findViewById(R.id.text_details_tech_name);// 技师姓名
		textTechnicianMobile = (TextView) findViewById(R.id.text_details_tech_phone);// 技师联系方式
		textEvaluation = (TextView) findViewById(R.id.text_details_acce);// 评价
		textLpo = (TextView) findViewById(R.id.text_details_car_id);// 车牌
		textVin = (TextView) findViewById(R.id.text_details_carframe_id);// 车架号
		textReporterName = (TextView) findViewById(R.id.text_details_insuer_name);// 保险人姓名
		textReporterMobile = (TextView) findViewById(R.id.text_detaile_insuer_phone);// 保险人联系方式
		textBrandName = (TextView) findViewById(R.id.text_detaile_car_brand);// 品牌
		textVehicleProduct = (TextView) findViewById(R.id.text_detaile_car_type);// 车型
		textSeatNum = (TextView) findViewById(R.id.text_detaile_seat_numb);// 座位数
		textRescueAddress = (TextView) findViewById(R.id.text_rescue_locus);// 救援地点
		textDestination = (TextView) findViewById(R.id.text_detaile_destination);// 目的地
		textInsuranceCompany = (TextView) findViewById(R.id.text_detaile_insurance_company);// 保险公司
		textPolicy_no = (TextView) findViewById(R.id.text_detaile_policy_id);// 保险单号
		imageAccident_img1 = (ImageView) findViewById(R.id.imageView3);// 现场图片1
		imageAccident_img1.setOnClickListener(this);
		imageAccident_img2 = (ImageView) findViewById(R.id.imageView4);// 现场图片2
		imageAccident_img2.setOnClickListener(this);
		imageAccident_img3 = (ImageView) findViewById(R.id.imageView5);// 现场图片3
		imageAccident_img3.setOnClickListener(this);
		imageAccident_img4 = (ImageView) findViewById(R.id.imageView6);// 现场图片4
		imageAccident_img4.setOnClickListener(this);
		textAccident_desc = (TextView) findViewById(R.id.text_detaile_accident_description);// 事故描述

		textInvoiceType = (TextView) findViewById(R.id.text_detaile_invoice_type);// 发票类型
		textInvoiceHead = (TextView) findViewById(R.id.text_detaile_detaile_invoice_rise);// 发票抬头
		textRecipient = (TextView) findViewById(R.id.text_detaile_addr);// 收件人
		textInvoicePhone = (TextView) findViewById(R.id.text_detaile_invoice_phone);// 联系方式
		textInvoiceMolib = (TextView) findViewById(R.id.text_detaile_phone);// 手机号码
		textInvoiceAddress = (TextView) findViewById(R.id.text_detaile_addr_loca);// 收件地址
		str_detaile_addr_loca=(TextView) findViewById(R.id.str_detaile_addr_loca);
		
		layout_detaile_rescue_expenses = (RelativeLayout) findViewById(R.id.layout_detaile_rescue_expenses);

		layout_textCompleteAt = (RelativeLayout) findViewById(R.id.layout_details_compl_time);
		layout_textCancelAt = (RelativeLayout) findViewById(R.id.layout_details_cancel_time);
		layout_textRefundAt = (RelativeLayout) findViewById(R.id.layout_details_refund_time);
		layout_textEmptyingFee = (RelativeLayout) findViewById(R.id.layout_detaile_non_occupancy_surcharge);
		layout_textRefundMoney = (RelativeLayout) findViewById(R.id.layout_detaile_refund_amount);
		layout_textAmountmoney = (RelativeLayout) findViewById(R.id.layout_detaile_amount_money);
		layout_detaile_destination = (RelativeLayout) findViewById(R.id.layout_detaile_destination);
		layout_detaile_insurance_company = (RelativeLayout) findViewById(R.id.layout_detaile_insurance_company);
		layout_policy_no = (RelativeLayout) findViewById(R.id.layout_detaile_policy_id);
		layout_photo = (LinearLayout) findViewById(R.id.layout_photo);
		layout_accident_desc = (RelativeLayout) findViewById(R.id.layout_detaile_accident_description);
		layout_invoiceType = (RelativeLayout) findViewById(R.id.layout_detaile_invoice_type);
		layout_invoiceHead = (RelativeLayout) findViewById(R.id.layout_detaile_detaile_invoice_rise);
		layout_recipient = (RelativeLayout) findViewById(R.id.layout_detaile_addr);
		layout_invoicePhone = (RelativeLayout) findViewById(R.id.layout_detaile_invoice_phone);
		layout_invoiceMoblib = (RelativeLayout) findViewById(R.id.layout_detaile_phone);
		layout_invoiceAddress = (RelativeLayout) findViewById(R.id.layout_detaile_addr_loca);

		layout_details_acce = (RelativeLayout) findViewById(R.id.layout_details_acce);
		// The evaluation row also routes to onClick, where booleanType decides whether the tap
		// opens anything.
		layout_details_acce.setOnClickListener(this);
		layout_details_tech_name = (RelativeLayout) findViewById(R.id.layout_details_tech_name);
		layout_details_tech_phone = (RelativeLayout) findViewById(R.id.layout_details_tech_phone);
		layout_detaile_applyReason =(RelativeLayout) findViewById(R.id.layout_detaile_applyReason);
		// 车架号 车型 座位数
		layut_details_carframe_id = (RelativeLayout) findViewById(R.id.layut_details_carframe_id);
		layut_detaile_car_type = (RelativeLayout) findViewById(R.id.layut_detaile_car_type);
		layut_detaile_seat_numb = (RelativeLayout) findViewById(R.id.layut_detaile_seat_numb);
		// These vehicle rows are hidden here and nothing shows them again, so the VIN, model and
		// seat texts set in uiSuccess stay out of view.
		layut_details_carframe_id.setVisibility(View.GONE);
		layut_detaile_car_type.setVisibility(View.GONE);
		layut_detaile_seat_numb.setVisibility(View.GONE);

		layout_detaile_see_invoice = (RelativeLayout) findViewById(R.id.layout_detaile_see_invoice);
		layout_detaile_see_invoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RescueOrderDetailsActivity.this,
						AskSeeInvoiceActivity.class);
				// Both values are read when the row is tapped, so they carry whatever the latest
				// reply stored. uiSuccess leaves this row visible only for electronic invoices
				// with a non-empty electronicInvoice value.
				intent.putExtra("electronicInvoice", electronicInvoice);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});

		actionbar_rigth_btn1 = (Button) findViewById(R.id.actionbar_rigth_btn1);
		actionbar_rigth_btn2 =(Button) findViewById(R.id.actionbar_rigth_btn2);
		actionbar_rigth_btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only puts the number into the dialer and the user still places the
				// call, so no call permission is needed.
				Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		actionbar_rigth_btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Forwards the reply-derived order, reporter and plate values with flag "2", and
				// starts the screen for a result with request code 100.
				Intent intent = new Intent(RescueOrderDetailsActivity.this, AskForInvoiceActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("reporterName", reporterName);
				intent.putExtra("reporterMobile", reporterMobile);
				intent.putExtra("orderId", orderId);
				intent.putExtra("lpo", lpo);
				intent.putExtra("flag", "2");
				startActivityForResult(intent, 100);
			}
		});
		actionbar_left_btn = (ImageButton) findViewById(R.id.actionbar_left_btn);
		actionbar_left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RescueOrderDetailsActivity.this.finish();
			}
		});
		// Looked up here but only ever made visible by uiSuccess.
		layout_rigth_btn = (RelativeLayout) findViewById(R.id.layout_rigth_btn);

	}

	/**
	 * Requests the order details. The thread name passed to netPost is what uiSuccess matches to
	 * recognise the reply, and the same name tags the progress HUD.
	 */
	public void initData() {
		showProgressHUD("", "queryRescueOrderDetail");
		String params = PackagePostData.queryRescueOrderDetail(itemId);
		netPost("queryRescueOrderDetail", params, RescueOrderBean.class);
	}

	/**
	 * Fills the screen from the detail reply in this order: status rows, then invoice and
	 * evaluation eligibility, then optional text rows and invoice rows, then photos and plain
	 * fields. Most rows are only ever set GONE here, so on a reload a row hidden by an earlier
	 * reply stays hidden.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		dissmisProgressHUD();
		if ("queryRescueOrderDetail".equals(msg.threadName)) {
			RescueOrderBean bean = (RescueOrderBean) msg.responsebean;
			// Stored before any branch, so the invoice screens get the server's id from this
			// reply.
			orderId = bean.detail.recId;
			textOrderId.setText(bean.detail.recId);
			textCreateAt.setText(bean.detail.createAt);
			// The status code picks which time and money rows stay visible. Code 102 means
			// completed; 100, 101 and 103 mean unpaid, in progress or payment failed; 202 means
			// refunded. Codes 200, 201, 203 and any unknown code are shown as awaiting refund.
			if (bean.detail.orderStatus.equals("102")) {// 已完成
				layout_textCancelAt.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_textEmptyingFee.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textAmountmoney.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.sos_already_completed));
				textCompleteAt.setText(bean.detail.completeAt);
				layout_detaile_applyReason.setVisibility(View.GONE);

			} else if (bean.detail.orderStatus.equals("103") || bean.detail.orderStatus.equals("100") || bean.detail.orderStatus.equals("101")) {// 支付失败、待支付、进行中
				// Unpaid, in-progress and failed orders keep only the creation time and the rescue
				// expense rows among the time and money rows.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textCancelAt.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_textEmptyingFee.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textAmountmoney.setVisibility(View.GONE);
				// Picks the label by code: 103 gives the payment-failed string, 100 the
				// awaiting-payment string, and 101, the only other code reaching here, the
				// in-progress string.
				textOrderStatus.setText(getString(bean.detail.orderStatus.equals("103") ? R.string.sos_paidfailure
						: bean.detail.orderStatus.equals("100") ? R.string.sos_wait_pay : R.string.sos_have_in_hand));

			} else if (bean.detail.orderStatus.equals("200")) {// 已取消待退款
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.sos_pending_refund));
				textCancelAt.setText(bean.detail.cancelAt);
				// TextUtils.isEmpty treats null like an empty string, so a missing fee also shows
				// "¥ 0". With no fee, the evaluation row is hidden as well.
				if (TextUtils.isEmpty(bean.detail.emptyingFee)) {

					textEmptyingFee.setText("\u00a5 0");
					layout_details_acce.setVisibility(View.GONE);
				} else {

					textEmptyingFee.setText("\u00a5 " + bean.detail.emptyingFee);
				}

				layout_textEmptyingFee.setVisibility(View.VISIBLE);

				// For pending refunds the refund amount goes into the amount row and the
				// refund-money row stays hidden. Code 202 uses the opposite pair.
				if (bean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("\u00a5 0");
				} else {
					textAmountmoney.setText("\u00a5 "
							+ bean.detail.refundMoney);
				}

			} else if (bean.detail.orderStatus.equals("201")) {
				// Code 201 is handled exactly like 200.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.sos_pending_refund));
				textCancelAt.setText(bean.detail.cancelAt);
				if (TextUtils.isEmpty(bean.detail.emptyingFee)) {

					textEmptyingFee.setText("\u00a5 0");
					layout_details_acce.setVisibility(View.GONE);
				} else {

					textEmptyingFee.setText("\u00a5 " + bean.detail.emptyingFee);
				}

				layout_textEmptyingFee.setVisibility(View.VISIBLE);

				if (bean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("\u00a5 0");
				} else {
					textAmountmoney.setText("\u00a5 "
							+ bean.detail.refundMoney);
				}

			} else if (bean.detail.orderStatus.equals("202")) {// 已退款
				// Refunded orders show the refund time and the refund-money row. The emptying-fee
				// row is shown too, but unlike the pending cases an empty fee does not hide the
				// evaluation row.
				layout_detaile_rescue_expenses.setVisibility(View.GONE);
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textAmountmoney.setVisibility(View.GONE);// 退款金额
				layout_textCancelAt.setVisibility(View.GONE);
				textOrderStatus.setText(getString(R.string.sos_refunded));
				textRefundAt.setText(bean.detail.refundAt);

				if (TextUtils.isEmpty(bean.detail.emptyingFee)) {

					textEmptyingFee.setText("\u00a5 0");
				} else {

					textEmptyingFee.setText("\u00a5 " + bean.detail.emptyingFee);
				}

				layout_textEmptyingFee.setVisibility(View.VISIBLE);

				if (bean.detail.refundMoney.isEmpty()) {
					textRefundMoney.setText("\u00a5 0");
				} else {
					textRefundMoney.setText("\u00a5 "
							+ bean.detail.refundMoney);
				}

			} else if (bean.detail.orderStatus.equals("203")) {
				// Code 203 differs from 200 only in testing the fee with String.isEmpty instead of
				// TextUtils.isEmpty.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.sos_pending_refund));
				textCancelAt.setText(bean.detail.cancelAt);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);
				if (bean.detail.emptyingFee.isEmpty()) {
					textEmptyingFee.setText("\u00a5 0");
					layout_details_acce.setVisibility(View.GONE);
				} else {

					textEmptyingFee.setText("\u00a5 " + bean.detail.emptyingFee);
				}

				layout_textEmptyingFee.setVisibility(View.VISIBLE);

				if (bean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("\u00a5 0");
				} else {
					textAmountmoney.setText("\u00a5 "
							+ bean.detail.refundMoney);
				}

			} else {
				// Any code not matched above lands here and is shown as pending refund, with the
				// same rows as 203.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.sos_pending_refund));
				textCancelAt.setText(bean.detail.cancelAt);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);
				if (bean.detail.emptyingFee.isEmpty()) {

					textEmptyingFee.setText("\u00a5 0");
					layout_details_acce.setVisibility(View.GONE);
				} else {

					textEmptyingFee.setText("\u00a5 " + bean.detail.emptyingFee);
				}

				layout_textEmptyingFee.setVisibility(View.VISIBLE);

				if (bean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("\u00a5 0");
				} else {
					textAmountmoney.setText("\u00a5 "
							+ bean.detail.refundMoney);
				}

			}
			// A second pass over the same code decides whether the invoice request row appears and
			// whether evaluation is allowed. Codes 103, 200, 201, 203 and unknown codes change
			// neither.
			if (bean.detail.orderStatus.equals("102")) {
				if (bean.detail.invoiceId.isEmpty()) {// 是否开过发票 为空 代表没有开过
					layout_rigth_btn.setVisibility(View.VISIBLE);
				}
				// A completed order with no evaluation yet makes the evaluation row open the
				// evaluation screen. Once an evaluation exists, a reload turns this back to false.
				if (bean.detail.evaluation.isEmpty()) {
					booleanType = true;
				} else {
					booleanType = false;
				}

			} else if (bean.detail.orderStatus.equals("202")) {
				// 空金额按 0 处理
				float refundMoney = bean.detail.refundMoney.isEmpty() ? 0 : Float.parseFloat(bean.detail.refundMoney);
				float orderMoney = bean.detail.orderMoney.isEmpty() ? 0 : Float.parseFloat(bean.detail.orderMoney);
				// The row shows only when no invoice exists and the refund was partial. With
				// orderMoney "120" and refundMoney "50", 50 < 120 shows it, while a full refund of
				// "120" does not. An empty amount counts as 0.
				if (bean.detail.invoiceId.isEmpty() && refundMoney < orderMoney) {// 未开过发票且部分退款才显示
					layout_rigth_btn.setVisibility(View.VISIBLE);
				}
			} else if (bean.detail.orderStatus.equals("100")) {
				if (bean.detail.invoiceId.isEmpty()) {// 是否开过发票 为空 代表没有开过
					layout_rigth_btn.setVisibility(View.VISIBLE);
				}

			} else if (bean.detail.orderStatus.equals("101")) {
				if (bean.detail.invoiceId.isEmpty()) {// 是否开过发票 为空 代表没有开过
					layout_rigth_btn.setVisibility(View.VISIBLE);
				}

			}

			// Optional rows: each is hidden when its field is empty and otherwise filled. The same
			// pattern repeats below for insurance company, policy number, accident description and
			// destination.
			if (bean.detail.technicianName.isEmpty()) {
				layout_details_tech_name.setVisibility(View.GONE);
			} else {
				textTechnicianName.setText(bean.detail.technicianName);
			}
			if (bean.detail.technicianMobile.isEmpty()) {
				layout_details_tech_phone.setVisibility(View.GONE);
			} else {
				textTechnicianMobile.setText(bean.detail.technicianMobile);
			}
			// An empty evaluation shows the fixed "not evaluated" text in place of a value.
			if (bean.detail.evaluation.isEmpty()) {
				textEvaluation.setText("未评价");
			} else {
				textEvaluation.setText(bean.detail.evaluation);
			}
			evaluation = bean.detail.evaluation;
			// 保险公司
			if (bean.detail.insuranceCompany.isEmpty()) {
				layout_detaile_insurance_company.setVisibility(View.GONE);
			} else {
				textInsuranceCompany.setText(bean.detail.insuranceCompany);
			}

			// 保险单号
			if (bean.detail.policyNo.isEmpty()) {
				layout_policy_no.setVisibility(View.GONE);
			} else {
				textPolicy_no.setText(bean.detail.policyNo);
			}

			// 事故描述
			if (bean.detail.accidentDesc.isEmpty()) {
				layout_accident_desc.setVisibility(View.GONE);
			} else {
				textAccident_desc.setText(bean.detail.accidentDesc);
			}

			if (bean.detail.simpleDestination.isEmpty()) {
				layout_detaile_destination.setVisibility(View.GONE);
			} else {
				textDestination.setText(bean.detail.simpleDestination);
			}
			// Type "1" is electronic and "2" is paper. Both first show every invoice row and then
			// hide the separate phone row, which leaves the mobile row as the only contact shown.
			// Any other value hides every invoice row.
			if (bean.detail.invoiceType.equals("1")) {// 1电子 2 纸质
				layout_invoiceType.setVisibility(View.VISIBLE);
				layout_invoiceHead.setVisibility(View.VISIBLE);
				layout_recipient.setVisibility(View.VISIBLE);
				layout_invoicePhone.setVisibility(View.VISIBLE);
				layout_invoiceMoblib.setVisibility(View.VISIBLE);
				layout_invoiceAddress.setVisibility(View.VISIBLE);
				layout_detaile_see_invoice.setVisibility(View.VISIBLE);
				layout_invoicePhone.setVisibility(View.GONE);
				textInvoiceType.setText("电子发票");

				textInvoiceHead.setText(bean.detail.invoiceHead);
				textInvoicePhone.setText(bean.detail.invoiceMobile);
				textInvoiceHead.setText(bean.detail.invoiceHead);
				textRecipient.setText(bean.detail.invoiceRecipient);
				textInvoiceMolib.setText(bean.detail.invoiceMobile);
				// For electronic invoices the address row carries the e-mail address, and its
				// label is switched to match.
				textInvoiceAddress.setText(bean.detail.email);
				str_detaile_addr_loca.setText("电子邮箱");
				// Kept for the see-invoice click. The see-invoice row just shown is hidden again
				// when the value is empty.
				electronicInvoice = bean.detail.electronicInvoice;
				if (bean.detail.electronicInvoice.isEmpty()) {
					layout_detaile_see_invoice.setVisibility(View.GONE);
				}

			} else if (bean.detail.invoiceType.equals("2")) {
				layout_invoiceType.setVisibility(View.VISIBLE);
				layout_invoiceHead.setVisibility(View.VISIBLE);
				layout_recipient.setVisibility(View.VISIBLE);
				layout_invoicePhone.setVisibility(View.VISIBLE);
				layout_invoiceMoblib.setVisibility(View.VISIBLE);
				layout_invoiceAddress.setVisibility(View.VISIBLE);
				layout_detaile_see_invoice.setVisibility(View.VISIBLE);
				layout_invoicePhone.setVisibility(View.GONE);
				textInvoiceType.setText("纸质发票");

				textInvoiceHead.setText(bean.detail.invoiceHead);
				textRecipient.setText(bean.detail.invoiceRecipient);
				textInvoiceMolib.setText(bean.detail.invoiceMobile);
				textInvoiceAddress.setText(bean.detail.invoiceAddress);
				// Paper invoices have nothing to view, so the see-invoice row shown a few lines
				// above is hidden again.
				layout_detaile_see_invoice.setVisibility(View.GONE);
				str_detaile_addr_loca.setText("收件地址");

			} else {
				// 没有发票
				layout_invoiceType.setVisibility(View.GONE);
				layout_invoiceHead.setVisibility(View.GONE);
				layout_recipient.setVisibility(View.GONE);
				layout_invoicePhone.setVisibility(View.GONE);
				layout_invoiceMoblib.setVisibility(View.GONE);
				layout_invoiceAddress.setVisibility(View.GONE);
				layout_detaile_see_invoice.setVisibility(View.GONE);
			}

			// 重新加载时不重复添加图片
			urlsList.clear();
			// urlsList is cleared first so a reload after an evaluation does not append the same
			// URLs twice. With all four URLs empty, the whole photo block is hidden. Otherwise
			// each slot either adds its URL and loads it into its tile, or hides the tile.
			if (bean.detail.accidentImg1.isEmpty()
					&& bean.detail.accidentImg2.isEmpty()
					&& bean.detail.accidentImg3.isEmpty()
					&& bean.detail.accidentImg4.isEmpty()) {// 不全为空则显示布局

				layout_photo.setVisibility(View.GONE);

			} else {

				// URLs are appended in slot order and empty slots are skipped. With slots 1 and 3
				// filled, urlsList is [img1, img3] and tiles 2 and 4 are GONE; packedIndex relies
				// on this match between GONE tiles and skipped URLs.
				if (!bean.detail.accidentImg1.isEmpty()) {
					urlsList.add(bean.detail.accidentImg1);
					ImageLoader.getInstance().displayImage(
							bean.detail.accidentImg1, imageAccident_img1,
							myOptions);
				} else {
					imageAccident_img1.setVisibility(View.GONE);
				}

				if (!bean.detail.accidentImg2.isEmpty()) {
					urlsList.add(bean.detail.accidentImg2);
					ImageLoader.getInstance().displayImage(
							bean.detail.accidentImg2, imageAccident_img2,
							myOptions);
				} else {
					imageAccident_img2.setVisibility(View.GONE);
				}

				if (!bean.detail.accidentImg3.isEmpty()) {
					urlsList.add(bean.detail.accidentImg3);
					ImageLoader.getInstance().displayImage(
							bean.detail.accidentImg3, imageAccident_img3,
							myOptions);
				} else {
					imageAccident_img3.setVisibility(View.GONE);
				}

				if (!bean.detail.accidentImg4.isEmpty()) {
					urlsList.add(bean.detail.accidentImg4);
					ImageLoader.getInstance().displayImage(
							bean.detail.accidentImg4, imageAccident_img4,
							myOptions);
				} else {
					imageAccident_img4.setVisibility(View.GONE);
				}

			}

			// 订单款项
			if (bean.detail.orderMoney.isEmpty()) {
				// An empty order amount is shown as "¥ 0" rather than as a bare currency sign.
				textOrderMoney.setText("\u00a5 0");
			} else {
				textOrderMoney.setText("\u00a5 " + bean.detail.orderMoney);
			}

			// These fields are written without empty checks. The vehicle-detail texts land in rows
			// that initView keeps hidden.
			textItemName.setText(bean.detail.rescueName);
			textApplyReason.setText(bean.detail.applyReason);
			textLpo.setText(bean.detail.lpo);// 车牌
			textVin.setText(bean.detail.vin);
			textReporterName.setText(bean.detail.reporterName);
			textReporterMobile.setText(bean.detail.reporterMobile);
			textBrandName.setText(bean.detail.brandName);
			textVehicleProduct.setText(bean.detail.vehicleProduct);
			textSeatNum.setText(bean.detail.seatNum);
			textRescueAddress.setText(bean.detail.rescueAddress);
			// 开票时用的数据
			lpo = bean.detail.lpo;
			// Cached for the invoice request button, which forwards them together with the order
			// id.
			reporterName = bean.detail.reporterName;
			reporterMobile = bean.detail.reporterMobile;

		}

	}

	/**
	 * Dismisses the progress HUD before delegating to the base class, so the indicator is cleared
	 * on this callback and not only in uiSuccess.
	 */
	@Override
	public void uiFinish(OFNetMessage msg) {
		dissmisProgressHUD();
		super.uiFinish(msg);
	}

	/**
	 * Handles taps on the four photo tiles and the evaluation row. The photo cases turn a tile
	 * slot into a position in urlsList before opening the viewer.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_photo:
			break;
		case R.id.imageView3:
			// Each tile opens the viewer at its index in the packed list, and the size check keeps
			// the index inside the list.
			if (urlsList != null && urlsList.size() > 0) {
				// No tile comes before the first one, so when it is visible its URL sits at index
				// 0.
				showPicture(0);
			}

			break;
		case R.id.imageView4:
			// Example: with slot 1 empty (its tile GONE) and slot 2 filled, packedIndex(1) is 0,
			// so this tile opens urlsList[0].
			if (urlsList != null && urlsList.size() > packedIndex(1)) {
				showPicture(packedIndex(1));
			}
			break;
		case R.id.imageView5:
			if (urlsList != null && urlsList.size() > packedIndex(2)) {
				showPicture(packedIndex(2));
			}
			break;

		case R.id.imageView6:
			if (urlsList != null && urlsList.size() > packedIndex(3)) {
				showPicture(packedIndex(3));
			}
			break;
		case R.id.layout_details_acce://评价订单
			// Opens the evaluation screen only for a completed order without an evaluation.
			// Otherwise the tap does nothing.
			if(booleanType){
				Intent intent = new Intent(RescueOrderDetailsActivity.this, RescueOrderTechAddrActivity.class);
				intent.putExtra("flag", "3");
				intent.putExtra("caseId", caseId);
				startActivity(intent);
			}
			
			
			break;
		}
	}

	/**
	 * Returns the urlsList index for the tile in the given 0-based slot by counting the earlier
	 * tiles that are not GONE. For slot 3 with tile 2 GONE, the result is 2. The result matches
	 * the list only while tile visibility mirrors the empty slots handled in uiSuccess.
	 */
	private int packedIndex(int slot) {
		// Only the first three tiles are listed, because the highest slot passed in is 3, which
		// counts tiles 0 to 2.
		ImageView[] tiles = { imageAccident_img1, imageAccident_img2, imageAccident_img3 };
		int index = 0;
		for (int i = 0; i < slot; i++) {
			if (tiles[i].getVisibility() != View.GONE) {
				index++;
			}
		}
		return index;
	}

	/**
	 * Opens the picture viewer at the given position with every collected URL, and does nothing
	 * when there are none.
	 */
	public void showPicture(int position) {
		if (urlsList == null || urlsList.size() == 0) {
			return;
		}

		imageUrls = new String[urlsList.size()];
		for (int i = 0; i < urlsList.size(); i++) {
			imageUrls[i] = urlsList.get(i);
		}

		Intent intent = new Intent();
		intent.setClass(this, ShowPicturesActivity.class);
		intent.putExtra("show_position", position);
		intent.putExtra("show_pictures", imageUrls);
		startActivity(intent);
	}

	// 更新数据
	public void onEventMainThread(UpdateEvaluationEvent event) {
		// EventBus delivers this on the main thread by method-name convention. Rerunning the query
		// makes uiSuccess refill the screen, including the evaluation text and booleanType.
		initData();
	}

}
