/*
 * Stores Method objects found for one class under string keys.
 */
package com.meizu.flyme.quickcardsdk.utils.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One class and its looked-up methods, keyed by name plus parameter types.
 */
class ClassMethodCache {
    final Class<?> targetClass;
    final String className;
    /**
     * A plain HashMap without synchronization; putting the same key twice keeps the last Method.
     */
    private final HashMap<String, Method> methods = new HashMap<>();

    ClassMethodCache(Class<?> targetClass, String className) {
        this.targetClass = targetClass;
        this.className = className;
    }

    Method getMethod(String key) {
        // Null when the key was never put.
        return methods.get(key);
    }

    void putMethod(String key, Method method) {
        methods.put(key, method);
    }
}
