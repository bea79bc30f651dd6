/*
 * Keeps one ExposedModel per style string in a single process-wide instance, so core and normal
 * exposure flags for a package can be read and set by every caller using that style. A style must
 * first be registered with addExposeStyle; every other method looks the model up and, for an
 * unregistered style, does nothing or returns false.
 */
package com.meizu.flyme.quickcardsdk.utils.exposed;

import com.meizu.flyme.quickcardsdk.models.ExposedModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 曝光帮助类
 * 单例对象，用来管理跨topic的曝光数据
 */
public class ExposedHelper {
    /**
     * Keyed by style; a plain HashMap with no locking of its own.
     */
    private Map<String, ExposedModel> mExposedModelMap = new HashMap<>();

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates the instance exactly once.
     */
    private static class ExposedHelperHolder {
        private static ExposedHelper HOLDER = new ExposedHelper();
    }

    public static ExposedHelper getInstance() {
        return ExposedHelperHolder.HOLDER;
    }

    public void addExposeStyle(String style) {
        // Registering a style that already exists keeps its model and flags rather than resetting
        // them.
        if (!mExposedModelMap.containsKey(style)) {
            ExposedModel exposedModel = new ExposedModel();
            mExposedModelMap.put(style, exposedModel);
        }
    }

    public boolean isCoreExposed(String style, String packageName) {
        ExposedModel exposedModel = mExposedModelMap.get(style);
        if (exposedModel != null) {
            return exposedModel.isCoreExposed(packageName);
        }
        return false;
    }

    public void setCoreExposed(String style, String packageName, boolean isCoreExposed) {
        ExposedModel exposedModel = mExposedModelMap.get(style);
        if (exposedModel != null) {
            exposedModel.setCoreExposed(packageName, isCoreExposed);
        }
    }

    public boolean isNormalExposed(String style, String packageName) {
        ExposedModel exposedModel = mExposedModelMap.get(style);
        if (exposedModel != null) {
            return exposedModel.isNormalExposed(packageName);
        }
        return false;
    }

    public void setNormalExposed(String style, String packageName, boolean isNormalExposed) {
        ExposedModel exposedModel = mExposedModelMap.get(style);
        if (exposedModel != null) {
            exposedModel.setNormalExposed(packageName, isNormalExposed);
        }
    }

    public void addPkg(String style, String packageName) {
        ExposedModel exposedModel = mExposedModelMap.get(style);
        if (exposedModel != null) {
            exposedModel.addPkg(packageName);
        }
    }

    /**
     * Resets the style's model but leaves the style registered, so later calls still reach it.
     */
    public void clear(String style) {
        ExposedModel exposedModel = mExposedModelMap.get(style);
        if (exposedModel != null) {
            exposedModel.clear();
        }
    }

    private ExposedHelper() {

    }
}
