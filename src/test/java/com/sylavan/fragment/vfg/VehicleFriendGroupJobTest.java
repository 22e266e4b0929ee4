/*
 * Opens the car-friend group screens from the legacy home page's tile and checks that each
 * follow-up screen comes up as a GenericActivity with the expected title, pages or fragment.
 * groups() clicks the tile and replays the started intent through open(); the tests go on from
 * that screen by clicking list rows or buttons and replaying each next started intent the same
 * way.
 */
package com.sylavan.fragment.vfg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavan.activity.ConvenienceJobsTest;
import com.sylavan.base.GenericActivity;
import com.sylavan.fragment.FirstPagerFragment;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Car-friend groups (mock UI), opened as FirstPagerFragment's 车友群 tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class VehicleFriendGroupJobTest {

    static GenericActivity open(Intent start) {
        // Fails early if the click started anything other than GenericActivity; the intent is then
        // built into a real activity.
        assertEquals(GenericActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(GenericActivity.class, start).setup().get();
    }

    /** The 车友群 tile of the legacy home page. */
    static GenericActivity groups() {
        FirstPagerFragment home = ConvenienceJobsTest.legacyHome();
        home.getView().findViewById(R.id.layout_cheyouqun).performClick();
        GenericActivity screen = open(shadowOf(home.getActivity()).getNextStartedActivity());
        assertEquals("车友群", screen.getSupportActionBar().getTitle().toString());
        return screen;
    }

    @Test
    public void groupListOpensGroupDetailTabs() {
        GenericActivity screen = groups();
        ListView list = (ListView) screen.findViewById(R.id.plv);
        // The list adapter holds 50 groups; populateItems lays the rows out so getChildAt(0)
        // exists, showing the first generated group name.
        assertEquals(50, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("大陆救援群0", ((TextView) list.getChildAt(0).findViewById(R.id.tv_vfgName)).getText().toString());
        // Clicking the fourth row opens the group detail, whose pager must carry three titled
        // pages in this order.
        shadowOf(list).performItemClick(3);
        GenericActivity detail = open(shadowOf(screen).getNextStartedActivity());
        assertEquals("车友群", detail.getSupportActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals("留言板 成员 位置查看", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void searchCreateAndInvitesOpenByTypeOrClassName() {
        GenericActivity screen = groups();
        screen.findViewById(R.id.tv_search).performClick();
        GenericActivity search = open(shadowOf(screen).getNextStartedActivity());
        // Each button starts its own GenericActivity, and the fragment at android.R.id.content
        // tells which screen it opened.
        assertEquals(SearchVfgFragment.class, search.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
        screen.findViewById(R.id.ll_createVfg).performClick();
        GenericActivity create = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(CreateVfgFragment.class, create.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
        screen.findViewById(R.id.ll_invite).performClick();
        GenericActivity invites = open(shadowOf(screen).getNextStartedActivity());
        assertEquals(ReceivedInviteFragment.class, invites.getSupportFragmentManager().findFragmentById(android.R.id.content).getClass());
    }
}
