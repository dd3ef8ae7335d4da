/*
 * Delivers cached bytes as a cache result; loadFromCache posts it to the main looper so the
 * callback runs on the main thread.
 */
package com.lanmetra.util.c;

class DeliverCacheRunnable implements Runnable {
    final AsyncHttpDownloader downloader;
    final byte[] cachedData;

    DeliverCacheRunnable(AsyncHttpDownloader downloader, byte[] cachedData) {
        this.downloader = downloader;
        this.cachedData = cachedData;
    }

    @Override
    public void run() {
        this.downloader.deliverResult(this.cachedData, true);
    }
}
