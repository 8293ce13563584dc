/*
 * Robolectric tests of PermissionRequestActivity's request flow for CAMERA and RECORD_AUDIO.
 * start() hands the permissions and a callback stub to the activity through a host activity, then
 * builds the activity from the intent the host started. answer() feeds in the system's grant
 * results, and click() presses the follow-up dialog. The callback's map is kept in result, one
 * code per permission. The tests show that 0 means granted, -1 means denied while a rationale
 * would still be shown, and -2 means denied with no rationale, which leads to the settings page.
 */
package com.tencent.igolivic.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.tencent.igolivic.R;
import com.tencent.igolivic.ui.PermissionTipDialog;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    private static final String CAM = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private static final String[] PERMISSIONS = {CAM, MIC};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until the callback fires, so assertNull(result) means nothing has been reported
     * yet.
     */
    private Map<Object, Object> result;

    private ActivityController<PermissionRequestActivity> start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequestActivity.start(host, PERMISSIONS, new IPermissionRequestCallback.Stub() {
            @Override
            @SuppressWarnings("unchecked")
            public void onPermissionResult(Map map) {
                // Copied into a HashMap so that assertEquals against codes() compares entries,
                // whatever map type the callback receives.
                result = new HashMap<Object, Object>(map);
            }
        });
        // Building the activity from the host's started intent carries over the extras set by
        // start(), including the callback.
        return Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /**
     * Codes are autoboxed to Integer, so they equal the boxed ints that the activity reports.
     */
    private static Map<Object, Object> codes(int cam, int mic) {
        Map<Object, Object> map = new HashMap<>();
        map.put(CAM, cam);
        map.put(MIC, mic);
        return map;
    }

    /** The system's answer to the last request, delivered as Android delivers it; only CAMERA's rationale is shown. */
    private void answer(Activity a, boolean camRationale, int cam, int mic) {
        // Only CAMERA's rationale is set. RECORD_AUDIO keeps the shadow's default of false, so a
        // denied RECORD_AUDIO is reported as -2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAM, camRationale);
        // Robolectric routes this result key to onRequestPermissionsResult. The request code is
        // taken from the last request, so the activity sees the answer to the request it actually
        // made.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(a).getLastRequestedPermission().requestCode, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PERMISSIONS)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{cam, mic}));
    }

    /** Clicks the rationale dialog's button after checking its text. */
    private void click(int which, int text) {
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        assertEquals(app.getString(text), button.getText().toString());
        button.performClick();
        // Runs the work that the click posts, such as the next request or finishing, before the
        // test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void allGrantedReportsZeros() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        PermissionRequestActivity a = start().get();
        // With everything already granted, the activity reports and finishes at once, without a
        // tip dialog.
        assertTrue(a.isFinishing());
        assertEquals(codes(0, 0), result);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tipThenRetryThenDeniedForGoodOpensSettings() {
        shadowOf(app).grantPermissions(MIC);
        PermissionRequestActivity a = start().get();
        // Only RECORD_AUDIO is granted, so the tip dialog shows first, and no request goes out
        // until it is confirmed.
        assertNull(shadowOf(a).getLastRequestedPermission());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The request still names both permissions, the granted RECORD_AUDIO included.
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // CAMERA is denied with its rationale showing, which leads to a Retry dialog rather than a
        // result.
        answer(a, true, -1, 0);
        click(DialogInterface.BUTTON_POSITIVE, R.string.permission_retry);
        // Retry sends a fresh request instead of reporting, so result is still null.
        assertNotSame(request, shadowOf(a).getLastRequestedPermission());
        assertNull(result);
        // A second denial without a rationale turns the button into Settings, and CAMERA is then
        // reported as -2.
        answer(a, false, -1, 0);
        click(DialogInterface.BUTTON_POSITIVE, R.string.permission_settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
        assertEquals(codes(-2, 0), result);
    }

    @Test
    public void secondIntentInRoundRequestsAtOnceAndCancelReportsDenials() {
        ActivityController<PermissionRequestActivity> c = start();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PermissionTipDialog);
        // A second intent while the tip dialog is open sends the request at once. It opens no new
        // dialog, so the same tip stays the latest.
        c.newIntent(c.getIntent());
        assertSame(tip, ShadowDialog.getLatestDialog());
        assertArrayEquals(PERMISSIONS, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions);
        answer(c.get(), true, -1, -1);
        click(DialogInterface.BUTTON_NEGATIVE, R.string.cancel);
        assertTrue(c.get().isFinishing());
        // Cancel reports each denial as it stands: CAMERA -1 because its rationale shows,
        // RECORD_AUDIO -2 because it has none.
        assertEquals(codes(-1, -2), result);
    }
}
