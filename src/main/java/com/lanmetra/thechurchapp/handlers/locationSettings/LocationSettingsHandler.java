/*
 * Navigation target that takes the user to this app's system settings page for location. navigate
 * checks in order: device support (Android M or newer and location available), an Activity
 * context, then fine location permission. With the permission granted it opens the app details
 * settings; otherwise it asks TheChurchApp to request the permission under AppHandler's location
 * request code.
 */
package com.lanmetra.thechurchapp.handlers.locationSettings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.DeviceUtils;

public class LocationSettingsHandler extends NavigationHandler {
    public static final String TAG = "LocationSettings";

    public static void dispatchPreferenceActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package name comes from the application context, not the passed context, giving a
        // "package:" URI for this app.
        intent.setData(Uri.parse("package:" + TheChurchApp.getAppContext().getPackageName()));
        // If no activity can handle the intent, a message is shown instead of starting it, which
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            DeviceUtils.showMessage(context, "Unable to show settings for application");
        }
    }

    public boolean isSupported() {
        // Below M there are no runtime permissions, so this path counts as unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !DeviceUtils.isLocationAvailable(TheChurchApp.getAppContext())) {
            return false;
        }
        return true;
    }

    @Override
    public void navigate(Context context, int requestCode, int resultCode) {
        if (!isSupported()) {
            DeviceUtils.showMessage(context, "Not supported");
        } else if (!(context instanceof Activity)) {
            // With a non-activity context the failure is only logged and the user sees nothing.
            Log.e(TAG, "Cannot dispatch location settings without an activity context");
        } else if (TheChurchApp.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            dispatchPreferenceActivity(context);
        } else {
            // This branch does not open settings; only a later navigate with the permission
            // granted does.
            TheChurchApp.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, AppHandler.REQUEST_CODE_LOCATION);
        }
    }
}
