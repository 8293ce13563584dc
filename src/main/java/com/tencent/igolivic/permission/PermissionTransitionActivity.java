/*
 * Drives a short guided flow toward notification access or auto-start. The current step is kept in
 * a field and acted on in onResume each time the user returns. The notification step opens system
 * settings, starts a guide and polls with NotificationPermissionMonitor; once access is detected
 * it relaunches this activity so the finish step closes it. The auto-start step starts one of two
 * guide activities. Those guides set the static finishRequested flag when dismissed, which makes
 * the next onResume finish immediately.
 */
package com.tencent.igolivic.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import ad.preload.AdAnalytics;
import ad.preload.AutoStartInfo;
import ad.preload.RomUtils;
import ad.preload.SamsungUtils;

import com.tencent.igolivic.service.alive.notification.NotificationPermissionHelper;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class PermissionTransitionActivity extends Activity {
    public static final String TAG = "PermissionActivity";

    /**
     * Broadcast sent once notification access is detected, right after this activity is
     * relaunched.
     */
    public static final String ACTION_NOTIFICATION_FINISH = "action_request_notification_finish";

    private static final String KEY_REQUEST_TYPE = "key_permission_request_type";

    // 通知栏权限授权
    public static final int STEP_NOTIFICATION = 0;
    // FAQ页面的自启动引导页
    public static final int STEP_AUTOSTART = 1;
    // 通知栏和FAQ都讲解完毕，进入结束阶段
    public static final int STEP_FINISH = 2;

    private Handler handler = new Handler();

    /**
     * Set from the launch extra, then advanced to STEP_FINISH so that the resume following a trip
     * to settings or a guide closes the activity.
     */
    private int step = STEP_NOTIFICATION;

    // 来源
    private String fromSource;

    /**
     * Written by the guide activities and read and cleared in onResume. onDestroy also resets it,
     * so a stale true cannot close the next instance at once.
     */
    public static boolean finishRequested = false;
    private NotificationPermissionMonitor notificationMonitor;

    public static void start(Context context, int requestType) {
        Intent intent = new Intent(context, PermissionTransitionActivity.class);
        // CLEAR_TASK together with NEW_TASK makes this activity the root of a fresh task, dropping
        // any activities already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_REQUEST_TYPE, requestType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getStringExtra("main_from");
            step = intent.getIntExtra(KEY_REQUEST_TYPE, STEP_NOTIFICATION);
        }
        // Only launches tagged with this source value are tracked as a foreground notification
        // click.
        if (TextUtils.equals("main_from_resident_push", fromSource)) {
            AdAnalytics.getInstance().track(
                    "alive_permission",
                    "foreground_notification_click",
                    false);
        }
    }

    private void runNotificationStep() {
        // Advanced first, like the auto-start step, so the resume after settings or the guide
        // finishes.
        step = STEP_FINISH;
        // Below API 18 there is no notification step and the activity just closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!NotificationPermissionHelper.isNotificationEnabled()) {
                requestNotificationAccess();
            } else {
                finishTransition();
            }
        } else {
            finish();
        }
    }

    private void runAutoStartStep() {
        // Advanced before anything else, so any later resume, including the one after the guide is
        // dismissed, finishes.
        step = STEP_FINISH;
        AutoStartInfo info = RomUtils.getAutoStartInfo(this);
        String vendorInfo = RomUtils.getVendorInfo();
        if (!info.supported) {
            // Failure is tracked only when vendor info is known; the activity closes either way.
            if (!TextUtils.isEmpty(vendorInfo)) {
                AdAnalytics.getInstance().track(
                        "alive_permission",
                        "show_auto_start_page_failure",
                        vendorInfo,
                        false);
            }
            finishTransition();
        } else {
            AdAnalytics.getInstance().track(
                    "alive_permission",
                    "faq_show_auto_start_page",
                    vendorInfo,
                    false);
            // The guide starts 600 ms later; SamsungUtils.isSamsungSmSupported decides which of
            // the two guide activities is used.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SamsungUtils.isSamsungSmSupported()) {
                        SamsungSMSettingGuideActivity.start(PermissionTransitionActivity.this);
                    } else {
                        PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, PermissionSettingGuideActivity.TYPE_AUTOSTART);
                    }
                }
            }, 600);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the flag before finishing keeps it from closing a later resume as well.
        if (finishRequested) {
            finishRequested = false;
            finish();
        } else {
            switch (step) {
                case STEP_NOTIFICATION:
                    runNotificationStep();
                    break;

                case STEP_AUTOSTART:
                    runAutoStartStep();
                    break;

                case STEP_FINISH:
                    finishTransition();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishTransition();
    }

    private void finishTransition() {
        finish();
    }

    /**
     * 设置通知侦听器权限
     */
    private void requestNotificationAccess() {
        // Settings open first and the guide is started 600 ms later from the handler, so it is
        // launched after the settings screen.
        NotificationPermissionHelper.openNotificationSettings(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(PermissionTransitionActivity.this, PermissionSettingGuideActivity.TYPE_NOTIFICATION);
            }
        }, 600);
        // Reusing one monitor and stopping it first means repeated resumes on this step never
        // leave two polling threads.
        if (notificationMonitor == null) {
            notificationMonitor = new NotificationPermissionMonitor();
        } else {
            notificationMonitor.stop();
        }
        notificationMonitor.start(new NotificationMonitorListener() {
            @Override
            public void onGranted() {
                // Runs on the monitor's HandlerThread, not the main thread. step becomes
                // STEP_FINISH, and the relaunch with CLEAR_TOP and SINGLE_TOP brings this instance
                // back without a new copy, so its onResume closes it.
                if (TextUtils.equals("main_from_resident_push", fromSource)) {
                    AdAnalytics.getInstance().track(
                            "alive_permission",
                            "notify_nc_permission_granted",
                            false);
                } else {
                    AdAnalytics.getInstance().track(
                            "alive_permission",
                            "main_nc_permission_granted",
                            false);
                }
                step = STEP_FINISH;
                Intent intent = new Intent();
                intent.setClass(PermissionTransitionActivity.this, PermissionTransitionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                );
                startActivity(intent);

                Intent finishIntent = new Intent(ACTION_NOTIFICATION_FINISH);
                sendBroadcast(finishIntent);
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending guide and stopping the monitor here keeps neither from outliving
        // the activity.
        super.onDestroy();
        finishRequested = false;
        handler.removeCallbacksAndMessages(null);
        if (notificationMonitor != null) {
            notificationMonitor.stop();
            notificationMonitor = null;
        }
    }
}
