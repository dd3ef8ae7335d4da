package com.lanmetra.thechurchapp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmetra.util.TriggerActionManager;

/**
 * Geofences are dropped when location is turned off: registers the pending triggers again when
 * the location providers change. Enabled by TriggerActionManager only while actions are pending.
 */
public class LocationProvidersChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any change of providers, whether on or off, triggers a refresh. The intent is not
        // inspected, so repeated broadcasts refresh again each time.
        TriggerActionManager.getInstance().refresh();
    }
}
