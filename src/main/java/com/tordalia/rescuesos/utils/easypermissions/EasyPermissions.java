/*
 * Checks runtime permissions, requests them, and sorts the results for receivers. After the system
 * answers a request, the activity passes the arrays and its receivers to
 * onRequestPermissionsResult; each PermissionCallbacks receiver gets the granted list and the
 * denied list, and only a request with no denials runs the receiver's @AfterPermissionGranted
 * methods for that code. somePermissionPermanentlyDenied is meant for use after a denial, to
 * decide whether to send the user to AppSettingsDialog.
 */
package com.tordalia.rescuesos.utils.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查、申请，并把结果分给 PermissionCallbacks；全部授予时再调用标有
 * {@link AfterPermissionGranted}(requestCode) 的方法。
 */
public class EasyPermissions {

	public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	/**
	 * An empty perms array returns true.
	 */
	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** rationale 以提示显示，然后向系统申请 */
	public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
		// The toast is shown before every request, even if the permissions are already held.
		Toast.makeText(activity, rationale, Toast.LENGTH_SHORT).show();
		ActivityCompat.requestPermissions(activity, perms, requestCode);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		// This relies on grantResults matching permissions index for index, as the system delivers
		// them.
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			// This runs for every receiver, including ones that don't implement
			// PermissionCallbacks; an empty result, as when a request is cancelled, runs nothing.
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	/** 被拒绝且勾选了“不再询问”的权限 */
	public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
		for (String perm : perms) {
			// The rationale flag is also false for a permission never asked for, so call this only
			// after a denial.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				return true;
			}
		}
		return false;
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		// getDeclaredMethods sees only the receiver's own class, not inherited methods; only
		// methods with no parameters are run.
		for (Method method : receiver.getClass().getDeclaredMethods()) {
			AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
			if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
				try {
					method.setAccessible(true);
					method.invoke(receiver);
				} catch (Exception e) {
					// A failing annotated method is rethrown unchecked, wrapping the cause.
					throw new RuntimeException("cannot run " + method.getName(), e);
				}
			}
		}
	}
}
