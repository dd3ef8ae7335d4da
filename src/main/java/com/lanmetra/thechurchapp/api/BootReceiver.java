package com.lanmetra.thechurchapp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmetra.util.TriggerActionManager;

/**
 * Geofences are lost on reboot: registers the pending triggers again. Enabled by
 * TriggerActionManager only while actions are pending.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs on every broadcast this receiver gets. The intent's action is not looked at.
        TriggerActionManager.getInstance().refresh();
    }
}
