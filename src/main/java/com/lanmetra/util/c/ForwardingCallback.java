/*
 * Passes one queued download's events to DownloadQueue's static hooks. Cancel, error and
 * completion each report the outcome and then call processNext so the queue moves on; error and
 * completion also mark the download complete before that.
 */
package com.lanmetra.util.c;

import java.util.Map;

final class ForwardingCallback extends DownloadCallback {
    final DownloadQueue.QueuedDownload download;

    ForwardingCallback(DownloadQueue.QueuedDownload download) {
        this.download = download;
    }

    @Override
    public void onCancelled() {
        DownloadQueue.cancelled(this.download);
        DownloadQueue.processNext();
    }

    @Override
    public void onProgress(long progress, long total) {
        DownloadQueue.reportProgress(progress, total, this.download);
    }

    @Override
    public void onError(Exception exception) {
        DownloadQueue.failed(this.download, exception);
        this.download.complete();
        DownloadQueue.processNext();
    }

    @Override
    public void onComplete(byte[] data, int statusCode, Map<String, String> headers, boolean fromCache) {
        // Statuses under 400 count as success, including the -1 of cached results; a failure from
        // a status carries no exception.
        if (statusCode < 400) {
            DownloadQueue.succeeded(data, this.download);
        } else {
            DownloadQueue.failed(this.download, null);
        }
        this.download.complete();
        DownloadQueue.processNext();
    }
}
