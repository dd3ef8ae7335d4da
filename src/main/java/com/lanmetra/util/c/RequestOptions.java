package com.lanmetra.util.c;

import java.util.List;

/**
 * How AsyncHttpDownloader.setup runs a request
 */
public class RequestOptions {
    /** Deliver the cached copy first and revalidate it with its ETag */
    public boolean useCache = false;
    /** With useCache and nothing cached, deliver the bundled fallback_resources asset */
    public boolean useFallback = false;
    /** Deliver only the cached copy */
    public boolean silent = false;
    public boolean skipNetwork = false;
    /** Campaign parameters appended to a GET or HEAD URL */
    public String urlSuffix = null;
    /** GET when unset and there is no body, POST when there is one */
    public String method = null;
    /**
     * A new instance has every flag false and every value null: a plain GET without cache or
     * fallback.
     */
    public String contentType = null;
    public byte[] body = null;
    public List<HttpHeader> headers = null;
}
