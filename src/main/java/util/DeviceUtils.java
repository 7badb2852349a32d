/*
 * Treats the device as 64-bit when it lists at least one 64-bit ABI.
 */
package util;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
