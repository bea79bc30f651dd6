/*
 * Keeps one process-wide theme state in a lazily created singleton. Volatile fields let any thread
 * read the current mode and the enabled flag. The listener is held weakly, so registering it does
 * not keep its owner alive.
 */
package com.meizu.flyme.quickcardsdk.theme;

import java.lang.ref.WeakReference;

/**
 * Holds the SDK's day/night mode. Theme switching is off until enableNight(); then setThemeMode
 * posts each change through ThemePublisher to the attached views (ThemeObserver) and tells the one
 * change listener.
 */
public class ThemeHelper {
    private volatile ThemeMode themeMode = ThemeMode.DAY_MODE;
    private volatile boolean nightEnabled = false;
    private WeakReference<IThemeChangeListener> changeListener;

    private static class InstanceHolder {
        private static final ThemeHelper INSTANCE = new ThemeHelper();
    }

    public static ThemeHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ThemeHelper() {
    }

    /**
     * Nothing here turns switching off again, so once enabled it stays on for the process.
     */
    public void enableNight() {
        nightEnabled = true;
    }

    public boolean isNightEnabled() {
        return nightEnabled;
    }

    public ThemeMode getThemeMode() {
        return themeMode;
    }

    /**
     * Ignored while switching is off, for null, and when the mode is unchanged.
     */
    public void setThemeMode(ThemeMode mode) {
        // For example, with switching on and DAY_MODE current, passing DAY_MODE returns here
        // without posting anything.
        if (!nightEnabled || mode == null || mode == themeMode) {
            return;
        }
        // The mode is stored before publishing, so observers that call getThemeMode already see
        // the new value.
        themeMode = mode;
        ThemePublisher.getInstance().post(mode);
        IThemeChangeListener listener = changeListener == null ? null : changeListener.get();
        if (listener != null) {
            listener.onThemeChange(mode);
        }
    }

    /**
     * Null removes the listener.
     */
    public void setChangeListener(WeakReference<IThemeChangeListener> listener) {
        changeListener = listener;
    }
}
