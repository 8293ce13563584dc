// Stand-in for the virtual-app engine's client (com.lody.virtual.client.d): with one process the current
// package is this app.
package com.lody.virtual.client;

import com.ludashi.framework.utils.AppUtils;
import com.ludashi.framework.utils.ContextHolder;

public class d {
    private static final d INSTANCE = new d();

    public static d get() {
        return INSTANCE;
    }

    public String getCurrentPackage() {
        return ContextHolder.getContext().getPackageName();
    }

    public String getCurrentPackageVersion() {
        return String.valueOf(AppUtils.getVersionCode());
    }
}
