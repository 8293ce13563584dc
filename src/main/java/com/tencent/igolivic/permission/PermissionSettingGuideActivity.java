/*
 * Shows a portrait overlay that explains which setting to enable. The type extra picks the text
 * for either notification access or auto-start. Any touch or the back key dismisses it and sets
 * PermissionTransitionActivity.finishRequested. The transition activity underneath then finishes
 * when it resumes instead of running its next step.
 */
package com.tencent.igolivic.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.igolivic.R;

public class PermissionSettingGuideActivity extends Activity {
    public static final String KEY_TYPE = "key_type";
    public static final int TYPE_NOTIFICATION = 1;
    public static final int TYPE_AUTOSTART = 2;

    private TextView descView;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PermissionSettingGuideActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            finish();
        }
        // A missing extra defaults to the notification text. Any other type leaves the layout's
        // own description in place.
        int type = getIntent().getIntExtra(KEY_TYPE, TYPE_NOTIFICATION);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_permission_setting_guide);
        descView = findViewById(R.id.tv_desc);
        if (TYPE_NOTIFICATION == type) {
            // The format string receives the app name as its only argument.
            descView.setText(String.format(getString(R.string.permission_request_notification_desc), getString(R.string.app_name)));
        } else if(TYPE_AUTOSTART == type) {
            descView.setText(String.format(getString(R.string.permission_request_autostart_desc), getString(R.string.app_name)));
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
