/*
 * Hosts the Flutter UI. onCreate narrows the window on wide displays, makes the status bar
 * transparent and reports a launch once privacy consent exists. onRestart reports a return to the
 * foreground under the same condition. PluginBridge registers plugins when the engine is
 * configured and unregisters them during cleanup. onDestroy stops the BackgroundService thread. A
 * custom splash screen is supplied, and no cached engine is used.
 */
package com.zalsator.mooncat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.PrivacyFlags;

import permission.PermissionHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;

import sdk.AppLifecycleReporter;

import tracing.TraceLog;

import pluginbridge.PluginBridge;

import splash.CustomSplashScreen;

public class MainActivity extends FlutterActivity implements PermissionHelper.PermissionRequestTarget {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Worked examples: a 1200x1600 display has ratio 0.75, so the width becomes 1600*0.5625 =
        // 900, a 9:16 window. A 1080x2340 phone (ratio 0.46) is left unchanged. A 2340x1080
        // landscape display becomes 607 wide.
        if ((width * 1.0 / height) >= 0.75d) {
            width = (int) (height * 0.5625d);
            // The layout is set before super.onCreate, so the Flutter view is created inside the
            // narrowed window.
            getWindow().setLayout(width, height);
        }
        super.onCreate(savedInstanceState);
        // 解决状态栏无法覆盖
        setTransparentStatusBar(getWindow());

        Intent intent = getIntent();
        intent.putExtra("", true);

        if (PrivacyFlags.isPrivacyEnabled()) {
            AppLifecycleReporter.report(AppLifecycleReporter.LAUNCH, true);
        }
    }

    /**
     * <p>这个函数用于处理Android状态栏问题</p>
     *
     * @param window Activity的window
     */
    public final void setTransparentStatusBar(Window window) {
        // Window.setStatusBarColor exists only from API 21 (Lollipop), so older versions skip all
        // of this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (window == null) {
                return;
            }

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        TraceLog.traceEnd("");
        super.onRestart();
        // Lifecycle reports are sent only after the user has accepted the privacy policy.
        if (PrivacyFlags.isPrivacyEnabled()) {
            AppLifecycleReporter.report(AppLifecycleReporter.FOREGROUND, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        TraceLog.traceMark("");
        super.onDestroy();
        // Releasing stops the HandlerThread owned by the enum singleton, which would otherwise
        // outlive this activity.
        BackgroundService.INS.release();
        TraceLog.traceMark("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = super.onKeyDown(keyCode, event);
        TraceLog.traceEnd("");
        return result;
    }

    /**
     * <p>这个函数用于处理Flutter插件，释放资源<p>
     */
    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        // Bridge plugins are unregistered before the superclass cleanup. All remaining plugins are
        // then removed from the engine.
        PluginBridge.getInstance().unregister(getFlutterEngine());
        super.cleanUpFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().removeAll();
    }

    /**
     * <p>这个函数用于处理Flutter插件，注册<p>
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The bridge registers its plugins on the engine before the superclass configuration runs.
        PluginBridge.getInstance().register(getFlutterEngine());
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    public SplashScreen provideSplashScreen() {
        return new CustomSplashScreen();
    }

    @Override
    public String getCachedEngineId() {
        // Returning null means FlutterActivity creates its own engine instead of looking one up in
        // the cache.
        return null;
    }

}
