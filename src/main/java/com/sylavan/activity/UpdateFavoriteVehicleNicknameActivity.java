/*
 * Lets the user edit the remark name of a vehicle passed in through the application's transfer
 * store under "vehicle", checks it locally, and sends it to the server. onCreate reads the vehicle
 * and fills the field with its ownerName. The OK menu item runs the checks and posts a request
 * tagged hxcUpdateFavoriteVehicleNickname. uiSuccess matches that tag, shows a toast, sets
 * RESULT_OK and closes the screen.
 */
package com.sylavan.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.bean.Vehicle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.AndroidUtils;

import java.util.regex.Pattern;

public class UpdateFavoriteVehicleNicknameActivity extends BaseActivtiy {
	private EditText update_nickname;
	private Vehicle vehicle;
	String nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_vehicle_nickname);
		getSupportActionBar().setTitle("备注信息");
		// The vehicle must be in the transfer store before this screen starts, because initView
		// reads vehicle.ownerName directly.
		vehicle = (Vehicle) MyApplication.getFromTransfer("vehicle");
		initView();
	}

	private void initView() {
		update_nickname = (EditText) findViewById(R.id.update_vehicle_nickname);
		update_nickname.setText(vehicle.ownerName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItemCompat.setShowAsAction(menu.add(0, R.id.action_home_ok, 0, com.tordalia.oxygen2.R.string.ok),
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The text is read on every menu selection, before the item id is checked.
		nickname = update_nickname.getText().toString();
		if (item.getItemId() == R.id.action_home_ok) {
			// Both tests must pass. The character test accepts an empty string, so an empty name
			// is posted. length() counts UTF-16 chars, so 12 Chinese characters pass while 13
			// Latin letters are rejected.
			if (checkNickName(nickname) && nickname.length() <= 12) {
				showProgressHUD("hxcUpdateFavoriteVehicleNickname");
				String post = PackagePostData.hxcUpdateFavoriteVehicleNickname(vehicle.idn, vehicle.vehicleType,
						nickname);
				netPost("hxcUpdateFavoriteVehicleNickname", post, XErBaseBean.class);
			} else {
				Toast.makeText(this, "备注名支持数字、英文、中文名，长度不超过12个字符", Toast.LENGTH_SHORT).show();
			}
		}
		// The base class handles every item, including the OK item after its post has started.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// The tag must equal the name given to netPost, so that responses to other requests do not
		// close the screen.
		if ("hxcUpdateFavoriteVehicleNickname".equals(msg.threadName)) {
			Toast.makeText(this, "修改成功!", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void uiFailure(NetMessageInfo msg) {
		super.uiFailure(msg);
	}

	/**
	 * 车辆昵称只能包含数字、英文、中文；为空时视为有效
	 */
	public boolean checkNickName(String nickName) {
		boolean rs;
		if (AndroidUtils.isStringEmpty(nickName)) {
			rs = true;
		} else {
			// Accepts one or more ASCII digits or letters, or characters in U+4E00 to U+9FA5. A
			// space, punctuation mark or emoji makes matches() return false, so "Car2号" passes and
			// "my car" fails.
			Pattern p = Pattern.compile("^[0-9a-zA-Z\u4e00-\u9fa5]+$");
			rs = p.matcher(nickName).matches();
		}
		return rs;
	}
}
