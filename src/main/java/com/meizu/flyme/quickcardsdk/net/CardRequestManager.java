/*
 * Every public request method funnels into get(), passing the base URL, the Gson type to parse and
 * whether to bypass the cache. get() reports onPrepare on the main thread, then signs the query
 * and enqueues it on one OkHttpClient that is built on first use, with a 4 MiB disk cache under
 * the context's cache directory. QuickCardManager's context must therefore be available before the
 * first request. Every outcome, whether an I/O error, an HTTP error, a non-200 code or a parse
 * error, ends in exactly one onSuccess or onFailure posted to the main looper.
 */
package com.meizu.flyme.quickcardsdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.Constants;
import com.meizu.flyme.quickcardsdk.models.HotWordsModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.models.QuickGameBean;
import com.meizu.flyme.quickcardsdk.models.RecommandModel;
import com.meizu.flyme.quickcardsdk.models.SearchModel;
import com.meizu.flyme.quickcardsdk.net.cache.CacheControlInterceptor;
import com.meizu.flyme.quickcardsdk.utils.DeviceUtil;
import com.meizu.flyme.quickcardsdk.utils.ParamSignUtil;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the card server (API names under CARD_BASE_URL) and of the game server (paths under
 * BASE_URL). Every request is a GET whose query carries the caller's parameters, the common
 * parameters and their sign. Answers are {"code":200,"message":..,"value":..}; the value is parsed
 * with Gson on OkHttp's thread and handed to the INet on the main thread.
 */
public class CardRequestManager {
    /**
     * Each anonymous TypeToken subclass captures its generic type, so these are built once and
     * reused for every single-model or list request.
     */
    private static final Type MODEL = new TypeToken<QuickCardModel>() {}.getType();
    private static final Type MODEL_LIST = new TypeToken<List<QuickCardModel>>() {}.getType();
    /**
     * Gson instances can be shared across threads, so this one parses answers on all of OkHttp's
     * threads.
     */
    private final Gson gson = new Gson();
    /**
     * Built lazily by client(), whose synchronized method guards the null check.
     */
    private OkHttpClient client;

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class InstanceHolder {
        private static final CardRequestManager instance = new CardRequestManager();
    }

    public static CardRequestManager getInstance() {
        return InstanceHolder.instance;
    }

    private CardRequestManager() {
    }

    /**
     * Parses the value as a single QuickCardModel. isReload true skips the HTTP cache.
     */
    public void request(String api, Map<String, Object> params, boolean isReload, INet<QuickCardModel> callback) {
        get(cardUrl(api), params, isReload, MODEL, callback);
    }

    /**
     * This form never forces the network, so a cached answer may be served.
     */
    public void request(String api, Map<String, Object> params, INet<List<QuickCardModel>> callback) {
        get(cardUrl(api), params, false, MODEL_LIST, callback);
    }

    /**
     * The query carries only the common parameters and the sign.
     */
    public void request(String api, boolean isReload, INet<List<QuickCardModel>> callback) {
        get(cardUrl(api), new HashMap<String, Object>(), isReload, MODEL_LIST, callback);
    }

    public void requestMap(String api, HashMap<String, String> params, INet<List<QuickCardModel>> callback) {
        get(cardUrl(api), params, false, MODEL_LIST, callback);
    }

    /**
     * A card's items (one page of them when params hold index and len).
     */
    public void requestCard(QuickCardModel model, Map<String, Object> params, boolean isReload,
                            INet<QuickCardModel> callback) {
        // The parameters are copied so the caller's map stays unchanged, and the three card keys
        // overwrite any same-named keys the caller passed.
        Map<String, Object> query = new HashMap<>(params);
        query.put("cardId", model.getId());
        query.put("placeId", model.getLongPlaceId());
        query.put("packageName", model.getPackageName());
        get(cardUrl("fetchCardData"), query, isReload, MODEL, callback);
    }

    /**
     * The games of the given package names, in the same order.
     */
    public void requestGames(List<String> packageNames, INet<List<QuickGameBean>> callback) {
        Map<String, Object> query = new HashMap<>();
        // The list goes out comma-joined, e.g. ["a","b"] becomes packageNames=a,b.
        query.put("packageNames", packageNames);
        get(cardUrl("fetchGames"), query, false, new TypeToken<List<QuickGameBean>>() {}.getType(), callback);
    }

    public void requestByPath(String path, HashMap<String, Object> params, INet<List<HotWordsModel>> callback) {
        get(baseUrl() + path, params, false, new TypeToken<List<HotWordsModel>>() {}.getType(), callback);
    }

    public void requestSearch(String path, String keyword, int start, int pageSize, INet<List<SearchModel>> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("keyword", keyword);
        query.put("start", start);
        query.put("pageSize", pageSize);
        get(baseUrl() + path, query, false, new TypeToken<List<SearchModel>>() {}.getType(), callback);
    }

    /**
     * Unlike the other requests, the value here is one RecommandModel object, not a list.
     */
    public void request(String path, int start, int pageSize, int replaceType, INet<RecommandModel> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("start", start);
        query.put("pageSize", pageSize);
        query.put("replaceType", replaceType);
        get(baseUrl() + path, query, false, RecommandModel.class, callback);
    }

    private static String baseUrl() {
        return com.quadato.rv.dsgame.utils.Constants.BASE_URL;
    }

    private static String cardUrl(String api) {
        return com.quadato.rv.dsgame.utils.Constants.CARD_BASE_URL + api;
    }

    /**
     * The common parameters and, last, the HMAC sign over all of them.
     */
    private static HashMap<String, String> signedParameters(Map<String, ?> params) {
        // List values are comma-joined, and every other value goes through String.valueOf, so a
        // null value is sent as the text "null".
        HashMap<String, String> query = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            query.put(entry.getKey(), value instanceof List ? TextUtils.join(",", (List<?>) value) : String.valueOf(value));
        }
        // The common keys are put after the caller's, so they replace same-named caller values;
        // for example, the platformVersion from fetchByPlaces is overwritten here.
        query.put("timestamp", String.valueOf(System.currentTimeMillis()));
        query.put("productType", DeviceUtil.getDeviceModel());
        query.put("deviceId", DeviceUtil.DEFAULT_VALUE);
        query.put("androidId", DeviceUtil.DEFAULT_VALUE);
        query.put("sn", DeviceUtil.DEFAULT_VALUE);
        query.put("oaid", DeviceUtil.DEFAULT_VALUE);
        query.put("platformVersion", String.valueOf(QuickAppPlatformUtil.getQuickAppPlatformVersion(QuickCardManager.getInstance().getContext())));
        // The sign is computed over every other entry and added last, so it is not part of its own
        // input.
        query.put("sign", ParamSignUtil.getHmacSHA256ParamSign(query, Constants.S_KEY));
        return query;
    }

    /**
     * Being synchronized, concurrent first calls still build only one client and share its cache
     * directory.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            File dir = new File(QuickCardManager.getInstance().getContext().getCacheDir(), "quick_card_http");
            client = new OkHttpClient.Builder()
                    .cache(new Cache(dir, 4 * 1024 * 1024))
                    .addNetworkInterceptor(new CacheControlInterceptor())
                    .build();
        }
        return client;
    }

    private <T> void get(String url, Map<String, ?> params, boolean isReload, final Type type, final INet<T> callback) {
        // When called on the main thread, onPrepare runs synchronously, before the request is
        // built or enqueued.
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onPrepare();
            }
        });
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : signedParameters(params).entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        // FORCE_NETWORK skips reading the cache for this call only; the fresh answer can still be
        // stored.
        if (isReload) {
            request.cacheControl(CacheControl.FORCE_NETWORK);
        }
        client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An IOException may have no message, in which case the callback receives null.
                fail(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(callback, "http " + response.code());
                        return;
                    }
                    // If the body is not a JSON object, or "code" is missing, an exception is
                    // thrown and caught below as a failure.
                    JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    if (body.get("code").getAsInt() != 200) {
                        fail(callback, body.get("message").getAsString());
                        return;
                    }
                    // Gson returns null for a missing "value", so such an answer reaches onSuccess
                    // with null.
                    final T value = gson.fromJson(body.get("value"), type);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(value);
                        }
                    });
                } catch (Exception e) {
                    // String.valueOf turns a missing exception message into the text "null".
                    fail(callback, String.valueOf(e.getMessage()));
                } finally {
                    // This runs on every path, the early returns included, so the response body is
                    // always released.
                    response.close();
                }
            }
        });
    }

    /**
     * Failures are always posted, even from the main thread, so onFailure never runs inside the
     * caller's own call stack.
     */
    private static void fail(final INet<?> callback, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Runs the runnable inline on the main thread; on any other thread it is posted to the main
     * looper.
     */
    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
