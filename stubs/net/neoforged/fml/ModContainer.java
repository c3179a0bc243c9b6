// Stand-in for NeoForge's net.neoforged.fml.ModContainer: one loaded mod (id and registered configs).
// Constructing one marks the mod id as loaded in ModList.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
        ModList.get().setLoaded(modId);
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.add(new ModConfig(type, spec, this));
    }

    /** Stand-in: the configs registered so far. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
