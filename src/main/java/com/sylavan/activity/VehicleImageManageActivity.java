/*
 * Edits a list of photo URLs taken from the transfer store under "imageUrl", or an empty list when
 * there is none. Tapping a grid cell asks before deleting that photo, and the add icon opens a
 * PhotoSelectDialog. A picked bitmap is uploaded as Base64 through the "saveFile" request, and
 * uiSuccess appends the returned fileUrl. The finish button writes the list back under the same
 * key and returns RESULT_OK. Every change to imageUrl is followed by notifyDataSetChanged so the
 * grid is redrawn.
 */
package com.sylavan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.adapter.abslistview.CommonAdapter;
import com.sylavan.base.adapter.abslistview.ViewHolder;
import com.sylavan.bean.SaveFileBean;
import com.sylavan.dialog.PhotoSelectDialog;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆照片管理：点击删除、上传新照片。照片地址经MyApplication的"imageUrl"传入传出
 */
public class VehicleImageManageActivity extends BaseActivtiy {
	private List<String> imageUrl;
	private CommonAdapter<String> adapter;
	private PhotoSelectDialog dialog_photo;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vehicle_image_manage);
		getSupportActionBar().setTitle(R.string.vehicle_images);
		// Unchecked cast: whatever is stored under "imageUrl" must be a List of String, or later
		// use fails.
		imageUrl = (List<String>) MyApplication.getFromTransfer("imageUrl");
		if (imageUrl == null) {
			imageUrl = new ArrayList<String>();
		}
		adapter = new CommonAdapter<String>(this, R.layout.item_imagepager, imageUrl) {
			@Override
			protected void convert(ViewHolder holder, String url, int position) {
				ImageLoader.getInstance().displayImage(url, (ImageView) holder.getView(R.id.item_imagepager_img));
			}
		};
		GridView gv_image = (GridView) findViewById(R.id.gv_image);
		gv_image.setAdapter(adapter);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(VehicleImageManageActivity.this).setMessage("删除这张照片?")
						.setNegativeButton("取消", null)
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								imageUrl.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).show();
			}
		});
		final ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is made for each tap, and the field keeps the latest one so
				// onActivityResult can hand it the returned result.
				dialog_photo = new PhotoSelectDialog(VehicleImageManageActivity.this, iv_add);
				dialog_photo.show();
			}
		});
		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.putToTransfer("imageUrl", imageUrl);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no dialog was ever opened the result is ignored. A null bitmap means nothing usable
		// came back, so no upload starts.
		if (dialog_photo != null) {
			Bitmap bm = dialog_photo.onActivityResult(requestCode, resultCode, data);
			if (bm != null) {
				showProgressHUD(getString(R.string.updatepic), "saveFile");
				// The bitmap bytes are encoded with the URL_SAFE Base64 flag, and the progress HUD
				// and the request share the name "saveFile".
				netPost("saveFile", PackagePostData.saveFile(Base64.encodeToString(Utils.Bitmap2Bytes(bm), Base64.URL_SAFE)), SaveFileBean.class);
			}
		}
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		if ("saveFile".equals(msg.threadName)) {
			// The new URL goes to the end of the list, after any existing photos.
			imageUrl.add(((SaveFileBean) msg.responsebean).detail.fileUrl);
			adapter.notifyDataSetChanged();
		}
	}
}
