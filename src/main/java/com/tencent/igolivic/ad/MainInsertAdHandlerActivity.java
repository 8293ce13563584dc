/*
 * Shows one interstitial from the admob registry through a short-lived full-screen activity.
 * launch starts it from the application context with the scene and position id as extras. onCreate
 * sets the background and loading view and checks both extras. After one second it asks the
 * registry for an INSERT handler, shows it over this activity and finishes. Closing the screen
 * before that second passes cancels the pending show.
 */
package com.tencent.igolivic.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.tencent.igolivic.R;
import com.tencent.igolivic.application.SuperBoostApplication;

import ad.preload.AdHandlerRegistry;

public class MainInsertAdHandlerActivity extends AppCompatActivity {
    public static final String SCENE_KEY = "key_insert_scene";
    public static final String POSID_KEY = "key_insert_posid";
    LinearLayout loadingLayout;
    /**
     * Created with the activity on the main thread, so its posts run on the main looper; onDestroy
     * clears them.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the window is set up.
        setTheme(R.style.AppTheme_Main);
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call stays above
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_insert_ad_handler);

        loadingLayout = findViewById(R.id.layout_init_loading);
        // Must follow the findViewById above, because setupBackground ends in showLoading, which
        // uses loadingLayout.
        setupBackground();
        Intent intent = getIntent();
        final String scene = intent.getStringExtra(SCENE_KEY);
        final String posId = intent.getStringExtra(POSID_KEY);
        // Both extras are required; a launch missing either one closes at once and shows nothing.
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(posId)) {
            finish();
            return;
        }
        // Only the AdMob source's handlers are shown here.
        final AdHandlerRegistry registry = AdManager.getInstance().getHandlerRegistry(AdConstants.AdSourceIds.ADMOB_SOURCE);
        if (registry == null) {
            finish();
        } else {
            // Give the loading screen a moment before showing the interstitial
            // After one second the handler's interstitial is shown and this activity finishes
            // immediately, so the ad has to outlive this screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registry.getAdHandler(posId, AdConstants.AdFormat.INSERT, scene).show(MainInsertAdHandlerActivity.this);
                    MainInsertAdHandlerActivity.this.finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed within the second shows no ad.
        handler.removeCallbacksAndMessages(null);
    }

    public static void launch(String scene, String posId) {
        Intent intent = new Intent(SuperBoostApplication.getContext(), MainInsertAdHandlerActivity.class);
        intent.putExtra(SCENE_KEY, scene);
        intent.putExtra(POSID_KEY, posId);
        // Needed because the start comes from the application context rather than from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SuperBoostApplication.getContext().startActivity(intent);
    }

    private void showInitialLoading() {
        showLoading();
    }

    private void setupBackground() {
        View contentView = findViewById(android.R.id.content);
        // With no content view, neither the background nor the loading view is set up.
        if (contentView == null) {
            return;
        }
        ViewCompat.setBackground(contentView, ResourcesCompat.getDrawable(this.getResources(), R.drawable.app_bg, null));
        showInitialLoading();
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }
}
