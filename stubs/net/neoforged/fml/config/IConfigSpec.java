// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec: a config specification a mod registers.
package net.neoforged.fml.config;

public interface IConfigSpec {
    boolean isEmpty();
}
