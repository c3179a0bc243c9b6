// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: every player has a Curios inventory of
// EQUIPPED_SLOTS equipped slots (kept in memory per entity UUID); other entities have none.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    /** Stand-in: ring x2, necklace, belt. */
    public static final int EQUIPPED_SLOTS = 4;

    private static final Map<UUID, ICuriosItemHandler> INVENTORIES = new ConcurrentHashMap<>();

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity.getUUID(), id -> new Inventory(new ItemStackHandler(EQUIPPED_SLOTS))));
    }

    private record Inventory(IItemHandlerModifiable getEquippedCurios) implements ICuriosItemHandler {
    }
}
