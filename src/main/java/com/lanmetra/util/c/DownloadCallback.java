/*
 * No-op base for download events, where subclasses override only what they need; in background
 * runs onProgress and onRedirect arrive on the worker thread.
 */
package com.lanmetra.util.c;

import java.util.Map;

public class DownloadCallback {
    public void onComplete(byte[] data, int statusCode, Map<String, String> headers, boolean fromCache) {
    }

    public void onProgress(long progress, long total) {
    }

    public void onError(Exception exception) {
    }

    public void onCacheHit(byte[] data, Map<String, String> headers) {
    }

    public void onCancelled() {
    }

    public void onRedirect(String redirectUrl) {
    }
}
