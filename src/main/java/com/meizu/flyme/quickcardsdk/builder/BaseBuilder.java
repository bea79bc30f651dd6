/*
 * Base for card parts that render through a TemplateView.Builder. Subclasses carry the data,
 * createView hands this object to that template builder's buildChild, and createTemplate builds
 * the whole template.
 */
package com.meizu.flyme.quickcardsdk.builder;

import android.content.Context;
import android.view.View;

import com.meizu.flyme.quickcardsdk.view.TemplateView;

public abstract class BaseBuilder {
    private TemplateView.Builder templateBuilder;
    private CardViewBuilder viewBuilder;

    public BaseBuilder() {

    }

    public View createView(Context context) {
        return templateBuilder.buildChild(context, this);
    }

    public TemplateView createTemplate(Context context) {
        return templateBuilder.build(context);
    }

    public TemplateView.Builder getTemplateBuilder() {
        return templateBuilder;
    }

    public TemplateView.Builder copyTemplateBuilder() {
        return new TemplateView.Builder(templateBuilder);
    }

    /**
     * Requires setViewBuilder first, since a null viewBuilder throws here. Replaces the template
     * builder with a fresh one from the view builder's composer.
     */
    public void resetTemplateBuilder() {
        this.templateBuilder = viewBuilder.itemBuilder.obtainTemplateBuilder();
    }

    public BaseBuilder(TemplateView.Builder builder) {
        templateBuilder = builder;
    }

    public void setViewBuilder(CardViewBuilder builder) {
        viewBuilder = builder;
    }
}
