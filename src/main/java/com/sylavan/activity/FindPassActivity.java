/*
 * Resets a password by phone. The code button checks the number, asks the server whether it is
 * registered, and only when it is requests a "resetpwd" verification code and starts a 60-second
 * countdown on the button. The find button checks the phone, code and new password, then posts the
 * reset. Replies arrive in uiSuccess, uiError and uiFailure, keyed by thread name.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcUserNameExistsBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AndroidUtils;
import com.sylavan.util.CheckUtil;

public class FindPassActivity extends BaseActivtiy{
	/**
	 * Captured when the code button is clicked, so the code is requested for that number even if
	 * the field changes later.
	 */
	String mobile;
	
	
	private EditText userPhone, authCode, newPass;
	private Button find, btnCode;
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("密码找回");
		setContentView(R.layout.main_find_pass);
		initView();
	}

	private void initView() {
		userPhone = (EditText) findViewById(R.id.fnd_username);
		authCode = (EditText) findViewById(R.id.fnd_authCode);
		newPass = (EditText) findViewById(R.id.fnd_new_pass);
		btnCode = (Button) findViewById(R.id.fnd_btn_authCode);
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taken untrimmed here, while findPassword trims the number.
				mobile = userPhone.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					showToast(R.string.enter_phone_number);
				} else if (!CheckUtil.checkPhone(mobile)) {
					showToast(R.string.register_phone_error);
				} else {
					register();
				}
			}

		});
		// One countdown object per activity; calling start again restarts it.
		if (mc == null) {
			mc = new MyCount(60000, 1000);
		}

		find = (Button) findViewById(R.id.btn_find);
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findPassword();
			}
		});
	}

	
	/**
	 * Only asks whether the number is registered; the code request follows in uiSuccess.
	 */
	public void  register(){
		 this.showProgressHUD("", "hxcUserNameExists");
		  String params = PackagePostData.hxcUserNameExists(mobile);
		  netPost("hxcUserNameExists",params,HxcUserNameExistsBean.class);
	}
	
    private void hxcSendVerifyCode(String mobile,String type) {
    	this.showProgressHUD("", "hxcSendVerifyCode");
		String params = PackagePostData.hxcSendVerifyCode(mobile,type);
		netPost("hxcSendVerifyCode", params, XErBaseBean.class);
	}
    
    /**
     * Returns false at the first failed rule, after showing its toast.
     */
    private boolean check()
    {
    	if(AndroidUtils.isStringEmpty(userPhone.getText().toString().trim()))
    	{
    		showToast("请输入手机号");
    		return false;
    	}
    	if(AndroidUtils.isStringEmpty(authCode.getText().toString().trim()))
    	{
    		showToast("请输入验证码");
    		return false;
    	}
    	String password=newPass.getText().toString().trim();
		// Length 6 to 20 is counted on the trimmed text, as findPassword sends it trimmed.
		if(password.length()<6||password.length()>20){
			showToast(R.string.password_length);
			return false;
		}
    	return true;
    }
  //界面提交手机号、验证码和新密码
    public void findPassword()
    {
    	if(!check())
    	{
    		return;
    	}
    	
    	this.showProgressHUD("", "hxcResetPassword");
    	String param=PackagePostData.hxcResetPassword(userPhone.getText().toString().trim(), authCode.getText().toString().trim(), newPass.getText().toString().trim());
    	// Uses the netPost overload that takes MyApplication.APP_URL.
    	netPost("hxcResetPassword", MyApplication.APP_URL,param,XErBaseBean.class);
    }
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		 if("hxcUserNameExists".equals(msg.threadName))
		 {
			 HxcUserNameExistsBean existsBean=(HxcUserNameExistsBean) msg.responsebean;
			 // "0" shows the not-registered toast, "1" requests the code, and any other value does
			 // nothing.
			 if("0".equals(existsBean.detail.exists))
			 {
				 showToast("该手机号未注册好享车");
			 }
			 else if("1".equals(existsBean.detail.exists))
			 {
				 hxcSendVerifyCode(mobile,"resetpwd");
				 // The countdown starts when the request is sent, before the server replies.
				 mc.start();
			 }
		 }
		 else if (msg.threadName.equals("hxcSendVerifyCode")) {//返回验证码成功
			 // Shows the server's resultNote text.
			 Toast.makeText(this, ((XErBaseBean)msg.responsebean).resultNote, Toast.LENGTH_SHORT).show();
       }
		 else if ("hxcResetPassword".equals(msg.threadName)) {//修改密码成功
			showToast("修改成功");
			 finish();
		}
	 
	}
	/**
	 * 内部类定义验证码倒计时
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button that onTick disabled.
			btnCode.setEnabled(true);
			btnCode.setClickable(true);
			btnCode.setText(getResources().getString(R.string.get_check_code));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnCode.setEnabled(false);
			// Integer division gives whole seconds, so 45999 ms shows as 45.
			btnCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.seconds));
		}
	}
	
	@Override
	public void uiError(NetMessageInfo msg) {
		super.uiError(msg);
		// Only a failed reset shows the wrong-code message; other threads get only the base
		// handling.
		if ("hxcResetPassword".equals(msg.threadName)) {//修改密码失败
			
			showToast("对不起，您填写的验证码错误");
		}
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		super.uiFailure(msg);
		if ("hxcResetPassword".equals(msg.threadName)) {//修改密码失败
			
			showToast("对不起，您填写的验证码错误");
		}
	}
}
