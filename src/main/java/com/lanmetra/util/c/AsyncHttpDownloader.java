/*
 * Downloads a URL on an AsyncTask worker, or on the calling thread when shouldRunInBackground is
 * overridden to false, and reports through a DownloadCallback. setup or start fixes the options
 * and URL. loadUrl then reads local files and assets directly, or delivers a cached copy first and
 * then fetches over HTTP, following redirects by hand in openConnection. The body is kept in
 * memory or streamed into a file, and finish reports it through deliverResult before reset drops
 * the callback. A volatile cancel flag is polled in the redirect loop and in the copy loop.
 */
package com.lanmetra.util.c;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.SapCampaignState;
import com.lanmetra.util.AnalyticsLogger;
import com.lanmetra.util.AssetPaths;
import com.lanmetra.util.DebugLog;
import com.lanmetra.util.DownloadCache;
import com.lanmetra.util.FilePaths;
import com.lanmetra.util.HttpUtils;
import com.lanmetra.util.ServiceStatus;
import com.lanmetra.util.ValueChecks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Each instance is one AsyncTask, which the platform lets execute only once, so every background
 * request needs a new downloader.
 */
public class AsyncHttpDownloader extends AsyncTask<String, Boolean, byte[]> {
    /**
     * The open connection of a request and its final URL
     */
    protected class Response {
        /**
         * Still connected when returned; fetchInto reads from it and then disconnects it.
         */
        public HttpURLConnection connection;
        public String finalUrl;
    }

    /**
     * Holds the exception from opening, reading or copying; deliverResult turns it into onError
     * instead of letting it escape.
     */
    protected Throwable error = null;
    /**
     * When set, the body is written into this file and the delivered data is null.
     */
    private File cacheFile = null;
    /**
     * Volatile because cancel is called from another thread while the worker polls the flag in
     * openConnection and copyStream.
     */
    private volatile boolean cancelled = false;
    private String contentType = null;
    private List<HttpHeader> headers = null;
    private boolean useCache = false;
    private boolean useFallback = false;
    private boolean silent = false;
    private boolean skipNetwork = false;
    /**
     * Set on a cache miss so configureConnection stops sending If-None-Match, which could
     * otherwise bring back a 304 with no cached copy to hand over.
     */
    private boolean cacheFailed = false;
    /**
     * Stays -1 until a response arrives, and is overwritten on every hop of a redirect chain.
     */
    protected int statusCode = -1;
    private String method = null;
    private byte[] body = null;
    /**
     * First value of each response header from the last hop only.
     */
    protected Map<String, String> responseHeaders = null;
    protected boolean followRedirects = true;
    private String originalUrl = null;
    /**
     * Request URL after the suffix is applied; it keys the cache and the analytics events, while
     * originalUrl names fallback assets and drives the host check in finish.
     */
    String url = null;
    private String urlSuffix = null;
    private List<HttpHeader> requestHeaders = null;
    /**
     * Cleared by reset after each finish, so it only receives events of the current run.
     */
    protected DownloadCallback callback;

    public AsyncHttpDownloader() {
        reset();
    }

    public AsyncHttpDownloader(DownloadCallback downloadCallback) {
        // reset runs first because it clears the callback.
        reset();
        this.callback = downloadCallback;
    }

    /**
     * Keeps only the first value of each header, so two Set-Cookie values end up as one entry; a
     * null map gives null.
     */
    private Map<String, String> convertHeaders(Map<String, List<String>> map) {
        Map<String, String> converted = null;
        if (map != null) {
            converted = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                converted.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        return converted;
    }

    /**
     * The file is closed in finally, so a failed fetch still releases it and may leave a partial
     * file behind.
     */
    private void saveToFile(String url, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fetchInto(url, fileOutputStream);
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Must run before getResponseCode, since request properties and the body can only be set
     * before the request is sent; default headers are applied first, then the per-request ones.
     */
    private void configureConnection(HttpURLConnection connection) throws IOException {
        HttpUtils.applyHeaders(this.requestHeaders, connection);
        HttpUtils.applyHeaders(this.headers, connection);
        // With caching on, a stored ETag lets the server answer 304 and gzip is requested, which
        // fetchInto unwraps; without caching, no-cache asks for a fresh copy.
        if (this.useCache) {
            String etag = DownloadCache.instance.getEtag(this.url, this.method);
            if (!(etag == null || this.cacheFailed)) {
                connection.setRequestProperty("If-None-Match", etag);
            }
            connection.setRequestProperty("Accept-Encoding", "gzip");
        } else {
            connection.setRequestProperty("Cache-Control", "no-cache");
        }
        // Redirects are handled by the loop in openConnection instead.
        connection.setInstanceFollowRedirects(false);
        // An unset method becomes POST when a body is present, else GET; because openConnection
        // clears method after non-307 answers, a followed 301, 302 or 303 goes out as GET.
        if (this.method == null) {
            this.method = this.body != null ? "POST" : "GET";
        }
        // Before Lollipop PATCH is sent as PUT with an override header naming PATCH, and the
        // change stays in this.method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && "PATCH".equals(this.method)) {
            this.method = "PUT";
            connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
        }
        connection.setRequestMethod(this.method);
        // Fixed-length streaming sends the body without buffering it, and writing it here uploads
        // it before the response code is read.
        if (this.body != null) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(this.body.length);
            connection.setRequestProperty("Content-Length", Integer.toString(this.body.length));
            connection.setRequestProperty("Content-Type", this.contentType);
            connection.setFixedLengthStreamingMode(this.body.length);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(this.body);
            outputStream.flush();
            outputStream.close();
            DebugLog.debug("AsyncHttpDownloader", "Uploading: " + this.body.length + " bytes");
        }
    }

    /**
     * Chooses the callback method. Cache deliveries pass even when silent, network ones only when
     * not silent. Example: a network 204 with an empty body calls onComplete(null, 204, headers,
     * false), while a 304 calls onCacheHit and, like any unlisted status, returns without
     * onComplete.
     */
    void deliverResult(byte[] data, boolean fromCache) {
        byte[] result;
        // Empty data is reported as null, so callbacks need only a null check.
        if (data == null || data.length <= 0) {
            result = null;
        } else {
            result = data;
        }
        if (fromCache || !this.silent) {
            if (this.callback != null) {
                // A cancel takes precedence over any data, cached or fetched.
                if (this.cancelled) {
                    this.callback.onCancelled();
                } else if (fromCache) {
                    // Cached results carry status -1 and no headers.
                    this.callback.onComplete(result, -1, null, fromCache);
                } else if (!HttpUtils.isErrorStatus(this.statusCode)) {
                    // A caught exception is reported only on this branch, where the status is not
                    // flagged by HttpUtils.isErrorStatus.
                    if (this.error != null) {
                        this.callback.onError(new Exception(this.error));
                        return;
                    }
                    // Statuses -1, 0, 200, 201 and 204 skip the switch and go straight to
                    // onComplete.
                    if (!(this.statusCode == -1 || this.statusCode == 0 || this.statusCode == 200 || this.statusCode == 204 || this.statusCode == 201)) {
                        switch (this.statusCode) {
                            case 304:
                                this.callback.onCacheHit(result, this.responseHeaders);

                            default:
                                return;
                        }
                    }
                    this.callback.onComplete(result, this.statusCode, this.responseHeaders, false);
                } else {
                    // Flagged statuses complete with their code and the body read from
                    // getErrorStream.
                    this.callback.onComplete(result, this.statusCode, this.responseHeaders, false);
                }
            }
        }
    }

    /**
     * Runs on the main thread after a background run via onPostExecute, or on the caller's thread
     * otherwise.
     */
    private void finish(byte[] data) {
        Uri uri = ValueChecks.parseUri("AsyncHttpDownloader", this.originalUrl);
        // Report whether the feed server answered with a server error
        if (uri != null && "content.example".equals(uri.getHost())) {
            // Example: a 503 from the checked host marks feeds unreachable, while a 200 or 404
            // marks them reachable.
            if (this.statusCode >= 500 && this.statusCode < 600) {
                ServiceStatus.feeds.setReachable(false);
            } else {
                ServiceStatus.feeds.setReachable(true);
            }
        }
        deliverResult(data, false);
        // reset must follow delivery because it drops the callback.
        reset();
    }

    /**
     * Request options such as useCache, method and body are left as they are; only per-run state
     * is cleared.
     */
    private void reset() {
        this.error = null;
        this.callback = null;
        this.cacheFile = null;
        this.cancelled = false;
    }

    /**
     * Local files and assets skip cache, network and analytics. For a network URL a usable cache
     * is delivered first, then the network is fetched unless silent, so a silent run only ever
     * reports cached data. With cacheFile set the body goes to that file and null is returned.
     */
    private byte[] loadUrl(String url) {
        try {
            if (FilePaths.isLocalFile(url) || AssetPaths.isAssetUrl(url)) {
                return readLocal(url);
            }
            if (this.cacheFile == null) {
                if (shouldUseCache()) {
                    loadFromCache();
                }
                AnalyticsLogger.instance.logEvent("downloader_downloadurl", new StartEvent(this, url));
                return this.silent ? null : fetchBytes(url);
            } else {
                AnalyticsLogger.instance.logEvent("downloader_downloadurl", new FileStartEvent(this, url));
                saveToFile(url, this.cacheFile);
                return null;
            }
        } catch (OutOfMemoryError | Exception e) {
            // OutOfMemoryError is caught too, so a body too large for memory becomes a reported
            // error rather than a crash.
            this.error = e;
            return null;
        }
    }

    /**
     * A miss can fall back to a bundled asset before giving up.
     */
    private void loadFromCache() {
        byte[] cached = DownloadCache.instance.getData(this.url, this.method);
        if (cached == null && this.useFallback) {
            try {
                // Fallback assets are named by the Base64 of the original URL, encoded with NO_WRAP
                // so the name has no line breaks.
                cached = readLocal(String.format("fallback_resources/%s", Base64.encodeToString(this.originalUrl.getBytes(), Base64.NO_WRAP)));
            } catch (Exception e) {
                Log.d("AsyncHttpDownloader", e.getLocalizedMessage());
            }
        }
        // In silent mode even a miss is delivered, as null, so the caller still hears back; from
        // the worker the delivery is posted to the main looper so callbacks run on the main
        // thread.
        if (cached != null || this.silent) {
            if (shouldRunInBackground()) {
                new Handler(Looper.getMainLooper()).post(new DeliverCacheRunnable(this, cached));
            } else {
                deliverResult(cached, true);
            }
        }
        if (cached == null && !this.silent) {
            this.cacheFailed = true;
        }
        AnalyticsLogger.instance.logEvent("downloader_downloadurl", new CacheHitEvent(this, cached));
    }

    /**
     * available() serves as the expected size for the buffer and as the progress total.
     */
    private byte[] readLocal(String path) throws IOException {
        InputStream inputStream;
        if (FilePaths.isLocalFile(path)) {
            inputStream = new FileInputStream(path);
        } else {
            inputStream = TheChurchApp.getAppContext().getAssets().open(AssetPaths.toAssetPath(path));
        }
        // Like network downloads, a target file receives the bytes and nothing is returned.
        if (this.cacheFile != null) {
            FileOutputStream fileOutputStream = new FileOutputStream(this.cacheFile);
            try {
                copyStream(inputStream, fileOutputStream, inputStream.available());
            } finally {
                fileOutputStream.close();
            }
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
        copyStream(inputStream, byteArrayOutputStream, inputStream.available());
        byte[] data = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return data;
    }

    /**
     * True only for network URLs read into memory with caching on and skipNetwork off, so
     * skipNetwork disables both the cache read and the cache write.
     */
    private boolean shouldUseCache() {
        return this.useCache && !this.skipNetwork && !FilePaths.isLocalFile(this.url) && !AssetPaths.isAssetUrl(this.url) && this.cacheFile == null;
    }

    /**
     * Only a 200 with no error and no cancel is stored, so a 304, an error status or a failed copy
     * never replaces the cached entry; the bytes are returned either way.
     */
    private byte[] fetchBytes(String url) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Kept because openConnection clears the method; the cache is keyed by it.
        String requestMethod = this.method;
        fetchInto(url, byteArrayOutputStream);
        if (shouldUseCache() && this.statusCode == 200 && this.error == null && !this.cancelled) {
            DownloadCache.instance.put(this.url, requestMethod, byteArrayOutputStream.toByteArray(), this.responseHeaders);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * No target file, so the body is kept in memory.
     */
    public AsyncHttpDownloader start(String sourceUrl) {
        start(sourceUrl, null);
        return this;
    }

    /**
     * Default headers are refreshed and captured on the caller's thread before the worker starts;
     * a filePath sends the body to that file.
     */
    public AsyncHttpDownloader start(String sourceUrl, String filePath) {
        HttpUtils.refreshDefaultHeaders();
        this.requestHeaders = HttpUtils.getDefaultHeaders();
        if (filePath != null) {
            this.cacheFile = new File(filePath);
        }
        this.originalUrl = sourceUrl;
        // The suffix is appended only for GET and HEAD or an unset method, compared by value.
        String requestUrl = (this.urlSuffix == null || !(this.method == null || "GET".equals(this.method) || "HEAD".equals(this.method))) ? sourceUrl : SapCampaignState.getInstance().appendToUrl(sourceUrl, this.urlSuffix);
        this.url = requestUrl;

        if (shouldRunInBackground()) {
            // executeOnExecutor throws IllegalStateException on a second call, so start runs once
            // per background instance.
            super.executeOnExecutor(THREAD_POOL_EXECUTOR, requestUrl);
        } else {
            // On this path the request, the delivery and the reset all finish before start
            // returns.
            finish(loadUrl(requestUrl));
        }
        return this;
    }

    /**
     * Null options keep the current settings; options go in here because start begins the request
     * at once.
     */
    public AsyncHttpDownloader setup(String sourceUrl, String filePath, RequestOptions options) {
        if (options != null) {
            this.useCache = options.useCache;
            this.useFallback = options.useFallback;
            this.silent = options.silent;
            this.skipNetwork = options.skipNetwork;
            this.urlSuffix = options.urlSuffix;
            this.method = options.method;
            this.body = options.body;
            this.contentType = options.contentType;
            this.headers = options.headers;
        }
        start(sourceUrl, filePath);
        return this;
    }

    /**
     * Only sets the flag: the request stops at the next redirect hop or copied chunk, and finish
     * then reports onCancelled; AsyncTask.cancel is not called, so onPostExecute still runs.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Called from copyStream, so in background runs the callback receives progress on the worker
     * thread.
     */
    public void onProgress(long progress, long total) {
        if (this.callback != null) {
            this.callback.onProgress(progress, total);
        }
    }

    protected void setCallback(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    /**
     * Copies 4096-byte chunks until end of stream or cancel, flushing each chunk and reporting the
     * running total. Example: if each read fills the buffer, a 10000-byte body reports 4096, 8192,
     * then 10000; contentLength is -1 when the server sends none.
     */
    protected void copyStream(InputStream inputStream, OutputStream outputStream, int contentLength) throws IOException {
        byte[] buffer = new byte[4096];
        long bytesRead = 0;
        while (!this.cancelled) {
            int read = inputStream.read(buffer);
            if (read < 0) {
                break;
            }
            outputStream.write(buffer, 0, read);
            outputStream.flush();
            bytesRead += read;
            onProgress(bytesRead, contentLength);
        }
        // The input is closed here, but the output is left for the caller to close.
        inputStream.close();
    }

    /**
     * Connection errors are stored in error rather than thrown, and the output is left untouched.
     */
    protected void fetchInto(String url, OutputStream outputStream) throws IOException {
        Response response;
        try {
            response = openConnection(url);
        } catch (Exception e) {
            this.error = e;
            response = null;
        }
        if (response != null) {
            try {
                InputStream inputStream;
                // Flagged statuses carry their body in the error stream.
                if (HttpUtils.isErrorStatus(this.statusCode)) {
                    inputStream = response.connection.getErrorStream();
                } else {
                    String contentEncoding = response.connection.getHeaderField("Content-Encoding");
                    // Gzip is unwrapped only when Content-Encoding names it, matched
                    // case-insensitively.
                    inputStream = contentEncoding != null && contentEncoding.toLowerCase().contains("gzip")
                            ? new GZIPInputStream(response.connection.getInputStream()) : response.connection.getInputStream();
                }
                copyStream(inputStream, outputStream, response.connection.getContentLength());
            } finally {
                // Disconnects even when copying throws.
                response.connection.disconnect();
            }
        }
    }

    public void setError(Throwable throwable) {
        this.error = throwable;
    }

    @Override
    protected void onPostExecute(byte[] data) {
        finish(data);
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        // Only the first URL is used; start passes exactly one.
        return loadUrl(urls.length > 0 ? urls[0] : null);
    }

    /**
     * Returns the open connection of the last hop, or null; statusCode and responseHeaders
     * describe that last hop.
     */
    protected Response openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection httpURLConnection = null;
        String location;
        int redirects = 0;
        // Redirects are followed manually so they can be recorded in the cache
        do {
            Log.d("AsyncHttpDownloader", "Starting request to: " + url.toString());
            // Releases the previous hop's connection before the next request.
            HttpUtils.closeConnection(httpURLConnection);
            // As with HttpURLConnection, more than 20 redirects in a row (a cycle) is an error.
            if (redirects++ > 20) {
                throw new ProtocolException("Server redirected too many times (20)");
            }
            // FirebasePerfUrlConnection.instrument wraps the connection for Firebase Performance
            // Monitoring's network metrics.
            httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            configureConnection(httpURLConnection);
            // getResponseCode sends the request, which is why configureConnection must come first.
            this.statusCode = httpURLConnection.getResponseCode();
            this.responseHeaders = convertHeaders(httpURLConnection.getHeaderFields());
            location = httpURLConnection.getHeaderField("Location");
            if (location != null) {
                Log.d("AsyncHttpDownloader", "Found redirect URL: " + location);
                String redirectUrl = location.replaceAll(" ", "%20").replaceAll("feed://", "http://");
                if (this.callback != null) {
                    this.callback.onRedirect(redirectUrl);
                }
                // A relative Location is resolved against the URL that answered.
                url = new URL(url, redirectUrl);
                // Every hop is recorded under the request URL this.url, not under the previous
                // hop.
                if (this.useCache) {
                    DownloadCache.instance.putRedirect(this.url, url.toString());
                }
            }
            // Only a 307 keeps method, body and content type; any other answer clears them.
            if (this.statusCode != 307) {
                this.method = null;
                this.body = null;
                this.contentType = null;
            }
            if (this.cancelled) {
                break;
            }
            // A redirect without a Location has nowhere to go, so its answer is the final one.
        } while (location != null && (this.statusCode == 302 || this.statusCode == 301 || this.statusCode == 303));
        // A cancel or followRedirects set to false closes the connection and returns null, so
        // fetchInto writes nothing.
        if (this.cancelled || !this.followRedirects) {
            HttpUtils.closeConnection(httpURLConnection);
            return null;
        }
        Response response = new Response();
        response.connection = httpURLConnection;
        response.finalUrl = url.toString();
        return response;
    }

    /**
     * Subclasses return false to run the request synchronously in start and to deliver cached data
     * without posting to the main looper.
     */
    protected boolean shouldRunInBackground() {
        return true;
    }
}
