/*
 * Keeps exposure flags per style and package name in the shared ExposedHelper. Each Factor check
 * answers whether the normal or core exposure is still unreported, and the matching call marks it,
 * so later checks for the same pair return false.
 */
package com.meizu.flyme.quickcardsdk.view.entity.listener;

import com.meizu.flyme.quickcardsdk.utils.exposed.ExposedHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.OnExposedAssistant;

/**
 * Reports an item once per style and package, through ExposedHelper.
 */
public class OnExposedAssistantIml implements OnExposedAssistant {
    private final String mStyle;
    private final String mPackageName;

    public OnExposedAssistantIml(String style, String packageName) {
        mStyle = style;
        mPackageName = packageName;
        // Registered on construction, so the style is known before any Factor check or mark call
        // uses it.
        ExposedHelper.getInstance().addExposeStyle(style);
    }

    @Override
    public boolean onNormalCardFactor() {
        return !ExposedHelper.getInstance().isNormalExposed(mStyle, mPackageName);
    }

    @Override
    public void onNormalCard() {
        ExposedHelper.getInstance().setNormalExposed(mStyle, mPackageName, true);
    }

    @Override
    public boolean onCoreCardFactor() {
        return !ExposedHelper.getInstance().isCoreExposed(mStyle, mPackageName);
    }

    @Override
    public void onCoreCard() {
        ExposedHelper.getInstance().setCoreExposed(mStyle, mPackageName, true);
    }
}
