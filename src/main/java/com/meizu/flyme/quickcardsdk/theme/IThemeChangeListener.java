/*
 * Receives the new mode after ThemeHelper has stored and published it.
 */
package com.meizu.flyme.quickcardsdk.theme;

public interface IThemeChangeListener {
    void onThemeChange(ThemeMode themeMode);
}
