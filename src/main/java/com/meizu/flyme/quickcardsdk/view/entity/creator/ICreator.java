/*
 * The contract between a card container and the code that draws its body. A creator is created
 * once, updated with new data, asked to report exposure, told of load failures, and finally
 * destroyed.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.builder.EntityElement;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

/**
 * Draws the entity (body) of one card.
 */
public interface ICreator {
    View createEntityView(Context context, EntityElement element, ViewGroup parent, TemplateView container);

    /**
     * Redraws the entity with new data.
     */
    void updateEntityView(QuickCardModel model);

    /**
     * Called when the body should report the items now on screen as exposed.
     */
    void exposedView();

    void loadFailure(TemplateView container);

    void destroyView();
}
