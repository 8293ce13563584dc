package com.tencent.igolivic.permission;

import android.content.Context;

import com.tencent.igolivic.R;
import com.tencent.igolivic.util.pref.PrefStore;

import java.util.Map;

/**
 * Round state and rationale texts for PermissionRequestActivity. Result codes: 0 granted,
 * -1 denied, -2 denied for good.
 */
public class PermissionHelper {
    private static final String REQUESTED_KEY = "key_permission_requested";

    /**
     * False on a round's first call, which marks the round requested; true after that until
     * clearRequestedFlag.
     */
    public static boolean hasRequestedBefore(String[] permissions) {
        boolean requested = PrefStore.getBoolean(REQUESTED_KEY, false);
        PrefStore.putBoolean(REQUESTED_KEY, true);
        return requested;
    }

    public static void clearRequestedFlag() {
        PrefStore.putBoolean(REQUESTED_KEY, false);
    }

    /**
     * Settings texts when every denial is for good (the positive button then opens settings),
     * retry texts otherwise.
     */
    public static PermissionDialogInfo buildResultDialogInfo(Context context, Map<String, Integer> results) {
        boolean toSettings = allPermanentlyDenied(results);
        return new PermissionDialogInfo(
                context.getString(toSettings ? R.string.permission_denied_forever_msg : R.string.permission_denied_msg),
                context.getString(toSettings ? R.string.permission_settings : R.string.permission_retry),
                context.getString(R.string.cancel));
    }

    public static boolean allPermanentlyDenied(Map<String, Integer> results) {
        return !results.containsValue(-1);
    }
}
