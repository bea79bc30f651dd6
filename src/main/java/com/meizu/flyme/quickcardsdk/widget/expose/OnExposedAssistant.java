/*
 * Normal and core exposures are checked and recorded separately, each with its own pair of calls.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

/**
 * Lets an item's exposure be vetoed (the *Factor checks) and recorded.
 */
public interface OnExposedAssistant {
    boolean onNormalCardFactor();

    void onNormalCard();

    boolean onCoreCardFactor();

    void onCoreCard();
}
