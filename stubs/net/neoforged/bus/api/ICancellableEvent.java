// Stand-in for NeoForge's net.neoforged.bus.api.ICancellableEvent: events whose cancellation stops the default action.
package net.neoforged.bus.api;

public interface ICancellableEvent {
    default void setCanceled(boolean canceled) {
        ((Event) this).canceled = canceled;
    }

    default boolean isCanceled() {
        return ((Event) this).canceled;
    }
}
