package com.sylavan.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sylavan.activity.MainActivity;
import com.tordalia.haoxiangche.R;
import com.tordalia.rescuesos.ui.activity.RescueMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppSteps;

/** Calling road rescue from the Nearby tab's SOS flag. */
@RunWith(RobolectricTestRunner.class)
public class RescueEntryJobTest {

    /** The signed-in app on its Nearby tab. */
    static MainActivity nearbyTab() {
        AppSteps.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_nearby).performClick();
        return main;
    }

    /** Whether the rescue screen is among the screens started since the last look. */
    static boolean rescueStarted(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean found = false;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            found |= RescueMainActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    @Test
    public void sosFlagOpensRescueOnceLocated() {
        AppSteps.at(39.9087, 116.3975);
        MainActivity main = nearbyTab();
        main.findViewById(R.id.iv_ddjy_flag).performClick();
        assertTrue(rescueStarted(main));
        // the listener is gone: a later fix opens rescue no second time
        AppSteps.at(39.9187, 116.3975);
        assertFalse(rescueStarted(main));
    }

    @Test
    public void sosFlagWaitsWhileTheFixIsZero() {
        AppSteps.at(0, 0);
        MainActivity main = nearbyTab();
        main.findViewById(R.id.iv_ddjy_flag).performClick();
        assertFalse(rescueStarted(main));
        AppSteps.at(39.9087, 116.3975);
        assertTrue(rescueStarted(main));
    }
}
