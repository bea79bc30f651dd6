/*
 * Contract for assembling a card: each add method turns one builder into a view, and
 * obtainTemplateBuilder returns the builder that collects them.
 */
package com.meizu.flyme.quickcardsdk.builder;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.view.TemplateView;

/**
 * Receives the parts of a card from CardViewBuilder and puts them into one TemplateView.Builder.
 */
public interface TemplateComposer {
    TemplateView.Builder obtainTemplateBuilder();

    void addContent(CardContentBuilder content, Context context);

    void addButton(CardViewBuilder.ButtonBuilder button, Context context);

    void addButtonList(CardViewBuilder.ButtonListBuilder buttonList, Context context);
}
