/*
 * This test drives TestActivity's SwipyRefreshLayout with made-up touch sequences and checks the
 * RecyclerView's item count after each pull. The loader serves three pages of 10 rows each. layout
 * gives the views a fixed 480×800 size so that pulls and scrolls act on real bounds. pull sends a
 * down, two moves and an up. awaitRows runs the main looper until the expected count appears.
 */
package evvirel.commons.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tordalia.oxygen2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayout;

/** The test screen loads its list page by page, with pull-down refresh and pull-up next page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestActivityTest {

    @Test
    public void rowsAppearPullingUpAddsPagesUntilAllLoadedAndPullingDownStartsOver() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        SwipyRefreshLayout refresher = (SwipyRefreshLayout) activity.findViewById(R.id.refresher);
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);

        awaitRows(recycler, 10);
        assertFalse(refresher.isRefreshing());

        // The loop runs twice: first for 20 rows, then for 30.
        for (int rows = 20; rows <= 30; rows += 10) {
            // rows-11 is the last loaded row (9, then 19), so the list sits at its bottom and an
            // upward pull asks for the next page.
            recycler.scrollToPosition(rows - 11);
            layout(activity);
            // A negative dy drags upward, which is the pull-up gesture for the next page.
            pull(refresher, -400);
            assertTrue(refresher.isRefreshing());
            awaitRows(recycler, rows);
            assertFalse(refresher.isRefreshing());
        }
        // the test loader has 3 pages: one more pull at the end loads nothing
        recycler.scrollToPosition(29);
        layout(activity);
        pull(refresher, -400);
        // A pull after the last page must not start refreshing.
        assertFalse(refresher.isRefreshing());
        assertEquals(30, recycler.getAdapter().getItemCount());

        recycler.scrollToPosition(0);
        layout(activity);
        // A positive dy at the top is a pull-down, which reloads from page one.
        pull(refresher, 400);
        assertTrue(refresher.isRefreshing());
        awaitRows(recycler, 10);
        layout(activity);
        // After the reload, the first row again shows the first page's first item, "item 1".
        assertEquals("item 1", ((TextView) recycler.getLayoutManager().findViewByPosition(0)).getText().toString());
    }

    private static void pull(SwipyRefreshLayout refresher, float dy) {
        long t = SystemClock.uptimeMillis();
        // y is half the view's height, which is 0 unless layout has run first.
        float y = refresher.getHeight() / 2f;
        refresher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The drag is split into two moves, so the layout sees movement before the release at the
        // full distance.
        refresher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        refresher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        refresher.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    private static void layout(TestActivity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        // Exact size specs keep the result the same on any run, because the layout does not depend
        // on a real screen.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void awaitRows(RecyclerView recycler, int rows) throws InterruptedException {
        // The loop waits at most 300 × 20 ms, about 6 s, then the assertion reports the count it
        // actually found.
        for (int i = 0; i < 300 && recycler.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, recycler.getAdapter().getItemCount());
    }
}
