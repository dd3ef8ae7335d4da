// Stand-in for React Native's com.facebook.react.modules.core.PermissionListener: receives the answer to
// a permission request made through a PermissionAwareActivity.
package com.facebook.react.modules.core;

public interface PermissionListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
