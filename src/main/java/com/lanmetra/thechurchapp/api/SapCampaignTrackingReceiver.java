/*
 * Handles install referrer broadcasts. The first time, while SapCampaignState's handled flag is
 * unset, a referrer whose utm_source is "appvendor" has its utm_content decoded into handlers that
 * are queued for navigation, and the flag is then set. Every broadcast that passes the app context
 * check is afterwards handed to the Google Analytics campaign receiver.
 */
package com.lanmetra.thechurchapp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.UrlQuerySanitizer;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class SapCampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TheChurchApp.getAppContext() == null) {
            return;
        }
        String referrerString = intent.getStringExtra("referrer");
        if (referrerString != null) {
            // The referrer extra is a bare query string, so "?" is put in front for
            // UrlQuerySanitizer to parse it; e.g. "utm_source=appvendor&utm_content=X" becomes
            // "?utm_source=appvendor&utm_content=X".
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(String.format("?%s", referrerString));
            // Calling equalsIgnoreCase on the literal keeps a missing utm_source, which reads as
            // null, from throwing.
            if (!SapCampaignState.hasHandledSapCampaign() && "appvendor".equalsIgnoreCase(sanitizer.getValue("utm_source"))) {
                SapCampaignState.setHandledSapCampaign(true);
                NavigationHandler.queueSapHandlers(NavigationHandler.getSapHandlersFromBase64String(sanitizer.getValue("utm_content")));
            }
        }
        // This runs whether or not the referrer matched, but not after the early return for a null
        // app context.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
