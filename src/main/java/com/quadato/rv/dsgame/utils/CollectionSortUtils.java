/*
 * Holds a shared raw Comparator that sorts TabData ascending by getOrder(); orders 3 and 1 put 1
 * first.
 */
package com.quadato.rv.dsgame.utils;

import com.quadato.rv.dsgame.bean.TabData;

import java.util.Comparator;

public class CollectionSortUtils {

    public static Comparator mCardComparator = new Comparator<TabData>() {
        @Override
        public int compare(TabData first, TabData second) {
            return first.getOrder() - second.getOrder();
        }
    };

}
