// Stand-in for ZXing's com.google.zxing.client.android.CaptureActivity, the camera barcode scanner (no camera here)
// A text field stands in for the camera, and what is typed is returned as the scan result ("SCAN_RESULT" extra,
// RESULT_OK) when confirmed. Leaving without a code returns RESULT_CANCELED, as the scanner does. The field is
// android.R.id.edit and the confirm button android.R.id.button1.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	private static final String SCAN_RESULT = "SCAN_RESULT";

	private EditText code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		code = new EditText(this);
		code.setId(android.R.id.edit);
		code.setSingleLine(true);
		code.setInputType(InputType.TYPE_CLASS_TEXT);
		code.setImeOptions(EditorInfo.IME_ACTION_DONE);
		code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				confirm();
				return true;
			}
		});
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		root.addView(code);
		root.addView(ok);
		setContentView(root);
	}

	/** Returns the typed code as the scan result; with nothing typed there is nothing scanned yet. */
	private void confirm() {
		String text = code.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
		finish();
	}
}
