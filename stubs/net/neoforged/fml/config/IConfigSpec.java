// Stand-in for NeoForge's net.neoforged.fml.config.IConfigSpec: a config specification a mod registers.
package net.neoforged.fml.config;

import java.io.IOException;
import java.nio.file.Path;

public interface IConfigSpec {
    boolean isEmpty();

    /** Stand-in for NeoForge's loading of a config file into the spec: reads the file, writing it first when missing. */
    void load(Path file) throws IOException;
}
