package com.sylavan.fragment.vfg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavan.base.GenericActivity;
import com.sylavan.bean.Action;
import com.sylavan.fragment.FragmentType;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J49 car-friend groups (mock UI), opened as FirstPagerFragment's 车友群 tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class VehicleFriendGroupJobTest {

    static GenericActivity open(Intent start) {
        assertEquals(GenericActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(GenericActivity.class, start).setup().get();
    }

    static GenericActivity groups() {
        Action action = new Action();
        action.setType(FragmentType.TYPE_VEHICLE_FRIEND_GROUP);
        return open(new Intent(RuntimeEnvironment.getApplication(), GenericActivity.class)
                .putExtra("EXTRA_TITLE_RESID", R.string.cheyouqun).putExtra("EXTRA_ACTION", action));
    }

    @Test
    public void groupListOpensGroupDetailTabs() {
        GenericActivity screen = groups();
        ListView list = (ListView) screen.findViewById(R.id.plv);
        assertEquals(50, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("大陆救援群0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_vfgName)).getText().toString());
        shadowOf(list).performItemClick(3);
        GenericActivity detail = open(shadowOf(screen).getNextStartedActivity());
        assertEquals("车友群", detail.getSupportActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals("留言板 成员 位置查看", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void typeOnlyRoutesOpenSearchAndCreate() {
        GenericActivity screen = groups();
        screen.findViewById(R.id.tv_search).performClick();
        GenericActivity search = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(SearchVfgFragment.class, search.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
        screen.findViewById(R.id.ll_createVfg).performClick();
        GenericActivity create = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(CreateVfgFragment.class, create.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
    }
}
