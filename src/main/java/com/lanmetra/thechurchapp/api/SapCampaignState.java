package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.TheChurchApp;

/**
 * The install campaign's state: whether its handlers were taken up, and the campaign parameters
 * added to request URLs.
 */
public final class SapCampaignState {
    private static final String KEY_HANDLED = "sap_campaign_handled";
    private static final SapCampaignState instance = new SapCampaignState();

    private SapCampaignState() {
    }

    public static SapCampaignState getInstance() {
        return instance;
    }

    public static boolean hasHandledSapCampaign() {
        // The flag lives in the default preferences, so it lasts across restarts. It reads false
        // until first set.
        return TheChurchApp.getAppPreferences().getBoolean(KEY_HANDLED, false);
    }

    public static void setHandledSapCampaign(boolean handled) {
        // apply() writes to disk in the background, but a read right after this call already sees
        // the new value.
        TheChurchApp.getAppPreferences().edit().putBoolean(KEY_HANDLED, handled).apply();
    }

    /**
     * Adds the suffix to the URL's query, ahead of any fragment
     */
    public String appendToUrl(String url, String suffix) {
        int fragmentStart = url.indexOf('#');
        String base = fragmentStart < 0 ? url : url.substring(0, fragmentStart);
        String fragment = fragmentStart < 0 ? "" : url.substring(fragmentStart);
        // For example, ("a?x=1#top", "c=2") gives "a?x=1&c=2#top", and ("a", "c=2") gives "a?c=2".
        // The suffix is added as given, without encoding.
        return base + (base.indexOf('?') < 0 ? "?" : "&") + suffix + fragment;
    }
}
