/*
 * Runs one runtime-permission round for a caller and reports the outcome through an
 * IPermissionRequestCallback binder passed in the launch intent. onCreate and onNewIntent both go
 * to handleIntent, which records current grant states and finishes at once when all are granted.
 * Otherwise it requests the permissions, directly or after a tip dialog.
 * onRequestPermissionsResult then finishes or shows a rationale dialog that retries or opens app
 * settings. The results map is shared by every step and sent to the callback on finish.
 */
package com.tencent.igolivic.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ad.preload.ExceptionLogger;
import ad.preload.PermissionChecker;

import com.tencent.igolivic.R;
import com.tencent.igolivic.ui.PermissionTipDialog;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionRequestActivity extends Activity {
    /**
     * Identifies this activity's own request in onRequestPermissionsResult; results carrying any
     * other code are ignored.
     */
    private static final int REQUEST_CODE = 1000;
    private static final String EXTRA_PERMISSION = "extra.permission";
    private static final String EXTRA_CALLBACK = "extra.callback";
    private IPermissionRequestCallback callback;
    // 0: granted, -1: denied, -2: denied and the rationale is no longer shown
    public Map<String, Integer> results;

    public static void start(Activity activity, String[] permission, IPermissionRequestCallback callback) {
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        Bundle bundle = new Bundle();
        if (callback != null) {
            // The binder, not the callback object, goes into the Bundle, so the receiver rebuilds
            // the interface with Stub.asInterface whether it runs in this process or another.
            bundle.putBinder(EXTRA_CALLBACK, callback.asBinder());
        }
        bundle.putStringArray(EXTRA_PERMISSION, permission);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A fresh map for each intent, so a relaunch through onNewIntent does not carry over
        // states from an earlier round.
        results = new HashMap<>(3);
        String[] permissions = bundle.getStringArray(EXTRA_PERMISSION);
        IBinder asBinder = bundle.getBinder(EXTRA_CALLBACK);
        if (null != asBinder) {
            this.callback = IPermissionRequestCallback.Stub.asInterface(asBinder);
        }

        // Below API 23 recordResults is never called, so the callback receives the empty map.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!recordResults(permissions)) {
                // When hasRequestedBefore is true the system dialog is shown directly. Otherwise
                // PermissionTipDialog is shown first, and its confirm button makes the same
                // request.
                if (PermissionHelper.hasRequestedBefore(permissions)) {
                    requestPermissions(permissions);
                } else {
                    showTipDialog(permissions);
                }
            } else {
                finishWithResult();
            }
        } else {
            finishWithResult();
        }
    }

    /**
     * finish runs before the callback is invoked. The callback is skipped when its binder is null
     * or no longer alive, and any error it throws is logged rather than propagated.
     */
    private void finishWithResult() {
        if (this.callback == null) {
            finish();
        } else {
            if (this.callback.asBinder() != null && this.callback.asBinder().isBinderAlive()) {
                try {
                    finish();
                    this.callback.onPermissionResult(results);
                } catch (Throwable th) {
                    ExceptionLogger.log(th);
                }
            } else {
                finish();
            }
        }
    }

    private void showRationaleDialog(final String[] permissions) {
        // The dialog text is derived from the states in results, which updateResults has just
        // filled.
        PermissionDialogInfo info = PermissionHelper.buildResultDialogInfo(this, results);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.RequestPermissionDialogTheme)
                .setMessage(info.message)
                .setNegativeButton(info.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithResult();
                    }
                })
                .setPositiveButton(info.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When PermissionHelper.allPermanentlyDenied reports so, the app settings
                        // page opens and the activity finishes. Otherwise the same permissions are
                        // requested again, which leads back to onRequestPermissionsResult.
                        if (PermissionHelper.allPermanentlyDenied(results)) {
                            PermissionChecker.openAppSettings(PermissionRequestActivity.this);
                            finishWithResult();
                        } else {
                            requestPermissions(permissions);
                        }
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    private void showTipDialog(final String[] permissions) {
        final PermissionTipDialog dialog = new PermissionTipDialog(PermissionRequestActivity.this);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                requestPermissions(permissions);
            }
        });
        // Once the activity is finishing no dialog appears, so the confirm path never runs and no
        // request is made.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Checking the request code of our request
            case REQUEST_CODE: {
                // All granted finishes with the results. Any denial leads to the rationale dialog,
                // whose buttons finish, open settings or request again.
                if (updateResults(this, permissions, grantResults)) {
                    finishWithResult();
                } else {
                    showRationaleDialog(permissions);
                }
                break;
            }
        }
    }

    /**
     * Fills results from the current grant state only, so it yields 0 or -1 and never -2. Example:
     * CAMERA granted and LOCATION not gives {CAMERA=0, LOCATION=-1} and returns false.
     */
    public boolean recordResults(String[] permissions) {
        boolean isAllGranted = true;
        for (String permission : permissions) {
            int permissionInt = 0;
            if (!PermissionChecker.isPermissionGranted(permission)) {
                permissionInt = -1;
                isAllGranted = false;
            }
            results.put(permission, permissionInt);
        }
        return isAllGranted;
    }

    /**
     * Clears PermissionHelper's requested flag, then maps each returned code. A denial becomes -1
     * when the system would still show a rationale and -2 when it would not. grantResult is read
     * at the same index as permissions, so both arrays must have equal length.
     */
    public boolean updateResults(Activity activity, @NonNull String[] permissions, @NonNull int[] grantResult) {
        PermissionHelper.clearRequestedFlag();
        boolean isAllGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int permissionInt = 0;
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permissionInt = -1;
                } else {
                    permissionInt = -2;
                }
                isAllGranted = false;
            }
            results.put(permission, permissionInt);
        }
        return isAllGranted;
    }

    @Override
    protected void onDestroy() {
        // Releases the binder proxy and the results map held by this instance.
        super.onDestroy();
        callback = null;
        if (results != null) {
            results.clear();
            results = null;
        }
    }
}
