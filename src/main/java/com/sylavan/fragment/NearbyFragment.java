/*
 * Hosts two child fragments, NearbyTabFragment at index 0 and MyTabFragment at index 1, swapped
 * inside R.id.container by a FragmentController and switched by the rg_nearby_tab radio group. On
 * first creation it builds both children and shows index 0. After a restore it reuses the
 * fragments the child FragmentManager already holds. A background thread waits for Global.curCity
 * and then writes it into the header. EventBus events switch to the second tab or toggle the
 * new-message badge, and the header icon opens RescueMainActivity once a location fix arrives.
 */
package com.sylavan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.haoxiangche.R;
import com.tordalia.rescuesos.net.PackagePostData;
import com.tordalia.rescuesos.ui.activity.RescueMainActivity;
import com.tordalia.rescuesos.ui.base.LocManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sylavan.app.Global;
import com.sylavan.base.BaseActivtiy;
import com.sylavan.base.BaseFragment;
import com.sylavan.event.MomentNewMsgEvent;
import com.sylavan.event.ToMineFragmentEvent;
import com.sylavan.fragment.nearbytab.MyTabFragment;
import com.sylavan.fragment.nearbytab.NearbyTabFragment;
import com.sylavan.util.StringUtil;
import com.sylavan.util.fragment.FragmentController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment {
	@ViewInject(R.id.rl_head)
	private RelativeLayout rl_head;
	@ViewInject(R.id.tv_location_city)
	private TextView tv_location_city;
	@ViewInject(R.id.rg_nearby_tab)
	private RadioGroup rg_nearby_tab;
	@ViewInject(R.id.rg_new_msg)
	private ImageView rg_new_msg;
	/**
	 * Index 0 and 1 follow the order the fragments are added in initData; both the tab listener
	 * and the tab-switch event rely on that order.
	 */
	private FragmentController fragmentController;
	/**
	 * Written in onDestroy on the main thread and read by the polling thread started for
	 * ToMineFragmentEvent; volatile so that thread sees the change without locking.
	 */
	private volatile boolean destroyed;
	public NearbyFragment() {
	}

	public static NearbyFragment newInstance() {
		return new NearbyFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_nearby;
	}

	@Override
	protected void initData(View rootView, Bundle savedInstanceState) {
		super.initData(rootView, savedInstanceState);
		fragmentController = new FragmentController(R.id.container,
				getChildFragmentManager());
		// With saved state the child FragmentManager has already re-added the children, so
		// building new ones here would add a second set to the container.
		if (savedInstanceState == null) {
			List<Fragment> fragments = new ArrayList<Fragment>();
			fragments.add(NearbyTabFragment.newInstance());
			fragments.add(MyTabFragment.newInstance());
			fragmentController.setFragments(fragments);
			fragmentController.initFragment();
			fragmentController.showFragment(0);
		} else {
			fragmentController
					.setFragments(getChildFragmentManager().getFragments());
		}
		showCity();

	}

	@OnClick({ R.id.iv_ddjy_flag })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_ddjy_flag:
			// The listener stays installed until a fix with both coordinates non-zero arrives, so
			// a zero fix simply waits for the next update.
			final LocManager locManager = LocManager.getInstance(getActivity());
			locManager.startLocation();
			locManager
					.setLocationListenner(new LocManager.LocationListenner() {
						@Override
						public void onLocation(Double Latitude,
								Double Longitude, String city, String address) {
							if (Latitude != 0 && Longitude != 0) {
								// Given the application context rather than the activity before
								// the rescue screen starts.
								PackagePostData.intContext(getContext()
										.getApplicationContext());
								locManager.removeLocationListener();
								Intent intent = new Intent(getActivity(),RescueMainActivity.class);
								startActivity(intent);
							}

						}
					});

			break;

		default:
			break;
		}

	}

	/**
	 * 显示当前城市
	 */
	private void showCity() {
		new Thread() {
			public void run() {
				// Polls every 500 ms until another part of the app fills Global.curCity; an
				// interrupt is only logged and the wait goes on.
				while (StringUtil.isEmpty(Global.curCity)) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The TextView may only be touched on the UI thread. A trailing 市 is dropped, e.g.
				// "北京市" shows as "北京", while a name without it is shown unchanged.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tv_location_city
								.setText(Global.curCity.endsWith("市") ? Global.curCity
										.substring(0,
												Global.curCity.length() - 1)
										: Global.curCity);
					}
				});
			}
		}.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so both onEventMainThread handlers
		// receive events for the fragment's whole life, not only while its view is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rg_nearby_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps radio ids to controller indexes: rb_nearby to 0, rb_my to 1; any other id
				// leaves the current child showing.
				if (checkedId == R.id.rb_nearby) {
					fragmentController.showFragment(0);
				} else if (checkedId == R.id.rb_my) {
					fragmentController.showFragment(1);
				}

			}

		});
	}

	/**
	 * 等待Activity恢复到前台后,切换到"我的"tab
	 */
	public void onEventMainThread(ToMineFragmentEvent event) {
		// Polls every 50 ms until the host activity reports curIsResume, or stops if the fragment
		// is destroyed first. Checking rb_my then fires the tab listener, which shows fragment 1.
		new Thread() {
			public void run() {
				while (!destroyed && !((BaseActivtiy) mActivity).curIsResume) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (destroyed) {
					return;
				}
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rg_nearby_tab.check(R.id.rb_my);
					}
				});
			}
		}.start();
	}
	

	public void onEventMainThread(MomentNewMsgEvent event) {
		// Compared as a string, so only the exact value "0" hides the badge; "00" or an empty
		// string still shows it.
		if (event.newMsgCount.equals("0")) {
			rg_new_msg.setVisibility(View.GONE);
		} else {
			rg_new_msg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * v is a View visibility constant such as View.VISIBLE or View.GONE, applied to the whole
	 * header row.
	 */
	public void setHeadVisibility(int v) {
		rl_head.setVisibility(v);
	}

}
