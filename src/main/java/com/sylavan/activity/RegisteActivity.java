/*
 * Collects a user name, password and phone number, checks them locally, and posts a registration
 * request through the base activity's netPost under the thread name "register". Replies come back
 * to uiSuccess, uiError or uiFailure, which tell requests apart by that thread name. When
 * registration succeeds, the entered credentials are written to the default shared preferences
 * under "name" and "pwd". It then posts a sign-in request and, when a location is known, a
 * location report. Finally the screen closes and opens EditInfoActivity, marked as coming from
 * registration.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.RegisterBean;
import com.sylavan.bean.SigninBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.CheckUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisteActivity extends BaseActivtiy {

	EditText username;
	EditText pass;
	EditText phone;
	Button registe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.registe2);
		setContentView(R.layout.main_registe);
		initView();
	}

	private void initView() {
		username = (EditText) findViewById(R.id.rgs_username);
		pass = (EditText) findViewById(R.id.rgs_password);
		phone = (EditText) findViewById(R.id.rgs_phone);
		registe = (Button) findViewById(R.id.btn_registe);

		registe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});

	}

	/**
	 * 注册 *
	 */
	public void register() {
		String account = username.getText().toString();
		String password = pass.getText().toString();
		String mobile = phone.getText().toString();

		if (CheckUtil.isStringEmpty(account)) {
			Toast.makeText(this, getString(R.string.enter_user_name), Toast.LENGTH_SHORT).show();
		} else {
			// The account must be 4 to 20 ASCII letters or digits and nothing else. For example,
			// "ab12" passes, while "abc" (too short) or "ab_1" (underscore) fails and shows the
			// not_be_null message.
			Pattern pattern = Pattern.compile("^[A-Za-z0-9]{4,20}$");
			Matcher matcher = pattern.matcher(account);
			if (!matcher.matches()) {
				Toast.makeText(this, getString(R.string.not_be_null), Toast.LENGTH_SHORT).show();
			} else {
				if (CheckUtil.isStringEmpty(password)) {
					Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
				} else {
					if (CheckUtil.isStringEmpty(mobile)) {
						Toast.makeText(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
					} else {

						// The same string names the progress HUD and the request, so the reply
						// handlers can match it against msg.threadName.
						String threadName = "register";
						showProgressHUD("", threadName);
						// The last three arguments are sent as empty strings.
						String params = PackagePostData.register(account, password, mobile, "", "", "");
						netPost(threadName, params, RegisterBean.class);

					}
				}
			}
		}
	}
	
	public void hxcSubmitMobileLocation(){
		// Reporting is skipped only when both coordinates are exactly 0, which is treated as no
		// fix. A fix with one zero coordinate, such as latitude 0, is still sent.
		if(MyApplication.curlat!=0 || MyApplication.curlng!=0) {
			String threadName = "hxcSubmitMobileLocation";
			String params = PackagePostData.hxcSubmitMobileLocation(MyApplication.curlng, MyApplication.curlat);
			netPost(threadName, params, XErBaseBean.class);
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if (msg.threadName.equals("register")) {
			RegisterBean registerBean = (RegisterBean) msg.responsebean;
			// A result of 0 means success. Any other value shows the server's resultNote and
			// leaves the form open for another try.
			if (registerBean.result == 0) {
				Toast.makeText(this, getString(R.string.register_sucess), Toast.LENGTH_SHORT).show();

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putString("name", username.getText().toString().trim());
				editor.putString("pwd", pass.getText().toString().trim());
				editor.commit();
				// The values are trimmed here, while register sends the raw field text, so a
				// password typed with surrounding spaces is signed in without them.
				netPost("hxcSignin", PackagePostData.hxcSignin(username.getText().toString().trim(), pass.getText().toString().trim()), SigninBean.class);
				hxcSubmitMobileLocation();
				finish();
				Intent intent = new Intent(RegisteActivity.this, EditInfoActivity.class);
				// The boolean extra marks this launch of EditInfoActivity as following a
				// registration.
				intent.putExtra("comeFromRegister", true);
				startActivity(intent);

			} else {
				Toast.makeText(this, registerBean.resultNote, Toast.LENGTH_SHORT).show();
			}
		} else if (msg.threadName.equals("hxcSignin")) {
			// The login flag and the saved SigninBean are set before LoginEvent is posted.
			MyApplication.setLogin(true);
			SigninBean bean = (SigninBean) msg.responsebean;
			ActivityStack.savePrefLogin(bean);
			// 发送登录成功的消息
			EventBus.getDefault().post(new LoginEvent());
			hxcSubmitMobileLocation();
			finish();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putString("name", username.getText().toString().trim());
			editor.putString("pwd", pass.getText().toString().trim());
			editor.commit();
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		// Both uiError and uiFailure show the bean's resultNote, and only for the register and
		// sign-in requests. Replies to the location report produce no message.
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

}
