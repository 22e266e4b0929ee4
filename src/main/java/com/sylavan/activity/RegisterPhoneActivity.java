/*
 * Registers an account by phone number with a verification code, then signs in automatically.
 * Tapping the code button validates the phone and password and asks the server whether the number
 * already exists ("hxcUserNameExists"). Only for an unused number does it request a code and start
 * a 60-second countdown that disables the button. Tapping register posts the phone, password and
 * code under "register". A zero result triggers autoLogin, whose "hxcSignin" reply marks the app
 * logged in, saves the login, posts LoginEvent, reports location, stores the credentials and opens
 * EditInfoActivity. The mobile, password and code fields hold the values last read from the form
 * and are shared by the request paths.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.HxcUserNameExistsBean;
import com.sylavan.bean.RegisterBean;
import com.sylavan.bean.SigninBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.CheckUtil;

import de.greenrobot.event.EventBus;

public class RegisterPhoneActivity extends BaseActivtiy{

	EditText pass;
	EditText phone;
	Button registe;
	Button btnCode;
	EditText etCode;
	/**
	 * Countdown for the code button. It is created once in initView and started only after an
	 * existence check reports the number as unused.
	 */
	private MyCount mc;
	private String password;
	private String mobile;
	private String code;
	TextView tvNoPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.registe2);
		setContentView(R.layout.main_registerphone);
		initView();
	}
	
	private void initView() {
		pass = (EditText) findViewById(R.id.rgs_password);
		phone = (EditText) findViewById(R.id.rgs_phone);
		etCode=(EditText)findViewById(R.id.rgs_authCode);
		registe = (Button) findViewById(R.id.btn_registe);
		btnCode = (Button)findViewById(R.id.btn_authCode);
		tvNoPhone = (TextView)findViewById(R.id.tv_noPhone);
		// Underlines the text that opens the user-name registration form in RegisteActivity.
		tvNoPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		tvNoPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterPhoneActivity.this, RegisteActivity.class);
				
				startActivity(intent);
			}
		});
		registe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				regist();
			}
		});
		btnCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile=phone.getText().toString();
				// The phone is checked here for emptiness and format before register(), which then
				// checks the password.
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(RegisterPhoneActivity.this, R.string.enter_phone_number,Toast.LENGTH_SHORT).show();
					return;
				}else if(!CheckUtil.checkPhone(mobile)){
					
					Toast.makeText(RegisterPhoneActivity.this, R.string.register_phone_error,Toast.LENGTH_SHORT).show();
					return;
				}else {
					register();
				}
			}
		});  
		if (mc==null) {
			// 60000 ms in total with 1000 ms ticks gives a 60-second countdown, and the button
			// label shows the remaining whole seconds.
			mc = new MyCount(60000, 1000);
		}
	}

	@Override
	public void onDestroy() {
		// cancel stops further ticks, and the direct onFinish call re-enables the button and
		// restores its label before teardown.
		mc.cancel();
		mc.onFinish();
		super.onDestroy();
	}

	
	/**
	 * 校验手机号码 *
	 */
	public void register() {
		
	
		mobile = phone.getText().toString();
		password = pass.getText().toString();
		if (CheckUtil.isStringEmpty(password)) {
			Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
		} else {
			// The length must be 6 to 20 characters inclusive. A 5-character password shows
			// password_length and stops, while a 6-character one passes.
			if (password.length() < 6 || password.length() > 20) {
				Toast.makeText(this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();
				return;
			}
			// When reached from the code button, the phone has already passed the checkPhone
			// format check there.
			if (CheckUtil.isStringEmpty(mobile)) {
				Toast.makeText(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
			} else {
				String threadName = "hxcUserNameExists";
				showProgressHUD("", threadName);
				String params = PackagePostData.hxcUserNameExists(mobile);
				// The reply decides whether a code is sent at all; see uiSuccess.
				netPost(threadName, params, HxcUserNameExistsBean.class);
			}
		}
	}
	
	private void regist() {
		mobile = phone.getText().toString();
		password = pass.getText().toString();
		// The code is only checked for being non-empty before it is sent.
		code=etCode.getText().toString();
		if (CheckUtil.isStringEmpty(password)) {
			Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
		} else {
			if (password.length() < 6 || password.length() > 20) {
				Toast.makeText(this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();
				return;
			}
			if (CheckUtil.isStringEmpty(mobile)) {
				Toast.makeText(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
			} else {
				if(CheckUtil.isStringEmpty(code)){
					Toast.makeText(this, getString(R.string.enter_code_number), Toast.LENGTH_SHORT).show();
				}else{
				//注册
				String threadName = "register";
				showProgressHUD("", threadName);
				// The phone number is passed both as the account and as the mobile, followed by
				// three empty strings and then the code.
				String params = PackagePostData.hxcRegisterUser(mobile, password, mobile, "", "", "",code);
				netPost(threadName, params, RegisterBean.class);
				}
			}
		}
	}

	/**
	 * 自动登录 *
	 */

	private void autoLogin(String name, String pass) {
		// 登录
		String threadName = "hxcSignin";
		// The HUD and the request share the thread name, so uiSuccess can route the reply to its
		// "hxcSignin" branch.
		showProgressHUD("", threadName);
		String params = PackagePostData.hxcSignin(name, pass);
		netPost(threadName, params, SigninBean.class);
	}

	/**
	 * 获取验证码 *
	 */
	private void hxcSendVerifyCode(String mobile, String type) {
		String threadName = "hxcSendVerifyCode";
		showProgressHUD("", threadName);
		String params = PackagePostData.hxcSendVerifyCode(mobile, type);
		netPost(threadName, params, XErBaseBean.class);
	}
	
	public void hxcSubmitMobileLocation(){
		// Same rule as the registration form: the report is skipped only when both coordinates are
		// exactly 0.
		if(MyApplication.curlat!=0 || MyApplication.curlng!=0) {
			String threadName = "hxcSubmitMobileLocation";
			String params = PackagePostData.hxcSubmitMobileLocation(MyApplication.curlng, MyApplication.curlat);
			netPost(threadName, params, XErBaseBean.class);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if ("hxcUserNameExists".equals(msg.threadName)) {
			HxcUserNameExistsBean hxcUserNameExistsBean=(HxcUserNameExistsBean) msg.responsebean;
			// "exists" is compared as a string. "0" sends a code of type "reg" and starts the
			// countdown; "1" shows an already-registered toast; any other value does nothing. The
			// countdown starts as soon as the code request is posted, not when it succeeds.
			if ("0".equals(hxcUserNameExistsBean.detail.exists)) {//验证没有注册过，直接发送验证码.
				hxcSendVerifyCode(mobile, "reg");
				mc.start();
			}else if("1".equals(hxcUserNameExistsBean.detail.exists)){
				Toast.makeText(RegisterPhoneActivity.this, "该号码已经注册！", Toast.LENGTH_SHORT).show();
			}
		}
		// This chain is separate from the existence check above. An existence reply also reaches
		// it but matches none of its names.
		if (msg.threadName.equals("register")) {
			RegisterBean registerBean = (RegisterBean) msg.responsebean;
			// On success, sign-in uses the raw, untrimmed field text, while the preferences later
			// store trimmed values.
			if (registerBean.result == 0) {
				Toast.makeText(this, getString(R.string.register_sucess), Toast.LENGTH_SHORT).show();
				//注册自动登录
				autoLogin(phone.getText().toString(), pass.getText().toString());
			} else {
				Toast.makeText(this, registerBean.resultNote, Toast.LENGTH_SHORT).show();
			}
		} else if (msg.threadName.equals("hxcSignin")) {
			MyApplication.setLogin(true);
			SigninBean bean = (SigninBean) msg.responsebean;
			ActivityStack.savePrefLogin(bean);
			// 发送登录成功的消息
			EventBus.getDefault().post(new LoginEvent());
			hxcSubmitMobileLocation();
			Intent intent = new Intent(RegisterPhoneActivity.this, EditInfoActivity.class);
			intent.putExtra("comeFromRegister", true);
			startActivity(intent);
			finish();
			// finish() only schedules destruction, so the views can still be read here to save the
			// trimmed phone and password.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putString("name", phone.getText().toString().trim());
			editor.putString("pwd", pass.getText().toString().trim());
			editor.commit();
		} else if (msg.threadName.equals("hxcSendVerifyCode")) {
			// The server's note for the code request is shown whatever its result.
			XErBaseBean hxcsendverifycodebean=(XErBaseBean) msg.responsebean;
			Toast.makeText(RegisterPhoneActivity.this, hxcsendverifycodebean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		// Errors and failures are shown only for register and sign-in. A failed existence check or
		// code request shows no message here.
		if (msg.threadName.equals("register")) {
			RegisterBean registerBean = (RegisterBean) msg.responsebean;
			Toast.makeText(this, registerBean.resultNote, Toast.LENGTH_SHORT).show();
		} else if (msg.threadName.equals("hxcSignin")) {
			SigninBean bean = (SigninBean) msg.responsebean;
			Toast.makeText(this, bean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		if (msg.threadName.equals("register")) {
			RegisterBean registerBean = (RegisterBean) msg.responsebean;
			Toast.makeText(this, registerBean.resultNote, Toast.LENGTH_SHORT).show();
		} else if (msg.threadName.equals("hxcSignin")) {
			SigninBean bean = (SigninBean) msg.responsebean;
			Toast.makeText(this, bean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Drives the code button. Each tick disables it and shows the remaining seconds: for example,
	 * 59000 ms left gives 59 followed by the seconds text. Finishing re-enables the button and
	 * restores the get_check_code label.
	 */
	class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
  
        @Override  
        public void onFinish() {
            btnCode.setEnabled(true);
            btnCode.setClickable(true);
            btnCode.setText(getResources().getString(R.string.get_check_code));
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {
            btnCode.setEnabled(false);  
            btnCode.setText(millisUntilFinished / 1000+getResources().getString(R.string.seconds));  
        }  
    }  
}
