/*
 * Lets the user edit a profile (nickname, avatar, gender, birthday, city) and submit it, then
 * signs in again to refresh the saved login. The fields are first filled from MyApplication
 * statics and the default SharedPreferences. Each row opens a dialog, picker or child activity,
 * and its result goes back into a TextView or into mPhotoContent, provinceId or cityId. The commit
 * item calls hxcUpdateUserInfo, which reads those values back and posts them. uiSuccess then
 * chains the replies by thread name: update, then sign-in with the stored name and password, then
 * push-id sync, then saving the login, posting events, finishing and sending the coordinates.
 */
package com.sylavan.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.SigninBean;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.dialog.PhotoSelectDialog;
import com.sylavan.event.FragmentSkipEvent;
import com.sylavan.event.MessageEvent;
import com.sylavan.model.EditEvent;
import com.sylavan.model.LoginEvent;
import com.sylavan.net.PackagePostData;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sylavan.util.Utils;
import com.sylavan.view.CityTreeFirstLetterListDialog;
import com.sylavan.view.DateMonthPickerDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditInfoActivity extends BaseActivtiy implements
		View.OnClickListener {

	/**
	 * Intent extra key; when true the title changes, the password row is hidden and
	 * FragmentSkipEvent is posted after the final sync.
	 */
	public static final String COMEFROMREGISTER = "comeFromRegister";//注册成功跳转到此界面的tag
	/**
	 * Request codes passed to EditUserNameActivity; onActivityResult sends any other code with
	 * RESULT_OK to the photo dialog.
	 */
	public static final int REQUEST_CODE_NAME=1;
	public static final int REQUEST_CODE_NICKNAME=2;
	private TextView tvUserName;
	private ImageView photo;
	private LinearLayout ll_userName, ll_nickName, ll_photo, ll_gender,
			ll_birth, ll_location, ll_pass;
	private TextView gender, birth, location, tvnickName;
	/**
	 * Copied from the COMEFROMREGISTER extra in onCreate.
	 */
	private boolean isHide;
	DisplayImageOptions optionIcon, circleOptions;
	/**
	 * Base64 of the chosen avatar without line breaks; it stays null until a photo is picked, and
	 * hxcUpdateUserInfo then passes null.
	 */
	private String mPhotoContent;
	/**
	 * mUserName and mPassWord come from the stored "name" and "pwd" preferences and feed
	 * autoLogin; provinceId and cityId are set only by the city dialog.
	 */
	private String mUserName, mPassWord, mFileUrl, provinceId, cityId,mNickName;
	/**
	 * Last bitmap accepted for the avatar view.
	 */
	private Bitmap bm_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_edit_info);
		// The extra defaults to false, which gives the normal editing mode.
		isHide = getIntent().getBooleanExtra(COMEFROMREGISTER, false);
		if (isHide) {
			// 注册成功后跳转到此
			getSupportActionBar().setTitle("编辑资料");
		} else {
			// 正常设置
			getSupportActionBar().setTitle("修改资料");
		}
		// The stored credentials read here are reused for the automatic sign-in after a successful
		// update.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		mUserName = sp.getString("name", "");
		mPassWord = sp.getString("pwd", "");
		mNickName = MyApplication.nickName;
		// The avatar is drawn as a circle, and icon_head is shown when the URL is empty or the
		// load fails.
		circleOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_head)
				.showImageOnFail(R.drawable.icon_head)
				.displayer(new CircleBitmapDisplayer()).build();

		initView();
	}

	private void initView() {
		ll_userName = (LinearLayout) findViewById(R.id.ll_userName);
		tvUserName = (TextView) findViewById(R.id.tv_userName);
		tvUserName.setText(mUserName);
		ll_nickName = (LinearLayout) findViewById(R.id.ll_nickName);
		tvnickName = (TextView) findViewById(R.id.tv_nickName);
		tvnickName.setText(mNickName);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
		ll_birth = (LinearLayout) findViewById(R.id.ll_birth);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_pass = (LinearLayout) findViewById(R.id.ll_pass);
		gender = (TextView) findViewById(R.id.gender);
		// Sex codes map "1" to male, "2" to female and "0" to private; any other value leaves the
		// layout's own text, and hxcUpdateUserInfo maps the label back the same way.
		if ("1".equals(MyApplication.sex)) {
			gender.setText("男");
		} else if ("2".equals(MyApplication.sex)) {
			gender.setText("女");
		} else if ("0".equals(MyApplication.sex)) {
			gender.setText("保密");
		}
		birth = (TextView) findViewById(R.id.birth);
		birth.setText(MyApplication.birthday);
		location = (TextView) findViewById(com.tordalia.rescuesos.R.id.location);
		photo = (ImageView) findViewById(R.id.photo);
		location.setText(MyApplication.cityName);
		ImageLoader.getInstance().displayImage(
				MyApplication.ownerPhotoUrl, photo, circleOptions);

		ll_userName.setOnClickListener(this);
		ll_nickName.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		ll_gender.setOnClickListener(this);
		ll_birth.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		ll_pass.setOnClickListener(this);
		// The user name row is hidden in both modes; only the password row depends on isHide.
		if (isHide) {
			ll_userName.setVisibility(View.GONE);
			ll_pass.setVisibility(View.GONE);
		} else {
			ll_userName.setVisibility(View.GONE);
			ll_pass.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The commit item always shows in the action bar, and onOptionsItemSelected handles it.
		MenuItem menuItem = menu.add(0, R.id.action_home_ok, 0,
				R.string.commit);
		MenuItemCompat.setShowAsAction(menuItem,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_home_ok) {
			hxcUpdateUserInfo();
		}
		// Super still runs after the commit item starts the update.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_photo:
			// A new dialog is created for each click and kept in dialog_photo, so onActivityResult
			// can hand it the unrecognised results.
			dialog_photo = new PhotoSelectDialog(this, photo);
			dialog_photo.show();
			break;
		case R.id.ll_userName:
			//修改用户名
			Intent intent=new Intent(this,EditUserNameActivity.class);
			intent.putExtra(EditUserNameActivity.SHOWVALUE, mUserName);
			// UPDATETYPE "1" selects user-name mode in EditUserNameActivity, and "2" selects
			// nickname mode.
			intent.putExtra(EditUserNameActivity.UPDATETYPE, "1");
			startActivityForResult(intent, REQUEST_CODE_NAME);
			break;
		case R.id.ll_nickName:
			//修改昵称
			Intent intentN=new Intent(this,EditUserNameActivity.class);
			// Prefilled from the label, so a nickname edited but not yet submitted is shown again.
			intentN.putExtra(EditUserNameActivity.SHOWVALUE, tvnickName.getText().toString());
			intentN.putExtra(EditUserNameActivity.UPDATETYPE, "2");
			startActivityForResult(intentN, REQUEST_CODE_NICKNAME);
			break;
		case R.id.ll_gender:
			/* 保密 男 女 */
			final String items[] = { "保密", "男", "女" };
			AlertDialog.Builder ad_gender = new AlertDialog.Builder(this);
			ad_gender.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					// The index follows the items order (0 private, 1 male, 2 female); only the
					// label changes, and the code is derived from it at submit time.
					gender.setText(item == 0 ? "保密" : item == 1 ? "男" : "女");
					dialog.dismiss();
				}
			}).show();
			break;
		case R.id.ll_birth:
			// The picker opens at cal, so it starts from the date that formatDate last parsed.
			new DateMonthPickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					cal.set(Calendar.YEAR, year);
					cal.set(Calendar.MONTH, monthOfYear);
					cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// formatDate writes the text only if the date is not later than today;
					// otherwise it shows a toast and keeps the old value.
					formatDate(cal.getTime(), birth);
				}
			}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.ll_location:
			// The city dialog is built once and reused; its listener stores the province and city
			// ids that hxcUpdateUserInfo sends.
			if (mDialog == null) {
				mDialog = new CityTreeFirstLetterListDialog(this, "");
				mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
						location.setText(info.cityName);
						provinceId = info.provinceId;
						cityId = info.cityId;
					}
				});
			}
			mDialog.show();

			break;
		case R.id.ll_pass:
			startActivity(new Intent(this, ChangePassActivity.class));
			break;
		default:
			break;
		}

	}

	// 时间对话框选择
	Calendar cal = Calendar.getInstance();
	/**
	 * Created lazily on the first location click.
	 */
	CityTreeFirstLetterListDialog mDialog;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK){
			if(REQUEST_CODE_NAME==requestCode){
				// The RESULT extra comes from EditUserNameActivity; only the label changes,
				// because hxcUpdateUserInfo does not send the user name.
				String result=intent.getExtras().getString(EditUserNameActivity.RESULT);
				tvUserName.setText(result);
			}else if(REQUEST_CODE_NICKNAME==requestCode){
				String result=intent.getExtras().getString(EditUserNameActivity.RESULT);
				tvnickName.setText(result);
			}else{
				// The photo dialog turns the returned Intent into a bitmap, or into null when it
				// yields none.
				Bitmap bm = null;
				if (dialog_photo != null) {
					bm = dialog_photo.onActivityResult(requestCode, resultCode, intent);
				}
				if (bm != null) {
					// The current time in milliseconds is used as the saved file name.
					String time = String.valueOf(System.currentTimeMillis());
					Utils.saveMyBitmap(time, bm);
					ImageView im = dialog_photo.getContainerView();
					// The image is encoded only when the dialog's target view is the avatar.
					if (photo == im) {
						bm_view = bm;
						mPhotoContent = Base64.encodeToString(
								Utils.Bitmap2Bytes(bm), Base64.NO_WRAP);
					}
				}
			}
		}
	}

	/**
	 * Parses "yyyy-MM-dd" into epoch millis through the shared cal, so cal is left on that date;
	 * for example, "2000-01-31" gives local midnight of that day.
	 */
	private long formatDate(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cal.setTime(date);
		return cal.getTimeInMillis();
	}

	/**
	 * Both dates are cut to the day before comparing, so the same day as today is accepted. For
	 * example, picking a day after today gives the larger millis, so the toast shows and the text
	 * stays. The second call leaves cal on the parsed current time.
	 */
	private void formatDate(Object date, TextView tv) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(date);
		String nowTime = Utils.getNowTime();
		if (formatDate(dateStr) > formatDate(nowTime)) {
			Toast.makeText(this, R.string.toast_text, Toast.LENGTH_LONG).show();
		} else
			tv.setText(dateStr);
	}

	// 头像选择对话框
	PhotoSelectDialog dialog_photo;

	// 上传修改后的信息
	public void hxcUpdateUserInfo() {
		// The gender label is mapped back to a code; anything other than male or female, including
		// private, becomes "0".
		String sex = gender.getText().toString();
		String ownerSex = "0";
		if ("男".equals(sex)) {
			ownerSex = "1";
		} else if ("女".equals(sex)) {
			ownerSex = "2";
		}
		// The thread name tags the progress HUD and is the key that uiSuccess uses to dispatch.
		showProgressHUD("", "hxcUpdateUserInfo");
		// The avatar, province and city may be null if the user never changed them.
		String params = PackagePostData.hxcUpdateUserInfo(MyApplication.userId, ownerSex,
				mPhotoContent, birth.getText().toString(), provinceId, cityId,
				tvnickName.getText().toString());
		netPost("hxcUpdateUserInfo", params, XErBaseBean.class);
	}

	/**
	 * Signs in again with the stored credentials, so a fresh SigninBean can be saved after the
	 * update.
	 */
	private void autoLogin(String name, String pass) {
		showProgressHUD("", "hxcSignin");
		String params = PackagePostData.hxcSignin(name, pass);
		netPost("hxcSignin", params, SigninBean.class);
	}

	/**
	 * signBean is passed to netPost as the extra object and comes back as msg.object in the
	 * syncPushId branch.
	 */
	private void syncPushId(String device_token, SigninBean signBean) {
		String params = PackagePostData.syncPushId(signBean.detail.userId, device_token);
		netPost("syncPushId", params, XErBaseBean.class, signBean);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if (msg.threadName.equals("hxcUpdateUserInfo")) {
			// 修改成功，再次调用登陆
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			// With no stored user name, the chain stops after the toast and the activity stays
			// open.
			if (!TextUtils.isEmpty(mUserName))
				autoLogin(mUserName, mPassWord);
		} else if (msg.threadName.equals("hxcSignin")) {
			final SigninBean bean = (SigninBean) msg.responsebean;
			// 获得device_token
			final PushAgent mPushAgent = PushAgent.getInstance(this);
			// An empty registration id means push has not registered yet; enabling it and waiting
			// for the callback reads the id again.
			String device_token = UmengRegistrar.getRegistrationId(this);
			if (!TextUtils.isEmpty(device_token))
				syncPushId(device_token, bean);
			else {
				mPushAgent.enable(new IUmengRegisterCallback() {

					@Override
					public void onRegistered(String registrationId) {
						String device_token = UmengRegistrar.getRegistrationId(EditInfoActivity.this);
						Log.i(TAG,device_token);
						syncPushId(device_token, bean);

					}
				});
			}
		} else if ("syncPushId".equals(msg.threadName)) {// 推送id同步成功
			PushAgent.getInstance(this).enable();
			// 发送登陆成功事件
			MyApplication.setLogin(true);
			// This is the bean that syncPushId passed through.
			if (msg.object != null) {
				ActivityStack.savePrefLogin((SigninBean) msg.object);
			}
			SharedPreferences.Editor editor = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			// Writes back the same name that onCreate read.
			editor.putString("name", mUserName);
			editor.commit();
			EventBus.getDefault().post(new LoginEvent());
			EventBus.getDefault().post(new EditEvent());
			// 从注册进入时通知页面跳转
			if (isHide)
				EventBus.getDefault().post(new FragmentSkipEvent());
			EventBus.getDefault().post(new MessageEvent());
			// finish comes before the location post; that reply matches no branch in uiSuccess.
			finish();
			hxcSubmitMobileLocation();
		}
	}

	public void hxcSubmitMobileLocation() {
		// Coordinates are sent only when at least one is non-zero, so (0, 0) counts as no
		// position.
		if (MyApplication.curlat != 0d || MyApplication.curlng != 0)// 当前坐标不为0时上传坐标服务
		{
			String params = PackagePostData.hxcSubmitMobileLocation(MyApplication.curlng, MyApplication.curlat);
			netPost("hxcSubmitMobileLocation", params, XErBaseBean.class);
		}
	}
}
