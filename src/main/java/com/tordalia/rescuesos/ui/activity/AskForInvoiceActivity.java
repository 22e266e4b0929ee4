/*
 * Collects invoice details for an order, submits them to the server, and returns them to the
 * caller as an activity result. onCreate reads ids and prefill values from the launching intent,
 * builds the form through initView and initData, and wires a commit button whose handler validates
 * the fields in order and then calls saveInvoice. The invoice-type chooser switches one shared
 * text field between email mode and postal-address mode and stores "1" or "2" in invoiceType. On a
 * successful "saveInvoice" reply, uiSuccess copies the submitted values and the server's record id
 * into the launching intent, sets it as the result and finishes.
 */
package com.tordalia.rescuesos.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.bean.SaveInvoiceBean;
import com.tordalia.rescuesos.event.UpdateEvaluationEvent;
import com.tordalia.rescuesos.net.OFAlertDialog;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.tordalia.rescuesos.utils.Utils;

import de.greenrobot.event.EventBus;

public class AskForInvoiceActivity extends BaseActivtiy {
	OFAlertDialog dialog;
	private EditText invoiceHead_et, recipient_et, mobilephone_et, invoice_email_et;
	private TextView invoice_type, invoice_email_tv;
	Intent intent;
	/**
	 * These values are captured at each commit tap; recipient and mobilephone start out with the
	 * intent values. onBackPressed and uiSuccess read these fields, not the live text.
	 */
	private String recId = "", invoiceHead = "", mobilephone = "", recipient = "", address = "", email = "", invoiceType = "";
	String orderId = "";
	String lpo = "";
	/**
	 * Replaced by the intent extra, which may be null; the "2".equals(flag) test in uiSuccess
	 * still works in that case and takes the other branch.
	 */
	String flag = "1";
	boolean flagBoolean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_ask_for_invoice);
		setTitles(R.string.sos_ask_for_invoice);
		intent = getIntent();
		if (intent != null) {
			recId = intent.getStringExtra("invoiceId");
			recipient = intent.getStringExtra("reporterName");
			mobilephone = intent.getStringExtra("reporterMobile");
			orderId = intent.getStringExtra("orderId");
			lpo = intent.getStringExtra("lpo");
			flag = intent.getStringExtra("flag");
		}
		setRightBtn(R.string.sos_commit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty for the isEmpty checks
				// below.
				invoiceHead = invoiceHead_et.getText().toString().trim();
				mobilephone = mobilephone_et.getText().toString().trim();
				recipient = recipient_et.getText().toString().trim();
				// The single email/address field feeds both values; invoiceType decides which one
				// is sent and which is sent blank.
				address = invoice_email_et.getText().toString().trim();
				email = invoice_email_et.getText().toString().trim();

				// The checks run in order and the first failure toasts and returns, so each tap
				// reports one problem. For example, an empty title together with a 12-character
				// recipient reports only the title.
				if (TextUtils.isEmpty(invoiceHead)) {
					Toast.makeText(AskForInvoiceActivity.this, "请输入发票抬头！", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(recipient)) {
					Toast.makeText(AskForInvoiceActivity.this, "请输入收件人！", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(mobilephone)) {
					Toast.makeText(AskForInvoiceActivity.this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(address) && ("1").equals(invoiceType)) {
					Toast.makeText(AskForInvoiceActivity.this, "请输入收件邮箱！", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(address) && ("2").equals(invoiceType)) {
					Toast.makeText(AskForInvoiceActivity.this, "请输入收件地址！", Toast.LENGTH_SHORT).show();
					return;
				} else if (invoiceHead.length() > 30) {
					Toast.makeText(AskForInvoiceActivity.this, "您最多可以输入30个字！", Toast.LENGTH_SHORT).show();
					return;
				} else if (recipient.length() > 10) {
					Toast.makeText(AskForInvoiceActivity.this, "您最多可以输入10个字！", Toast.LENGTH_SHORT).show();
					return;
				} else if (mobilephone.length() > 15) {
					Toast.makeText(AskForInvoiceActivity.this, "请输入正确的联系电话!", Toast.LENGTH_SHORT).show();
					return;
				} else if (("1").equals(invoiceType) && !Utils.isValidEmail(address)) {
					Toast.makeText(AskForInvoiceActivity.this, "请输入正确的邮箱!", Toast.LENGTH_SHORT).show();
					return;
				} else if (("2").equals(invoiceType) && address.length() > 50) {
					Toast.makeText(AskForInvoiceActivity.this, "您最多可以输入50个字!", Toast.LENGTH_SHORT).show();
					return;
				} else if (("1").equals(invoiceType)) {
					// Electronic invoices send the email with an empty address; paper invoices
					// send the address with an empty email.
					saveInvoice(orderId, recId, invoiceType, invoiceHead, mobilephone, recipient, "", email);
				} else {
					saveInvoice(orderId, recId, invoiceType, invoiceHead, mobilephone, recipient, address, "");
				}
			}
		});
		// Electronic is the default until the chooser picks otherwise; the commit handler reads
		// invoiceType at tap time, so setting it after the listener is enough.
		invoiceType = "1";
		initView();
		initData();
		setListener();
	}

	private void initView() {
		invoice_type = (TextView) findViewById(R.id.invoice_type);
		    invoiceHead_et = (EditText) findViewById(R.id.invoiceHead_et);
		    recipient_et = (EditText) findViewById(R.id.recipient_et);
			recipient_et.setText(recipient);
			mobilephone_et = (EditText) findViewById(R.id.mobilephone_et);
			mobilephone_et.setText(mobilephone);

		invoice_email_tv = (TextView) findViewById(R.id.invoice_email_tv);
		invoice_email_et = (EditText) findViewById(R.id.invoice_email_et);
	}

	private void initData() {
		// The lpo extra prefills the invoice title, while recipient and phone come from the
		// reporter extras.
		invoiceHead_et.setText(lpo);
		recipient_et.setText(recipient);
		mobilephone_et.setText(mobilephone);
	}

	private void setListener() {
		invoice_type.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				AlertDialog dialog = null;
				if (dialog == null) {
					// Item 0 maps to type "1" and email mode, and any other item maps to type "2"
					// and address mode. The shared field is cleared so text typed in one mode is
					// not submitted as the other.
					dialog = new AlertDialog.Builder(AskForInvoiceActivity.this).setItems(new String[] { "电子发票", "纸质发票" }, new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								invoiceType = "1";
								invoice_type.setText("电子发票");
								invoice_email_tv.setText("收件邮箱");
								invoice_email_et.setText("");
								invoice_email_et.setHint("请填写收件邮箱");
							} else {
								invoiceType = "2";
								invoice_type.setText("纸质发票");
								invoice_email_tv.setText("收件地址");
								invoice_email_et.setText("");
								invoice_email_et.setHint("请填写收件地址");
							}
						}
					}).create();
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	private void saveInvoice(String orderId, String recId, String type, String invoiceHead, String mobilephone, String recipient, String address, String email) {
		// The progress tag and the netPost thread name are both "saveInvoice"; uiSuccess and
		// uiFailure match replies on msg.threadName.
		String params = PackagePostData.saveInvoice(orderId, recId, type, invoiceHead, mobilephone, recipient, address, email);
		showProgressHUD("", "saveInvoice");
		netPost("saveInvoice", params, SaveInvoiceBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// The server's detail.recId goes back as "invoiceId", and the id received at launch goes
		// back as "recId".
		if ("saveInvoice".equals(msg.threadName)) {
			SaveInvoiceBean bean = (SaveInvoiceBean) msg.responsebean;
			Toast.makeText(this, "发票信息提交成功!", Toast.LENGTH_SHORT).show();
			// Both branches put the same extras; only flag "2" also posts
			// UpdateEvaluationEvent("1") through EventBus before setting the result.
			if (("2").equals(flag)) {
				EventBus.getDefault().post(new UpdateEvaluationEvent("1"));
				intent.putExtra("invoiceId", bean.detail.recId);
				intent.putExtra("recId", recId);
				intent.putExtra("orderId", orderId);
				intent.putExtra("invoiceType", invoiceType);
				intent.putExtra("invoiceHead", invoiceHead);
				intent.putExtra("mobilephone", mobilephone);
				intent.putExtra("recipient", recipient);
				intent.putExtra("email", email);
				intent.putExtra("address", address);
				// The launching intent is reused, so its other extras such as lpo and reporterName
				// travel back too; keys written here replace the incoming ones.
				setResult(Activity.RESULT_OK, intent);
			} else {
				intent.putExtra("invoiceId", bean.detail.recId);
				intent.putExtra("recId", recId);
				intent.putExtra("orderId", orderId);
				intent.putExtra("invoiceType", invoiceType);
				intent.putExtra("invoiceHead", invoiceHead);
				intent.putExtra("mobilephone", mobilephone);
				intent.putExtra("recipient", recipient);
				intent.putExtra("email", email);
				intent.putExtra("address", address);
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		if ("saveInvoice".equals(msg.threadName)) {

		}
	}

	@Override
	public void onBackPressed() {
		// When all four values are non-empty, back falls through to super.onBackPressed.
		if (TextUtils.isEmpty(invoiceHead) || TextUtils.isEmpty(recipient) || TextUtils.isEmpty(mobilephone) || TextUtils.isEmpty(address)) {
			// Continue only dismisses the dialog. Abandon finishes without calling setResult, so
			// the caller receives Android's default canceled result.
			dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.notice);
			dialog.setMessage(  "开具发票需要填写全部信息，您希望继续填写吗？");
			dialog.setPositiveButton(R.string.sos_continue_filling, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			dialog.setNegativeButton(R.string.sos_abandon_invoice, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} else {
			super.onBackPressed();
		}
	}
}
