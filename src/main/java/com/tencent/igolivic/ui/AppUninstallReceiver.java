/*
 * Listens for package removals and removes the virtual engine's copy of a package removed from the
 * device, skipping updates.
 */
package com.tencent.igolivic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ad.preload.VaManager;

/**
 * Uninstalls the engine's copy of a package removed (not replaced) from the device.
 */
public class AppUninstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI is package:<name>, so the scheme-specific part is the package name.
        String pkg = intent.getData().getSchemeSpecificPart();
        // EXTRA_REPLACING is true during an app update, so updating leaves the engine's copy
        // installed.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                && VaManager.getInstance().isInstalled(pkg)) {
            VaManager.getInstance().uninstall(pkg);
        }
    }
}
