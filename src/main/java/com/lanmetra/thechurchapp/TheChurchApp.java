/*
 * Keeps static access to the application instance, its default shared preferences and the activity
 * last created, started or resumed, so code with no Context of its own can reach them. onCreate
 * fills these statics before it registers the lifecycle tracker, and from then on the tracker
 * updates currentActivity as activities move. requestPermission needs that activity, while
 * hasPermission needs only the application context. Each resume also passes the resumed activity
 * to NavigationHandler's queued campaign handlers.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.ReactNativeHost;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * The application: holds the app context, its preferences, the activity in front and the React
 * Native host, and hands queued campaign handlers to each activity as it resumes.
 */
public class TheChurchApp extends Application {
    private static final String TAG = "TheChurchApp";

    /**
     * These statics are set only in onCreate, so the static getters return null if they are called
     * before the application is created.
     */
    private static TheChurchApp instance = null;
    private static SharedPreferences preferences = null;
    private static Activity currentActivity = null;
    private ReactNativeHost reactNativeHost;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        currentActivity = null;
        reactNativeHost = new ReactNativeHost();
        registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    public static Context getAppContext() {
        return instance;
    }

    public static SharedPreferences getAppPreferences() {
        return preferences;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(instance, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission, int requestCode) {
        // The field is read once into a local, so the null check and the request both see the same
        // activity.
        Activity activity = currentActivity;
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            // With no tracked activity the permission is not requested at all, only logged, so no
            // permission result comes back for requestCode.
            Log.w(TAG, "No activity to ask for " + permission);
        }
    }

    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    private static class CurrentActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            // This runs on every resume, after currentActivity is updated, so anything it calls
            // that reads getCurrentActivity sees this activity.
            NavigationHandler.navigateQueuedSapHandlers(activity);
        }

        /**
         * Pausing and stopping leave currentActivity as it is, so it can point to an activity in
         * the background until another one is created, started or resumed, or this one is
         * destroyed.
         */
        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The field is cleared only when the destroyed activity is the tracked one, so a newer
            // activity that took over before the old one was destroyed stays current.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
