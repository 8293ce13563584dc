/*
 * Shows a portrait guide overlay for the device-manager app named by SAMSUNG_SM_PACKAGE, choosing
 * icon, title and text by that app's version code. If the package is not installed the activity
 * closes at once. A touch or back press sets PermissionTransitionActivity.finishRequested and
 * finishes, so the transition activity closes when it resumes.
 */
package com.tencent.igolivic.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.igolivic.R;

public class SamsungSMSettingGuideActivity extends Activity {
    /**
     * Version codes at or above this get the auto-run list text and scroll icon; lower ones get
     * the application-management text and click icon.
     */
    private static final long MIN_VERSION_CODE = 300000000L;
    private static final String SAMSUNG_SM_PACKAGE = "com.samsung.android.sm_cn";

    private TextView descView;
    private ImageView iconView;
    private TextView titleView;

    public static void start(Context context) {
        Intent intent = new Intent(context, SamsungSMSettingGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_samsung_sm_setting_guide);
        descView = findViewById(R.id.tv_desc);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);

        try {
            // Flags 0 asks only for basic package info. An uninstalled package throws
            // NameNotFoundException, which also finishes the activity.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(SAMSUNG_SM_PACKAGE, 0);
            if (packageInfo != null) {
                // The int versionCode is widened to long for the comparison. Example: 299999999
                // gives the click variant, and 300000000 gives the scroll variant.
                if (packageInfo.versionCode >= MIN_VERSION_CODE) {
                    iconView.setImageResource(R.drawable.icon_autorun_scroll);
                    titleView.setText(R.string.auto_run_apps);
                    descView.setText(String.format(getString(R.string.find_auto_run_apps), getString(R.string.app_name)));
                } else {
                    iconView.setImageResource(R.drawable.icon_autorun_click);
                    titleView.setText(R.string.application_management);
                    descView.setText(String.format(getString(R.string.find_application_management), getString(R.string.app_name)));
                }
            } else {
                finish();
            }
        } catch (PackageManager.NameNotFoundException e) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismissGuide();
        return true;
    }

    @Override
    public void onBackPressed() {
        dismissGuide();
    }

    private void dismissGuide() {
        PermissionTransitionActivity.finishRequested = true;
        finish();
    }
}
