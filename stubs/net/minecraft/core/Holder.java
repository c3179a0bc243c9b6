// Stand-in for Minecraft's net.minecraft.core.Holder: a reference to a registry value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** A value together with the key it is registered under. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
