/*
 * Runs three message and moment flows on the main screen against the test server reached through
 * Servers. The first shows a navigation request in the message tab and clears it. The second lists
 * a user's own moments in the my tab and opens a clip's detail. The third shows the unread banner
 * and opens the message screen from it. Each test signs in with signIn, which sets the static
 * MyApplication login fields the activities read, and seeds server data with Servers.call before
 * building MainActivity. Loading is asynchronous, so results are awaited with Wait.until before
 * asserting.
 */
package com.sylavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PageRefreshRecyclerViewContainer;
import com.sylavan.activity.MainActivity;
import com.sylavan.activity.MessageActivity;
import com.sylavan.activity.PhotoDetailActivity;
import com.sylavan.app.MyApplication;
import com.sylavan.fragment.MessageSpecialFragment;
import com.sylavan.fragment.nearbytab.NearbyJobTest;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.Wait;
import testsupport.Servers;

/** Navigation-request messages in the message tab, my moments, moment notifications. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

    /**
     * Registers a fresh phone with a fixed password, signs in on the server and copies userId and
     * phone into MyApplication's static state with login set. Nothing is written to preferences.
     * PublishVehicleJobTest reuses this method.
     */
    static String signIn() {
        String phone = Servers.newPhone();
        Servers.register(phone, "abc123");
        JsonObject d = Servers.call("hxcSignin", "userName", phone, "password", "abc123").getAsJsonObject("detail");
        MyApplication.userId = d.get("userId").getAsString();
        MyApplication.username = phone;
        MyApplication.setLogin(true);
        return MyApplication.userId;
    }

    /**
     * Registers a second account and returns its id without signing in, so the current user set by
     * signIn stays in place.
     */
    static String otherUser() {
        String phone = Servers.newPhone();
        return Servers.register(phone, "abc123");
    }

    /**
     * Pairs alternating key and value arguments into a map, e.g. obj("a", 1, "b", 2) gives {a=1,
     * b=2}. An odd argument count throws ArrayIndexOutOfBoundsException on the last key, and a
     * non-String key throws ClassCastException.
     */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void navigationRequestsShowInMessageTabAndClear() throws Exception {
        String me = signIn();
        String other = otherUser();
        // The other account sends a navigation task addressed to the signed-in user, which should
        // become a message in that user's list.
        Servers.call("hxcStartVehicleNavigateTask", "userId", other, "address", "西湖",
                "sender", obj("userId", other, "longitude", "120.1", "latitude", "30.2"),
                "receiver", obj("userId", me, "vehicleId", ""));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabbar.check(R.id.radio_message);
        // Finds the tab fragment by the tag built from the pager id and the tab index, in the form
        // FragmentPagerAdapter gives its pages.
        final MessageSpecialFragment tab = (MessageSpecialFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + MainActivity.TAB_MESSAGE);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the request has loaded as a single row.
                return tab.getData().size() == 1;
            }
        });
        assertEquals(1, tab.getData().size());
        assertTrue(tab.getData().get(0).msg.contains("西湖"));

        // Calls the menu handler directly; clearing happens only after the confirmation dialog's
        // positive button is clicked.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear_msg));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return tab.getData().isEmpty();
            }
        });
        assertTrue(tab.getData().isEmpty());
        // Also checks the server: page 0 of the type 50 message list must now be empty.
        assertEquals(0, Servers.call("msgListPage", "userId", me, "msgType", "50", "pageNo", 0)
                .getAsJsonObject("detail").getAsJsonArray("msgList").size());
    }

    @Test
    public void myMomentsShowInMyTab() throws Exception {
        String me = signIn();
        // One plain post plus one clip with media type 2 below, so the my tab should list exactly
        // two rows.
        Servers.call("hxcAddMomentsWithMedia", "userId", me, "content", "my first post", "longitude", 120.1, "latitude", 30.2);
        Servers.call("hxcAddMomentsWithRoadlens", "userId", me, "content", "my clip", "longitude", 120.1, "latitude", 30.2,
                "media", Collections.singletonList(obj("mdUrl", "http://127.0.0.1/clip.mp4", "mdPreviewUrl", "", "mdType", "2")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        // The my tab's root is reached as the parent of the unread-notice view, and the list is
        // searched for inside it.
        View myTab = (View) main.findViewById(R.id.tv_new_msg).getParent();
        final PageRefreshRecyclerViewContainer list = (PageRefreshRecyclerViewContainer) myTab.findViewById(R.id.page_refresh_recyclerview_container);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getRecyclerView().getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(2, list.getRecyclerView().getAdapter().getItemCount());

        // my shared clip: its detail shows the header with the clip's card, whichever answer came first
        NearbyJobTest.rowOf(NearbyJobTest.findText(list, "my clip")).performClick();
        // The row click records a start of the detail screen, which is built here from that
        // intent.
        final PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return NearbyJobTest.findText(detail.getWindow().getDecorView(), "瞄一眼路况分享") != null;
            }
        });
        assertTrue(NearbyJobTest.findText(detail.getWindow().getDecorView(), "瞄一眼路况分享") != null);
    }

    @Test
    public void momentNotificationsOpenFromMyTab() throws Exception {
        String me = signIn();
        String mId = Servers.call("hxcAddMomentsWithMedia", "userId", me, "content", "my first post",
                "longitude", 120.1, "latitude", 30.2).getAsJsonObject("detail").get("mId").getAsString();
        // A comment from another account on the post is the single unread item the banner should
        // count.
        Servers.call("hxcAddReview", "userId", otherUser(), "mId", mId, "toUserId", "", "content", "nice");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // choosing the message tab counts the unread comments and likes
        main.mTabbar.check(R.id.radio_message);
        // The banner view is looked up once and polled, because the unread count arrives
        // asynchronously.
        final TextView tvNewMsg = (TextView) main.findViewById(R.id.tv_new_msg);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return tvNewMsg.getVisibility() == View.VISIBLE;
            }
        });
        // One comment gives a count of one in the banner text.
        assertEquals("1条新消息", tvNewMsg.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rg_new_msg).getVisibility());
        tvNewMsg.performClick();
        // Tapping the banner only records an intent, which must name MessageActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }
}
