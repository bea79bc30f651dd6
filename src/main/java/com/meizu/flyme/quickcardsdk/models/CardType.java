/*
 * Lists the style names a card model can carry, so each parsed card resolves to one known constant
 * here.
 */
package com.meizu.flyme.quickcardsdk.models;

/**
 * Card styles; the server sends the name as cardStyleUniqueId.
 */
public enum CardType {
    /**
     * Default of QuickCardModel's cardStyleUniqueId, so a model without a style reads NULL rather
     * than null.
     */
    NULL,
    BIG_ICON,
    MULTI_BANNER,
    MULTI_LIMITLESS_BOTTOM,
    MULTI_RANK_LIMITLESS_BOTTOM,
    MULTI_FIND_LIMITLESS_BOTTOM,
    MULTI_TWO_IMAGE,
    MULTI_GAME_COLOR,
    MULTI_SLIDE_RECOMMEND,
    MULTI_RECENT,
    BROWSER_ROW_RECOMMEND,
    MULTI_WELL,
    WELL2,
    MULTI_ROW_MULTI_COLUMN,
    MULTI_LENGTH_COLUMN_NEWS,
    GAME_RIGHT_OVER,
    GAME_LARGE_IMAGE,
    SLIDE_SLIP_WITH_BG,
    SLIDE_SLIP_WITHOUT_BG
}
