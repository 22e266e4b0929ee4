/*
 * Maps an Action to a new BaseFragment: known type strings pick a fixed class, and outside the two
 * car-info types a non-empty class name in the Action overrides that choice by reflection. The
 * result receives the Action through setSerializable; null comes back when neither the type nor
 * the class name yields a fragment.
 */
package com.sylavan.fragment;

import com.sylavan.base.BaseFragment;
import com.sylavan.bean.Action;
import com.sylavan.fragment.vfg.CreateVfgFragment;
import com.sylavan.fragment.vfg.SearchVfgFragment;
import com.sylavan.fragment.vfg.VehicleFriendGroupFragment;

public class FragmentFactory {

	private FragmentFactory() {
	};

	/**
	 * 根据Action来请求的参数来创建
	 * @param action
	 * @return
	 */
	public static BaseFragment createFragment(Action action) {
		BaseFragment fragment = null;
		// A null action leaves the type empty, so no branch matches and null is returned.
		String type = "";
		if (action != null) {
			type = action.getType();
		}

		if (FragmentType.TYPE_CAR_INFO.equals(type)) {
			fragment = new CarInfoFragment();
			fragment.setSerializable(action);
		}
		else if (FragmentType.TYPE_CAR_INFO_DETAIL.equals(type)) {
			fragment = new CarInfoDetailFragment();
			fragment.setSerializable(action);
		}else {
			if (FragmentType.TYPE_VEHICLE_FRIEND_GROUP.equals(type)) {//车友圈列表  TYPE_VEHICLE_FRIEND_GROUP
				fragment = new VehicleFriendGroupFragment();
				
			}else if (FragmentType.TYPE_SEARCH_VFG.equals(type)) {//查找车友圈
				fragment = new SearchVfgFragment();
			}else if (FragmentType.TYPE_CREATE_VFG.equals(type)) {//创建车友圈
				fragment = new CreateVfgFragment();
			}

			// 再判断是否是通过反射来返回对象的

			String clsName = action != null ? action.getClsName() : null;
			// Reflection needs a public no-argument constructor and a BaseFragment subclass; any
			// failure is printed and the type-based choice, possibly null, is kept.
			if (clsName != null && clsName.length() > 0) {
				Class<?> cls;
				try {
					cls = Class.forName(clsName);
					fragment = (BaseFragment) cls.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fragment != null) {
				fragment.setSerializable(action);
			}
		}

		return fragment;

	}
}
