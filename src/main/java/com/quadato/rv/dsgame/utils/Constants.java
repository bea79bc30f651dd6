/*
 * Gathers app-wide constants: package names, a storage path, server URLs and endpoints, preference
 * and key names, request parameter names and flags. Values are fixed when the class is first
 * loaded, and one flag is read by reflection from the platform Intent class.
 */
package com.quadato.rv.dsgame.utils;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static final String PACKAGE_NAME = "com.quadato.rv.dsgame";
    /**
     * Built once at class load from the external storage directory plus a QuickGame folder.
     */
    public static final String FLYMELAB_HOME_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "QuickGame";
    /**
     * Read from the dsgame.base.url system property when the class loads, falling back to the
     * default. Paths are appended without a separator, so the value must end with a slash. Setting
     * the property after load changes nothing.
     */
    public static final String BASE_URL = System.getProperty("dsgame.base.url", "https://api.example/");
    public static final String CARD_BASE_URL = BASE_URL + "api/public/card/data/";
    /**
     * A relative path with no base URL joined to it, unlike CARD_BASE_URL.
     */
    public static final String APP_TAB_URL = "api/public/zr/game/store/getAppStoreTab";

    public static final String APP_TOPIC_URL = "api/public/zr/game/store/getTopic";
    public static final String GAME_URL_BASE = "mzhap://mzgame/";
    public static final String PREFERENCES_PUSH_FIRST_BOOT = "preferences_push";
    public static final String KEY_PUSH_ID_NAME = "com.meizu.update.key.appid";
    public static final String KEY_PUSH_APP_KEY_NAME = "com.meizu.update.key.appkey";
    public static final String KEY_USAGE_STATS = "com.meizu.usagestats.key.appkey";
    /**
     * Set during class initialization by reflectIncludeBackgroundFlag. That lookup therefore runs
     * the first time any non-constant member of this class is used.
     */
    public static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = reflectIncludeBackgroundFlag();
    public static final String PREFERENCES_PERMISSION = "preferences_permission";
    public static final String GAME_DEFAULT = "GAME_DEFAULT";
    public static final String TOPIC_DEFAULT = "TOPIC_DEFAULT";

    private static int reflectIncludeBackgroundFlag() {
        Object obj = ReflectionUtility.reflectStaticField("android.content.Intent", "FLAG_RECEIVER_INCLUDE_BACKGROUND");
        // When the Intent field cannot be read, 0 is used, which sets no flag bits.
        if (null == obj) {
            obj = 0;
        }
        return (int) obj;
    }

    public static final String TAG = "QuickGame";
    public static final String PREFERENCES_NAME = "com.external.quickgame";
    // request interval
    public static final long REQEUST_INTERVAL = 86400000;
    public static final int THREAD_POOL_SIZE = 5;

    //请求结果
    public static final int SUCCESS_CODE = 200;


    public static final String PARA_OAID = "oaid";                 // 国产厂商补充设备标识符
    public static final String PARA_SN = "sn";                     // sn号
    public static final String PARA_ANDROIDID = "androidId";
    public static final String PARA_DEVICE_ID = "deviceId";

    public static final String INTENT_TYPE = "type";
    public static final String INTENT_TYPE_RECENTLY = "recently";

    public static final String UNISOC_ENGINE_PKG = "com.quadato.rv.directservice";


    public static final int MZ_ACCOUNT_AUTH_NO_CONNECTION = 2;

}
