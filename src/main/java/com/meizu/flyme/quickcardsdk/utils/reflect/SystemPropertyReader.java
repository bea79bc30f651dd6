/*
 * Reads an Android system property by reflecting on android.os.SystemProperties.get(String,
 * String) through the shared ReflectCache, and returns the given default when the lookup or the
 * call fails.
 */
package com.meizu.flyme.quickcardsdk.utils.reflect;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 读取系统配置工具类
 *
 */
public final class SystemPropertyReader {

    public static String getSystemProperty(Context context, String key, String defaultValue) throws IllegalArgumentException {
        String value = defaultValue;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> propertiesClass = classLoader.loadClass("android.os.SystemProperties");
            Class<?>[] paramTypes = new Class<?>[]{String.class, String.class};
            ReflectCache reflectCache = ReflectCache.getInstance();
            Method getMethod = reflectCache.findMethod(propertiesClass, "get", paramTypes);
            if (getMethod != null) {
                // The default is also passed to the property call, so an unset key yields it as
                // well.
                value = (String) getMethod.invoke(propertiesClass, key, defaultValue);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }
        return value;
    }


}
