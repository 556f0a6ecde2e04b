/*
 * Moves OkHttp URLs between hosts while keeping their path and query.
 */
package com.lanlalin.common.utils;

import okhttp3.HttpUrl;

public class HttpUrlUtils {

    /**
     * The url moved onto the scheme, host and port of server.
     */
    public static HttpUrl switchHost(HttpUrl url, String server) {
        // HttpUrl.get throws IllegalArgumentException for a server string that is not an http or
        // https URL.
        HttpUrl target = HttpUrl.get(server);
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /**
     * The url moved onto backup when it is on server, else onto server.
     */
    public static HttpUrl switchHost(HttpUrl url, String server, String backup) {
        HttpUrl current = HttpUrl.get(server);
        boolean onServer = url.scheme().equals(current.scheme()) && url.host().equals(current.host())
                && url.port() == current.port();
        return switchHost(url, onServer ? backup : server);
    }
}
