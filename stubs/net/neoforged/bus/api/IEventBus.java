// Stand-in for NeoForge's net.neoforged.bus.api.IEventBus: listener registration and posting.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers a listener; the event type is resolved from the consumer's generic argument. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /** Calls the listeners registered for the event's class or one of its superclasses, in registration order; returns the event. */
    <T extends Event> T post(T event);
}
