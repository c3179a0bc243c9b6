// Stand-in for ModernGUI's com.dtmpro621.moderngui.state.Observable: a value that notifies subscribers on change.
package com.dtmpro621.moderngui.state;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Observable<T> {
    private final List<Consumer<T>> subscribers = new CopyOnWriteArrayList<>();
    private T value;

    public Observable(T initial) { this.value = initial; }

    public T get() { return value; }

    /** Stores the value and, when it differs from the old one, tells every subscriber. */
    public void set(T next) {
        if (Objects.equals(value, next)) return;
        value = next;
        for (Consumer<T> s : subscribers) s.accept(next);
    }

    /** Adds a subscriber; the returned Runnable removes it again. */
    public Runnable subscribe(Consumer<T> subscriber) {
        subscribers.add(subscriber);
        return () -> subscribers.remove(subscriber);
    }
}
