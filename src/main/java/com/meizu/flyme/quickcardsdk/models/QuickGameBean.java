/*
 * Holds one game from requestGames' fetchGames answer: its icon URL, display name and package
 * name.
 */
package com.meizu.flyme.quickcardsdk.models;

/**
 * A game looked up by its package name.
 */
public class QuickGameBean {
    private String iconUrl;
    private String name;
    private String packageName;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
