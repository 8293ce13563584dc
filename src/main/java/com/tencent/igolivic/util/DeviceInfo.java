package com.tencent.igolivic.util;

import android.text.TextUtils;

import com.tencent.igolivic.util.pref.PrefStore;

import java.util.UUID;

public class DeviceInfo {
    private static final String KEY_MID = "device_mid";

    /**
     * This install's device id: a random UUID made on first use and kept in PrefStore.
     */
    public static synchronized String getMid() {
        String mid = PrefStore.getString(KEY_MID, "");
        if (TextUtils.isEmpty(mid)) {
            mid = UUID.randomUUID().toString().replace("-", "");
            PrefStore.putString(KEY_MID, mid);
        }
        return mid;
    }
}
