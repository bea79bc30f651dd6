/*
 * Drives one CombineTemplateView. The first createCard builds its entity through CardViewBuilder
 * and marks the container built. Later calls only push the new model to each creator, and
 * destroyCard tears the creators down.
 */
package com.meizu.flyme.quickcardsdk.card;

import android.content.Context;
import android.view.View;

import com.meizu.flyme.quickcardsdk.builder.CardContentBuilder;
import com.meizu.flyme.quickcardsdk.builder.CardViewBuilder;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

/**
 * Builds, refreshes and tears down the entity of one card through the creators.
 */
public class CreateCardContext {
    private final Context mContext;
    private final CombineTemplateView mContainer;

    public CreateCardContext(Context context, CombineTemplateView container) {
        mContext = context;
        mContainer = container;
    }

    /**
     * Builds the entity, and the footer buttons if any, once; a card that is already built is
     * refreshed instead.
     */
    public void createCard(QuickCardModel model) {
        // The built flag lives on the container, so a new CreateCardContext for the same container
        // still refreshes instead of building twice.
        if (mContainer.isCreateSuccessed()) {
            updateCard(model);
            return;
        }
        // The placeholder sits in the entity slot until the real entity replaces it.
        if (mContainer.getEntity() != null) {
            mContainer.getEntity().setVisibility(View.GONE);
        }
        new CardViewBuilder(mContext, mContainer)
                .addContentBuilder(new CardContentBuilder().addItem(new CardContentBuilder.CustomItemBuilder().setCard(model)))
                .addButtonList(new CardViewBuilder.ButtonListBuilder().setButtons(model.getButtonConfig()))
                .build();
        // Set only after build returns, so if build throws the flag stays false and the next call
        // tries again.
        mContainer.setCreateSuccessed(true);
    }

    public void updateCard(QuickCardModel model) {
        for (ICreator creator : mContainer.getCreators()) {
            creator.updateEntityView(model);
        }
    }

    public void destroyCard() {
        for (ICreator creator : mContainer.getCreators()) {
            creator.destroyView();
        }
        // Emptied after every destroyView, so a later updateCard reaches none of the destroyed
        // creators.
        mContainer.getCreators().clear();
    }
}
