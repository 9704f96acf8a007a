/*
 * Wraps Retrofit's RxJava2 call adapter so that errors emitted by each returned Observable are
 * rewritten before subscribers see them. create() stores the context and builds a static table
 * from IOException class names to localized message strings. The factory then sends every adapter
 * request to the stock RxJava2 factory and wraps the adapter it returns. On error, the wrapper
 * passes HTTP errors through unchanged, turns listed I/O failures into a NetException carrying the
 * localized text, and rethrows everything else as it was. create() must run before any call fails,
 * because the table is read only when an error occurs.
 */
package com.evlarex.doooly.http.errorhandler;

import android.content.Context;

import com.evlarex.doooly.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    /**
     * These fields are static, so each call to create() replaces the context and message table
     * used by factories made earlier.
     */
    private static Context mContext;
    private static Map<String, String> allErrors;
    private final RxJava2CallAdapterFactory original;

    private RxErrorHandlingCallAdapterFactory() {
        original = RxJava2CallAdapterFactory.create();
    }

    public static CallAdapter.Factory create(Context context) {
        mContext = context;
        allErrors = new HashMap<String, String>() {
            {
                put("java.net.BindException", mContext.getString(R.string.bind_inuse));
                put("java.nio.channels.ClosedChannelException", mContext.getString(R.string.closed_channel));
                put("java.net.ConnectException", mContext.getString(R.string.connect));
                put("java.io.InterruptedIOException", mContext.getString(R.string.interrupted_io));
                put("java.net.NoRouteToHostException", mContext.getString(R.string.host_no_route));
                put("java.net.PortUnreachableException", mContext.getString(R.string.port_unreachable));
                put("java.net.ProtocolException", mContext.getString(R.string.protocol_error));
                put("java.net.SocketException", mContext.getString(R.string.socket_error));
                put("java.net.SocketTimeoutException", mContext.getString(R.string.socket_timeout));
                put("javax.net.ssl.SSLException", mContext.getString(R.string.ssl_error));
                put("java.net.UnknownHostException", mContext.getString(R.string.unknown_host));
                put("java.net.UnknownServiceException", mContext.getString(R.string.unknown_service));
            }
        };
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new RxCallAdapterWrapper(retrofit, original.get(type, annotations, retrofit));
    }

    private static class RxCallAdapterWrapper implements CallAdapter<Observable<?>, Observable<?>> {
        private final Retrofit retrofit;
        private final CallAdapter wrapped;
        public RxCallAdapterWrapper(Retrofit retrofit, CallAdapter<?, ?> wrapped) {
            this.retrofit = retrofit;
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Observable<?> adapt(Call<Observable<?>> call) {
            // onErrorResumeNext swaps the failure for an Observable that errors at once with the
            // mapped exception, so the stream still ends in an error but with the new exception.
            return ((Observable) wrapped.adapt(call)).onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                @Override
                public ObservableSource apply(Throwable throwable) throws Exception {
                    return Observable.error(asRetrofitException(throwable));
                }
            });
        }

        public Exception asRetrofitException(Throwable throwable) {
            // HTTP status errors keep their response, so subscribers can still read the status
            // code.
            if (throwable instanceof HttpException) {
                HttpException ex = (HttpException) throwable;
                return ex;
            }
            if (throwable instanceof IOException) {
                // The lookup uses the exact class name, so subclasses of listed types are not
                // matched. For example, an SSLHandshakeException has its own name and is returned
                // unchanged rather than mapped to the SSLException text.
                String name = throwable.getClass().getName();
                String errorMsg = allErrors.get(name);
                if (errorMsg != null) {
                    return new NetException(errorMsg);
                } else {
                    return (IOException) throwable;
                }
            }
            // Failures that are neither HTTP nor I/O errors are passed on untouched.
            return (Exception) throwable;
        }
    }
}
