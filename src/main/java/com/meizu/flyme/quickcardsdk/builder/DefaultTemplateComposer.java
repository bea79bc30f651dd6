/*
 * Maps card parts onto the TemplateView.Builder held by BaseBuilder, and each part builds its own
 * view from the given context.
 */
package com.meizu.flyme.quickcardsdk.builder;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.view.TemplateView;

/**
 * Builds each part through its builder: the button becomes the header, the content the entity
 * and the button list the footer.
 */
public class DefaultTemplateComposer extends BaseBuilder implements TemplateComposer {

    public DefaultTemplateComposer(TemplateView.Builder builder) {
        super(builder);
    }

    @Override
    public TemplateView.Builder obtainTemplateBuilder() {
        return getTemplateBuilder();
    }

    @Override
    public void addContent(CardContentBuilder content, Context context) {
        // Content is added as an entity on every call, not replaced.
        getTemplateBuilder().addEntity(content.createView(context));
    }

    @Override
    public void addButton(CardViewBuilder.ButtonBuilder button, Context context) {
        // A single button is placed in the header slot, not in the footer.
        getTemplateBuilder().setHeader(button.createView(context));
    }

    @Override
    public void addButtonList(CardViewBuilder.ButtonListBuilder buttonList, Context context) {
        // The button list supplies the footer view.
        getTemplateBuilder().setFooter(buttonList.createView(context));
    }
}
