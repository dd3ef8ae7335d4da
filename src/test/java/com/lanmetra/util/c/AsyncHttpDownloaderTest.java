/*
 * Runs AsyncHttpDownloader and DownloadQueue against a local HttpServer on a free loopback port
 * and checks both what reaches the server and which callbacks fire. Before it loads anything, each
 * test puts handlers into routes by path; the server's single context records every request into
 * seen and then hands it to that route. The await helper idles Robolectric's main looper while
 * polling, so callbacks queued there can run, and load wraps setup plus await. Further tests cover
 * cached copies and revalidation, bundled fallback assets, local files, a proxy check of
 * ServiceStatus.feeds, and a queue that runs one download at a time.
 */
package com.lanmetra.util.c;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanmetra.thechurchapp.api.SapCampaignState;
import com.lanmetra.util.ServiceStatus;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpDownloaderTest {
    private static final String ASSET = "fallback_resources/aHR0cDovL2ZhbGxiYWNrLmV4YW1wbGUvZmVlZA==";
    private HttpServer server;
    private String base;
    /**
     * Every path a test requests must be put here first, because the server context looks its
     * handler up with no default. A ConcurrentHashMap is used because the test thread writes while
     * server threads read.
     */
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
    /**
     * One line per request, in arrival order: method, raw URI, body, then the Content-Type, X-Key
     * and If-None-Match headers, with null for any that are missing. It is synchronized because
     * server threads add to it.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * Turns each callback except onProgress into a string in events, in call order; onComplete
     * gives status, fromCache and the body as UTF-8 text, for example complete 200 false hello.
     * onProgress only keeps the latest values and never adds an event.
     */
    static class Recorder extends DownloadCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        volatile long progress;
        volatile long total;

        @Override
        public void onComplete(byte[] data, int statusCode, Map<String, String> headers, boolean fromCache) {
            events.add("complete " + statusCode + " " + fromCache + " " + (data == null ? null : new String(data, UTF_8)));
        }

        @Override
        public void onProgress(long progress, long total) {
            this.progress = progress;
            this.total = total;
        }

        @Override
        public void onError(Exception exception) {
            events.add("error");
        }

        @Override
        public void onCacheHit(byte[] data, Map<String, String> headers) {
            events.add("cacheHit");
        }

        @Override
        public void onRedirect(String redirectUrl) {
            events.add("redirect " + redirectUrl);
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and base is read back from the bound address
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Headers in = exchange.getRequestHeaders();
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(body, UTF_8)
                    + " " + in.getFirst("Content-Type") + " " + in.getFirst("X-Key") + " " + in.getFirst("If-None-Match"));
            routes.get(exchange.getRequestURI().getPath()).handle(exchange);
        });
        // A cached pool lets a handler block, as /slow does until its latch opens, without holding
        // up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Headers come in name, value pairs, for example answer(302, "", "Location", url).
     */
    private static HttpHandler answer(int code, String body, String... headers) {
        return exchange -> reply(exchange, code, body.getBytes(UTF_8), headers);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body, String... headers) throws IOException {
        for (int i = 0; i < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        // For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length, so an empty body uses -1.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Polls the condition for up to 10 seconds, running Robolectric's paused main looper on each
     * pass so callbacks queued there can fire, and fails with timed out after that. The last idle
     * runs anything queued after the condition turned true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Binds a free loopback port and closes it again when the try ends, so the returned URL names
     * a port with nothing listening and a connection there is refused.
     */
    private static String refusedUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/x";
        }
    }

    /**
     * Starts a download through setup with the given options, which may be null, and waits until
     * the recorder holds at least the given number of events.
     */
    private Recorder load(String url, RequestOptions options, int events) throws InterruptedException {
        Recorder recorder = new Recorder();
        new AsyncHttpDownloader(recorder).setup(url, null, options);
        await(() -> recorder.events.size() >= events);
        return recorder;
    }

    @Test
    public void downloadsIntoMemory() throws Exception {
        routes.put("/a", answer(200, "hello"));
        Recorder recorder = new Recorder();
        // With no file path, the body comes back in onComplete, marked as not from cache.
        new AsyncHttpDownloader(recorder).start(base + "/a");
        await(() -> !recorder.events.isEmpty());
        assertEquals(Arrays.asList("complete 200 false hello"), recorder.events);
    }

    @Test
    public void sendsOptionsButNoSuffixWithPost() throws Exception {
        routes.put("/post", answer(201, "made"));
        RequestOptions options = new RequestOptions();
        options.method = "POST";
        options.body = "{\"a\":1}".getBytes(UTF_8);
        options.contentType = "application/json";
        options.headers = Collections.singletonList(new HttpHeader("X-Key", "k1"));
        options.urlSuffix = "utm_source=app";
        // The body, content type and extra header reach the server, and the path stays /post with
        // no query: urlSuffix is not added to a POST.
        assertEquals(Arrays.asList("complete 201 false made"), load(base + "/post", options, 1).events);
        assertEquals(Arrays.asList("POST /post {\"a\":1} application/json k1 null"), seen);
    }

    @Test
    public void getAsksForSuffixedUrl() throws Exception {
        routes.put("/feed", answer(200, "ok"));
        RequestOptions options = new RequestOptions();
        options.urlSuffix = "utm_source=app";
        load(base + "/feed?x=1", options, 1);
        // The expected URL comes from the same SapCampaignState.appendToUrl call, and only its raw
        // path and query are compared, because seen holds the request URI without the host.
        URI expected = URI.create(SapCampaignState.getInstance().appendToUrl(base + "/feed?x=1", "utm_source=app"));
        assertTrue(seen.get(0), seen.get(0).startsWith("GET " + expected.getRawPath() + "?" + expected.getRawQuery() + " "));

        // A method made at run time, as read from settings or JSON, is compared by value.
        options.method = new String("GET");
        load(base + "/feed?x=1", options, 1);
        assertTrue(seen.get(1), seen.get(1).startsWith("GET " + expected.getRawPath() + "?" + expected.getRawQuery() + " "));
    }

    @Test
    public void followsRedirectsAndDecodesGzip() throws Exception {
        routes.put("/old", answer(302, "", "Location", base + "/gz"));
        routes.put("/gz", exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write("unzipped".getBytes(UTF_8));
            }
            reply(exchange, 200, zipped.toByteArray(), "Content-Encoding", "gzip");
        });
        // The redirect is reported with its Location before completion, and the gzip body is
        // decoded before onComplete sees it.
        assertEquals(Arrays.asList("redirect " + base + "/gz", "complete 200 false unzipped"), load(base + "/old", null, 2).events);
        // A relative Location is taken against the URL that answered.
        routes.put("/moved", answer(301, "", "Location", "gz"));
        // onRedirect receives the Location exactly as sent, gz, not the resolved URL.
        assertEquals(Arrays.asList("redirect gz", "complete 200 false unzipped"), load(base + "/moved", null, 2).events);
    }

    @Test
    public void redirectCyclesFailAndRedirectsWithoutLocationEnd() throws Exception {
        routes.put("/loop", answer(302, "", "Location", base + "/loop"));
        // Every answer redirects to itself: 21 requests are made and reported as 21 redirect
        // events, and the 22nd event is an error instead of another request.
        assertEquals("error", load(base + "/loop", null, 22).events.get(21));
        assertEquals(21, seen.size());

        // A 302 without a Location makes one request, bringing seen to 22; seen stays at 22
        // through the 200 ms wait, so no further request follows.
        routes.put("/nowhere", answer(302, ""));
        new AsyncHttpDownloader(new Recorder()).start(base + "/nowhere");
        await(() -> seen.size() == 22);
        Thread.sleep(200);
        assertEquals(22, seen.size());
    }

    @Test
    public void errorStatusesCompleteAndRefusedConnectionsFail() throws Exception {
        routes.put("/missing", answer(404, "no such feed"));
        // An error status still completes with its code and body; onError is left to failures such
        // as the refused connection below.
        assertEquals(Arrays.asList("complete 404 false no such feed"), load(base + "/missing", null, 1).events);
        assertEquals(Arrays.asList("error"), load(refusedUrl(), null, 1).events);
    }

    @Test
    public void downloadsIntoFileWithProgress() throws Exception {
        routes.put("/file", answer(200, "file body"));
        File file = File.createTempFile("download", ".txt");
        Recorder recorder = new Recorder();
        // The second argument is a file path, so the body goes to that file and progress reports
        // byte counts.
        new AsyncHttpDownloader(recorder).start(base + "/file", file.getPath());
        await(() -> !recorder.events.isEmpty());
        assertEquals("file body", new String(Files.readAllBytes(file.toPath()), UTF_8));
        // 9 is the length of the text file body, both for the bytes read and for the total.
        assertEquals(9, recorder.progress);
        assertEquals(9, recorder.total);
    }

    @Test
    public void cachedCopyComesFirstThenIsRevalidated() throws Exception {
        // Answers 304 with no body when If-None-Match matches the ETag "v1", and 200 with the body
        // one otherwise, always sending that ETag.
        routes.put("/cached", exchange -> {
            boolean fresh = "\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"));
            reply(exchange, fresh ? 304 : 200, (fresh ? "" : "one").getBytes(UTF_8), "ETag", "\"v1\"");
        });
        RequestOptions options = new RequestOptions();
        options.useCache = true;
        // Nothing is cached yet, so the first load goes to the network, and seen.get(0) shows it
        // was sent without If-None-Match.
        assertEquals(Arrays.asList("complete 200 false one"), load(base + "/cached", options, 1).events);
        // On the second load the stored copy completes first, with status -1 and fromCache true;
        // then a request carrying If-None-Match "v1" gets 304 and ends in cacheHit.
        assertEquals(Arrays.asList("complete -1 true one", "cacheHit"), load(base + "/cached", options, 2).events);
        assertTrue(seen.get(0).endsWith(" null"));
        assertTrue(seen.get(1).endsWith(" \"v1\""));

        // With silent set, only the cached copy is delivered: after the wait and idle no cacheHit
        // has come and seen still holds two requests, so no revalidation was sent.
        options.silent = true;
        Recorder silent = load(base + "/cached", options, 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("complete -1 true one"), silent.events);
        assertEquals(2, seen.size());
    }

    @Test
    public void readsFallbackAssetsAndLocalFilesWithoutNetwork() throws Exception {
        RequestOptions options = new RequestOptions();
        options.useCache = true;
        options.useFallback = true;
        options.silent = true;
        // With cache and fallback on, this URL completes with the bundled text, marked fromCache
        // true, with status -1.
        assertEquals(Arrays.asList("complete -1 true bundled copy"), load("http://fallback.example/feed", options, 1).events);
        // Read directly as an asset URL, or from a plain file path, the result also has status -1,
        // but fromCache is false.
        assertEquals(Arrays.asList("complete -1 false bundled copy"), load("file:///android_asset/" + ASSET, null, 1).events);
        File file = File.createTempFile("local", ".txt");
        Files.write(file.toPath(), "on disk".getBytes(UTF_8));
        assertEquals(Arrays.asList("complete -1 false on disk"), load(file.getPath(), null, 1).events);
    }

    @Test
    public void feedServerStatusFollowsItsAnswers() throws Exception {
        routes.put("/feed", answer(503, "busy"));
        // The proxy properties are set for the whole JVM, so a copy is taken here and restored in
        // the finally block for the tests that follow.
        Properties saved = (Properties) System.getProperties().clone();
        // Sends plain HTTP through the local server as a proxy: the request for content.example
        // arrives with an absolute URI whose path, /feed, selects the route.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        try {
            load("http://content.example/feed", null, 1);
            // A 503 leaves the feed service marked unreachable, while after the 404 below it
            // counts as reachable.
            assertFalse(ServiceStatus.feeds.isReachable());
            routes.put("/feed", answer(404, "gone"));
            load("http://content.example/feed", null, 1);
            assertTrue(ServiceStatus.feeds.isReachable());
        } finally {
            System.setProperties(saved);
        }
    }

    @Test
    public void queueRunsDownloadsOneAtATime() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        routes.put("/slow", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            reply(exchange, 200, "late".getBytes(UTF_8));
        });
        routes.put("/ok", answer(200, "queued body"));
        routes.put("/missing", answer(404, "none"));
        List<DownloadQueue.QueuedDownload> ended = Collections.synchronizedList(new ArrayList<>());
        // Records each download once it is complete or cancelled; the order of ended then shows
        // that the downloads finish in enqueue order.
        DownloadQueue.Listener listener = download -> {
            if (download.isComplete() || download.getState() == DownloadQueue.State.CANCELLED) {
                ended.add(download);
            }
        };
        File dir = Files.createTempDirectory("queue").toFile();
        DownloadQueue.QueuedDownload slow = DownloadQueue.enqueue(base + "/slow", new File(dir, "0").getPath(), listener);
        DownloadQueue.QueuedDownload ok = DownloadQueue.enqueue(base + "/ok", new File(dir, "1").getPath(), listener);
        DownloadQueue.QueuedDownload missing = DownloadQueue.enqueue(base + "/missing", new File(dir, "2").getPath(), listener);
        DownloadQueue.QueuedDownload refused = DownloadQueue.enqueue(refusedUrl(), new File(dir, "3").getPath(), listener);
        // Only the first request has arrived while /slow holds its answer, and ok is still QUEUED:
        // one download runs at a time.
        await(() -> seen.size() == 1);
        assertEquals(DownloadQueue.State.QUEUED, ok.getState());
        // Cancelling before the latch opens makes slow end CANCELLED even though the server
        // answers afterwards, and the queue then moves on.
        slow.cancel();
        release.countDown();
        await(() -> ended.size() == 4);

        assertEquals(Arrays.asList(slow, ok, missing, refused), ended);
        assertEquals(DownloadQueue.State.CANCELLED, slow.getState());
        assertEquals(DownloadQueue.State.SUCCEEDED, ok.getState());
        assertEquals("queued body", new String(Files.readAllBytes(new File(dir, "1").toPath()), UTF_8));
        // 11 is the byte length of the text queued body.
        assertEquals(11, ok.getProgress());
        // A 404 fails the queued download without an exception, while the refused connection fails
        // with one.
        assertEquals(DownloadQueue.State.FAILED, missing.getState());
        assertNull(missing.getError());
        assertEquals(DownloadQueue.State.FAILED, refused.getState());
        assertTrue(refused.getError() != null);
    }
}
