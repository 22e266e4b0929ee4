/*
 * Sends the user's trimmed feedback text to the server and closes the screen with a toast once the
 * request succeeds.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;

/**
 * 意见反馈
 */
public class OptionsActivity extends BaseActivtiy {

	private EditText	options;
	private Button		submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.feedback);
		setContentView(R.layout.main_options);
		initView();
	}
	private void initView(){
		options = (EditText) findViewById(R.id.et_options);
		submit = (Button) findViewById(R.id.opt_submit);
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	private void submit(){
		String content = options.getText().toString().trim();
		// Input made only of whitespace trims to empty and is rejected with a toast, so no request
		// is sent.
		if(content==null||content.length()==0){
			Toast.makeText(OptionsActivity.this, "请输入意见", Toast.LENGTH_LONG).show();
			return;
		}
		showProgressHUD("", "addFeedback");
		String data = PackagePostData.hxcAddFeedback(content);
		// The screen closes only in uiSuccess; nothing here waits for the reply.
		netPost("hxcAddFeedback", data,XErBaseBean.class);
	}
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		Toast.makeText(OptionsActivity.this, "提交成功", Toast.LENGTH_LONG).show();
		finish();
	}
	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
	}
}
