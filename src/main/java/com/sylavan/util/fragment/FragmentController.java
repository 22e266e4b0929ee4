package com.sylavan.util.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Tabs as fragments kept in one container: all are added once, and showFragment shows one and
 * hides the others.
 */
public class FragmentController {
	private final int containerId;
	private final FragmentManager fm;
	private List<Fragment> fragments;

	public FragmentController(int containerId, FragmentManager fm) {
		this.containerId = containerId;
		this.fm = fm;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	/** Adds every fragment to the container. */
	public void initFragment() {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment fragment : fragments) {
			ft.add(containerId, fragment);
		}
		ft.commit();
	}

	public void showFragment(int position) {
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (fragment == null) {
				continue;
			}
			if (i == position) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}
}
