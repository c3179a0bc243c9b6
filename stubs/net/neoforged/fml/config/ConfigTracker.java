// Stand-in for NeoForge's net.neoforged.fml.config.ConfigTracker: every registered config; loadConfigs reads those of
// one type from <dir>/<modid>-<type>.toml, as NeoForge does with the SERVER configs in <world>/serverconfig when a
// server starts.
package net.neoforged.fml.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    public void trackConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path dir) throws IOException {
        for (ModConfig config : configs) {
            if (config.getType() == type) config.getSpec().load(dir.resolve(config.getFileName()));
        }
    }
}
