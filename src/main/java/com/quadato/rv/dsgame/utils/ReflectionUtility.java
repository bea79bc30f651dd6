/*
 * Reads static fields by class and field name through ReflectionCache, turning any failure into
 * null.
 */
package com.quadato.rv.dsgame.utils;

/**
 * Reflection helpers backed by ReflectionCache.
 */
public class ReflectionUtility {

    /**
     * Value of a public static field, or null when the class or field is missing or unreadable.
     */
    public static Object reflectStaticField(String className, String fieldName) {
        try {
            // A null target reads a static field; an instance field throws here and so also yields
            // null.
            return ReflectionCache.getInstance().getFieldByName(className, fieldName).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
