/*
 * Reports the device's API level.
 */
package evvirel.commons.util;

import android.os.Build;

public class DeviceUtils {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
