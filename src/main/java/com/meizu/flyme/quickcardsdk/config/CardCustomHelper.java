/*
 * Keeps one process-wide default card style and applies a style's container values to either a
 * CardConfig or its Builder.
 */
package com.meizu.flyme.quickcardsdk.config;

import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.models.CardCustomType;

/**
 * The host's default card style, and the container values each style brings: the app styles
 * (game centre, app store, calendar) fill the width; a game card inside the calendar also drops
 * the container's background and padding, since the host draws its own frame. FLYME_DEFAULT keeps
 * the config's own values.
 */
public class CardCustomHelper {
    /**
     * volatile so a default set on one thread is seen by others; setDefaultCardCustom ignores
     * null, so this is never null.
     */
    private volatile CardCustomType defaultCardCustom = CardCustomType.FLYME_DEFAULT;

    private static class InstanceHolder {
        private static final CardCustomHelper INSTANCE = new CardCustomHelper();
    }

    public static CardCustomHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CardCustomHelper() {
    }

    public CardCustomType getDefaultCardCustom() {
        return defaultCardCustom;
    }

    public void setDefaultCardCustom(CardCustomType type) {
        if (type != null) {
            defaultCardCustom = type;
        }
    }

    /**
     * Example: FLYME_CALENDAR only sets the width to MATCH_PARENT, while FLYME_GAME also sets a
     * transparent background and 0 padding. FLYME_DEFAULT and null leave the config untouched.
     */
    public void setCardCustom(CardConfig config, CardCustomType type) {
        if (config == null || type == null || type == CardCustomType.FLYME_DEFAULT) {
            return;
        }
        config.setCard_container_width(ViewGroup.LayoutParams.MATCH_PARENT);
        if (type == CardCustomType.FLYME_GAME) {
            config.setCard_container_bg(android.R.color.transparent);
            config.setCard_container_padding(0);
        }
    }

    /**
     * Applies the same rules as setCardCustom to a Builder, so a config built afterwards carries
     * them; the two methods must stay in step.
     */
    public void setCardCustomBuilder(CardConfig.Builder builder, CardCustomType type) {
        if (builder == null || type == null || type == CardCustomType.FLYME_DEFAULT) {
            return;
        }
        builder.card_container_width(ViewGroup.LayoutParams.MATCH_PARENT);
        if (type == CardCustomType.FLYME_GAME) {
            builder.card_container_bg(android.R.color.transparent);
            builder.card_container_padding(0);
        }
    }
}
