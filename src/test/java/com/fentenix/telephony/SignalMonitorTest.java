/*
 * Checks with Robolectric the order in which SignalMonitor takes over a signal level. After start,
 * the first connectivity broadcast gives no reading, and a strength set on the shadow
 * TelephonyManager does not show by itself. Only the next connectivity broadcast makes getLevel
 * return that strength's level.
 */
package com.fentenix.telephony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The signal level read by the phone listener is taken over at each connectivity change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignalMonitorTest {

    @Test
    public void connectivityChange_takesOverTheCurrentSignalLevel() {
        Context app = RuntimeEnvironment.getApplication();
        // SignalMonitor keeps its state statically and exposes it through getLevel.
        SignalMonitor.start(app);
        // the first broadcast registers the phone listener; no reading yet
        connectivityChanged(app);
        // -1 is the value before any reading is taken.
        assertEquals(-1, SignalMonitor.getLevel());

        // GSM raw strength 10 (asu) is level 3
        CellSignalStrengthGsm gsm = ReflectionHelpers.callConstructor(CellSignalStrengthGsm.class,
                ClassParameter.from(int.class, 2 * 10 - 113), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        // One CellSignalStrength per technology. All but GSM are default-constructed and carry no
        // valid reading, so the level comes from the GSM values.
        SignalStrength strength = ReflectionHelpers.callConstructor(SignalStrength.class,
                ClassParameter.from(CellSignalStrengthCdma.class, new CellSignalStrengthCdma()),
                ClassParameter.from(CellSignalStrengthGsm.class, gsm),
                ClassParameter.from(CellSignalStrengthWcdma.class, new CellSignalStrengthWcdma()),
                ClassParameter.from(CellSignalStrengthTdscdma.class, new CellSignalStrengthTdscdma()),
                ClassParameter.from(CellSignalStrengthLte.class, new CellSignalStrengthLte()),
                ClassParameter.from(CellSignalStrengthNr.class, new CellSignalStrengthNr()));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(strength);
        // Setting the strength alone leaves the level unchanged.
        assertEquals(-1, SignalMonitor.getLevel());

        connectivityChanged(app);
        assertEquals(3, SignalMonitor.getLevel());
    }

    private static void connectivityChanged(Context app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper's queued work makes the broadcast's receivers, and anything they
        // post, finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
