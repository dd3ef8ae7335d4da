/*
 * Does something only for the "enableLocation" command: it asks for fine location permission
 * through the current activity with request code 2. Any other command, null included, is only
 * logged. appKey is read from JSON but not used here.
 */
package com.lanmetra.thechurchapp.handlers.app;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Runs an app-level command for the app named by appKey.
 */
public class AppHandler extends NavigationHandler {
    public static final String TAG = "AppHandler";
    public static final String COMMAND_ENABLE_LOCATION = "enableLocation";
    /** The request code LocationSettingsHandler asks for location with. */
    public static final int REQUEST_CODE_LOCATION = 2;

    @Expose
    public String appKey;
    @Expose
    public String command;

    @Override
    public void navigate(Context context, int requestCode, int resultCode) {
        // The constant comes first in equals, so a null command reaches the warning instead of
        // throwing.
        if (COMMAND_ENABLE_LOCATION.equals(this.command)) {
            TheChurchApp.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_LOCATION);
        } else {
            Log.w(TAG, "Unknown command: " + this.command);
        }
    }
}
