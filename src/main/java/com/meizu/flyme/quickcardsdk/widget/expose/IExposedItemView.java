/*
 * Extends the exposure contract with what an item view needs: its card and item models, its
 * position, an assistant that checks and records exposure, and a scroll listener.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

/**
 * An exposed view that stands for one item of a card.
 */
public interface IExposedItemView extends IExposedView {
    void setQuickCardModel(QuickCardModel model);

    void setCardItemModel(CardItemModel model);

    void setExposedPosition(int position);

    void onExposedUpdate();

    void setExposedAssistant(OnExposedAssistant assistant);

    void setRecyclerScrollListener(OnRecyclerScrollListener listener);
}
