package ad.preload;

import android.os.Build;

public class CpuAbi {
    /**
     * Whether the device runs a 64-bit ABI.
     */
    public static boolean is64Bit() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
