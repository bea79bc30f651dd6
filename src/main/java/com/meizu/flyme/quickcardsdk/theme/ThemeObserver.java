/*
 * Keeps one themed view in step with the shared theme mode. onViewCreate gives out an observer
 * only when night switching is enabled. onViewAttached brings the view up to the current mode and
 * subscribes to later posts, and onViewDetached drops that subscription. appliedMode remembers the
 * last mode handed to the view, so attaching again skips the redraw when nothing changed.
 */
package com.meizu.flyme.quickcardsdk.theme;

import com.meizu.flyme.quickcardsdk.widget.theme.ThemeAware;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Keeps one view in the SDK's theme: while the view is attached it receives each mode posted
 * through ThemePublisher, and on attach it catches up with a change made while it was detached.
 */
public class ThemeObserver {
    private Disposable disposable;
    /**
     * Starts at DAY_MODE, so a view first attached while the mode is DAY_MODE gets no updateTheme
     * call until a mode is posted.
     */
    private ThemeMode appliedMode = ThemeMode.DAY_MODE;

    /**
     * Null while theme switching is off (ThemeHelper.enableNight not called); callers check.
     */
    public static ThemeObserver onViewCreate(ThemeAware view) {
        if (view == null || !ThemeHelper.getInstance().isNightEnabled()) {
            return null;
        }
        return new ThemeObserver();
    }

    public void onViewAttached(final ThemeAware view) {
        // Disposes any earlier subscription first, so attaching twice without a detach still keeps
        // only one subscription.
        dispose();
        ThemeMode current = ThemeHelper.getInstance().getThemeMode();
        if (current != appliedMode) {
            apply(view, current);
        }
        disposable = ThemePublisher.getInstance().toDisposable(ThemeMode.class, new Consumer<ThemeMode>() {
            @Override
            public void accept(ThemeMode mode) {
                apply(view, mode);
            }
        });
    }

    public void onViewDetached() {
        dispose();
    }

    private void apply(ThemeAware view, ThemeMode mode) {
        appliedMode = mode;
        view.updateTheme(mode);
    }

    private void dispose() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
