/*
 * Assembles a TemplateView by sending each content builder, button or button list to one composer
 * created around the given view. Every added part is first linked back to this builder and then
 * given a fresh template builder from that composer. build() then asks the same composer for the
 * finished template.
 */
package com.meizu.flyme.quickcardsdk.builder;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.models.CardButtonActionModel;
import com.meizu.flyme.quickcardsdk.view.TemplateView;

import java.util.List;

public class CardViewBuilder {
    private Context context;
    protected TemplateComposer itemBuilder;
    private BaseBuilder builder;

    public CardViewBuilder(Context context, TemplateView view) {
        this.context = context;
        // The composer serves both as the BaseBuilder used by build() and as the TemplateComposer
        // that receives added parts.
        this.builder = new DefaultTemplateComposer(new TemplateView.Builder(view));
        setItemBuilder(builder);
    }

    private void setItemBuilder(BaseBuilder builder) {
        // The cast throws ClassCastException if the given builder is not a TemplateComposer.
        this.itemBuilder = (TemplateComposer) builder;
    }

    public CardViewBuilder addContentBuilder(CardContentBuilder item) {
        // Order matters here: resetTemplateBuilder reads the composer through the view builder
        // that setViewBuilder has just set.
        item.setViewBuilder(this);
        item.resetTemplateBuilder();
        itemBuilder.addContent(item, context);
        return this;
    }

    public CardViewBuilder addButton(ButtonBuilder button) {
        button.setViewBuilder(this);
        button.resetTemplateBuilder();
        itemBuilder.addButton(button, context);
        return this;
    }

    public CardViewBuilder addButtonList(ButtonListBuilder button) {
        button.setViewBuilder(this);
        button.resetTemplateBuilder();
        itemBuilder.addButtonList(button, context);
        return this;
    }

    /**
     * Starts with no template builder, and addButtonList supplies one through
     * resetTemplateBuilder.
     */
    public static class ButtonListBuilder extends BaseBuilder {
        private List<CardButtonActionModel> buttons;

        public ButtonListBuilder() {
            super();
        }

        public ButtonListBuilder setButtons(List<CardButtonActionModel> buttons) {
            this.buttons = buttons;
            return this;
        }

        public List<CardButtonActionModel> getButtons() {
            return buttons;
        }
    }

    public static class ButtonBuilder extends BaseBuilder {
        private String label;
        private String action;

        public ButtonBuilder() {
            super();
        }

        public ButtonBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public ButtonBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public String getLabel() {
            return label;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Delegates to the composer's createTemplate, using the context given at construction.
     */
    public TemplateView build() {
        return builder.createTemplate(context);
    }
}
