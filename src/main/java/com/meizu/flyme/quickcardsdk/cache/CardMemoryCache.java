/*
 * Keeps each card's item list in one process-wide map, shared by all callers through a lazily made
 * singleton.
 */
package com.meizu.flyme.quickcardsdk.cache;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Items of each card (key: package name + place id) for the life of the process. Nothing is
 * evicted, so a key once loaded from disk stays in memory.
 */
public class CardMemoryCache {
    private final Map<String, List<CardItemModel>> cache = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final CardMemoryCache INSTANCE = new CardMemoryCache();
    }

    public static CardMemoryCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CardMemoryCache() {
    }

    public List<CardItemModel> get(String key) {
        // ConcurrentHashMap rejects null keys and values, so a null key reads as absent here and a
        // null list removes the entry in put.
        return key == null ? null : cache.get(key);
    }

    public void put(String key, List<CardItemModel> items) {
        if (key == null) {
            return;
        }
        if (items == null) {
            cache.remove(key);
        } else {
            cache.put(key, items);
        }
    }
}
