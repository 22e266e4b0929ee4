/*
 * Shows one rescue order for confirmation and lets the user pay for it, cancel it or attach an
 * invoice. onCreate reads orderId from the launching intent, binds views and click handlers, then
 * initData posts a detail query. The reply reaches uiSuccess, which copies the order into this
 * class's String fields, fills the destination and invoice views, and calls setData to render the
 * rest. Those fields are shared by the handlers: transId gates payment, recId is sent on cancel
 * and handed to the success screen, and invoiceId goes to the invoice screen. An invoice added in
 * AskForInvoiceActivity returns through onActivityResult, and a confirmed cancel posts an
 * UpdateEvent and closes the screen.
 */
package com.tordalia.rescuesos.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.CancleOrderBean;
import com.tordalia.rescuesos.bean.RescueOrderBean;
import com.tordalia.rescuesos.bean.UpdateEvent;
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

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * Order confirmation screen for a rescue request. It loads the order by orderId, shows its details
 * and invoice, and offers cancel, invoice request and payment through FenteNix.
 */
public class OrderRescuePayActivity extends BaseActivtiy{
	
	/**
	 * Order fields start as empty strings, and uiSuccess replaces them with values from the detail
	 * response. setData and the click handlers read them, so anything they show before the query
	 * returns is blank.
	 */
	private String invoiceId = "",lpo = "",reporterName = "",reporterMobile = "",itemId = "",itemName = "",price = "",brandId = "",brandName = "",vehicleProduct = "",seatNum = "",rescueAddress = "",destination = "",insuranceCompany = "",
			policyNo = "",accidentImg1 = "",accidentImg2 = "",accidentImg3 = "",accidentImg4 = "",accidentDesc = "",rescueCityName = "",rescueProvinceName = "",rescueCityCode = "",rescueProvinceCode = "",orderId = "",recId = "",simpleDestination = "";
	public ImageButton actionbar_left_btn ;
	public Button actionbar_rigth_btn1;
	public Button actionbar_rigth_btn2;
	/**
	 * transId stays null until the detail query succeeds, and the pay button ignores taps while it
	 * is empty. count holds orderMoney and is appended to the formatted price text.
	 */
	private String transId,count;
	private Double rescueAddrLon = 0.0, rescueAddrLat = 0.0;
	private TextView lpo_tv,reporterName_tv,reporterMobile_tv,brand_tv,rescueAddress_tv,destination_tv,insuranceCompany_tv,policyNo_tv,accidentDesc_tv,rescue_item_tv,count_tv,
	invoice_type,invoiceHead_tv,recipient_tv,mobilephone_tv,invoice_email_tv,invoice_email_et ,rescue_item_tip_tv,rescue_tip_tv,rescue_help_tip_tv;
	private ImageView accident_Img1,accident_Img2,accident_Img3,accident_Img4;
	private Button go_buy;
	private View rescue_item_tip_view,insuranceCompany_view,policyNo_view,scene_img_view;
	private LinearLayout destination_ll,insuranceCompany_ll,policyNo_ll,scene_img_ll,accidentDesc_ll,ask_for_invoice;
	protected ImageLoader imageLoader;
	public boolean flagBoolean = false;
	
	/**
	 * This one red span is used both for the tip text in initView and for the amount in count_tv.
	 */
	private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#e12150"));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_rescue_order);
		setTitles("确认订单");
		
		// The action-bar invoice button opens AskForInvoiceActivity with the current order
		// identity and flag "2". The result comes back under request code 100, which
		// onActivityResult checks, so the two numbers must stay in step.
		mActionBar.setRefreshBtn(R.drawable.sos_nav_invoice, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderRescuePayActivity.this,AskForInvoiceActivity.class);
				intent.putExtra("invoiceId", invoiceId);
				intent.putExtra("reporterName", reporterName);
				intent.putExtra("reporterMobile", reporterMobile);
				intent.putExtra("orderId", orderId);
				intent.putExtra("lpo", lpo);
				intent.putExtra("flag", "2");
				startActivityForResult(intent, 100);
			}
		});
		
		setRightImageBtn(R.drawable.sos_nav_order_cancel, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancleClick();
			}
		});
		// These image options are used by setData. The scene placeholder shows while an image
		// loads and for empty URIs, loaded images are cached on disc, and the corner radius is 0.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.item_for_scene_bg).showImageForEmptyUri(R.drawable.item_for_scene_bg).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
		// orderId must be set before initData sends it. The call order matters: setListener and
		// setData use views found by initView, and the detail response writes into those views.
		orderId = getIntent().getStringExtra("orderId");
		
		initView();
		setListener();
		initData();
	}
	
	private void initView(){
		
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
		accidentDesc_ll = (LinearLayout)findViewById(R.id.accidentDesc_ll);
		insuranceCompany_view = findViewById(R.id.insuranceCompany_view);
		policyNo_view = findViewById(R.id.policyNo_view);
		scene_img_view = findViewById(R.id.scene_img_view);
		ask_for_invoice = (LinearLayout)findViewById(R.id.ask_for_invoice);
		ask_for_invoice.setVisibility(View.GONE);
		
		invoice_type = (TextView) findViewById(R.id.invoice_type);
		invoiceHead_tv = (TextView) findViewById(R.id.invoiceHead_tv);
		recipient_tv = (TextView) findViewById(R.id.recipient_tv);
		mobilephone_tv = (TextView) findViewById(R.id.mobilephone_tv);
		invoice_email_tv = (TextView) findViewById(R.id.invoice_email_tv);
		invoice_email_et = (TextView) findViewById(R.id.invoice_email_et);
		
		
		
		rescue_tip_tv = (TextView) findViewById(R.id.rescue_tip_tv);
		rescue_help_tip_tv = (TextView) findViewById(R.id.rescue_help_tip_tv);
		
		// Characters 17 up to 30 of the tip string are coloured red. The offsets depend on the
		// resource text, so shortening the string below 30 characters makes setSpan throw, and
		// editing it moves the highlight.
		SpannableStringBuilder moneySpannableString = new SpannableStringBuilder(getString(R.string.sos_rescue_tip));
		moneySpannableString.setSpan(redColorSpan, 17, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		rescue_tip_tv.setText(moneySpannableString);
		
		SpannableStringBuilder SpannableString = new SpannableStringBuilder(getString(R.string.sos_rescue_help_tip));
		// Everything from the fifth character to the end becomes a link to HelpServiceActivity
		// with page key "2". updateDrawState removes the default underline and shadow and applies
		// the service-tip colour instead.
		SpannableString.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) { // 改变部分文字颜色
				ds.setUnderlineText(false); //设置无下划线
				ds.clearShadowLayer(); //设置无阴影
				ds.setColor(getResources().getColor(R.color.sos_service_tip));
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(OrderRescuePayActivity.this,HelpServiceActivity.class);
				intent.putExtra("requested_page_key", "2");
				startActivity(intent);
			}
		}, 5, SpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
		// highlight hides the press flash.
		rescue_help_tip_tv.setHighlightColor(getResources().getColor(R.color.sos_transparent)); 
		rescue_help_tip_tv.setMovementMethod(LinkMovementMethod.getInstance()); 
		rescue_help_tip_tv.setText(SpannableString);
		
		
	}
	
	/**
	 * Renders the fields copied in uiSuccess, so it must only run after they are set. The
	 * destination row and the item tip appear only when itemName equals "拖车"; every other item
	 * hides them.
	 */
	private void setData(){
		if(itemName.equals("拖车")){
			rescue_item_tip_tv.setVisibility(View.VISIBLE);
			rescue_item_tip_view.setVisibility(View.VISIBLE);
			destination_ll.setVisibility(View.VISIBLE);
		}else{
			rescue_item_tip_tv.setVisibility(View.GONE);
			rescue_item_tip_view.setVisibility(View.GONE);
			destination_ll.setVisibility(View.GONE);
		}
		
		// Each optional row hides together with its divider view when its value is empty, so no
		// stray separator is left behind.
		if(TextUtils.isEmpty(insuranceCompany)){
			insuranceCompany_ll.setVisibility(View.GONE);
			insuranceCompany_view.setVisibility(View.GONE);
		}else{
			insuranceCompany_ll.setVisibility(View.VISIBLE);
			insuranceCompany_view.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(policyNo)){
			policyNo_ll.setVisibility(View.GONE);
			policyNo_view.setVisibility(View.GONE);
		}else{
			policyNo_ll.setVisibility(View.VISIBLE);
			policyNo_view.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(accidentImg1) && TextUtils.isEmpty(accidentImg2) && TextUtils.isEmpty(accidentImg3) && TextUtils.isEmpty(accidentImg4)){
			scene_img_ll.setVisibility(View.GONE);
			scene_img_view.setVisibility(View.GONE);
		}else{
			scene_img_ll.setVisibility(View.VISIBLE);
			scene_img_view.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(accidentDesc)){
			accidentDesc_ll.setVisibility(View.GONE);
		}else{
			accidentDesc_ll.setVisibility(View.VISIBLE);
		}
		
		
		lpo_tv.setText(lpo);
		reporterName_tv.setText(reporterName);
		reporterMobile_tv.setText(reporterMobile);
		brand_tv.setText(brandName);
		rescueAddress_tv.setText(rescueAddress);
		insuranceCompany_tv.setText(insuranceCompany);
		policyNo_tv.setText(policyNo);
		accidentDesc_tv.setText(accidentDesc);
		rescue_item_tv.setText(itemName);
		
		// The price format is filled with price and count is appended. The result is read back and
		// wrapped again so everything from index 4 to the end is red; for a 10-character result,
		// characters 4 to 9 are coloured.
		count_tv.setText(this.getString(R.string.sos_rescue_price, price) + count);
		SpannableStringBuilder moneySpannableString = new SpannableStringBuilder(count_tv.getText().toString());
		moneySpannableString.setSpan(redColorSpan, 4, count_tv.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		count_tv.setText(moneySpannableString);
		// An empty image slot becomes INVISIBLE, so the other thumbnails keep their places in the
		// row. A non-empty URL is loaded through the shared ImageLoader with the options built in
		// onCreate.
		if(accidentImg1.equals("")){
			accident_Img1.setVisibility(View.INVISIBLE);
		}else{
			accident_Img1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg1, accident_Img1, options);
		}
		if(accidentImg2.equals("")){
			accident_Img2.setVisibility(View.INVISIBLE);
		}else{
			accident_Img2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg2, accident_Img2, options);
		}
		if(accidentImg3.equals("")){
			accident_Img3.setVisibility(View.INVISIBLE);
		}else{
			accident_Img3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg3, accident_Img3, options);
		}
		if(accidentImg4.equals("")){
			accident_Img4.setVisibility(View.INVISIBLE);
		}else{
			accident_Img4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(accidentImg4, accident_Img4, options);
		}
		// When all four URLs are empty, every slot collapses to GONE; the container and its
		// divider were already hidden above.
		if(TextUtils.isEmpty(accidentImg1) && TextUtils.isEmpty(accidentImg2) && TextUtils.isEmpty(accidentImg3) && TextUtils.isEmpty(accidentImg4)){
			accident_Img1.setVisibility(View.GONE);
			accident_Img2.setVisibility(View.GONE);
			accident_Img3.setVisibility(View.GONE);
			accident_Img4.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Each thumbnail opens ShowPicturesActivity with a one-element array holding only its own URL,
	 * which is why the position is always 0. The URL is read at click time, so it reflects the
	 * latest detail response.
	 */
	private void setListener(){
		accident_Img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String[] urls = new String[] { accidentImg1 };
				Intent intent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
			});
		
		accident_Img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] urls = new String[] { accidentImg2 };
				Intent intent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
			});
		
		accident_Img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] urls = new String[] { accidentImg3 };
				Intent intent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
			});
		
		accident_Img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] urls = new String[] { accidentImg4 };
				Intent intent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
				intent.putExtra("show_position", 0);
				intent.putExtra("show_pictures", urls);
				startActivity(intent);
			}
			});
		
		
		// Pay does nothing while transId is empty, which covers taps that arrive before the detail
		// query returns.
		go_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(transId)) {
					startPay(OrderRescuePayActivity.this, transId);
				}
				
			}
		});
		
	}
	
	/**
	 * Asks for confirmation before cancelling. Only the positive button calls cancleOrder; the
	 * negative listener has an empty body.
	 */
	public void cancleClick(){
        final OFAlertDialog tipDialog= new OFAlertDialog(this);
        tipDialog.setTitles(R.string.sos_remind);
		tipDialog.setMessage(R.string.sos_rescue_cancle);
		tipDialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancleOrder();
			}
		});
		tipDialog.setNegativeButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		tipDialog.show();

	}
	
	/**
	 * Sends recId, which only the detail response sets. The progress HUD and the post share the
	 * name "cancelRescueOrderByUser", and uiSuccess matches that name to route the reply.
	 */
	public void cancleOrder(){
		showProgressHUD("", "cancelRescueOrderByUser");
		
		String params = PackagePostData.cancleOrderDetail(recId);
		netPost("cancelRescueOrderByUser", params, CancleOrderBean.class);
	}
	
	
	/**
	 * The thread name ties the HUD, the request and the uiSuccess branch together, so renaming it
	 * in one place breaks the routing.
	 */
	public void initData(){
		showProgressHUD("", "queryRescueOrderDetail");
		String params = PackagePostData.queryRescueOrderDetail(orderId);
		netPost("queryRescueOrderDetail", params, RescueOrderBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg){
		super.uiSuccess(msg);
		// Replies are dispatched by threadName after the base class has handled them.
		if ("queryRescueOrderDetail".equals(msg.threadName)) {
			RescueOrderBean bean = (RescueOrderBean) msg.responsebean;
			
			transId = bean.detail.transId;
			recId = bean.detail.recId;
			lpo = bean.detail.lpo;
			reporterName = bean.detail.reporterName;
			reporterMobile = bean.detail.reporterMobile;
			itemName = bean.detail.rescueName;
			brandName = bean.detail.brandName;
			vehicleProduct = bean.detail.vehicleProduct;
			seatNum = bean.detail.seatNum;
			rescueAddress = bean.detail.rescueAddress;
			destination = bean.detail.destination;
			simpleDestination = bean.detail.simpleDestination;
			accidentDesc = bean.detail.accidentDesc;
			insuranceCompany = bean.detail.insuranceCompany;
			policyNo = bean.detail.policyNo;
			invoiceId = bean.detail.invoiceId;
			accidentImg1 = bean.detail.accidentImg1;
			accidentImg2 = bean.detail.accidentImg2;
			accidentImg3 = bean.detail.accidentImg3;
			accidentImg4 = bean.detail.accidentImg4;
			count = bean.detail.orderMoney;
			
			// The destination shows its short form in the normal colour. When that is empty, it
			// shows "未填写" in a separate colour.
			if(!TextUtils.isEmpty(simpleDestination)){
				destination_tv.setText(simpleDestination);
				destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_text_color));
			}else{
				destination_tv.setText("未填写");
				destination_tv.setTextColor(getResources().getColor(R.color.sos_calling_wei_tian));
			}
			
			// A non-empty invoiceId means an invoice is already attached: the invoice block is
			// shown and the action-bar invoice button is hidden, and otherwise the reverse.
			// invoiceType "1" selects the email layout; any other value, null included, selects
			// the address layout.
			if(!"".equals(bean.detail.invoiceId)){
				ask_for_invoice.setVisibility(View.VISIBLE);
				
				if("1".equals(bean.detail.invoiceType)){
					invoice_type.setText("电子发票");
					invoice_email_tv.setText("收件邮箱");
					invoice_email_et.setText(bean.detail.email);
				}else{
					invoice_type.setText("纸质发票");
					invoice_email_tv.setText("纸质发票");
					invoice_email_et.setText(bean.detail.invoiceAddress);
				}
				
				invoiceHead_tv.setText(bean.detail.invoiceHead);
				recipient_tv.setText(bean.detail.invoiceRecipient);
				mobilephone_tv.setText(bean.detail.invoiceMobile);
				
				mActionBar.setRefreshBtnGone();
				
			}else{
				ask_for_invoice.setVisibility(View.GONE);
				mActionBar.setRefreshBtnVisibility();
			}
			
			
			
			setData();
			
		}else if("cancelRescueOrderByUser".equals(msg.threadName)){
			
	         // Posts UpdateEvent("1","") on the default EventBus before closing, so any
	         // subscribers hear of the cancel.
	         EventBus.getDefault().post(new UpdateEvent("1",""));
	         finish();
			
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg){
		super.uiFailure(msg);
		
	}
	
	/**
	 * Compares the language of the JVM default locale with the language of the resources
	 * configuration. Only when they differ does it set the default to SIMPLIFIED_CHINESE;
	 * otherwise it changes nothing. startPay calls it just before launching the pay SDK.
	 */
	private void resetLocal(Activity activity) {
		Locale locale = Locale.getDefault();
		Configuration config = activity.getResources().getConfiguration();
		Locale sysLocale = config.locale;

		String curLanguage = locale.getLanguage();
		String sysLanguage = sysLocale.getLanguage();

		if (!curLanguage.equals(sysLanguage)) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}
	
	/**
	 * Builds the transaction data from transid with PayUtil and hands it to FenteNix.startPay
	 * together with FenteNix.getAcid(). The outcome arrives in the callback's status code.
	 */
	private void startPay(final Activity activity, String transid) {
		resetLocal(activity);
		final String param = PayUtil.getTransdata(transid);
		
		FenteNix.startPay(activity, param, FenteNix.getAcid(), new IPayResultCallback() {
			@Override
			public void onPayResult(int statuscode, String signvalue, String resultInfo) {
				switch (statuscode) {
				// On status 0, shows a toast, opens OrderPayOKActivity with tag "1" and recId as
				// orderId, then finishes this screen so the user cannot return to pay again.
				case 0:
					Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(OrderRescuePayActivity.this, OrderPayOKActivity.class);
					intent.putExtra("tag", "1");
					intent.putExtra("orderId", recId);
					startActivity(intent);
					finish();
					
					break;
				// Statuses 2 and 3 do nothing. Status 4 shows a fixed toast, and any other status
				// shows the SDK's resultInfo text.
				case 2:
				case 3:
					break;
				case 4:
					Toast.makeText(activity, "成功下单", Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(activity, resultInfo, Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
	}
	
	/**
	 * Handles only request 100 with RESULT_OK. The extras fill the same views that uiSuccess
	 * fills, with the same "1"/other invoiceType rule, so the invoice block looks the same as
	 * after a fresh load. The stored invoiceId is what later requests would send.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100 && resultCode == RESULT_OK){
			invoiceId = data.getStringExtra("invoiceId");
			ask_for_invoice.setVisibility(View.VISIBLE);
			
			if("1".equals(data.getStringExtra("invoiceType"))){
				invoice_type.setText("电子发票");
				invoice_email_tv.setText("收件邮箱");
				invoice_email_et.setText(data.getStringExtra("email"));
			}else{
				invoice_type.setText("纸质发票");
				invoice_email_tv.setText("纸质发票");
				invoice_email_et.setText(data.getStringExtra("address"));
			}
			
			invoiceHead_tv.setText(data.getStringExtra("invoiceHead"));
			recipient_tv.setText(data.getStringExtra("recipient"));
			mobilephone_tv.setText(data.getStringExtra("mobilephone"));
			mActionBar.setRefreshBtnGone();
		}
	}
	
}
