/*
 * Reports the Android API level of the running device.
 */
package evvirel.commons.telephony;

import android.os.Build;

public class TelephonyMgr {

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
