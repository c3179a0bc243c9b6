// Stand-in for NeoForge's net.neoforged.bus.EventBus: the IEventBus implementation (the host constructs one as the mod bus).
// Lambda and method-reference event types are resolved with typetools, as NeoForge does.
package net.neoforged.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

/**
 * Every listener whose type matches runs in registration order, with no priorities and no skipping
 * after cancellation, unlike NeoForge's bus.
 */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> consumer) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class || !Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Cannot resolve the event type of " + listener + "; use addListener(Class, Consumer)");
        }
        add(type, listener);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        add(eventType, listener);
    }

    @SuppressWarnings("unchecked")
    private synchronized void add(Class<?> type, Consumer<?> listener) {
        listeners.add(new Listener(type, (Consumer<Event>) listener));
    }

    @Override
    public <T extends Event> T post(T event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(listeners);
        }
        for (Listener l : snapshot) {
            if (l.type().isInstance(event)) l.consumer().accept(event);
        }
        return event;
    }
}
