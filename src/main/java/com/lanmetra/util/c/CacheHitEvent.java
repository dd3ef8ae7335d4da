/*
 * Analytics event map logged by loadFromCache, marking the lookup as cache_hit or cache_miss, with
 * the downloader's request URL.
 */
package com.lanmetra.util.c;

import java.util.HashMap;

class CacheHitEvent extends HashMap<String, Object> {
    final AsyncHttpDownloader downloader;
    final byte[] cachedData;

    CacheHitEvent(AsyncHttpDownloader downloader, byte[] cachedData) {
        this.downloader = downloader;
        this.cachedData = cachedData;
        put("event_type", this.cachedData != null ? "cache_hit" : "cache_miss");
        put("url", this.downloader.url);
    }
}
