/*
 * Wraps the UsageStatsProxy3 statistics SDK in a lazily created singleton. Creating the instance
 * reads the app key from the manifest meta-data and initializes the SDK once, in offline mode when
 * there is no network. Page start/stop calls and every event convert the page name with
 * toEventPageName before reaching the proxy. Events pass through sendEvent, which drops properties
 * with empty values. An instance must exist, through init or getInstance, before any reporting
 * call.
 */
package com.quadato.rv.dsgame.statistics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.statsapp.v3.InitConfig;
import com.meizu.statsapp.v3.PkgType;
import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.quadato.rv.dsgame.MyApplication;
import com.quadato.rv.dsgame.utils.LogUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 数据统计工具类
 */
public final class UsageStatsHelper {

    private static UsageStatsHelper instance;
    private UsageStatsProxy3 usageStatsProxy;
    /**
     * Static, so it keeps whatever the last construction read; it stays null if reading failed on
     * the first construction.
     */
    private static String appKey;
    /**
     * Event name used by onPageStop to report page properties before the page ends.
     */
    String pageProperty = "page_property";

    private UsageStatsHelper() {
        // Network state is sampled only here, so the SDK's offline flag is fixed for the life of
        // the instance.
        initUsageStats(NetWorkUtil.isNetworkAvailable());
    }

    /**
     * 统计工具单例初始化。
     */
    public static void init() {
        if (instance == null) {
            synchronized (UsageStatsHelper.class) {
                if (instance == null) {
                    instance = new UsageStatsHelper();
                }
            }
        }
    }

    /**
     * 获取实例
     *
     * @return 数据统计工具类实例
     */
    public static UsageStatsHelper getInstance() {
        if (instance == null) {
            instance = new UsageStatsHelper();
        }
        return instance;
    }

    /**
     * 关于SDK初始化信息，参考 {@link InitConfig}
     *
     * @param isNetWorkAvailable 网络不可用时以离线模式初始化
     */
    private void initUsageStats(boolean isNetWorkAvailable) {
        InitConfig config = new InitConfig();
        config.setReportLocation(false).setOffline(!isNetWorkAvailable);
        // 从 meta-data 读取 appKey
        Context application = MyApplication.getInstance();
        try {
            appKey = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.meizu.usagestats.key.appkey");
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the error is only printed, and the SDK is still initialized below with
            // the current appKey value.
            e.printStackTrace();
        }
        //初始化统计所需的 appKey
        UsageStatsProxy3.init(MyApplication.getInstance(), PkgType.APP, appKey, config);
        // The proxy must be initialized by the call above before this instance is fetched.
        usageStatsProxy = UsageStatsProxy3.getInstance();
    }

    /**
     * pageName 一般格式：类名_描述
     * pageName会截取“_”之前的前缀，如MainActivity_aaa，会把"_aaa"过滤掉
     * 而且pageName的驼峰会被转换为小写，转换规则：
     * MainActivity → main_activity
     *
     * @param pageName
     */
    public void onPageStart(String pageName) {
        String eventPageName = toEventPageName(pageName);
        usageStatsProxy.onPageStart(eventPageName);
        LogUtility.d("UsageStatsHelper", "onPageStart pageName == ", eventPageName);
    }

    /**
     * @param pageName
     */
    public void onPageStop(String pageName) {
        onPageStop(pageName, null);
    }

    /**
     * 属性不为空时先以 page_property 事件上报属性，再结束页面统计
     *
     * @param pageName
     * @param properties 属性map
     */
    public void onPageStop(String pageName, Map<String, String> properties) {
        String eventPageName = toEventPageName(pageName);
        // Null or empty maps skip the extra event, so only the page stop is reported.
        if (properties != null && properties.size() > 0) {
            // The copy means the reported map is separate from the caller's map.
            HashMap<String, String> params = new HashMap<>(properties);
            usageStatsProxy.onEvent(pageProperty, eventPageName, params);
            LogUtility.d("UsageStatsHelper", "onPageStop pageName ==  ", eventPageName, ",name = page_property ",
                    ",properties==", params.toString());
        }
        usageStatsProxy.onPageStop(eventPageName);
        LogUtility.d("UsageStatsHelper", "onPageStop pageName == ", eventPageName);
    }

    /**
     * pageName 一般格式：类名_描述
     * pageName会截取“_”之前的前缀，如MainActivity_aaa，会把"_aaa"过滤掉
     * 而且pageName的驼峰会被转换为小写，转换规则：
     * MainActivity → main_activity
     *
     * @param actionName 点击行为名，请用纯字母
     * @param pageName   页面名
     */
    public void onEvent(String actionName, String pageName) {
        sendEvent(actionName, pageName, null);
    }

    /**
     * 具体即看 onEvent(String actionName, String pageName)
     *
     * @param actionName 点击行为名，请用纯字母
     * @param pageName   页面名
     * @param paraKey    单个参数key，请用纯字母
     * @param paraValue  单个参数对应的值，请用纯字母
     */
    public void onEvent(String actionName, String pageName, String paraKey, String paraValue) {
        // Only when both are empty is null sent. For ("k", "") a one-entry map is built, then
        // sendEvent removes that entry and an empty map is reported.
        if (TextUtils.isEmpty(paraKey) && TextUtils.isEmpty(paraValue)) {
            sendEvent(actionName, pageName, null);
        } else {
            Map<String, String> properties = new HashMap<>();
            properties.put(paraKey, paraValue);
            sendEvent(actionName, pageName, properties);
        }
    }

    /**
     * 具体即看 onEvent(String actionName, String pageName)
     *
     * @param actionName 点击行为名，请用纯字母
     * @param pageName   页面名
     * @param properties 属性map
     */
    public void onEvent(String actionName, String pageName, Map<String, String> properties) {
        // Always passes a fresh, non-null map, so sendEvent's removal of empty values never
        // changes the caller's map.
        Map<String, String> params = new HashMap<>();
        if (properties != null && properties.size() > 0) {
            params.putAll(properties);
        }
        sendEvent(actionName, pageName, params);
    }


    /**
     * TextUtils.isEmpty is true for null and for "", so both kinds of value are removed. The
     * iterator's remove is used so the map can change during the loop. The map is changed in
     * place.
     */
    private void removeEmptyValues(Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        for (Iterator<Map.Entry<String, String>> i = properties.entrySet().iterator(); i.hasNext(); ) {
            if (TextUtils.isEmpty(i.next().getValue())) {
                i.remove();
            }
        }
    }

    /**
     * 上报事件
     *
     * @param actionName
     * @param pageName
     * @param properties
     */
    private void sendEvent(String actionName, String pageName, Map<String, String> properties) {
        String eventPageName = toEventPageName(pageName);//将pageName按照规则转成容易匹配的路径

        // This changes the map it is given, so callers that pass their own map see its empty
        // entries removed.
        removeEmptyValues(properties);//去除掉空值

        //传入eventPageName及actionName，自定义属性，即可以统计到数据
        usageStatsProxy.onEvent(actionName, eventPageName, properties);

        LogUtility.d("UsageStatsHelper", "actionName=" + actionName + " properties=" + properties);
    }

    /**
     * 驼峰命名法规则转换：
     * 字符串为空或首字母为小写时原样返回。
     * 否则截取“_”之前的前缀，首字母转小写，其余大写字母转为“_”加小写字母。
     * <p>
     * Do things like these:
     * MainActivity→main_activity
     * MainActivity_aaa→main_activity
     * adv_likes→adv_likes
     *
     * @param pageName
     * @return
     */
    private static String toEventPageName(String pageName) {
        // Null and "" are returned unchanged.
        if (TextUtils.isEmpty(pageName)) {
            return pageName;
        } else if (Character.isLowerCase(pageName.charAt(0))) {
            // Names starting with a lowercase letter keep any "_" suffix, for example adv_likes.
            return pageName;
        }

        int i = pageName.indexOf("_");
        // The check is i > 0, so a name starting with "_" is kept whole. For MainActivity_aaa, i
        // is 12 and the name becomes MainActivity.
        if (i > 0) {
            pageName = pageName.substring(0, i);
        }

        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < pageName.length(); j++) {
            char c = pageName.charAt(j);
            if (j == 0) {
                builder.append(Character.toLowerCase(c));
            } else {
                // Each uppercase letter becomes its own segment. So URLPage becomes u_r_l_page,
                // while digits and other characters are copied as they are.
                if (Character.isUpperCase(c)) {
                    builder.append("_");
                    builder.append(Character.toLowerCase(c));
                } else {
                    builder.append(c);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 格式化路径
     *
     * @param pageName   页面名字
     * @param actionName 行为名
     * @return 路径字符串，形如: pageName_/actionName
     */
    public static String formatEventPath(String pageName, String actionName) {
        // No page-name conversion is applied here. For ("Main", "click") the result is
        // Main_/click.
        String path = "";
        path += pageName + "_" + "/" + actionName;
        return path;
    }
}
