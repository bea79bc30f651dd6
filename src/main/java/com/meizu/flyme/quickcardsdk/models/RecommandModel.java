/*
 * Holds one page of recommended games from the paged recommend request, with the total count
 * alongside.
 */
package com.meizu.flyme.quickcardsdk.models;

import java.util.List;

/**
 * One page of recommended games; amount is the total number available.
 */
public class RecommandModel {
    /**
     * This counts every game, not just this page's list. For example, start 30 with 5 games out of
     * an amount of 35 means no page follows.
     */
    private int amount;
    private List<GameAndAppSimpleVosDTO> gameAndAppSimpleVos;

    public int getAmount() {
        return amount;
    }

    public List<GameAndAppSimpleVosDTO> getGameAndAppSimpleVos() {
        return gameAndAppSimpleVos;
    }

    /**
     * One recommended game as Gson reads it; it has only getters, so values come solely from
     * parsing.
     */
    public static class GameAndAppSimpleVosDTO {
        private String iconUrl;
        private String name;
        private String packageName;
        private int playCount;
        private String simpleDesc;
        private String pickColor;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getPlayCount() {
            return playCount;
        }

        public String getSimpleDesc() {
            return simpleDesc;
        }

        public String getPickColor() {
            return pickColor;
        }
    }
}
