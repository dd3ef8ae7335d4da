// Stand-in for Google Analytics' com.google.android.gms.analytics.CampaignTrackingReceiver
// (play-services-analytics is not served here): logs the install referrer it was handed.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("CampaignTrackingReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
