package com.evlarex.doooly.http.interceptor;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.utils.net.NetReachableUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * While the device has no network the request is rewritten to be answered from the cache only.
 */
public class OfflineCacheControlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With FORCE_CACHE and no cached reply, OkHttp answers 504 instead of going to the
        // network.
        if (!NetReachableUtil.isReachable(RHApplication.getInstance())) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        return chain.proceed(request);
    }
}
