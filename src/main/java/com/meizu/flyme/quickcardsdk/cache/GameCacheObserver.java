/*
 * Keeps process-wide state per cache key for CardCacheHandler: the listeners waiting on a key,
 * whether a disk read or network request for it is in progress, and its exposure counter. The
 * notify methods call every listener of a key and then clear the disk or network flag. Exposure
 * counts are mirrored in shared preferences, so they persist beyond the in-memory map.
 */
package com.meizu.flyme.quickcardsdk.cache;

import android.text.TextUtils;

import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.SPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCacheObserver {
    private static final String TAG = "GameCacheObserver";

    private Map<String, List<CacheListener>> observerMap;
    private Map<String, Boolean> hasLoadFromNetMap;
    private Map<String, Boolean> hasLoadFromDiskMap;
    private Map<String,Integer> exposedCountMap;

    /**
     * Volatile together with the double check in getInstance, so only one instance is created and
     * other threads see it fully built.
     */
    private static volatile GameCacheObserver sInstance;

    private GameCacheObserver() {
        observerMap = new HashMap<String, List<CacheListener>>();
        hasLoadFromNetMap = new HashMap<String, Boolean>();
        hasLoadFromDiskMap = new HashMap<String, Boolean>();
        exposedCountMap = new HashMap<String,Integer>();
    }

    public static GameCacheObserver getInstance() {
        if (sInstance == null) {
            synchronized (GameCacheObserver.class) {
                if (sInstance == null) {
                    sInstance = new GameCacheObserver();
                }
            }
        }
        return sInstance;
    }

    /**
     * The first time, loads the count from preferences under the key plus "exposedCount",
     * defaulting to 0; after that it serves the count from memory.
     */
    public int getExposedCount(String packageName){
        if(exposedCountMap.get(packageName) == null){
            int count = SPHelper.getInstance().getInt(SPHelper.getBaseSp(), packageName + "exposedCount", 0);
            exposedCountMap.put(packageName,count);
        }
        return exposedCountMap.get(packageName);
    }

    public boolean isHasDiskLoading(String packageName) {
        // A key that was never registered or set reads as false.
        return hasLoadFromDiskMap.get(packageName) == null ? false : hasLoadFromDiskMap.get(packageName);
    }

    public boolean isHasNetLoading(String packageName) {
        return hasLoadFromNetMap.get(packageName) == null ? false : hasLoadFromNetMap.get(packageName);
    }

    public void notifyFailure(String packageName, String msg, boolean isFromNet) {
        List<CacheListener> listeners = observerMap.get(packageName);
        // Flags are cleared only when the key has a listener list, so a key with none keeps its
        // flag set.
        if (listeners != null) {
            for (CacheListener listener : listeners) {
                listener.onCacheFailure(msg);
            }
            if (isFromNet) {
                hasLoadFromNetMap.put(packageName, false);
            } else {
                hasLoadFromDiskMap.put(packageName, false);
            }
        }
    }

    public void notifyUpdate(String packageName, boolean isFromNet) {
        List<CacheListener> listeners = observerMap.get(packageName);
        if (listeners != null) {
            LogUtility.d(TAG, "notifyUpdate---" + listeners.size());
            for (CacheListener listener : listeners) {
                listener.onCacheUpdate();
            }
            if (isFromNet) {
                hasLoadFromNetMap.put(packageName, false);
            } else {
                hasLoadFromDiskMap.put(packageName, false);
            }
        }
    }

    public void registerObserverListener(String packageName, CacheListener observer) {
        // Flags are set to false even when the observer is null or the key is empty, but only when
        // no value exists yet, so an in-progress flag is not reset.
        if (hasLoadFromNetMap.get(packageName) == null) {
            hasLoadFromNetMap.put(packageName, false);
        }
        if (hasLoadFromDiskMap.get(packageName) == null) {
            hasLoadFromDiskMap.put(packageName, false);
        }
        if (observer != null && !TextUtils.isEmpty(packageName)) {
            List<CacheListener> list = observerMap.get(packageName);
            if (list != null) {
                // The same observer can be added more than once and is then notified once per
                // entry.
                list.add(observer);
            } else {
                list = new ArrayList<CacheListener>();
                observerMap.put(packageName, list);
                list.add(observer);
            }
        }
    }

    /**
     * Writes both the in-memory map and preferences, so getExposedCount returns the same value
     * after a restart.
     */
    public void setExposedCount(String key ,int count){
        exposedCountMap.put(key ,count);
        SPHelper.getInstance().putInt(SPHelper.getBaseSp(), key + "exposedCount" , count);
    }

    public void setHasLoadFromDiskMap(String key , boolean isLoad) {
        hasLoadFromDiskMap.put(key, isLoad);
    }

    public void setHasLoadFromNetMap(String key , boolean isLoad) {
        hasLoadFromNetMap.put(key, isLoad);
    }

    public void unRegisterObserverListener(String packageName, CacheListener observer) {
        if (observer != null && !TextUtils.isEmpty(packageName)) {
            List<CacheListener> list = observerMap.get(packageName);
            if (list != null) {
                LogUtility.d(TAG, "unRegisterObserverListener---" + list.size());
                // Removes one occurrence. An emptied list stays in the map, so notify calls still
                // clear the flags.
                list.remove(observer);
            }
        }
    }

    /**
     * Callbacks a handler receives when a load of its key completes or fails.
     */
    public interface CacheListener {
        void onCacheUpdate();

        void onCacheFailure(String error);
    }
}
