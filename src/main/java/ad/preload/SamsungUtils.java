package ad.preload;

import com.ludashi.framework.utils.AppUtils;

public class SamsungUtils {
    /**
     * Whether Samsung's device-manager app (com.samsung.android.sm_cn) is installed.
     */
    public static boolean isSamsungSmSupported() {
        return AppUtils.isInstalled("com.samsung.android.sm_cn");
    }
}
