// Stand-in for RxLife's ObservableLife (not served here): subscribes with results on the main thread
// (AndroidSchedulers.mainThread()) and disposes the subscription on the owner's ON_DESTROY.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class ObservableLife<T> {
    private final Observable<T> upstream;

    /** Subscriptions are made on the main thread, where the lifecycle accepts observers. */
    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        Lifecycle lifecycle = owner.getLifecycle();
        this.upstream = upstream.observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(d -> {
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                d.dispose();
            } else {
                lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        d.dispose();
                    }
                });
            }
        });
    }

    public Disposable subscribe(Consumer<? super T> next, Consumer<? super Throwable> error) {
        return upstream.subscribe(next, error);
    }

    public void subscribe(Observer<? super T> observer) {
        upstream.subscribe(observer);
    }
}
