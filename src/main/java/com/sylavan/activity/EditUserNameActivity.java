/*
 * A single-field editor that EditInfoActivity opens for the user name (UPDATETYPE "1") or the
 * nickname ("2"), prefilled from SHOWVALUE. On commit it validates the text by type, returns it
 * under RESULT with RESULT_OK and finishes.
 */
package com.sylavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseActivtiy;

public class EditUserNameActivity extends BaseActivtiy implements View.OnClickListener {
	private EditText etInfo;
	public static final String SHOWVALUE="showValue";
	public static final String UPDATETYPE="updateType";
	public static final String RESULT="result";
	public static final String TITLE="title";
	/**
	 * Taken from UPDATETYPE; it picks the title and the validation rules.
	 */
	String type;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editinfo);
		Intent intent=getIntent();
		String v=intent.getStringExtra(SHOWVALUE);
		 type=intent.getStringExtra(UPDATETYPE);
		if("1".equals(type)){
			getSupportActionBar().setTitle("修改用户名");
		}else if("2".equals(type))
			getSupportActionBar().setTitle("修改昵称");
		etInfo=(EditText)findViewById(R.id.et_info);
		// A null or empty value leaves the field blank.
		if(!TextUtils.isEmpty(v))
		etInfo.setText(v);
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.add(0, R.id.action_home_ok, 0, R.string.commit);
		MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * For type "2", empty trimmed text, a length under 2 or a length over 12 shows a toast and
	 * stays open; for example, " a" has length 2 and passes. For type "1", only empty trimmed text
	 * is refused. Lengths are measured on the untrimmed text.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.action_home_ok) {
			if(TextUtils.isEmpty(etInfo.getText().toString().trim())){
				if("1".equals(type)){
					Toast.makeText(EditUserNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					return false;
				}
			}else{
				if(etInfo.getText().toString().length()<2){
					if("2".equals(type)){
						Toast.makeText(EditUserNameActivity.this, "昵称不能少于2位", Toast.LENGTH_SHORT).show();
						return false;
					}
				}else if(etInfo.getText().toString().length()>12){
					if("2".equals(type)){
						Toast.makeText(EditUserNameActivity.this, "昵称不能超过12位", Toast.LENGTH_SHORT).show();
						return false;
					}
				}
			}
			// Empty nicknames reach this check because the first empty branch returns only for
			// type "1".
			if("2".equals(type)&&TextUtils.isEmpty(etInfo.getText().toString().trim())){
				Toast.makeText(EditUserNameActivity.this, "输入的昵称不能为空", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent=new Intent();
				// The untrimmed text is returned.
				intent.putExtra(RESULT, etInfo.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				result = true;
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

	}

}
