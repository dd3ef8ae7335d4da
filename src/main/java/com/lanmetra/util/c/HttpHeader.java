/*
 * Holds one header name and value, fixed at construction; RequestOptions.headers carries a list of
 * them for a request.
 */
package com.lanmetra.util.c;

/**
 * One request header
 */
public class HttpHeader {
    private final String name;
    private final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
