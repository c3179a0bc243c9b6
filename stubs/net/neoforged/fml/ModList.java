// Stand-in for NeoForge's net.neoforged.fml.ModList: which mod ids are loaded. "minecraft" and "neoforge" always are;
// ModContainer adds its id, and tests may mark optional integrations (curios, cosmeticarmorreworked) with setLoaded.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        loaded.add("minecraft");
        loaded.add("neoforge");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Stand-in: marks a mod id as loaded. */
    public void setLoaded(String modId) {
        loaded.add(modId);
    }

    /** Stand-in: marks a mod id as not loaded. */
    public void setUnloaded(String modId) {
        loaded.remove(modId);
    }
}
