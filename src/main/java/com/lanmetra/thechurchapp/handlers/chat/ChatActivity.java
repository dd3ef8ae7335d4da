/*
 * Hosts the "Chat" React Native application in the app's activity frame. onCreate reads a
 * ChatHandler from the intent, starts the React root view with its props and hides the toolbar.
 * The activity then passes resume, pause, destroy, back presses and permission results to the
 * shared ReactInstanceManager taken from the application. A permission request from React stores
 * one listener, which then receives permission results.
 */
package com.lanmetra.thechurchapp.handlers.chat;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.lanmetra.thechurchapp.BaseActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.StatusBarStyle;
import com.subsplashconsulting.s_NVT7JX.R;

public class ChatActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    private ReactRootView reactRootView;
    private PermissionListener permissionListener;
    protected ChatHandler chatHandler = null;
    /**
     * Read from the application when the activity object is created, so TheChurchApp's app context
     * must already be set.
     */
    private ReactInstanceManager reactInstanceManager = ((TheChurchApp) TheChurchApp.getAppContext()).getReactNativeHost().getReactInstanceManager();

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void applyToolbarStyle(Toolbar toolbar) {
        StatusBarStyle.Builder statusBarParams = new StatusBarStyle.Builder(this);
        statusBarParams.setBackgroundColor(Color.WHITE);
        statusBarParams.setForegroundColor(Color.BLACK);
        statusBarParams.setFlags(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        statusBarParams.apply();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (this.reactInstanceManager != null) {
            // React gets the first chance at back and calls invokeDefaultOnBackPressed if it does
            // not handle it.
            this.reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.react_host_activity);
        // The launching intent must carry a ChatHandler under "keyHandlerParcel", since getProps
        // is called on it without a null check.
        this.chatHandler = getIntent().getParcelableExtra("keyHandlerParcel");
        this.reactRootView = findViewById(R.id.react_container);
        this.reactRootView.startReactApplication(this.reactInstanceManager, "Chat", this.chatHandler.getProps());
        findViewById(R.id.main_toolbar).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.reactInstanceManager != null) {
            // The host is destroyed before the root view is unmounted.
            this.reactInstanceManager.onHostDestroy(this);
        }
        if (this.reactRootView != null) {
            this.reactRootView.unmountReactApplication();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.reactInstanceManager != null) {
            this.reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept; a second request before the first result replaces it.
        this.permissionListener = listener;
        // Calls the platform's two argument requestPermissions, which exists from API M, hence the
        // TargetApi annotation.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arriving with no stored listener are dropped; the listener is not cleared after
        // use.
        if (this.permissionListener != null) {
            this.permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.reactInstanceManager != null) {
            // Passing this as the back button handler makes React's default back return through
            // invokeDefaultOnBackPressed.
            this.reactInstanceManager.onHostResume(this, this);
        }
    }
}
