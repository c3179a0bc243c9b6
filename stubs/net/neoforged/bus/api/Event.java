// Stand-in for NeoForge's net.neoforged.bus.api.Event: base class of everything posted on an event bus.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;

    protected Event() {}
}
