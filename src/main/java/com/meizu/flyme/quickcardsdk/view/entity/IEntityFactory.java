/*
 * Lets callers get card body creators without naming a concrete factory.
 */
package com.meizu.flyme.quickcardsdk.view.entity;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.view.entity.creator.ICreator;

public interface IEntityFactory {
    /**
     * A new creator for the model's card style.
     */
    ICreator getEntity(QuickCardModel model);
}
