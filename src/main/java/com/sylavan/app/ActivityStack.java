package com.sylavan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.bean.SigninBean;

import java.util.Stack;

/**
 * The open activities (BaseActivtiy adds itself on create and leaves on destroy) and the
 * logged-in user's session held in MyApplication.
 */
public class ActivityStack {

	private static ActivityStack instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getActivityManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Takes the activity off the stack and finishes it, unless it is already finishing or only
	 * being recreated (a configuration change, when this runs from onDestroy).
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 退出应用 */
	public void AppExit() {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * True when a user is logged in; otherwise tells so and opens the login screen.
	 */
	public static boolean userHasLogin(Context context) {
		if (MyApplication.isLogin()) {
			return true;
		}
		Toast.makeText(context, R.string.login_not_tip, Toast.LENGTH_SHORT).show();
		// Named rather than referenced so the session code does not depend on the login screen.
		Intent intent = new Intent().setClassName(context, "com.sylavan.ui.login.LoginActivity");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/** Keeps the signed-in user's profile for the whole app. */
	public static void savePrefLogin(SigninBean bean) {
		if (bean == null || bean.detail == null) {
			return;
		}
		SigninBean.Detail d = bean.detail;
		MyApplication.userId = d.userId;
		MyApplication.username = d.username;
		MyApplication.nickName = d.nickName;
		MyApplication.ownerPhotoUrl = d.ownerPhotoUrl;
		MyApplication.userphone = d.userphone;
		MyApplication.birthday = d.birthday;
		MyApplication.sex = d.sex;
		MyApplication.provinceId = d.provinceId;
		MyApplication.provinceName = d.provinceName;
		MyApplication.cityId = d.cityId;
		MyApplication.cityName = d.cityName;
	}

	/** Forgets the signed-out user's profile. */
	public static void clearPrefLogin() {
		MyApplication.userId = null;
		MyApplication.username = null;
		MyApplication.nickName = null;
		MyApplication.ownerPhotoUrl = null;
		MyApplication.userphone = null;
		MyApplication.birthday = null;
		MyApplication.sex = null;
		MyApplication.provinceId = null;
		MyApplication.provinceName = null;
		MyApplication.cityId = null;
		MyApplication.cityName = null;
	}
}
