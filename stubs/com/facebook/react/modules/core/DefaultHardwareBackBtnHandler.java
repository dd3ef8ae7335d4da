// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler: what the
// React Native manager calls when JavaScript leaves a back press to the activity.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
