package com.evlarex.doooly.http.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ForceCachedInterceptor implements Interceptor {

    private static final int MAX_AGE = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // CacheControl.toString() is empty when the request set no cache directives, which
        // triggers the 60-second default.
        String cacheControl = request.cacheControl().toString();
        if (TextUtils.isEmpty(cacheControl)) {
            cacheControl = "public, max-age=" + MAX_AGE;
        }
        Response originalResponse = chain.proceed(request);
        return originalResponse.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
    }
}
