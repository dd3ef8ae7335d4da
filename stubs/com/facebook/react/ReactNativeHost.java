// Stand-in for React Native's com.facebook.react.ReactNativeHost (react-android is not served here and its
// native engine cannot load): holds the one ReactInstanceManager the app's React screens share.
package com.facebook.react;

public class ReactNativeHost {
    private ReactInstanceManager reactInstanceManager;

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager();
        }
        return reactInstanceManager;
    }
}
