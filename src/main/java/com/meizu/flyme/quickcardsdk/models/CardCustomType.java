/*
 * CardCustomHelper changes container values for every style except FLYME_DEFAULT.
 */
package com.meizu.flyme.quickcardsdk.models;

/**
 * The host styles a card can be drawn in.
 */
public enum CardCustomType {
    FLYME_DEFAULT,
    FLYME_CALENDAR,
    FLYME_GAMECENTER,
    FLYME_APPCENTER,
    FLYME_GAME
}
