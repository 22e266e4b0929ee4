/*
 * Exercises PhotoDetailActivity reached from the nearby list: loading and adding comments, the
 * comment length cap, and the More popup. The popup offers report or delete depending on whether
 * the moment belongs to the signed-in user. Each test starts from a reset server, creates a moment
 * with NearbyJobTest.photoMomentBy and opens it through openFromNearbyList. It then checks the
 * screen and the server records returned by Servers.call. popupView searches popup windows, which
 * lie outside the activity's view tree; PostMomentJobTest reuses it.
 */
package com.sylavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.sylavan.fragment.nearbytab.NearbyJobTest;
import com.sylavan.fragment.nearbytab.NearbyTabFragment;
import com.sylavan.net.PackagePostData;
import com.tordalia.haoxiangche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.AppSteps;
import testsupport.Servers;

/** A moment's detail with its comments, report someone's moment / delete my own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a tall phone: the moment and its comments fit on one screen
public class PhotoDetailJobTest {

    @Before
    public void freshServer() {
        // Resetting the server before each test keeps moments and reviews from earlier tests out
        // of the nearby list and out of the review count of 2 checked below.
        Servers.reset();
    }

    /** Taps the moment with this text in the nearby list and opens the detail screen the app starts. */
    static PhotoDetailActivity openFromNearbyList(String text) throws Exception {
        NearbyTabFragment tab = NearbyJobTest.openNearby(2);
        NearbyJobTest.listRowWith(tab, text).performClick();
        // getNextStartedActivity removes the Intent it returns, so a later call would not see this
        // one again.
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), next.getComponent().getClassName());
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, next).setup().get();
        // The praise view exists only once the moment's data has been shown, so its presence marks
        // the load as finished.
        AppSteps.until(() -> detail.findViewById(R.id.photo_detail_praise) != null); // the moment came
        return detail;
    }

    /** A view of the popup window that is showing now. */
    static View popupView(int id) {
        // Popups are separate windows known to WindowManagerGlobal. The list is walked from its
        // end, so the most recently added window wins when several contain the id. The method
        // returns null when none does, and callers then fail with a NullPointerException.
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void commentsShowAndMineIsAdded() throws Exception {
        AppSteps.signIn();
        String mId = NearbyJobTest.photoMomentBy(AppSteps.otherUser(), "雨天路滑");
        AppSteps.as(AppSteps.otherUser(), () -> PackagePostData.hxcAddReview(mId, "", "注意安全"));
        PhotoDetailActivity detail = openFromNearbyList("雨天路滑");
        AppSteps.until(() -> NearbyJobTest.findText(detail.getWindow().getDecorView(), "注意安全") != null);
        assertNotNull(NearbyJobTest.findText(detail.getWindow().getDecorView(), "注意安全"));

        // The comment button is pressed before the input box is used, following the user's path to
        // it.
        detail.findViewById(R.id.photo_detail_comment).performClick();
        ((EditText) detail.findViewById(R.id.comment_edit)).setText("谢谢提醒");
        detail.findViewById(R.id.send_btn).performClick();
        AppSteps.until(() -> NearbyJobTest.findText(detail.getWindow().getDecorView(), "谢谢提醒") != null);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        assertNotNull(NearbyJobTest.findText(detail.getWindow().getDecorView(), "谢谢提醒"));
        // Two reviews are expected: the other user's earlier one plus the one just sent.
        assertEquals(2, Servers.call("hxcGetReviewList", "mId", mId, "pageNo", "0").getAsJsonObject("detail")
                .getAsJsonArray("reviewList").size());
    }

    @Test
    public void aCommentPastedPastTheLimitIsCutTo200() throws Exception {
        AppSteps.signIn();
        NearbyJobTest.photoMomentBy(AppSteps.otherUser(), "长评论");
        PhotoDetailActivity detail = openFromNearbyList("长评论");
        detail.findViewById(R.id.photo_detail_comment).performClick();
        EditText edit = (EditText) detail.findViewById(R.id.comment_edit);
        StringBuilder text = new StringBuilder();
        // 199 characters plus the 4-character paste would make 203. The field must still end at
        // exactly 200.
        for (int i = 0; i < 199; i++) {
            text.append('好');
        }
        edit.setText(text);
        // Putting the caret at the end makes the insert below land where a paste would.
        edit.setSelection(edit.length());
        edit.getText().insert(edit.length(), "路况不错"); // pasted at the end
        assertEquals(200, edit.length());
    }

    @Test
    public void someoneElsesMomentCanBeReportedNotDeleted() throws Exception {
        String me = AppSteps.signIn();
        String mId = NearbyJobTest.photoMomentBy(AppSteps.otherUser(), "违规广告");
        PhotoDetailActivity detail = openFromNearbyList("违规广告");
        detail.findViewById(R.id.more).performClick();
        // On someone else's moment the delete entry is hidden and only report is offered.
        assertEquals(View.GONE, popupView(R.id.delete).getVisibility());
        popupView(R.id.accuse).performClick();
        // The report entry opens a confirmation, and its positive button sends the report.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a null toast text, which there is before any toast, into "null" so
        // the comparison cannot throw.
        AppSteps.until(() -> "举报成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The moment is fetched as me, so isAccuse "1" shows that my report was recorded.
        assertEquals("1", Servers.call("hxcGetMoments", "mId", mId, "userId", me).getAsJsonObject("detail")
                .getAsJsonObject("moments").get("isAccuse").getAsString());
    }

    @Test
    public void myOwnMomentIsDeleted() throws Exception {
        String me = AppSteps.signIn();
        String mId = NearbyJobTest.photoMomentBy(me, "我的第一条");
        PhotoDetailActivity detail = openFromNearbyList("我的第一条");
        detail.findViewById(R.id.more).performClick();
        // On my own moment the report entry is hidden and only delete is offered.
        assertEquals(View.GONE, popupView(R.id.accuse).getVisibility());
        popupView(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful delete closes the detail screen, which is the signal waited for.
        AppSteps.until(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The moment is still returned after deletion with status "2", so the server marks it
        // deleted rather than removing it.
        assertEquals("2", Servers.call("hxcGetMoments", "mId", mId, "userId", me).getAsJsonObject("detail")
                .getAsJsonObject("moments").get("status").getAsString());
    }
}
