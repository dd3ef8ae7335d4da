/*
 * Analytics event map logged when a download into a file starts, with event_type start and the
 * URL.
 */
package com.lanmetra.util.c;

import java.util.HashMap;

class FileStartEvent extends HashMap<String, Object> {
    final AsyncHttpDownloader downloader;
    final String url;

    FileStartEvent(AsyncHttpDownloader downloader, String url) {
        this.downloader = downloader;
        this.url = url;
        put("event_type", "start");
        put("url", this.url);
    }
}
