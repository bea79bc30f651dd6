/*
 * Holds one search hit from requestSearch's answer, filled by Gson and exposed through getters
 * only.
 */
package com.meizu.flyme.quickcardsdk.models;

/**
 * A game found by a search; link is the game's package name.
 */
public class SearchModel {
    private String title;
    private String image;
    private String desc;
    private int playCount;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }

    public int getPlayCount() {
        return playCount;
    }

    /**
     * Use this, not the title, wherever a package name is needed.
     */
    public String getLink() {
        return link;
    }
}
