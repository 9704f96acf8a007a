/*
 * Adds a fixed set of headers to every outgoing OkHttp request before passing it down the chain.
 * Each map value is cast to String, and a null value is sent as an empty header.
 */
package com.evlarex.doooly.http.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultHeaderInterceptor<T> implements Interceptor {

    private Map<String, T> headers;

    public DefaultHeaderInterceptor(final Map<String, T> map) {
        headers = map;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request.Builder builder = chain.request()
                .newBuilder();
        if (null != headers && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                // addHeader appends rather than replaces, so a header already present on the
                // request is sent twice.
                builder.addHeader(headerKey, headers.get(headerKey) == null ? "" : (String) headers.get(headerKey)).build();
            }
        }
        return chain.proceed(builder.build());
    }
}
