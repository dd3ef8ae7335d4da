// Stand-in for React Native's com.facebook.react.modules.core.PermissionAwareActivity: an activity React
// Native can ask for permissions, with a listener for the answer.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
