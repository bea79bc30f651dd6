/*
 * Holds one hot word, parsed from requestByPath's list answer.
 */
package com.meizu.flyme.quickcardsdk.models;

/**
 * A search hot word.
 */
public class HotWordsModel {
    private String name;

    public String getName() {
        return name;
    }
}
