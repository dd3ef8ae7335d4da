// Stand-in for React Native's com.facebook.react.ReactInstanceManager: follows the hosting activity's
// lifecycle and, with no JavaScript running to take the back press, hands it straight back to the
// back handler given at onHostResume.
package com.facebook.react;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactInstanceManager {
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private boolean resumed;

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        resumed = true;
    }

    public void onHostPause(Activity activity) {
        // A pause from another activity is ignored here; React Native fails an assertion instead.
        if (activity == currentActivity) {
            resumed = false;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
            resumed = false;
        }
    }

    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        } else {
            Log.w("ReactInstanceManager", "Back pressed with no resumed host");
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isResumed() {
        return resumed;
    }
}
