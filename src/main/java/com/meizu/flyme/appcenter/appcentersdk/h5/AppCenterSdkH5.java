/*
 * Connects an H5 page in a WebView to the app-store SDK. The page calls doAction with an action
 * name and a JSON or URI string, and gets back "true" or "false" as text. Download and open
 * requests go through the singleton AppCenterSdk and AppCenterAidlClient. A deeplink starts an
 * activity, or, when none resolves, becomes a URL that is handed back to the page through
 * WebViewDelegate on the main thread. Each path also sends tracking data, both through
 * sdk.statistics on a background executor and through StatsReporter, and a per-package requestId
 * links the events for one package. Registered listeners are kept so that onDestroy, which must be
 * the last call, can unregister them.
 */
package com.meizu.flyme.appcenter.appcentersdk.h5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterAidlClient;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.appcenter.appcentersdk.DeeplinkUrlBuilder;
import com.meizu.flyme.appcenter.appcentersdk.SdkUtils;
import com.meizu.flyme.appcenter.appcentersdk.SearchSourceUtils;
import com.meizu.flyme.appcenter.appcentersdk.UrlBuilder;
import com.meizu.flyme.appcenter.appcentersdk.stats.StatsReporter;
import com.meizu.flyme.appcenter.appcentersdk.stats.TrackParams;
import com.meizu.flyme.appcenter.appcentersdk.utils.HashUtils;
import com.meizu.flyme.appcenter.appcentersdk.utils.PhoneUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance is bound to one host Activity; after onDestroy it holds no context, delegate or
 * handler and must not be used again.
 */
public class AppCenterSdkH5 {

    /**
     * Static, so it is shared by every instance in the process. reportInstall relies on add()
     * returning false for a package already present, so the status "3" install event is sent at
     * most once per package per process.
     */
    public static final Set<String> mCachedOpen = Collections.synchronizedSet(new HashSet<>());
    /**
     * Keyed by (callback name, package name). A global listener uses "" as the package, and
     * onDestroy uses that empty package to pick unRegisterGlobalListener. All access is inside
     * synchronized (pairListeners).
     */
    private final HashMap<Pair<String, String>, AppCenterSdk.Listener> pairListeners = new HashMap<>();
    /**
     * Keyed by packageName + sourceInfo + keyword as plain string concatenation, so null parts
     * become "null". For example, "com.a", "home" and null give "com.ahomenull". Only
     * StatsDownloadListener instances are stored here.
     */
    private final HashMap<String, AppCenterSdk.Listener> listenerCache = new HashMap<>();
    /**
     * Maps package name to its current requestId. It is read and written only while holding this
     * map's own lock, in getRequestId.
     */
    private final HashMap<String, String> requestIds = new HashMap<>();

    /**
     * Runs sdk.statistics calls and listener registrations off the caller's thread, so doAction
     * returns without waiting for them.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private AppCenterSdk sdk;
    private Context context;
    private WebViewDelegate webViewDelegate;
    private Handler mainHandler;
    private final String packageName;

    /**
     * 应用商店SDK， 使用一个tab页面 H5游戏中心模块供 跳转第三方应用使用
     */
    public AppCenterSdkH5(Activity activity, WebViewDelegate delegate) {
        this.webViewDelegate = delegate;
        sdk = AppCenterSdk.getInstance();
        // The Activity is kept as the Context. Because an Activity is a ContextThemeWrapper,
        // openDeeplink normally starts activities without FLAG_ACTIVITY_NEW_TASK.
        context = activity;

        // The check runs before sdk.init and getPackageName, both of which need a real context. A
        // null activity therefore fails here with a clear message.
        if (context == null) {
            throw new IllegalArgumentException("AppCenterSdkH5: argument context can not be null");
        }

        sdk.init(context);
        packageName = context.getPackageName();
        // Bound to the main looper, so every posted evaluateJavascript runs on the UI thread no
        // matter which thread called doAction or a listener.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取 requestId ， 用于 stats 上报的统计项
     *
     * @param renew   重新生成
     */
    private String getRequestId(String apkName, boolean renew) {
        // A null or empty package gets "" and nothing is stored, so events without a package share
        // no id.
        if (TextUtils.isEmpty(apkName)) {
            return "";
        }

        // Check and insert happen under one lock, so two threads asking for the same new package
        // cannot create two different ids.
        synchronized (requestIds) {
            if (renew || !requestIds.containsKey(apkName)) {
                final String imei = PhoneUtils.getPhoneImei(context);
                // The id is a hash of the current millis followed by the IMEI text. For example,
                // millis 123 and IMEI "X" hash the string "123X".
                final String requestId = HashUtils.hash(System.currentTimeMillis() + imei);
                Log.d("AppCenterSdkH5", "create requestId: " + requestId);
                requestIds.put(apkName, requestId);
                return requestId;
            }


            // Without renew, the cached id is returned. Clicks, downloads and installs of a
            // package therefore share the id created at its latest exposure event.
            return requestIds.get(apkName);
        }
    }

    /**
     * 点击事件
     */
    private void reportClickEvent(final String uri, final String sourceInfo) {
        // Nothing is reported when the AIDL client is not supported.
        if (AppCenterAidlClient.getInstance().isSupported()) {
            String action = null;
            JSONObject property = new JSONObject();
            TrackParams.TrackParamsBuilder builder = null;
            Uri deeplinkUri = Uri.parse(uri);
            // The "q" keyword is read for every branch and attached to the TrackParams as the
            // search keyword.
            String keyword = deeplinkUri.getQueryParameter("q");
            // details always carries a requestId. tag_list and category add package and requestId
            // only when the uri has package_name.
            if (uri.startsWith("mstore://details")) {//点击进入应用参数
                String appId = deeplinkUri.getQueryParameter("app_id");
                String packageName = deeplinkUri.getQueryParameter("package_name");
                property.put("appid", appId);
                property.put("apkname", packageName);
                String requestId = getRequestIdFor(packageName);
                property.put("requestId", requestId);
                action = "click_detail";
                builder = TrackParams.builder();
                builder.setAction("detail").setRequestId(requestId).setDownloadPkg(packageName)
                        .setKeyword(keyword).setBiz(sourceInfo);
            } else if (uri.startsWith("mstore://tag_list")) {//点击标签
                String name = deeplinkUri.getQueryParameter("title");
                property.put("name", name);
                String packageName = deeplinkUri.getQueryParameter("package_name");
                action = "click_tag";
                builder = TrackParams.builder();
                if (!TextUtils.isEmpty(packageName)) {
                    property.put("apkname", packageName);
                    String requestId = getRequestIdFor(packageName);
                    property.put("requestId", requestId);
                    builder.setRequestId(requestId);
                }
                builder.setAction("click_tag").setDownloadPkg(packageName)
                        .setKeyword(keyword).setBiz(sourceInfo);
            } else if (uri.startsWith("mstore://category")) {
                String name = deeplinkUri.getQueryParameter("title");
                property.put("name", name);
                String packageName = deeplinkUri.getQueryParameter("package_name");
                action = "click_category";
                builder = TrackParams.builder();
                if (!TextUtils.isEmpty(packageName)) {
                    property.put("apkname", packageName);
                    String requestId = getRequestIdFor(packageName);
                    property.put("requestId", requestId);
                    builder.setRequestId(requestId);
                }
                builder.setAction("click_category").setDownloadPkg(packageName)
                        .setKeyword(keyword).setBiz(sourceInfo);
            }

            // For an unrecognised prefix, action and builder both stay null. This check skips both
            // reports, so builder.build() is never called on null.
            if (action != null) {
                property.put("source_launch_way", "sdk");
                property.put("source_info", sourceInfo);
                property.put("source_apkname",packageName);
                final String eventAction = action;
                // Only the sdk.statistics call goes to the executor. StatsReporter is called on
                // the current thread right after.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sdk.statistics(eventAction, null, property);
                        Log.d("AppCenterSdkH5", "onClickEvent: action = " + eventAction + " | property = " + property.toJSONString());
                    }
                });
                StatsReporter.getInstance(context).report(builder.build());
            }
        }
    }

    /**
     * 上报统计项
     */
    private void reportStatistics(String action, String pageId, JSONObject properties) {
        TrackParams.TrackParamsBuilder builder = TrackParams.builder();
        // exposure builds a position id from the properties. Every other action uses pageId as the
        // biz value.
        switch (action) {
            case "exposure":
                String pos = properties.getString("pos");
                String horPos = properties.getString("hor_pos");
                // 统计曝光
                if (!TextUtils.isEmpty(horPos)) {
                    // For example, pos "3" and hor_pos "2" give "3_2". An empty hor_pos leaves
                    // "3".
                    pos = pos + "_" + horPos;
                }
                // For exposure, biz comes from the "page" property, not from pageId.
                builder.setAction(action).setBiz(properties.getString("page"))
                        .setPositionId(pos);
                String apkName = properties.getString("apkname");
                if (!TextUtils.isEmpty(apkName)) {
                    // Reading the id here does not renew it. handleStatistics has already renewed
                    // it for exposure before calling this method.
                    builder.setDownloadPkg(apkName).setRequestId(getRequestIdFor(apkName));
                }
                break;
            default:
                builder.setAction(action).setBiz(pageId);
                break;
        }
        // The keyword is taken from "q" for any action, whether or not it is exposure.
        if (properties != null && properties.containsKey("q")) {
            builder.setKeyword(properties.getString("q"));
        }
        StatsReporter.getInstance(context).report(builder.build());
    }

    /**
     * 上报安装行为，便于数据统计（每个包只上报一次）
     */
    private void reportInstall(String packageName, String sourceInfo, String keyword) {
        // add() is true only on the first call for a package. Later calls, from this or another
        // instance, send nothing.
        if (mCachedOpen.add(packageName)) {
            TrackParams params = TrackParams.builder()
                    .setAction("install")
                    .setStatus("3")
                    .setDownloadPkg(packageName)
                    .setBiz(sourceInfo)
                    .setRequestId(getRequestIdFor(packageName))
                    .setKeyword(keyword).build();
            StatsReporter.getInstance(context).report(params);
        }
    }

    /**
     * 应用打开事件上报
     */
    private void reportOpenApp(String packageName, String appid, String sourceInfo, String keyword) {
        if (sdk != null) {
            if (AppCenterAidlClient.getInstance().isSupported()) {
                JSONObject property = new JSONObject();
                property.put("apkname", packageName);
                property.put("appid", appid);
                property.put("source_info", sourceInfo);
                property.put("source_apkname",this.packageName);
                property.put("requestId", getRequestIdFor(packageName));
                property.put("source_launch_way", "sdk");
                // Unlike the other sdk.statistics calls, this one runs on the calling thread.
                sdk.statistics("open", sourceInfo, property);
                // The open is also counted as an install, but only once per package because of
                // mCachedOpen.
                reportInstall(packageName, sourceInfo, keyword);
            }
        }
    }

    /**
     * 通过Deeplink打开跳转到游戏中心的具体页面（通过对Deeplink URI的解析获取到跳转的页面以及参数）
     */
    private boolean openDeeplink(String uri) {
        // add source_apkname param
        final Uri parseUri = Uri.parse(uri + "&source_apkname=" + packageName);
        final String sourceInfo = parseUri.getQueryParameter("source_info");
        Intent intent = new Intent(Intent.ACTION_VIEW, parseUri);
        boolean canOpen;
        // resolveActivity gives null when no installed activity handles the uri. Even when one
        // does, canOpenUri can still veto it, using the uri without the added parameter.
        ComponentName name = intent.resolveActivity(context.getPackageManager());
        canOpen = name != null && canOpenUri(uri);
        if (canOpen) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof ContextThemeWrapper)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (uri.startsWith("mstore://details")) {
                String packageName = parseUri.getQueryParameter("package_name");
                String keyword = parseUri.getQueryParameter("q");
                // After the store details page is opened, a stats listener is registered with
                // versionCode 0. Later download and install callbacks for that package are then
                // reported with this sourceInfo and keyword.
                AppCenterSdk.getInstance().registerListener(packageName, 0, getListener(packageName, sourceInfo, keyword));
            }
            canOpen = true;
        } else {
            // Fallback when no activity can be used: the page itself is sent a URL built by
            // UrlBuilder. true is returned only when a delegate exists to receive it.
            if (uri.startsWith("mstore://details")) { // 跳转详情页
                if (webViewDelegate != null) {
                    canOpen = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String appid = parseUri.getQueryParameter("app_id");
                                String packageName = parseUri.getQueryParameter("package_name");
                                // A missing or non-numeric app_id makes parseLong throw
                                // NumberFormatException. It is caught and logged and nothing is
                                // evaluated, but openDeeplink has already returned true.
                                webViewDelegate.evaluateJavascript(UrlBuilder.buildDetailUrl(Long.parseLong(appid), packageName, SearchSourceUtils.getSearchSourceId(sourceInfo), 0));
                            } catch (NumberFormatException e) {
                                Log.e("AppCenterSdkH5", "NumberFormationException : open app detail with no value appid ");
                            }
                        }
                    });
                }
            } else if (uri.startsWith("mstore://search")) {// 跳转搜索
                if (webViewDelegate != null) {
                    canOpen = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String keyword = parseUri.getQueryParameter("q");
                            webViewDelegate.evaluateJavascript(UrlBuilder.buildSearchUrl(keyword, SearchSourceUtils.getSearchSourceId(sourceInfo)));
                        }
                    });
                }
            } else if (uri.startsWith("mstore://tag_list")) {// 跳转标签搜索结果
                if (webViewDelegate != null) {
                    canOpen = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String title = parseUri.getQueryParameter("title");
                            // tag_list searches by its title parameter.
                            webViewDelegate.evaluateJavascript(UrlBuilder.buildSearchUrl(title, SearchSourceUtils.getSearchSourceId(sourceInfo)));
                        }
                    });
                }
            } else if (uri.startsWith("mstore://category")) {// 跳转分类搜索结果
                if (webViewDelegate != null) {
                    canOpen = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String word = parseUri.getQueryParameter("q");
                            // category searches by "q" and uses the title only when q is empty.
                            // For example, "?title=RPG" searches "RPG".
                            if (TextUtils.isEmpty(word)) {
                                word = parseUri.getQueryParameter("title");
                            }
                            webViewDelegate.evaluateJavascript(UrlBuilder.buildSearchUrl(word, SearchSourceUtils.getSearchSourceId(sourceInfo)));
                        }
                    });
                }
            } else {
                Log.w("AppCenterSdkH5", "openDeeplink: fail with unkown uriStr : " + uri);
            }
        }
        // The click is reported whether or not anything was opened. Only the three prefixes
        // handled there produce an event.
        reportClickEvent(uri, sourceInfo);
        return canOpen;
    }

    /**
     * 上报安装状态 "0"，用于上报统计
     */
    private void reportInstallResult(String packageName, String sourceInfo, String keyword) {
        // Status "0" is reported for each callback code 10. Unlike reportInstall, it is not
        // deduplicated.
        TrackParams.TrackParamsBuilder builder = TrackParams.builder();
        builder.setRequestId(getRequestIdFor(packageName)).setBiz(sourceInfo)
                .setDownloadPkg(packageName).setAction("install")
                .setKeyword(keyword).setStatus("0");
        StatsReporter.getInstance(context).report(builder.build());
    }

    /**
     * 统计数据上报
     */
    private boolean handleStatistics(String args) {
        // Without AIDL support, neither sdk.statistics nor StatsReporter receives the event, and
        // "false" is returned.
        if (!AppCenterAidlClient.getInstance().isSupported())
            return false;
        JSONObject json;
        try {
            json = JSON.parseObject(args);
        } catch (Exception e) {
            Log.e("AppCenterSdkH5", "onStaticEvent Fail :  args = " + args);
            return false;
        }
        if (json.containsKey("actionName")) {
            String action = json.getString("actionName");
            String pageId = json.getString("pageName");
            json.remove("actionName");
            json.remove("pageName");
            JSONObject property;
            try {
                // properties may be a nested object or a JSON string; getString turns either into
                // text before parsing. Failure leaves null, which is then replaced with an empty
                // object.
                property = JSON.parseObject(json.getString("properties"));
            } catch (Exception e) {
                property = null;
                Log.w("AppCenterSdkH5", "doAction: ACTION_STATISTICS but parse properties data to JSONObject fail ");
            }
            if (property != null && property.containsKey("apkname")) {
                // An exposure event creates a fresh requestId for the package, starting a new
                // chain of related events.
                final boolean renew = "exposure".equals(action);  // 判断是否曝光事件，刷新requestId
                property.put("requestId", getRequestId(property.getString("apkname"), renew));
            }
            if (property == null) {
                property = new JSONObject();
            }
            property.put("source_launch_way", "sdk");
            property.put("source_apkname",packageName);
            // StatsReporter is called synchronously. sdk.statistics follows on the executor with
            // the same property object.
            reportStatistics(action, pageId, property);
            if (AppCenterAidlClient.getInstance().isSupported()) {
                final JSONObject finalProperty = property;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sdk.statistics(action, pageId, finalProperty);
                    }
                });
                // This is the only path that returns true.
                return true;
            }
        } else {
            Log.e("AppCenterSdkH5", "doAction: actionName is null when statistics");
        }
        return false;
    }

    /**
     * 获取监听器，每个应用监听独立
     */
    private AppCenterSdk.Listener getListener(String packageName, String sourceInfo, String keyword) {
        // The same package, source and keyword always return the same listener object. Repeated
        // downloads therefore register one listener and share one lastCode.
        String key = packageName + sourceInfo + keyword;
        if (listenerCache.containsKey(key)) {
            return listenerCache.get(key);
        }

        StatsDownloadListener listener = new StatsDownloadListener(packageName, sourceInfo, keyword);
        listenerCache.put(key, listener);
        return listener;
    }

    /**
     * 处理H5传递的Url，判断是否可以被打开
     */
    private boolean canOpenUri(String uri) {
        // Any uri without the tag_list or category prefix can be opened.
        boolean canOpen = true;
        Uri parsedUri = Uri.parse(uri);
        if (uri.startsWith("mstore://tag_list") || uri.startsWith("mstore://category")) {
            // 标签和分类需带 url 参数才可直接打开
            String urlParameter = parsedUri.getQueryParameter("url");
            canOpen = !TextUtils.isEmpty(urlParameter);
        }
        return canOpen;
    }

    private String getRequestIdFor(String packageName) {
        return getRequestId(packageName, false);
    }

    /**
     * JS调用JAVA
     *
     * @param action JAVA支持JS调用的事件
     * @param args   参数，事件对应不同的参数
     * @return 事件调用结果，"true" 或 "false"
     */
    public String doAction(String action, String args) {
        Log.d("AppCenterSdkH5", "doAction: action = " + action + " args = " + args);
        // Starts as true, so an unknown action, or a branch that does nothing, still returns
        // "true".
        Boolean result = true;
        switch (action) {
            case "goto_detail_and_download": {
                JSONObject json;
                try {
                    json = JSON.parseObject(args);
                } catch (Exception e) {
                    Log.e("AppCenterSdkH5", "doAction Fail : action :" + action + " | args = " + args);
                    result = false;
                    break;
                }
                String sourceInfo = json.getString("sourceInfo");
                // A non-empty sourceInfo is stored on the shared AIDL client. DeeplinkUrlBuilder
                // reads it back for the details link below, and onDestroy clears it.
                if (!TextUtils.isEmpty(sourceInfo)) {
                    AppCenterAidlClient.getInstance().setSourceApkInfo(sourceInfo);
                }
                final String packageName = json.getString("packageName");
                // fastjson's getIntValue and getLongValue return 0 when the key is missing.
                int versionCode = json.getIntValue("versionCode");
                final long appid = json.getLongValue("appid");
                final String keyword = json.getString("q");
                // When supported, a package that is not installed is downloaded and the store
                // details page is opened. An installed package is launched and reported as opened.
                // When unsupported, the page is shown its own detail URL.
                if (AppCenterAidlClient.getInstance().isSupported()) {//游戏中心支持
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!SdkUtils.isAppInstalled(context, packageName)) {
                            AppCenterSdk.DownloadParams params = new AppCenterSdk.DownloadParams(packageName, versionCode).setRequestId(getRequestIdFor(packageName));
                            sdk.performDownloadClick(params, getListener(packageName, sourceInfo, keyword));  // 发起下载请求

                            String downDeepLink = DeeplinkUrlBuilder.buildUrl(packageName, appid,this.packageName, AppCenterAidlClient.getInstance().getSourceApkInfo());
                            if (!TextUtils.isEmpty(keyword)) {
                                // The keyword is URL-encoded before being appended; for example,
                                // "a b" becomes "a%20b".
                                downDeepLink = downDeepLink + "&q=" + Uri.encode(keyword);
                            }
                            // The return value of openDeeplink is ignored, so result stays true
                            // here.
                            openDeeplink(downDeepLink); //跳转到游戏中心应用下载页面
                        } else {
                            if (!SdkUtils.launchApp(context, packageName)) {
                                result = false;
                                Log.e("AppCenterSdkH5", "doAction: launch app fail : packageName = " + packageName);
                            } else {
                                // appid is passed as the raw JSON string rather than the parsed
                                // long.
                                reportOpenApp(packageName, json.getString("appid"),sourceInfo,keyword);
                            }
                        }

                    } else {
                        result = false;
                        Log.e("AppCenterSdkH5", "doAction: ACTION_PERFORM_DOWNLOAD_CLICK but args is illegal!");
                    }
                } else if (webViewDelegate != null) { //游戏中心不支持，直接跳转到详情
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            webViewDelegate.evaluateJavascript(UrlBuilder.buildDetailUrl(appid, packageName, SearchSourceUtils.getSearchSourceId(sourceInfo), 1));
                        }
                    });
                }
                break;
            }
            // Unlike goto_detail_and_download, this branch does not check isSupported and does not
            // open a deeplink; it only starts the download with a stats listener.
            case "perform_download_click": {
                JSONObject download_json;
                try {
                    download_json = JSON.parseObject(args);
                } catch (Exception e) {
                    Log.e("AppCenterSdkH5", "doAction Fail : action :" + action + " | args = " + args);
                    result = false;
                    break;
                }
                String sourceInfo = download_json.getString("sourceInfo");
                if (!TextUtils.isEmpty(sourceInfo)) {
                    AppCenterAidlClient.getInstance().setSourceApkInfo(sourceInfo);
                }
                final String packageName = download_json.getString("packageName");
                if (!TextUtils.isEmpty(packageName)) {
                    int versionCode = download_json.getIntValue("versionCode");
                    AppCenterSdk.DownloadParams params = new AppCenterSdk.DownloadParams(packageName, versionCode).setRequestId(getRequestIdFor(packageName));
                    sdk.performDownloadClick(params, getListener(packageName, sourceInfo, download_json.getString("q")));
                } else {
                    result = false;
                    Log.e("AppCenterSdkH5", "doAction: ACTION_PERFORM_DOWNLOAD_CLICK but args is illegal!");
                }
                break;
            }

            // Here args is the raw deeplink uri, not JSON.
            case "open_deeplink": {
                result = openDeeplink(args);
                break;
            }

            case "register_package_listener": {
                // When unsupported, nothing is registered and "true" is still returned.
                if (AppCenterAidlClient.getInstance().isSupported()) {
                    JSONObject package_json = null;
                    try {
                        package_json = JSON.parseObject(args);
                    } catch (Exception e) {
                        Log.e("AppCenterSdkH5", "doAction Fail : action :" + action + " | args = " + args);
                        result = false;
                        break;
                    }
                    final String packageName = package_json.getString("packageName");
                    final String callback = package_json.getString("callback");
                    final int versionCode = package_json.getIntValue("versionCode");
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(callback)) {
                        synchronized (pairListeners) {
                            // One registration per (callback, package). A second request with the
                            // same pair is only logged.
                            if (!pairListeners.containsKey(Pair.create(callback, packageName))) {
                                final JsCallbackListener listener = new JsCallbackListener(callback, packageName);
                                pairListeners.put(Pair.create(callback, packageName), listener);
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Registration runs on the executor, while the pair is
                                        // recorded at once. A repeat call arriving before it runs
                                        // is therefore still rejected.
                                        sdk.registerListener(packageName, versionCode, listener);
                                    }
                                });
                                // When the package is already installed, the page gets code 21 at
                                // once with {"packageName": ...}, so it does not wait for an SDK
                                // event.
                                if (SdkUtils.isAppInstalled(context, packageName)) {
                                    JSONObject data = new JSONObject();
                                    data.put("packageName", packageName);
                                    listener.onCallback(21, data.toJSONString());
                                }
                            } else {
                                Log.w("AppCenterSdkH5", "doAction: has already register package listener : " + packageName + "_" + callback);
                            }
                        }
                    } else {
                        result = false;
                        Log.e("AppCenterSdkH5", "doAction: packageName or callback is null when register download package listener");
                    }
                }
                break;
            }

            case "register_global_listener": {
                if (AppCenterAidlClient.getInstance().isSupported()) {
                    // args itself is the JS callback name. The map key is (args, ""), which marks
                    // the listener as global.
                    if (!TextUtils.isEmpty(args)) {
                        synchronized (pairListeners) {
                            if (!pairListeners.containsKey(Pair.create(args, ""))) {
                                final JsCallbackListener listener = new JsCallbackListener(args, null);
                                pairListeners.put(Pair.create(args, ""), listener);
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sdk.registerGlobalListener(listener);
                                    }
                                });
                            } else {
                                Log.w("AppCenterSdkH5", "doAction: has already register global listener");
                            }
                        }
                    } else {
                        Log.e("AppCenterSdkH5", "doAction: callback is null when register all package listener");
                        result = false;
                    }

                }
                break;
            }
            case "statistics": {
                result = handleStatistics(args);
                break;
            }
            default: {
                break;
            }
        }
        return String.valueOf(result);
    }

    /**
     * 应用商店统计数据监听器 ， 数据上报
     */
    private class StatsDownloadListener implements AppCenterSdk.Listener {

        /**
         * Starts at 0, so a first callback with code 0 is ignored. A callback repeating the
         * previous code is dropped. For example, 13, 13, 21 reports 13 once and then 21.
         */
        private int lastCode;
        private String packageName, sourceInfo, keyword;
        /**
         * When true, callbacks whose data does not name this host package and sourceInfo are
         * dropped before lastCode is updated.
         */
        private boolean needsVerify = false;

        public StatsDownloadListener(String packageName, String sourceInfo, String keyword) {
            this(packageName, sourceInfo, keyword, false);
        }

        public StatsDownloadListener(String packageName, String sourceInfo, String keyword, boolean needsVerify) {
            this.packageName = packageName;
            this.sourceInfo = sourceInfo;
            this.keyword = keyword;
            this.needsVerify = needsVerify;
        }

        /**
         * 判断是否下载来源于当前应用
         */
        private boolean isSourceMatch(String data) {
            // Needs data to be JSON with source_apkname equal to the host package and source_info
            // equal to this listener's sourceInfo. A missing source_apkname gives false.
            JSONObject dataJson = JSON.parseObject(data);
            boolean source_match = false;
            if (dataJson.containsKey("source_apkname")) {
                String source_apkName = dataJson.getString("source_apkname");
                String source_info = dataJson.getString("source_info");
                source_match = TextUtils.equals(source_apkName, AppCenterSdkH5.this.packageName) && TextUtils.equals(source_info, sourceInfo);
            }
            return source_match;
        }

        @Override
        public void onCallback(int code, String data) {
            if (needsVerify) { //需要验证
                if (!isSourceMatch(data)) { // 验证失败，不上报
                    if (Log.isLoggable("AppCenterSdkH5", Log.DEBUG)) {
                        Log.d("AppCenterSdkH5", "it is false when judge and dont stats | data is = " + data);
                    }
                    return;
                }
            }
            if (lastCode == code)
                return;
            lastCode = code;
            if (Log.isLoggable("AppCenterSdkH5", Log.DEBUG)) {
                Log.d("AppCenterSdkH5", "StatsDownloadCallback: code = " + code + " | data = " + data);
            }
            TrackParams.TrackParamsBuilder builder = null;
            // Code 21 reports install status "2" and code 13 reports status "1" through the
            // builder. Code 10 reports status "0", and code 22 reports status "3" once per
            // package, each through its own method. Other codes report nothing.
            switch (code) {
                case 21: {
                    builder = TrackParams.builder();
                    builder.setRequestId(getRequestIdFor(packageName)).setBiz(sourceInfo)
                            .setDownloadPkg(packageName).setAction("install")
                            .setStatus("2");
                    break;
                }

                case 10: {
                    reportInstallResult(packageName, sourceInfo, keyword);
                    break;
                }
                case 13: {
                    builder = TrackParams.builder();
                    builder.setRequestId(getRequestIdFor(packageName)).setBiz(sourceInfo)
                            .setDownloadPkg(packageName).setAction("install")
                            .setStatus("1");
                    break;
                }

                case 22: {
                    reportInstall(packageName, sourceInfo, keyword);
                    break;
                }

                default:
                    break;
            }
            // Only the 21 and 13 paths leave a builder. The helper methods for 10 and 22 set the
            // keyword and report by themselves.
            if (builder != null) {
                builder.setKeyword(keyword);
                StatsReporter.getInstance(context).report(builder.build());
            }
        }
    }

    private class JsCallbackListener implements AppCenterSdk.Listener {
        private final String callbackName;
        private final String packageName;

        public JsCallbackListener(String callback, String packageName) {
            this.callbackName = callback;
            this.packageName = packageName;
        }

        @Override
        public void onCallback(int code, String data) {
            if (Log.isLoggable("AppCenterSdkH5", Log.DEBUG)) {
                Log.d("AppCenterSdkH5", "onCallback: code = " + code + " | data = " + data);
            }
            JSONObject json = null;
            try {
                // Data that does not parse as JSON is logged and wrapped as {"data": <raw text>},
                // so the page always receives an object.
                json = JSON.parseObject(data);
            } catch (JSONException e) {
                Log.d("AppCenterSdkH5", "DownloadCallback: is not a json string");
            }
            if (json == null) {
                json = new JSONObject();
                json.put("data", data);
            }
            // A global listener has no package, so only data that already names a package carries
            // one.
            if (!json.containsKey("packageName") && !TextUtils.isEmpty(packageName))
                json.put("packageName", packageName);
            // code is always written, replacing any "code" key already in the data.
            json.put("code", code);
            final JSONObject finalJson = json;
            // After onDestroy, mainHandler is null, so callbacks arriving later are dropped.
            if (!TextUtils.isEmpty(callbackName) && mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webViewDelegate != null) {
                            // 转义后作为 JS 单引号字符串参数传入
                            String js = String.format("javascript:%s('%s')", callbackName,
                                    JSON.toJSONString(finalJson).replace("\\", "\\\\").replace("'", "\\'"));
                            webViewDelegate.evaluateJavascript(js);
                            Log.d("AppCenterSdkH5", "onCallback: execute jsFuc = " + js);
                        }
                    }
                });
            }

        }
    }

    /**
     * 在宿主Activity的onDestroy()回调方法中，必须调用此接口进行相关资源释放
     */
    public void onDestroy() {
        // Entries with an empty package are global listeners; the rest are unregistered with
        // versionCode 0, whatever versionCode they were registered with.
        synchronized (pairListeners) {
            if (pairListeners.size() > 0) {
                for (Map.Entry<Pair<String, String>, AppCenterSdk.Listener> entry : pairListeners.entrySet()) {
                    if (entry != null) {
                        String packageName = entry.getKey().second;
                        AppCenterSdk.Listener listener = entry.getValue();
                        if (TextUtils.isEmpty(packageName)) {
                            sdk.unRegisterGlobalListener(listener);
                        } else {
                            sdk.unRegisterListener(packageName, 0, listener);
                        }
                    }
                }
            }
        }
        pairListeners.clear();
        for (AppCenterSdk.Listener listener : listenerCache.values()) {
            // The cast holds because getListener is the only writer of listenerCache and stores
            // only StatsDownloadListener.
            sdk.unRegisterListener(((StatsDownloadListener) listener).packageName, 0, listener);
        }
        listenerCache.clear();
        requestIds.clear();
        // Pending posted JS calls are removed before mainHandler is set to null, so none runs
        // after teardown.
        mainHandler.removeCallbacksAndMessages(null);
        context = null;
        webViewDelegate = null;
        mainHandler = null;
        // Clears the source info stored on the shared AIDL client by goto_detail_and_download or
        // perform_download_click.
        AppCenterAidlClient.getInstance().setSourceApkInfo(null);
    }


    /**
     * The host implements this interface. It receives either a URL from UrlBuilder or a
     * "javascript:name('...')" call, always from a post on the main handler.
     */
    @Keep
    public interface WebViewDelegate {
        @Keep
        void evaluateJavascript(String js);
    }
}
