/*
 * Builds the Retrofit client and ApiServer proxy that subclasses use for requests, and can rebuild
 * both with an OkHttp client that replays and records cookies. The constructor gives a plain
 * client, and setCookies swaps in one whose interceptors read and write cookies through SPUtils.
 * Both interceptors share the keys "user" and "cookie_expire", so the stored cookie string is sent
 * only while its expiry time is still in the future.
 */
package com.quadato.rv.dsgame.base.model;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.quadato.rv.dsgame.net.ApiServer;
import com.quadato.rv.dsgame.utils.SPUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseModel {
    protected ApiServer mApiServer;
    protected Retrofit mRetrofit;

    /**
     * No client is given here, so Retrofit uses a default OkHttpClient with no cookie handling.
     */
    public BaseModel() {

        mRetrofit = new Retrofit.Builder()
                .baseUrl(com.quadato.rv.dsgame.utils.Constants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mApiServer = mRetrofit.create(ApiServer.class);

    }

    /**
     * Replaces both mRetrofit and mApiServer, so an ApiServer reference taken before this call
     * keeps the old client. Passing false still sends stored cookies but never overwrites them.
     */
    public void setCookies(boolean needSaved) {
        ConnectionSpec cleartextSpec =
                new ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT).build();

        ConnectionSpec tlsSpec = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                .allEnabledCipherSuites()
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new ReadCookieInterceptor());
        builder.addInterceptor(new WriteCookieInterceptor(needSaved));
        // Listing both specs lets the client reach https and plain http URLs.
        builder.connectionSpecs(Arrays.asList(tlsSpec, cleartextSpec));
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(com.quadato.rv.dsgame.utils.Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        mApiServer = mRetrofit.create(ApiServer.class);

    }

    public class ReadCookieInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // The default of 0 means no expiry has been saved yet, so the request goes out
            // unchanged.
            if (SPUtils.getInstance().getLong("cookie_expire", 0L) > System.currentTimeMillis()) {
                String mCookies = SPUtils.getInstance().getString("user");
                if (!TextUtils.isEmpty(mCookies)) {
                    // Example: the stored "a=1;b=2;" splits into "a=1" and "b=2", because split
                    // drops the trailing empty piece, and each becomes its own Cookie header.
                    String[] arrayCookies = mCookies.split(";");
                    for (String cookie : arrayCookies) {
                        builder.addHeader("Cookie", cookie);
                    }
                    return chain.proceed(builder.build());
                }
            }
            return chain.proceed(chain.request());

        }

    }

    public class WriteCookieInterceptor implements Interceptor {
        private boolean isSaved;

        public WriteCookieInterceptor(boolean needSaved) {
            this.isSaved = needSaved;
        }

        @TargetApi(24)
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            if (!isSaved) {
                return originalResponse;
            }
            List<String> cookies = originalResponse.headers("Set-Cookie");
            // A response without Set-Cookie leaves the stored cookie and expiry untouched.
            if (!cookies.isEmpty()) {
                StringBuilder mCookie = new StringBuilder();
                // stream() needs API 24, hence the TargetApi annotation. Each value gets a
                // trailing ';', so "a=1" and "b=2" become "a=1;b=2;", the form
                // ReadCookieInterceptor splits.
                cookies.stream().forEach(s -> {
                    mCookie.append(s);
                    mCookie.append(";");
                });
                // Overwrites any earlier cookie string. The 1000L literal keeps the expiry sum in
                // long, since 2,592,000,000 ms would overflow an int.
                SPUtils.getInstance().putString("user", mCookie.toString());
                // cookies stay valid for 30 days
                SPUtils.getInstance().putLong("cookie_expire", 1000L * 3600 * 24 * 30 + System.currentTimeMillis());
            }

            return originalResponse;
        }

    }


}
