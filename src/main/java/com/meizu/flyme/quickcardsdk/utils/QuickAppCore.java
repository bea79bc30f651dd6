/*
 * Lookup tables indexed by core type, 0 or 1.
 */
package com.meizu.flyme.quickcardsdk.utils;

/**
 * The quick-app platform per core type (QuickCardManager.getCoreType(): 0 or 1): its package and
 * the service class whose enabled state tells whether the platform can serve.
 */
public class QuickAppCore {
    public static final String[] PACKAGE_NAMES = {"com.meizu.flyme.directservice", "com.quadato.rv.directservice"};
    /**
     * Each service name is its package plus ".QuickAppService", so the two arrays stay
     * index-aligned.
     */
    public static final String[] SERVICE_CLASS_NAMES = {PACKAGE_NAMES[0] + ".QuickAppService",
            PACKAGE_NAMES[1] + ".QuickAppService"};
}
