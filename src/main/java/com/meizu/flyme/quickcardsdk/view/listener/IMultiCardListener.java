/*
 * Per-card load events of a multi-card container, each carrying the card view: prepare, success
 * and error.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;

public interface IMultiCardListener {
    void onCardPrepareLoaded(CombineTemplateView view);

    void onCardSuccessLoaded(CombineTemplateView view);

    void onCardErrorLoaded(CombineTemplateView view);
}
