/*
 * Downloads an invoice PDF from the URL passed in the intent to a file under external storage
 * named after the order id, and lets the user open it in a PDF viewer. onCreate reads
 * electronicInvoice and orderId, then initView and initData run, and initData starts the download
 * at once. downPdf skips the network when the file already exists and just shows the open
 * controls. DownloadFileCallBack shows those controls on success and hides the progress indicator
 * on success or error. The toolbar button downloads only when the file is missing; otherwise it
 * toasts the file's path.
 */
package com.tordalia.rescuesos.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.net.OFAlertDialog;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class AskSeeInvoiceActivity extends BaseActivtiy {
	Intent intent;
	String pdfName;
	String electronicInvoice = "";
	public String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_ask_see_invoice);
		setTitles(R.string.sos_ask_see_invoice);
		setRightBtn("下载", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same path is built in openFilePdf, downPdf and the callback: external
				// storage + "/temp/" + orderId + ".pdf", so order "A1" maps to .../temp/A1.pdf.
				// Changing it in one place means changing all of them.
				final File file = new File(Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf");
				if (!file.exists()) {
					downPdf(electronicInvoice);
				} else {
					Toast.makeText(AskSeeInvoiceActivity.this, Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf", Toast.LENGTH_LONG).show();
				}
			}
		});
		intent = getIntent();
		if (intent != null) {
			electronicInvoice = intent.getStringExtra("electronicInvoice");
			orderId = intent.getStringExtra("orderId");
		}
		// initView must come before initData, because downPdf sets the visibility of imageView1
		// and openBtn when the file already exists.
		initView();
		initData();
	}

	ImageView imageView1;
	Button openBtn;

	private void initView() {
		imageView1 = (ImageView) findViewById(R.id.image_file);
		openBtn = (Button) findViewById(R.id.btn_open);
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFilePdf();
			}
		});
		openBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openFilePdf();
			}
		});
	}

	private void initData() {
		downPdf(electronicInvoice);

	}

	private void openFilePdf() {
		File file = new File(Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf");
		// Does nothing when the file is absent; the image and button that call this only become
		// visible once a file exists.
		if (file.exists()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/pdf");
				startActivity(intent);
			} catch (Exception e1) {
				OFAlertDialog tipDialog = new OFAlertDialog(this);
				tipDialog.setTitles(R.string.sos_remind);
				tipDialog.setMessage(R.string.sos_pdf_message);
				tipDialog.setNegativeButton(R.string.sos_no_customer, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				tipDialog.show();
			}

		}

	}

	public void downPdf(String downloadurl) {
		String path = Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf";
		File f = new File(path);
		if (!f.exists()) {
			showProgressHUD("正在下载...", "正在下载...");
			GetRequest getRequest = (GetRequest) OkHttpUtils.get(downloadurl).tag(this);
			// FileCallback writes the response body into the given directory and file name, so the
			// result lands exactly on the path tested above.
			getRequest.execute(new DownloadFileCallBack(Environment.getExternalStorageDirectory() + "/temp", orderId + ".pdf"));
		} else {
			imageView1.setVisibility(View.VISIBLE);
			openBtn.setVisibility(View.VISIBLE);
		}
	}

	private class DownloadFileCallBack extends FileCallback {

		public DownloadFileCallBack(String destFileDir, String destFileName) {
			super(destFileDir, destFileName);
		}

		@Override
		public void onBefore(BaseRequest request) {

		}

		@Override
		public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
			// Runs after the file is saved: it dismisses the progress indicator and shows the
			// controls that open the PDF.
			Toast.makeText(AskSeeInvoiceActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
			dissmisProgressHUD();
			pdfName = Environment.getExternalStorageDirectory() + "/temp/" + orderId + ".pdf";
			imageView1.setVisibility(View.VISIBLE);
			openBtn.setVisibility(View.VISIBLE);
		}

		@Override
		public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			// Progress is logged to standard output with total size, current size, fraction and
			// speed.
			System.out.println("downloadProgress -- " + totalSize + "  " + currentSize + "  " + progress + "  " + networkSpeed);
			Formatter.formatFileSize(getApplicationContext(), currentSize);
			Formatter.formatFileSize(getApplicationContext(), totalSize);
			Formatter.formatFileSize(getApplicationContext(), networkSpeed);
		}

		@Override
		public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
			// On failure only the toast and the dismissal happen; the open controls stay hidden
			// unless an earlier download left the file in place.
			super.onError(isFromCache, call, response, e);
			Toast.makeText(AskSeeInvoiceActivity.this, "下载出错", Toast.LENGTH_SHORT).show();
			dissmisProgressHUD();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
