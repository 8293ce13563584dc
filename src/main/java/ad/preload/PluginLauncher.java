/*
 * A single lazily created instance starts an app inside the virtual engine for a user id, using
 * the engine's launch intent.
 */
package ad.preload;

import android.content.Intent;

import com.lody.virtual.client.core.h;
import com.ludashi.framework.utils.ContextHolder;

public class PluginLauncher {
    private static PluginLauncher instance = null;

    public static PluginLauncher getInstance() {
        if (instance == null) {
            instance = new PluginLauncher();
        }
        return instance;
    }

    /**
     * Starts the virtual app through the engine's launch intent; says whether it started.
     */
    public boolean launch(int userId, String pkg) {
        try {
            Intent intent = h.b().d(pkg, userId);
            if (intent == null) {
                return false;
            }
            // NEW_TASK is needed because the start comes from the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextHolder.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any exception from the lookup or the start is logged and reported as false instead
            // of thrown.
            ExceptionLogger.log(e);
            return false;
        }
    }
}
