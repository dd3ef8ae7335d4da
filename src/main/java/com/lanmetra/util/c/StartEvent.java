/*
 * Analytics event map logged when an in-memory download starts, holding event_type start and the
 * request URL.
 */
package com.lanmetra.util.c;

import java.util.HashMap;

class StartEvent extends HashMap<String, Object> {
    final AsyncHttpDownloader downloader;
    final String url;

    StartEvent(AsyncHttpDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
        put("event_type", "start");
        put("url", this.url);
    }
}
