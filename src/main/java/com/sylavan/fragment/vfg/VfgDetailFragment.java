/*
 * Detail screen of a vehicle-friend group. A ViewPager holds three child fragments (message board,
 * members and location view), titled from TITLES, with a TabPageIndicator bound to it. The child
 * fragment manager makes the pages belong to this fragment rather than to the activity.
 */
package com.sylavan.fragment.vfg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tordalia.haoxiangche.R;
import com.sylavan.base.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 车友群详情：留言板、成员、位置查看三个标签
 */
public class VfgDetailFragment extends BaseFragment {
    /**
     * The count comes from this array and the titles follow its order, so it must list the pages
     * in the same order as getItem.
     */
    private static final String[] TITLES = {"留言板", "成员", "位置查看"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vfg_detail;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 are matched explicitly, and any other position (with three
                // titles, only 2) gets the location page.
                if (position == 0) {
                    return new MessageBoardFragment();
                } else if (position == 1) {
                    return new MemberFragment();
                }
                return new LocationLookFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabPageIndicator) rootView.findViewById(R.id.indicator)).setViewPager(pager);
    }
}
