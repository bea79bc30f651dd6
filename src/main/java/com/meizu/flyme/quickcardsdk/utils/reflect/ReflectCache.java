/*
 * Loads classes by name and looks up public methods by reflection, remembering both in one static
 * map keyed by class name so repeat lookups skip Class.forName and getMethod. findMethod first
 * makes sure the class has an entry, loading it through loadClass with caching on, and then uses
 * that entry's own method store.
 */
package com.meizu.flyme.quickcardsdk.utils.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectCache {
    /**
     * Assigned in the private constructor, so it exists once getInstance has run; every method
     * here is reached through that instance.
     */
    private static HashMap<String, ClassMethodCache> cache;

    private static class InstanceHolder {
        private static final ReflectCache INSTANCE = new ReflectCache();
    }

    public static ReflectCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ReflectCache() {
        cache = new HashMap<String, ClassMethodCache>();
    }

    public Class<?> loadClass(String className, Boolean cacheClass) throws ClassNotFoundException {
        Class<?> loadedClass = null;
        // With caching off the class is still loaded but no entry is made, so a later findMethod
        // still has to load and store it.
        if (cacheClass) {
            ClassMethodCache reflectCache = cache.get(className);
            if (reflectCache != null) {
                loadedClass = reflectCache.targetClass;
            } else {
                loadedClass = Class.forName(className);
                ClassMethodCache reflectMethodCache = new ClassMethodCache(loadedClass, className);
                putEntry(className, reflectMethodCache);
            }
        } else {
            loadedClass = Class.forName(className);
        }
        return loadedClass;
    }

    private void putEntry(String className, ClassMethodCache reflectMethodCache) {
        cache.put(className, reflectMethodCache);
    }

    public Method findMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        ClassMethodCache reflectMethodCache = cache.get(clazz.getName());
        if (reflectMethodCache == null) {
            try {
                loadClass(clazz.getName(), true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        reflectMethodCache = cache.get(clazz.getName());
        if (reflectMethodCache == null) {
            return null;
        }
        // 方法名加上各参数类型作为缓存键
        String methodKey = methodName;
        // Example: get with two String parameters gives the key getclass java.lang.Stringclass
        // java.lang.String, so overloads get distinct keys.
        for (Class<?> paramType : paramTypes) {

            methodKey = methodKey + paramType.toString();
        }
        Method method = reflectMethodCache.getMethod(methodKey);
        if (method != null) {
            return method;
        }
        // getMethod finds public methods only, including inherited ones, and throws
        // NoSuchMethodException when none matches, before anything is cached.
        method = clazz.getMethod(methodName, paramTypes);
        reflectMethodCache.putMethod(methodKey, method);
        return method;
    }
}
