package com.evlarex.doooly.http.client;

import com.evlarex.doooly.application.RHApplication;
import com.evlarex.doooly.http.base.CommResultBeanVo;
import com.evlarex.doooly.http.errorhandler.NetException;
import com.evlarex.doooly.http.errorhandler.RxErrorHandlingCallAdapterFactory;
import com.evlarex.doooly.http.interceptor.DefaultHeaderInterceptor;
import com.evlarex.doooly.http.interceptor.ForceCachedInterceptor;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit client for the JSON API of one base URL. The headers given to the builder are sent with
 * every request. A reply whose code is not 1000 reaches the observer's onError as a NetException
 * carrying the server code and message; only successful replies reach onNext.
 */
public class Client {

    /**
     * Log level of the HTTP logging interceptor; read when a client is built.
     */
    public static HttpLoggingInterceptor.Level LEVEL = HttpLoggingInterceptor.Level.NONE;

    private final ApiService apiService;

    private Client(Builder builder) {
        // LEVEL is read only here, so changing it affects only clients built afterwards.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(LEVEL);
        // The header interceptor runs before logging, so logged requests show the default headers.
        // The cache interceptor is a network interceptor, so OkHttp skips it for replies served
        // from the cache.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new DefaultHeaderInterceptor<>(builder.headers))
                .addInterceptor(logging)
                .addNetworkInterceptor(new ForceCachedInterceptor())
                .build();
        // build() fails if baseUrl was never set or does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(builder.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create(RHApplication.getInstance()))
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Posts params as a JSON body to the base URL plus path and delivers the reply on the main
     * thread.
     */
    public void postJson(String path, Map params, Observer<CommResultBeanVo> observer) {
        // Unchecked widening of the raw Map; Gson serializes whatever entries it holds.
        Map<String, Object> body = params;
        apiService.postJson(path, body)
                .map(result -> {
                    int code;
                    try {
                        // Example: "1000" passes. "1001" raises a NetException carrying 1001. A
                        // null or "abc" code raises one that carries only the message.
                        code = Integer.parseInt(result.getCode());
                    } catch (NumberFormatException e) {
                        throw new NetException(result.getMessage());
                    }
                    // An exception thrown inside map reaches onError, so onNext only ever sees
                    // successful replies.
                    if (code != NetException.SUCCESS_CODE) {
                        throw new NetException(code, result.getMessage());
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    interface ApiService {
        /**
         * encoded = true keeps the slashes in path, so "a/b" stays two URL segments instead of
         * becoming a%2Fb.
         */
        @POST("{path}")
        Observable<CommResultBeanVo> postJson(@Path(value = "path", encoded = true) String path, @Body Map<String, Object> params);
    }

    public static class Builder {
        private String baseUrl;
        private Map<String, String> headers = new HashMap<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Adds to the earlier headers instead of replacing them; for a repeated name the last
         * value wins.
         */
        public Builder addHeader(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Client build() {
            return new Client(this);
        }
    }
}
