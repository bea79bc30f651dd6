package com.meizu.flyme.quickcardsdk.net.cache;

import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {

    private static final int MAX_AGE_SECONDS = 120;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Checked before proceeding, so the choice reflects connectivity at send time; when
        // offline the response passes through unchanged.
        boolean isAvailable = NetWorkUtil.isNetworkAvailable();
        Request request = chain.request();

        Response response = chain.proceed(request);
        if (isAvailable) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=" + MAX_AGE_SECONDS)
                    .build();
        }
        return response;
    }

}
