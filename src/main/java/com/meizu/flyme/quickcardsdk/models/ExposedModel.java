/*
 * Keeps two independent exposed flags per package name, core and normal, and treats a package it
 * has never seen as not exposed in either.
 */
package com.meizu.flyme.quickcardsdk.models;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposure flags of one style, per package name.
 */
public class ExposedModel {
    private Map<String, Boolean> coreExposed = new HashMap<>();
    private Map<String, Boolean> normalExposed = new HashMap<>();

    public boolean isCoreExposed(String packageName) {
        // Boolean.TRUE.equals reads a missing key as false instead of unboxing null.
        return Boolean.TRUE.equals(coreExposed.get(packageName));
    }

    public void setCoreExposed(String packageName, boolean exposed) {
        coreExposed.put(packageName, exposed);
    }

    public boolean isNormalExposed(String packageName) {
        return Boolean.TRUE.equals(normalExposed.get(packageName));
    }

    public void setNormalExposed(String packageName, boolean exposed) {
        normalExposed.put(packageName, exposed);
    }

    /**
     * Only coreExposed is checked, so a known package keeps its flags. A package set earlier only
     * through setNormalExposed has its normal flag put back to false.
     */
    public void addPkg(String packageName) {
        if (!coreExposed.containsKey(packageName)) {
            coreExposed.put(packageName, false);
            normalExposed.put(packageName, false);
        }
    }

    public void clear() {
        coreExposed.clear();
        normalExposed.clear();
    }
}
