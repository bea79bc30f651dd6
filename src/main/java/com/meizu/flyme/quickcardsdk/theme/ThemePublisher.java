/*
 * Acts as a process-wide event bus for theme changes: any posted object goes into one shared
 * subject, and subscribers see only the ThemeMode values posted after they subscribe. The holder
 * class creates the single instance lazily on the first getInstance call.
 */
package com.meizu.flyme.quickcardsdk.theme;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ThemePublisher {

    private static class ThemePublisherHolder {
        private static ThemePublisher INSTANCE = new ThemePublisher();
    }

    public static ThemePublisher getInstance() {
        return ThemePublisherHolder.INSTANCE;
    }

    private final Subject<Object> mSubject;


    private ThemePublisher() {
        // Serializing lets post be called from several threads without breaking the subject's
        // one-at-a-time delivery rule.
        mSubject = PublishSubject.create().toSerialized();
    }

    public void post(Object object) {
        mSubject.onNext(object);
    }

    /**
     * Callbacks run on the Android main thread; dispose the returned handle to stop receiving.
     */
    public Disposable toDisposable(Class<ThemeMode> type, Consumer<ThemeMode> consumer) {
        return toFlowable(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public Flowable<ThemeMode> toFlowable(Class<ThemeMode> type) {
        // BUFFER keeps every event for a slow subscriber instead of dropping any.
        return toObservable(type).toFlowable(BackpressureStrategy.BUFFER);
    }

    public Observable<ThemeMode> toObservable(Class<ThemeMode> type) {
        return mSubject.ofType(type);
    }
}
