// Stand-in for Cosmetic Armor Reworked's lain.mods.cos.api.CosArmorAPI: four cosmetic armor slots per player UUID, in memory.
package lain.mods.cos.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class CosArmorAPI {
    private static final Map<UUID, IItemHandlerModifiable> STACKS = new ConcurrentHashMap<>();

    private CosArmorAPI() {}

    public static IItemHandlerModifiable getCAStacks(UUID uuid) {
        return STACKS.computeIfAbsent(uuid, id -> new ItemStackHandler(4));
    }
}
