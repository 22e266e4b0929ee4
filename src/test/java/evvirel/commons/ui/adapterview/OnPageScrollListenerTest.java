/*
 * This test checks that OnPageScrollListener stays quiet while the first rows show and fires once
 * the list is scrolled near its last row.
 */
package evvirel.commons.ui.adapterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A list asks for its next page once the rows shown come within the remaining count of the end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnPageScrollListenerTest {

    @Test
    public void nextPageIsAskedOnlyNearTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        // Sixty rows are enough that the first screen of rows sits far from the end.
        String[] rows = new String[60];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        final int[] asked = new int[1];
        // With a remaining count of 3, the callback is due once the last visible row comes within
        // 3 rows of row 59.
        list.setOnScrollListener(new OnPageScrollListener(3) {
            @Override
            public void onPageScrolled(AbsListView view) {
                asked[0]++;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // After the first layout only the top rows are visible, so nothing may have been asked for
        // yet.
        assertEquals(0, asked[0]);

        // Selecting row 58 pushes the view to the bottom of the list, within the remaining count
        // of the end.
        list.setSelection(58);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is checked only as above zero, because scroll callbacks can arrive more than
        // once.
        assertTrue(asked[0] > 0);
    }
}
