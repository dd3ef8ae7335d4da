package com.lanmetra.util.c;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Downloads files one at a time, in the order they were queued
 */
public final class DownloadQueue {
    /**
     * Told when a queued download makes progress or ends; progress comes from the download's
     * background thread, the end on the main thread.
     */
    public interface Listener {
        void onChanged(QueuedDownload download);
    }

    public enum State {
        QUEUED, RUNNING, SUCCEEDED, FAILED, CANCELLED
    }

    /**
     * One URL to download into one file
     */
    public static final class QueuedDownload {
        private final String url;
        private final String filePath;
        private final Listener listener;
        private volatile State state = State.QUEUED;
        private volatile Exception error = null;
        private volatile long progress = 0;
        private volatile long total = -1;
        private volatile boolean completed = false;
        /**
         * Only read and written under the DownloadQueue class lock.
         */
        private AsyncHttpDownloader downloader = null;

        QueuedDownload(String url, String filePath, Listener listener) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
        }

        public String getUrl() {
            return this.url;
        }

        public String getFilePath() {
            return this.filePath;
        }

        public State getState() {
            return this.state;
        }

        /** The exception a failed download ended with; null when it failed with an error status */
        public Exception getError() {
            return this.error;
        }

        public long getProgress() {
            return this.progress;
        }

        /** -1 when the server sent no length */
        public long getTotal() {
            return this.total;
        }

        /** True once the download has run to its end, succeeded or failed */
        public boolean isComplete() {
            return this.completed;
        }

        /**
         * Takes a waiting download off the queue, or stops the running one
         */
        public void cancel() {
            synchronized (DownloadQueue.class) {
                // Only a download still in pending is cancelled here. processNext polls and marks
                // RUNNING under the same lock, so a polled download never passes this check.
                if (this.state == State.QUEUED && pending.remove(this)) {
                    cancelled(this);
                } else if (this.state == State.RUNNING) {
                    // Set together with RUNNING under the lock, so it is never null here. A
                    // download that has already ended is left as it is.
                    this.downloader.cancel();
                }
            }
        }

        void complete() {
            // Set before notifying, so the listener sees isComplete() true.
            this.completed = true;
            notifyListener(this);
        }
    }

    /**
     * pending and running are guarded by the DownloadQueue class lock, which static synchronized
     * processNext also takes.
     */
    private static final Queue<QueuedDownload> pending = new ArrayDeque<>();
    private static QueuedDownload running = null;

    private DownloadQueue() {
    }

    /**
     * Queues a download of the URL into the file; it starts when the downloads before it have
     * ended.
     */
    public static QueuedDownload enqueue(String url, String filePath, Listener listener) {
        QueuedDownload download = new QueuedDownload(url, filePath, listener);
        synchronized (DownloadQueue.class) {
            // processNext runs after the lock is released and starts this download only if nothing
            // is running.
            pending.add(download);
        }
        processNext();
        return download;
    }

    static synchronized void processNext() {
        // An ended download no longer blocks the queue, but the next one starts only when
        // processNext is called again.
        if (running != null && running.state == State.RUNNING) {
            return;
        }
        // An empty queue gives null, leaving nothing running.
        running = pending.poll();
        if (running != null) {
            // State and downloader are both set under the lock, so cancel() sees either QUEUED or
            // a usable downloader.
            running.state = State.RUNNING;
            running.downloader = new AsyncHttpDownloader(new ForwardingCallback(running));
            running.downloader.start(running.url, running.filePath);
        }
    }

    static void reportProgress(long progress, long total, QueuedDownload download) {
        // Volatile fields, so a listener on another thread reads current values. A total of -1
        // means the length is unknown.
        download.progress = progress;
        download.total = total;
        notifyListener(download);
    }

    static void cancelled(QueuedDownload download) {
        // When called from cancel(), the listener runs while the class lock is held.
        download.state = State.CANCELLED;
        notifyListener(download);
    }

    /**
     * Neither failed nor succeeded notifies; the listener hears of the end when complete() runs.
     */
    static void failed(QueuedDownload download, Exception exception) {
        // Written before state, so a thread that reads FAILED also sees the error.
        download.error = exception;
        download.state = State.FAILED;
    }

    static void succeeded(byte[] data, QueuedDownload download) {
        // The body is in the download's file, so a file download delivers no data here.
        download.state = State.SUCCEEDED;
    }

    private static void notifyListener(QueuedDownload download) {
        if (download.listener != null) {
            download.listener.onChanged(download);
        }
    }
}
