/*
 * Uploads tracking events as form POSTs on one background thread. getInstance builds a single
 * reporter per process from the first context it gets, reading the host app's version, package
 * name and a device id into common parameters. report merges those into each event's map, posts it
 * and parses the JSON reply, and every failure is only logged.
 */
package com.meizu.flyme.appcenter.appcentersdk.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.meizu.flyme.appcenter.appcentersdk.data.ResultValue;
import com.meizu.flyme.appcenter.appcentersdk.network.HttpClientFactory;
import com.meizu.flyme.appcenter.appcentersdk.utils.PhoneUtils;
import com.meizu.flyme.appcenter.appcentersdk.utils.StringSanitizer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StatsReporter {

    private static final String TAG = "ad-stats";

    private static volatile StatsReporter instance;

    /**
     * Single thread, so uploads run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private OkHttpClient httpClient = HttpClientFactory.createHttpClient();
    /**
     * Filled once in the constructor and reused for every report.
     */
    private Map<String, String> commonParams = new HashMap<>();

    /**
     * If package info cannot be read, v and vc are left out, while the other common keys are still
     * set.
     */
    private StatsReporter(Context context) {

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            commonParams.put("v", StringSanitizer.sanitize(packageInfo.versionName));
            commonParams.put("vc", StringSanitizer.sanitize(String.valueOf(packageInfo.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "get packageinfo occurs : " + e.getLocalizedMessage());
        }

        commonParams.put("source", "2");
        commonParams.put("cp", StringSanitizer.sanitize(context.getPackageName()));

        String imei = PhoneUtils.getPhoneImei(context);
        // "unknown" stands in when PhoneUtils returns no id.
        commonParams.put("imei", imei == null ? "unknown" : imei);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static StatsReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsReporter.class) {
                if (instance == null) {
                    instance = new StatsReporter(context);
                }
            }
        }
        return instance;
    }

    private Map<String, String> getCommonParams(){
        return commonParams;
    }

    public void report(final TrackParams params) {

        // A null event is dropped silently without touching the executor.
        if (params == null) return;

        executor.execute(new Runnable() {
            // Runs on the executor thread; the background priority set here stays on that thread
            // for later tasks.
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Map<String, String> map = params.toMap();
                // putAll runs after toMap, so a common key such as source replaces any event value
                // with the same name.
                map.putAll(getCommonParams());

                FormBody.Builder builder = new FormBody.Builder();
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                Request request = new Request.Builder()
                        .url("https://stats.example/track/public/unbidding")
                        .post(builder.build()).build();

                try {
                    // Synchronous call on the worker thread; an IOException is logged and the
                    // event is dropped with no retry.
                    Response response = httpClient.newCall(request).execute();
                    TypeReference<ResultValue<String>> type = new TypeReference<ResultValue<String>>(){};
                    try {

                        // The body is parsed as ResultValue<String>; only code 200 counts as
                        // success, and malformed JSON ends up in the JSONException branch.
                        ResultValue<String> result = JSON.parseObject(response.body().string(), type);

                        if (result != null && result.getCode() == 200) {
                            //只有在DEBUG模式下才输出请求日志
                            if(Log.isLoggable(TAG, Log.DEBUG)){
                                Log.d(TAG, "upload stats success : " + JSON.toJSONString(map));
                            }
                        } else {
                            Log.w(TAG, "upload stats fail , response = "
                                    + result + " | data = " + builder.toString());
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "upload stats result : " + e.getLocalizedMessage());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "upload stats result : " + e.getLocalizedMessage());
                }
            }
        });
    }
}
