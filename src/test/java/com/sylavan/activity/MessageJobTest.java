/*
 * Checks the comment-notification path from start to finish. Another user comments on a moment
 * posted by the signed-in user, and the Message tab's badge appears. Clicking the badge opens
 * MessageActivity, which must show the comment text. Stopping that screen must set the server's
 * isRead flag for the message to "1" and hide the rg_new_msg group. Server state is read directly
 * with Servers.call instead of through the app's screens.
 */
package com.sylavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sylavan.fragment.nearbytab.NearbyJobTest;
import com.sylavan.net.PackagePostData;
import com.tordalia.haoxiangche.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppSteps;
import testsupport.Servers;

/** Read my moment notifications and clear the badge (opening the list from the badge: TabsJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    @Test
    public void aCommentOnMyMomentIsReadAndTheBadgeCleared() throws Exception {
        String me = AppSteps.signIn();
        String mId = NearbyJobTest.photoMomentBy(me, "求路况");
        // The review is written as the other user, so it counts as an incoming comment on my
        // moment rather than my own.
        AppSteps.as(AppSteps.otherUser(), () -> PackagePostData.hxcAddReview(mId, "", "前面不堵"));
        AppSteps.at(39.9087, 116.3975);
        // MainActivity is built only after the comment exists, so the unread count it fetches
        // includes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabbar.check(R.id.radio_message); // counts the unread comments and likes
        View badge = main.findViewById(R.id.tv_new_msg);
        // The badge turns visible after the count comes back, so a click made before this wait
        // would land on a hidden view.
        AppSteps.until(() -> badge.getVisibility() == View.VISIBLE);
        badge.performClick();
        // The badge click only records the Intent it starts; the test builds MessageActivity from
        // that Intent itself.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MessageActivity messages = screen.get();
        AppSteps.until(() -> NearbyJobTest.findText(messages.getWindow().getDecorView(), "前面不堵") != null);
        assertNotNull(NearbyJobTest.findText(messages.getWindow().getDecorView(), "前面不堵"));
        screen.pause().stop(); // leaving the list marks it read
        // Only one comment exists, so index 0 of msgList is that comment. Waiting here first keeps
        // the assertions below from racing the server's read update.
        AppSteps.until(() -> "1".equals(Servers.call("hxcGetMessageList", "userId", me).getAsJsonObject("detail")
                .getAsJsonArray("msgList").get(0).getAsJsonObject().get("isRead").getAsString()));
        assertEquals(View.GONE, main.findViewById(R.id.rg_new_msg).getVisibility());
        assertEquals("1", Servers.call("hxcGetMessageList", "userId", me).getAsJsonObject("detail")
                .getAsJsonArray("msgList").get(0).getAsJsonObject().get("isRead").getAsString());
    }
}
