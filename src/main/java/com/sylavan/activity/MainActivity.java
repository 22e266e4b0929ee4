/*
 * Hosts the app's main screen: a RadioGroup tab bar drives a four-page CustomViewPager whose
 * fragments TabsAdapter builds, and each tab switch also adjusts the action bar and rebuilds the
 * options menu. A reusable popup offers a camera shot or two image pickers, and every route ends
 * by passing a list of file paths to SharePhotosAcitivity. EventBus events from elsewhere change
 * the badges and the selected tab, and the TYPE_ACCOUNT refresh sends a request whose reply may
 * show a dialog. The camera file path is kept in sdcardTempFile and saved across state restore, so
 * the camera result can still be found.
 */
package com.sylavan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.haoxiangche.R;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.fentenix.sdk.main.FenteNix;
import com.renredex.imagepicker.AndroidImagePicker;
import com.renredex.imagepicker.bean.ImageItem;
import com.renredex.roadlensphoto.ModuleManager;
import com.umeng.socialize.UMShareAPI;
import com.sylavan.app.ActivityStack;
import com.sylavan.app.MyApplication;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.BaseFragment;
import com.sylavan.bean.AccountInfo;
import com.sylavan.bean.VehicleStyle;
import com.sylavan.bean.XErBaseBean;
import com.sylavan.event.FragmentSkipEvent;
import com.sylavan.event.GetNewMsgCountEvent;
import com.sylavan.event.MessageEvent;
import com.sylavan.event.MomentNewMsgEvent;
import com.sylavan.event.NewNotifyMessageShowEvent;
import com.sylavan.event.ToMineFragmentEvent;
import com.sylavan.fragment.HomeFragment;
import com.sylavan.fragment.MessageSpecialFragment;
import com.sylavan.fragment.MessageTabFragment;
import com.sylavan.fragment.MineFragment;
import com.sylavan.fragment.NearbyFragment;
import com.sylavan.net.PackagePostData;
import com.sylavan.util.StringUtil;
import com.sylavan.view.CustomViewPager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evvirel.commons.ui.dialog.DialogManager;

/**
 * Registers itself as the click listener for the speak button, and onClick only handles that
 * view's id.
 */
public class MainActivity extends BaseActivtiy implements OnClickListener{
	public RadioGroup mTabbar;
	public CustomViewPager mViewPager;
	/**
	 * These values are pager positions and also the cases in TabsAdapter.getItem, so they must
	 * stay 0 to 3 to match TAB_COUNT.
	 */
	public static final int TAB_MESSAGE = 0;
	public static final int TAB_NEARBY = 1;
	public static final int TAB_HOME = 2;
	public static final int TAB_MINE = 3;
	/**
	 * Resolved once when the class loads, from the external storage root at that moment.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set when the camera is launched, written to the saved state bundle and restored in onCreate,
	 * so onActivityResult can read the photo after the activity is recreated.
	 */
	private File sdcardTempFile;
	private Bitmap newBitmap;
	private ImageView rg_new_msg;
	private ImageView rg_new_notify_msg;
	private ImageView iv_speak;
	PopupWindow mPopupWindow;
	TabsAdapter mTabsAdapter;
	/**
	 * True only during the 2000 ms window after a first back press; see onKeyUp.
	 */
	private boolean doubleBackToExit = false;

	/**
	 * Assigned at the end of onCreate and cleared in onDestroy only when it still points at the
	 * activity being destroyed.
	 */
	private static MainActivity instance = null;
	/**
	 * Returns the instance registered by onCreate; if none is registered, it constructs a new
	 * object with no window or lifecycle.
	 */
	public static MainActivity getInstance() {
		if (instance == null) {
			instance = new MainActivity();
		}
		return instance;
	}
	TextView msgNum;
	public VehicleStyle vehicleStyle = new VehicleStyle("", "全部");

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		UMShareAPI.get(this).onSaveInstanceState(outState);
		if (sdcardTempFile != null) {
			outState.putString("sdcardTempFile", sdcardTempFile.getPath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		resetLocal();
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
			sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
		}
		setContentView(R.layout.activity_main);
		init(savedInstanceState);
		FenteNix.init(this, 1, "3005738128");
		EventBus.getDefault().register(this);
		instance = this;
		ModuleManager.initModule(this, MyApplication.userId);
	}


	/**
	 * The offscreen limit of 3 keeps all four pages alive (current page plus three), which lets
	 * getTabFragment find any tab's fragment by tag. The app opens on TAB_NEARBY through the pager
	 * alone, so no radio button is checked and the change listener does not run at that point.
	 */
	private void init(Bundle savedInstanceState){
		rg_new_msg = findView(R.id.rg_new_msg);
		rg_new_notify_msg = findView(R.id.rg_new_notify_msg);
		iv_speak = findView(R.id.iv_speak);
		iv_speak.setOnClickListener(this);
		mTabbar = (RadioGroup) findViewById(R.id.rg_tabbar);
		msgNum = (TextView) findViewById(R.id.msg_num);
		mViewPager = (CustomViewPager) findViewById(R.id.pager);
		mViewPager.setOffscreenPageLimit(3);
		mTabsAdapter = new TabsAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mTabsAdapter);
		mPopupWindow = showPopView();

		mTabbar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			// Maps the checked radio id to a page and an action bar state; an unmatched id leaves
			// item at 0, the message page.
			public void onCheckedChanged(RadioGroup group, final int checkedId) {
				int item = 0;
				switch (checkedId) {
					case R.id.radio_message:
						ActivityStack.userHasLogin(getBaseContext());
						item = TAB_MESSAGE;
						// Asks subscribers to recount new messages each time the message tab is
						// chosen.
						EventBus.getDefault().post(new GetNewMsgCountEvent());
						break;
					case R.id.radio_nearby:
                        getSupportActionBar().hide();
						item = TAB_NEARBY;
						break;
					case R.id.radio_finder:
						showFirstActionBar();
						item = TAB_HOME;
						break;
					case R.id.radio_mine:
						getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
						getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.trans));
						item = TAB_MINE;
						break;

				}
				mViewPager.setCurrentItem(item);
				// Makes onCreateOptionsMenu run again, so the clear item appears only while the
				// message page is current.
				supportInvalidateOptionsMenu();
			}
		});
		isShowMessage();
		mViewPager.setCurrentItem(TAB_NEARBY);
	}

	/**
	 * Built once in init and reused by each tap on the speak button. Focusable, outside touch and
	 * a background drawable together let back presses and outside taps dismiss it, and the
	 * background also gives the translucent dark overlay.
	 */
	private PopupWindow showPopView() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_msg, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		TextView tv_luyan = (TextView) view.findViewById(R.id.tv_luyan);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		// The full-screen root layout closes the popup when the dimmed area is tapped.
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The file name comes from the current time in milliseconds, e.g.
				// 1700000000000.jpg; request code 101 is the one that onActivityResult checks.
				sdcardTempFile = new File(PHOTO_DIR,
						System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后的照片存储的路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardTempFile));
				startActivityForResult(intent, 101);

				pop.dismiss();
			}
		});
		tv_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Collects the picked paths into a list; the share screen opens only when
				// StringUtil.isNoEmpty accepts the items, so a cancelled or empty pick does
				// nothing.
				AndroidImagePicker.getInstance().pickMulti(MainActivity.this, false, new AndroidImagePicker.OnImagePickCompleteListener() {
					@Override
					public void onImagePickComplete(List<ImageItem> items) {
						ArrayList<String> list = new ArrayList<String>();
						if (StringUtil.isNoEmpty(items)) {
							for (ImageItem ii : items) {
								list.add(ii.path);
							}
							Intent intent = new Intent(MainActivity.this, SharePhotosAcitivity.class);
							intent.putExtra("list", list);
							startActivity(intent);
						}
					}
				});
			}
		});
		tv_luyan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Same flow as the album entry, but through the second picker library with its own
				// ImageItem type.
				com.renredex.roadlensphoto.AndroidImagePicker.getInstance().pickMulti(MainActivity.this, false, new com.renredex.roadlensphoto.AndroidImagePicker.OnImagePickCompleteListener() {
					@Override
					public void onImagePickComplete(List<com.renredex.roadlensphoto.bean.ImageItem> items) {
						ArrayList<String> list = new ArrayList<String>();
						if (StringUtil.isNoEmpty(items)) {
							for (com.renredex.roadlensphoto.bean.ImageItem ii : items) {
								list.add(ii.path);
							}
							Intent intent = new Intent(MainActivity.this, SharePhotosAcitivity.class);
							intent.putExtra("list", list);
							startActivity(intent);
						}
					}
				});
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		return pop;
	}


	/**
	 * Moves back to the nearby tab unless it is already checked; checking the radio fires the tab
	 * listener, which switches the page.
	 */
	public void onEventMainThread(FragmentSkipEvent event) {
		if (mTabbar != null && mTabbar.getCheckedRadioButtonId() != R.id.radio_nearby) {
			changToFirst();
		}
	}

	/**
	 * Shows or hides the notification badge to match event.isShow.
	 */
	public void onEventMainThread(NewNotifyMessageShowEvent event){
		if (event.isShow){
			rg_new_notify_msg.setVisibility(View.VISIBLE);
		}else {
			rg_new_notify_msg.setVisibility(View.GONE);
		}
	}
	/**
	 * Checks the nearby radio and sets the nearby page directly as well.
	 */
	public void onEventMainThread(ToMineFragmentEvent event) {
		mTabbar.check(R.id.radio_nearby);
		mViewPager.setCurrentItem(TAB_NEARBY);
	}
	public void onEventMainThread(MessageEvent event) {
		isShowMessage();
	}

	public void isShowMessage() {
	}

	/**
	 * Hides the moment badge only when the count string is exactly "0"; any other value, such as
	 * "3" or "", shows it.
	 */
	public void onEventMainThread(MomentNewMsgEvent event) {
		if (event.newMsgCount.equals("0")) {
			rg_new_msg.setVisibility(View.GONE);
		} else {
			rg_new_msg.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Checking the radio, rather than setting the pager, runs the tab listener, so the action bar
	 * and menu update too.
	 */
	public void changToFirst() {
		mTabbar.check(R.id.radio_nearby);
	}

	private void showFirstActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * The cast and scrollviewToTop call need the home fragment to exist already; the offscreen
	 * limit keeps it alive once the pager has created it.
	 */
	public void showActionBar() {
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.navibar_bg));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO);
		getSupportActionBar().setHomeButtonEnabled(false);
		HomeFragment fragment = (HomeFragment) getTabFragment(TAB_HOME);
		fragment.scrollviewToTop();
	}

	/**
	 * FragmentPagerAdapter tags each page as "android:switcher:" + pager id + ":" + item id, and
	 * here item id equals position, so this finds the fragment for page index.
	 */
	private Fragment getTabFragment(final int index) {
		return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}

	public int getCurrentTab() {
		return mViewPager.getCurrentItem();
	}

	public void selectHomeTab() {
		mTabbar.check(R.id.radio_finder);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels every pending network request from the base class helper whenever the activity
		// leaves the foreground.
		mNetHelp.cancelAllNet();
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes from EventBus and releases the share SDK; the identity check keeps a newer
		// instance registered if it was created before this one is destroyed.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		UMShareAPI.get(this).release();
		if (instance == this) {
			instance = null;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mViewPager.getCurrentItem() == 0) {
			MenuItem menuItem = menu.add(Menu.NONE, R.id.action_clear_msg, Menu.NONE, null).setTitle("清空");
			MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.action_home_ok) {
			startActivity(new Intent(this, VehicleListActivity.class));
		} else if (item.getItemId() == R.id.action_home_add) {
			if (MyApplication.isLogin()){
				Intent intent = new Intent(this, AddVehicleActivity.class);
				startActivity(intent);
			}else {
				Toast.makeText(this, R.string.login_not_tip, Toast.LENGTH_SHORT).show();
				final Intent intent = new Intent(this, com.sylavan.ui.login.LoginActivity.class);
				startActivity(intent);
			}

		} else if (item.getItemId() == R.id.action_clear_msg) {
			if (MyApplication.isLogin()){
				final MessageSpecialFragment messageSpecialFragment = (MessageSpecialFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + TAB_MESSAGE);
			if (messageSpecialFragment.getData().isEmpty()) {
				showToast("无消息数据显示");
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定清空所有" + messageSpecialFragment.getMsgMapping("50") + "消息?"); // 设置提示的message；

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						messageSpecialFragment.clearMessag("50");
						EventBus.getDefault().post(new MessageEvent());
					}
				});
				builder.create().show();
			}
		}else{
			final Intent intent = new Intent(this, com.sylavan.ui.login.LoginActivity.class);
			startActivity(intent);
		}
		} else if (item.getItemId() == R.id.choise_delete) {
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String[] getRefreshTypes() {
		return new String[] { "TYPE_ACCOUNT" };
	}

	@Override
	protected void onRefresh(final String refreshType, final Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		if (refreshType.equals("TYPE_ACCOUNT")) {
			String param = PackagePostData.hxcUserCollectionAccountInfo();
			netPost("hxcUserCollectionAccountInfo", param, AccountInfo.class, null);
		}
	}

	@Override
	public void uiSuccess(final NetMessageInfo msg) {
		if ("hxcDelAllFavoriteVehicle".equals(msg.threadName)) {
		}
		if ("hxcUserCollectionAccountInfo".equals(msg.threadName)) {
			final AccountInfo info = (AccountInfo) msg.responsebean;
			if ("".equals(info.detail.bank) && "".equals(info.detail.cardNo) && "".equals(info.detail.cardOwnerName)) {
				DialogManager.showAlertDialog(this, R.string.account_dialog_hiti, R.string.account_dialog_txt, new int[] { com.tordalia.oxygen2.R.string.ok, com.tordalia.oxygen2.R.string.cancel }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								Intent it = new Intent(MainActivity.this, AccountActivity.class);
								startActivity(it);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();

								break;
							default:
								break;
						}
					}
				}, true, false);
			}
		}
	}

	@Override
	public void uiError(NetMessageInfo msg) {
		XErBaseBean bean = (XErBaseBean) msg.responsebean;
		Toast.makeText(this, bean.resultNote, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
				return true;
			} else {
				doubleBackToExit = true;
				showToast(getString(R.string.double_back_exit));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						doubleBackToExit = false;
					}
				}, 2000);
				return false;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_speak:
				mPopupWindow.showAtLocation(mTabbar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 101) {
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sdcardTempFile)));
			int angle = getExifOrientation(sdcardTempFile.getPath());
			newBitmap = zoomBitmap(sdcardTempFile.getPath(), 800, angle);
			ArrayList<String> list = new ArrayList<String>();
			list.add(sdcardTempFile.getPath());
			Intent intent = new Intent(this, SharePhotosAcitivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
		}
	}


	/**
	 * Builds the fragment for a page only when FragmentManager has no fragment under that page's
	 * tag yet; any position outside 0 to 3 returns null.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter {
		public static final int TAB_COUNT = 4;

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment MRFragment = null;
			switch (position) {
				case TAB_MESSAGE:
					MRFragment = new MessageTabFragment();
					break;

				case TAB_NEARBY:
					MRFragment = NearbyFragment.newInstance();
					break;

				case TAB_HOME:
					HomeFragment homeFragment = new HomeFragment();
					MRFragment = homeFragment;
					break;

				case TAB_MINE:
					MineFragment historyFragment = new MineFragment();
					MRFragment = historyFragment;
					break;

			}
			return MRFragment;
		}

		@Override
		public int getCount() {
			return TAB_COUNT;
		}
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE for the footer container.
	 */
	public void setFootVisibility(final int v) {
		findView(R.id.fl_foot).setVisibility(v);
	}

	/**
	 * Decodes in two passes: bounds only first, then subsampled by the longer side divided by w,
	 * then scaled exactly so the longer side equals w, and rotated. For example, with 3264x2448
	 * and w=800, scale is 4, giving 816x612, and wScale≈0.98 gives 800x600. An image smaller than
	 * w gets scale 0, which the decoder treats as 1, and is then scaled up.
	 */
	private Bitmap zoomBitmap(String photopath, int w, int angle) {
		int scale;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width >= height) {
			scale = width / w;
		} else {
			scale = height / w;
		}
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		newBmp = BitmapFactory.decodeFile(photopath, opts);
		if (newBmp == null) {
			return null;
		}
		float wScale;
		width = newBmp.getWidth();
		height = newBmp.getHeight();
		if (width >= height) {
			wScale = (float) w / width;
		} else {
			wScale = (float) w / height;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(wScale, wScale);
		if (angle != 0) {
			matrix.postRotate(angle);
		}
		// Applies the scale and rotation matrix over the whole decoded bitmap, then recycles the
		// intermediate bitmap to free its pixels.
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, width, height, matrix, false);
		newBmp.recycle();
		return lastBmp;
	}

	/**
	 * Maps only the 90, 180 and 270 rotation tags to degrees; a missing tag, any other value or an
	 * unreadable file gives 0.
	 */
	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("test", "cannot read exif", ex);
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;

					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;

					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}

			}
		}

		return degree;
	}

	/**
	 * If the default locale's language differs from the resource configuration's language, sets
	 * the default locale to simplified Chinese; the resource configuration itself is left
	 * unchanged.
	 */
	private void resetLocal() {
		Locale locale = Locale.getDefault();
		Locale configuration = getResources().getConfiguration().locale;
		if (!locale.getLanguage().equals(configuration.getLanguage())){
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}

}
