// Stand-in for RxLife (rxjava3 flavour, not served here): RxLife.to(owner) for Observable.to(...), giving an
// ObservableLife whose results arrive on the main thread and whose subscription ends when the owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> to(LifecycleOwner owner) {
        // Results move to the main thread here even through to(); RxLife's own to() keeps the
        // upstream's thread and leaves that switch to toMain().
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
