/*
 * Caches reflective lookups of classes, fields and methods in three concurrent maps owned by one
 * lazily created instance. Each lookup builds a string key and reads its map without locking. On a
 * miss it takes the instance lock, checks again, does the reflective call and stores the result,
 * so concurrent misses on one key resolve it once. The by-name variants resolve the class through
 * loadClass and then delegate to the Class-based lookup. A lookup that throws stores nothing, so
 * it is tried again on every later call.
 */
package com.quadato.rv.dsgame.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ReflectionCache {
    /**
     * Keys are "ReflectionCache." followed by the class name exactly as passed to loadClass.
     */
    private Map<String, Class> classCache = new ConcurrentHashMap<>();
    private Map<String, Method> methodCache = new ConcurrentHashMap<>();
    private Map<String, Field> fieldCache = new ConcurrentHashMap<>();

    /**
     * The holder class, and with it the single cache, is initialised on the first call; the JVM's
     * class-initialisation lock keeps concurrent first calls from creating two.
     */
    static ReflectionCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Example: buildKey(String.class, "valueOf", int.class) gives
     * "ReflectionCache.java.lang.String.valueOf.int". Parameter order is part of the key and the
     * return type is not. With no parameter types a method key looks like a field key, but the two
     * go into different maps.
     */
    private String buildKey(Class<?> cls, String name, Class<?>... parameterTypes) {
        StringBuilder key = new StringBuilder("ReflectionCache");
        key.append(".");
        key.append(cls.getName());
        key.append(".");
        key.append(name);
        if (parameterTypes != null) {
            for (Class<?> type : parameterTypes) {
                key.append(".");
                key.append(type.getName());
            }
        }
        return key.toString();
    }

    Class<?> loadClass(String className) throws ClassNotFoundException {
        String key = "ReflectionCache." + className;
        Class<?> cls = classCache.get(key);
        if (cls == null) {
            // All three maps share this one lock, so a miss being resolved in one map delays
            // misses in the others, though never hits.
            synchronized (this) {
                cls = classCache.get(key);
                if (cls == null) {
                    // Class.forName initialises the class and uses the class loader that loaded
                    // this class.
                    cls = Class.forName(className);
                    classCache.put(key, cls);
                }
            }
        }

        return cls;
    }

    /**
     * Finds fields declared on the class itself, of any visibility. getFieldCached keeps its
     * entries under other keys, so the two lookups never return each other's results.
     */
    Field getDeclaredFieldCached(Class<?> cls, String name)
            throws NoSuchFieldException {
        String key = buildKey(cls, name);

        Field field = this.fieldCache.get(key);
        if (field == null) {
            synchronized (this) {
                field = this.fieldCache.get(key);
                if (field == null) {
                    field = cls.getDeclaredField(name);
                    this.fieldCache.put(key, field);
                }
            }
        }

        return field;
    }

    Field getDeclaredFieldByName(String className, String name)
            throws NoSuchFieldException, ClassNotFoundException {
        Class<?> cls = loadClass(className);
        return getDeclaredFieldCached(cls, name);
    }

    /**
     * Finds methods declared on the class itself, of any visibility, with exact parameter types.
     * getMethodCached keeps its entries under other keys.
     */
    Method getDeclaredMethodCached(Class<?> cls, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        String key = buildKey(cls, name, parameterTypes);

        Method method = methodCache.get(key);
        if (method == null) {
            synchronized (this) {
                method = methodCache.get(key);
                if (method == null) {
                    // Matching is exact: a lookup with Integer.class won't find a method taking
                    // int, and each distinct parameter list gets its own entry.
                    method = cls.getDeclaredMethod(name, parameterTypes);
                    methodCache.put(key, method);
                }
            }
        }

        return method;
    }

    Field getFieldCached(Class<?> cls, String name)
            throws NoSuchFieldException {
        // Example: getFieldCached(Integer.class, "MAX_VALUE") stores its result under
        // "public.ReflectionCache.java.lang.Integer.MAX_VALUE".
        String key = "public." + buildKey(cls, name);

        Field field = this.fieldCache.get(key);
        if (field == null) {
            synchronized (this) {
                field = this.fieldCache.get(key);
                if (field == null) {
                    // Unlike getDeclaredField, getField also finds public fields inherited from
                    // superclasses and interfaces, but it finds no non-public ones.
                    field = cls.getField(name);
                    this.fieldCache.put(key, field);
                }
            }
        }
        return field;
    }

    Field getFieldByName(String className, String name)
            throws NoSuchFieldException, ClassNotFoundException {
        Class<?> cls = loadClass(className);
        return getFieldCached(cls, name);
    }

    Method getMethodCached(Class<?> cls, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        String key = "public." + buildKey(cls, name, parameterTypes);

        Method method = methodCache.get(key);
        if (method == null) {
            synchronized (this) {
                method = methodCache.get(key);
                if (method == null) {
                    method = cls.getMethod(name, parameterTypes);
                    methodCache.put(key, method);
                }
            }
        }

        return method;
    }

    Method getMethodByName(String className, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException, ClassNotFoundException {
        Class<?> cls = loadClass(className);
        return getMethodCached(cls, name, parameterTypes);
    }

    private ReflectionCache() {
    }

    private static class SingletonHolder {
        private static ReflectionCache instance = new ReflectionCache();
    }
}
