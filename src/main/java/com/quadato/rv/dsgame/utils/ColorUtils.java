/*
 * Defines ARGB color ints and a helper that finds the index of an array's smallest value.
 */
package com.quadato.rv.dsgame.utils;

public class ColorUtils {
    /**
     * Not final, so any caller may reassign these, and later readers see the new value.
     */
    public static int RED = 0xffe73a3c;
    public static int TOMATO = 0xfffd7d2c;
    public static int CORAL = 0xfffbc106;

    public static int LIME_GREEN = 0xff29bc52;
    public static int SEA_GREEN = 0xff00c4c1;
    public static int BLUE = 0xff1f7ffb;
    public static int PURPLE = 0xff7542ee;

    public static int NONE = 0xA6000000;

    /**
     * Returns an index, not a value, and ties keep the first; null or empty gives 0. Example: [5,
     * 2, 2, 7] returns 1.
     */
    public static int getSmallest(int[] array) {
        if (array == null || array.length == 0) {
            return 0;
        }
        int smallest = 0;
        int i = 0;
        for (; i < array.length - 1; ) {
            if (array[smallest] > array[++i]) {
                smallest = i;
            }
        }
        return smallest;
    }
}
