package com.meizu.flyme.quickcardsdk.models;

/**
 * A search hot word; packageName is set when the word names a game.
 */
public class HotWordsModel {
    private String name;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
