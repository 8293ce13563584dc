/*
 * Checks a runtime permission against the ContextHolder context, and opens this app's system
 * details page, where a user can grant it by hand.
 */
package ad.preload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.ludashi.framework.utils.ContextHolder;

public class PermissionChecker {
    public static boolean isPermissionGranted(String permission) {
        // Any result other than PERMISSION_GRANTED counts as false.
        return ContextCompat.checkSelfPermission(ContextHolder.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's details page in Settings.
     */
    public static void openAppSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
