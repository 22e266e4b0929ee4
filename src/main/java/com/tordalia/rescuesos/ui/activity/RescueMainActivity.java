/*
 * Hosts a single-page pager with a map fragment and a tab indicator of rescue item types fetched
 * from the server. Picking a tab or a list entry sends that index and the current car to the map
 * fragment. On the first window focus, a warning dialog is shown if the "rescue" preference
 * "is_show" is true, which is the default. Dismissing it opens the item list dialog, either with
 * data already loaded or after a fresh fetch. onCreate installs process-wide HTTPS defaults before
 * any request is made, and it builds the item list dialog before the first fetch so that the
 * response can use it.
 */
package com.tordalia.rescuesos.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tordalia.rescuesos.R;
import com.tordalia.rescuesos.adapter.RescueItemListAdapter;
import com.tordalia.rescuesos.bean.CarInfo;
import com.tordalia.rescuesos.bean.RescueItemBean;
import com.tordalia.rescuesos.net.OFNetMessage;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.base.BaseActivtiy;
import com.tordalia.rescuesos.ui.base.LocManager;
import com.tordalia.rescuesos.ui.fragment.RescueMapFragment;
import com.tordalia.rescuesos.ui.widget.TabRescuePageIndicator;
import com.tordalia.rescuesos.ui.widget.dialog.RescueItemListDialog;
import com.tordalia.rescuesos.ui.widget.dialog.RescueWarnDialog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 
 * @ClassName: RescueMainActivity
 * @Description: 抢险救援
 * 
 */
public class RescueMainActivity extends BaseActivtiy {

	/**
	 * Assigned by RescueListAdapter.instantiateItem, including for restored pages. The tab, item list and Back handlers cast it to
	 * RescueMapFragment, so it stays null until the pager has created its page.
	 */
	private Fragment rescueFragment;
	/**
	 * 适配器
	 */
	private FragmentPagerAdapter adapter;
	/**
	 * 开启新的滚动View的标记
	 */
	private ViewPager mPager;
	/**
	 * 页卡的view
	 */
	public TabRescuePageIndicator mIndicator;
	/**
	 * 上一次抢险救援item position
	 */
	private int mPosition = -1;

	private RescueWarnDialog warnDialog;
	private RescueItemListDialog itemListDialog;

	/**
	 * Cleared only once the warning dialog is actually shown, so the warning appears at most once
	 * per activity instance.
	 */
	private boolean isFirstShow = true;
	/**
	 * Set when the warning dialog closes before any item data has arrived, so that the next
	 * successful response opens the item list dialog itself.
	 */
	private boolean isShowRescueItem = false;

	public CarInfo curCarInfo = null;
	/**
	 * Keys are list indexes from the server response; entries with an empty itemName are skipped,
	 * so the keys can have gaps.
	 */
	public Map<Integer, RescueItemBean.DetailBean.ListBean> mapRescueTypes = new HashMap<Integer, RescueItemBean.DetailBean.ListBean>();
	private List<RescueItemBean.DetailBean.ListBean> rescueItemData;

	private RescueItemListAdapter rescueItemListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue);

		setTitles("迪迪救援");
		setRightImageBtn(R.drawable.sos_nav_order, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RescueMainActivity.this, RescueOrdersActivity.class);
				startActivity(intent);
			}
		});

		initHttps();
		initView();
		initData();

	}

	private void initView() {
		mIndicator = (TabRescuePageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);

		adapter = new RescueListAdapter(getSupportFragmentManager());
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
		// 绑定
		mIndicator.setViewPager(mPager);
		// Only one pager page exists, so the tab index is passed on as the rescue item position
		// rather than used as a page number.
		mIndicator.setOnSetCurrentItemListener(new TabRescuePageIndicator.OnSetCurrentItemListener() {

			@Override
			public void onSetCurrentItem(int position) {
				mPager.setCurrentItem(position);
				mPosition = position;
				((RescueMapFragment) rescueFragment).setCurrentCar(curCarInfo, position, 1);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When "is_show" is false, isFirstShow stays true, so this check repeats on every focus
		// gain but shows nothing.
		if (hasFocus && isFirstShow) {
			// 第一次进入显示提示框
			SharedPreferences sp = getSharedPreferences("rescue", Context.MODE_PRIVATE);
			boolean isShow = sp.getBoolean("is_show", true);
			if (isShow) {
				showWarnDialog();
				isFirstShow = false;
			}
		}
	}

	private void showWarnDialog() {
		warnDialog = new RescueWarnDialog(this, R.style.Dialog);
		if (warnDialog != null && warnDialog.isShowing()) {
			warnDialog.dismiss();
		}
		warnDialog.setCancelable(false);
		warnDialog.show();
		// If data is already cached, the list dialog is shown at once; otherwise pending requests
		// are cancelled and the list is fetched again with isShowRescueItem set, so uiSuccess
		// shows the dialog when the data arrives.
		warnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (rescueItemData != null && rescueItemData.size() > 0) {
					rescueItemListAdapter = new RescueItemListAdapter(RescueMainActivity.this, rescueItemData);
					itemListDialog.setAdapter(rescueItemListAdapter);
					if (itemListDialog != null && itemListDialog.isShowing()) {
						itemListDialog.dismiss();
					}
					itemListDialog.show();
				} else {
					cancelNet();
					isShowRescueItem = true;
					getItemList();
				}
			}
		});
	}

	/**
	 * Only creates and configures the list dialog; it is shown later by the warning dialog's
	 * dismiss handler or by uiSuccess.
	 */
	private void showItemList() {
		itemListDialog = new RescueItemListDialog(this, R.style.Dialog);
		if (itemListDialog.getListView() != null) {
			// Choosing an entry selects the matching tab, records the position, forwards it to the
			// map fragment and closes the dialog.
			itemListDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mIndicator.setTabSelected(position);
					mPosition = position;
					((RescueMapFragment) rescueFragment).setCurrentCar(curCarInfo, position, 1);
					if (itemListDialog != null && itemListDialog.isShowing()) {
						itemListDialog.dismiss();
					}
				}
			});
		}
		if (itemListDialog != null && itemListDialog.isShowing()) {
			itemListDialog.dismiss();
		}
		itemListDialog.setCancelable(false);
	}

	/**
	 * Replaces the default socket factory and hostname verifier for every later HttpsURLConnection
	 * in the process; any exception is caught and the previous defaults stay in place.
	 */
	private void initHttps() {
		// 创建自己的信任管理器
		try {
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, new TrustManager[] { new TrustAllManager() }, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
			// 创建自己的主机地址验证器，交由系统默认验证器校验主机名
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			// Wraps the verifier that was the default before this call, so hostname checks behave
			// as they did before.
			HostnameVerifier hv = new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return defaultVerifier.verify(hostname, session);
				}
			};
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
		} catch (Exception e) {

		}

	}

	/** 获取类型列表 */
	private void getItemList() {
		// The tag "getRescueItemList" routes the reply to the matching branches of uiSuccess,
		// uiError and uiFailure.
		String url = PackagePostData.getRescueItemList();
		showProgressHUD("", "getRescueItemList");
		netPost("getRescueItemList", url, RescueItemBean.class);
	}

	private void initData() {
		// Must run before the fetch so that itemListDialog exists when uiSuccess uses it.
		showItemList();
		
		rescueItemData = new ArrayList<RescueItemBean.DetailBean.ListBean>();
		getItemList();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getRescueItemList".equals(msg.threadName)) {
			RescueItemBean bean = (RescueItemBean) msg.responsebean;
			// An empty list, or an activity that is finishing, returns early and leaves the cached
			// data unchanged.
			if (bean.detail.list == null || bean.detail.list.size() <= 0 || isFinishing()) {
				return;
			}
			if (rescueItemData != null) {
				rescueItemData.clear();
			}
			rescueItemData.addAll(bean.detail.list);
			if (isShowRescueItem) {
				// Tabs are added only when none exist yet, because an earlier response may already
				// have built them.
				if (mIndicator.getTabSize() == 0) {
					for (int i = 0; i < rescueItemData.size(); i++) {
						if (!TextUtils.isEmpty(rescueItemData.get(i).itemName)) {
							mIndicator.addTab(i, rescueItemData.get(i).itemName, 0, rescueItemData.size());
							mapRescueTypes.put(i, rescueItemData.get(i));
						}
					}
					mIndicator.requestLayout();
				}
				isShowRescueItem = false;
				rescueItemListAdapter = new RescueItemListAdapter(this, rescueItemData);
				itemListDialog.setAdapter(rescueItemListAdapter);
				if (itemListDialog != null && itemListDialog.isShowing()) {
					itemListDialog.dismiss();
				}
				itemListDialog.show();
			} else {
				// Example: the response arrives while the warning is still open, so
				// isShowRescueItem is false. Tabs are built here, but with "is_show" true the list
				// waits, and the warning's dismiss handler later shows it from the cached data.
				for (int i = 0; i < rescueItemData.size(); i++) {
					if (!TextUtils.isEmpty(rescueItemData.get(i).itemName)) {
						mIndicator.addTab(i, rescueItemData.get(i).itemName, 0, rescueItemData.size());
						mapRescueTypes.put(i, rescueItemData.get(i));
					}
				}
				mIndicator.requestLayout();
				SharedPreferences sp = getSharedPreferences("rescue", Context.MODE_PRIVATE);
				boolean isShow = sp.getBoolean("is_show", true);
				// The list dialog is shown directly only when no warning dialog is used.
				if (!isShow) {
					rescueItemListAdapter = new RescueItemListAdapter(this, rescueItemData);
					itemListDialog.setAdapter(rescueItemListAdapter);
					if (itemListDialog != null && itemListDialog.isShowing()) {
						itemListDialog.dismiss();
					}
					itemListDialog.show();
				}
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {

		super.uiError(msg);
		if ("getRescueItemList".equals(msg.threadName)) {
			// Hides the tab strip when the item list cannot be loaded.
			mIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {

		super.uiFailure(msg);
		if ("getRescueItemList".equals(msg.threadName)) {
			mIndicator.setVisibility(View.GONE);
		}
	}

	public class RescueListAdapter extends FragmentPagerAdapter {
		public RescueListAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 1;

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate its page whenever the adapter's
			// data set changes.
			return FragmentPagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the FragmentManager holds no fragment for this position.
			rescueFragment = new RescueMapFragment();
			return rescueFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			rescueFragment = (Fragment) super.instantiateItem(container, position);
			return rescueFragment;
		}
	}

	/**
	 * Checks the leaf certificate's validity dates, then leaves chain validation to the platform's
	 * default X509 trust manager.
	 */
	public class TrustAllManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] cert, String authType) throws java.security.cert.CertificateException {

		}

		public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
			try {
				// Any failure, including an empty chain that makes cert[0] throw, is turned into a
				// CertificateException.
				cert[0].checkValidity();
			} catch (Exception e) {
				throw new CertificateException("Certificate not valid or trusted.");
			}
			// 证书链交由系统默认的信任管理器校验
			getDefaultTrustManager().checkServerTrusted(cert, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		private X509TrustManager getDefaultTrustManager() throws CertificateException {
			try {
				// Builds a new factory on each call; a null KeyStore selects the platform's
				// default trust store, and the first X509TrustManager found is returned.
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
			throw new CertificateException("No default trust manager.");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates held by the LocManager singleton.
		LocManager.getInstance(this).destroyLocation();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// If the navigation mark exists and is hidden, Back shows it again and consumes the press;
		// otherwise Back behaves normally.
		if (((RescueMapFragment) rescueFragment).getNaviMark() != null && ((RescueMapFragment) rescueFragment).getNaviMark().getVisibility() == View.GONE) {
			((RescueMapFragment) rescueFragment).setNaviMarkVisible(true);
		} else {
			super.onBackPressed();
		}
	}
}
