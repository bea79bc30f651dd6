/*
 * Lets a widget be handed a new theme mode through updateTheme.
 */
package com.meizu.flyme.quickcardsdk.widget.theme;

import com.meizu.flyme.quickcardsdk.theme.ThemeMode;

public interface ThemeAware {
    void updateTheme(ThemeMode mode);
}
