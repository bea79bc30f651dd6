/*
 * Compares an old and a new list of card models with a caller-given sameness test, and labels each
 * model ADD, UPDATE or REMOVE in one LinkedHashMap. New models come first in their list order,
 * followed by removed old ones in theirs, so callers can apply changes in that order.
 */
package com.meizu.flyme.quickcardsdk.utils;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelDiffUtil {
    public static final int ADD = 1;
    public static final int REMOVE = 2;
    public static final int UPDATE = 3;

    public interface ModelComparator {
        boolean isSame(QuickCardModel oldData, QuickCardModel newData);
    }

    /**
     * New models without an old match map to ADD, old ones without a new match to REMOVE, and new
     * models that match an old one to UPDATE. A null list counts as empty.
     */
    public static Map<QuickCardModel, Integer> diff(List<QuickCardModel> oldList, List<QuickCardModel> newList,
                                                    ModelComparator comparator) {
        Map<QuickCardModel, Integer> result = new LinkedHashMap<>();
        if (newList != null) {
            for (QuickCardModel newData : newList) {
                // Each lookup scans the whole old list, so the diff costs about old size times new
                // size calls to isSame.
                result.put(newData, indexOf(oldList, newData, comparator, true) >= 0 ? UPDATE : ADD);
            }
        }
        if (oldList != null) {
            for (QuickCardModel oldData : oldList) {
                if (indexOf(newList, oldData, comparator, false) < 0) {
                    // Keys follow the model's equals and hashCode, so an old model equal to a new
                    // one overwrites that entry's label with REMOVE.
                    result.put(oldData, REMOVE);
                }
            }
        }
        return result;
    }

    private static int indexOf(List<QuickCardModel> list, QuickCardModel model, ModelComparator comparator, boolean listIsOld) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            // Keeps the argument order of isSame fixed as (old, new), whichever list is being
            // searched.
            if (listIsOld ? comparator.isSame(list.get(i), model) : comparator.isSame(model, list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
