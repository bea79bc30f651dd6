/*
 * Callbacks a card view raises over its life: prepare, then success or error while loading, then
 * clicks and close, plus the inherited exposure event.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

/**
 * Load and click events of one card.
 */
public interface ICardListener extends IOnExposedListener {
    void onPrepareLoad(CombineTemplateView view);

    void onSuccessLoad(CombineTemplateView view);

    void onError(CombineTemplateView view);

    /**
     * @param type 0 = an item, 1 = "more"
     * @param position 1-based item position
     */
    void onClickCallback(int type, int position);

    void onClose(CombineTemplateView view);
}
