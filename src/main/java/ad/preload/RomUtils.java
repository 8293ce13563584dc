/*
 * Maps five maker names to their auto-start settings components. getVendorInfo lower-cases
 * Build.MANUFACTURER and returns it only when it is a key, or "" otherwise. getAutoStartInfo looks
 * up the page by that name and starts it only when the package manager resolves it, reporting the
 * outcome in AutoStartInfo.supported.
 */
package ad.preload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Auto-start settings pages of the makers known here, by lower-cased Build.MANUFACTURER.
 */
public class RomUtils {
    /**
     * Keys must be lower case, because lookups use the lower-cased maker name.
     */
    private static final Map<String, ComponentName> AUTO_START_PAGES = new HashMap<>();

    static {
        AUTO_START_PAGES.put("xiaomi", new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        AUTO_START_PAGES.put("huawei", new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        AUTO_START_PAGES.put("oppo", new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        AUTO_START_PAGES.put("vivo", new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        AUTO_START_PAGES.put("samsung", new ComponentName("com.samsung.android.sm_cn",
                "com.samsung.android.sm.ui.ram.AutoRunActivity"));
    }

    /**
     * The device's maker when its auto-start page is known, else "".
     */
    public static String getVendorInfo() {
        // Locale.ROOT makes "Xiaomi" become "xiaomi" whatever the device language, which keeps the
        // key match independent of locale-specific casing rules.
        String maker = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return AUTO_START_PAGES.containsKey(maker) ? maker : "";
    }

    /**
     * Opens the maker's auto-start page when it resolves on this device.
     */
    public static AutoStartInfo getAutoStartInfo(Context context) {
        AutoStartInfo info = new AutoStartInfo();
        // An unknown maker yields "", which is not a key, so page is null and supported stays
        // false.
        ComponentName page = AUTO_START_PAGES.get(getVendorInfo());
        if (page != null) {
            // NEW_TASK lets a non-activity context start the page.
            Intent intent = new Intent().setComponent(page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first avoids ActivityNotFoundException on a model that lacks the
            // page; supported then stays false.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
                info.supported = true;
            }
        }
        return info;
    }
}
