package com.drarolia.plot.inventory;

import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Provider-keyed snapshot/clear/restore of modded equipment slots
 * (Curios and Cosmetic Armor Reworked). A {@link ModdedSlots} bundles all
 * three operations under a single provider-defined {@code key} namespace.
 *
 * The snapshot payload records each slot under a provider-defined string
 * key. Providers never inspect each other's keys; each one picks out its
 * own entries by prefix.
 *
 * Each provider lives in its own nested class, and the factory method
 * constructs a provider only after {@link ModList} confirms that mod is
 * loaded.
 */
public interface ModdedSlots {

    /**
     * Extracts the modded slots as a list of {@code {key, item}} compounds.
     * Returns an empty list when the provider's handler is unavailable.
     */
    ListTag snapshot(ServerPlayer player);

    /**
     * Clears this provider's modded slots on the player.
     */
    void clear(ServerPlayer player);

    /**
     * Writes this provider's modded-slot stacks from a previously captured
     * payload (same shape as {@link #snapshot(ServerPlayer)}'s return
     * value) back onto the player. Only entries whose key matches this
     * provider are applied, so a provider ignores keys it does not
     * recognise.
     */
    void restore(ServerPlayer player, ListTag payload);

    /**
     * No-op provider used when no supported equipment mod is installed:
     * snapshot is always empty and clear/restore do nothing, so callers
     * need no presence checks of their own.
     */
    ModdedSlots NOOP = new ModdedSlots() {
        @Override public ListTag snapshot(ServerPlayer player) { return new ListTag(); }
        @Override public void clear(ServerPlayer player) { }
        @Override public void restore(ServerPlayer player, ListTag payload) { }
    };

    static ModdedSlots detect() {
        Logger logger = LogUtils.getLogger();
        List<ModdedSlots> providers = new ArrayList<>();
        if (ModList.get().isLoaded("curios")) {
            try {
                providers.add(new CuriosSlots());
                logger.info("Build Dim: Curios slots included in inventory snapshots.");
            } catch (ReflectiveOperationException bindFailure) {
                logger.error("Build Dim: Curios detected but reflective binding failed.", bindFailure);
            }
        }
        if (ModList.get().isLoaded("cosmeticarmorreworked")) {
            try {
                providers.add(new CosArmorSlots());
                logger.info("Build Dim: Cosmetic Armor slots included in inventory snapshots.");
            } catch (ReflectiveOperationException bindFailure) {
                logger.error("Build Dim: Cosmetic Armor detected but reflective binding failed.", bindFailure);
            }
        }
        // A single provider is returned unwrapped; Composite is only needed when both mods bound,
        // and a bind failure in one leaves the other in use.
        return switch (providers.size()) {
            case 0 -> NOOP;
            case 1 -> providers.get(0);
            default -> new Composite(providers);
        };
    }

    /** Fans every operation out to a fixed set of providers; payloads concatenate. */
    final class Composite implements ModdedSlots {
        private final List<ModdedSlots> providers;

        Composite(List<ModdedSlots> providers) {
            // The copy is fixed at construction, so later changes to the caller's list do not
            // affect which providers are called.
            this.providers = List.copyOf(providers);
        }

        @Override public ListTag snapshot(ServerPlayer player) {
            ListTag out = new ListTag();
            // Payload order follows provider order: Curios entries before Cosmetic Armor ones.
            for (ModdedSlots p : providers) out.addAll(p.snapshot(player));
            return out;
        }

        @Override public void clear(ServerPlayer player) {
            for (ModdedSlots p : providers) p.clear(player);
        }

        @Override public void restore(ServerPlayer player, ListTag payload) {
            // Each provider ignores keys that aren't its own, so offering
            // the full payload to every provider is safe.
            for (ModdedSlots p : providers) p.restore(player, payload);
        }
    }

    /**
     * Every supported equipment mod (Curios, CA reworked) exposes an
     * {@code IItemHandlerModifiable} inventory for the player, so snapshot,
     * clear and restore are the same slot-index loop over that handler;
     * only the acquisition ({@link #handler}) differs. Binding is
     * reflective and resolved once, when the provider is constructed.
     */
    abstract class HandlerBased implements ModdedSlots {

        static final Logger LOGGER = LogUtils.getLogger();

        private final String prefix;
        private final Method getSlots;
        private final Method getStackInSlot;
        private final Method setStackInSlot;

        HandlerBased(String prefix) throws ReflectiveOperationException {
            this.prefix = prefix;
            // The slot methods are looked up on the interface, so they can be invoked on whatever
            // handler implementation a mod returns. If the class is missing, the constructor
            // throws and detect() skips the provider.
            Class<?> itemHandlerClass = Class.forName("net.neoforged.neoforge.items.IItemHandlerModifiable");
            this.getSlots = itemHandlerClass.getMethod("getSlots");
            this.getStackInSlot = itemHandlerClass.getMethod("getStackInSlot", int.class);
            this.setStackInSlot = itemHandlerClass.getMethod("setStackInSlot", int.class, ItemStack.class);
        }

        /** The provider's slot inventory for this player, or null if none. */
        protected abstract Object handler(ServerPlayer player) throws ReflectiveOperationException;

        @Override
        public ListTag snapshot(ServerPlayer player) {
            ListTag out = new ListTag();
            RegistryAccess access = player.registryAccess();
            try {
                Object handler = handler(player);
                if (handler == null) return out;
                // The boxed result is unboxed here; a null return would throw rather than be
                // caught below.
                int slots = (int) getSlots.invoke(handler);
                for (int i = 0; i < slots; i++) {
                    ItemStack stack = (ItemStack) getStackInSlot.invoke(handler, i);
                    // Empty slots are not recorded, so restore leaves them untouched; clear before
                    // restore if they must end up empty.
                    if (stack.isEmpty()) continue;
                    CompoundTag node = new CompoundTag();
                    // Keys look like "curios:3" or "cosarmor:0": provider prefix, a colon, then
                    // the handler slot index, which restore parses back.
                    node.putString("key", prefix + ":" + i);
                    node.put("item", stack.save(access));
                    out.add(node);
                }
            } catch (ReflectiveOperationException bindFailure) {
                LOGGER.error("Build Dim: {} snapshot failed.", prefix, bindFailure);
            }
            return out;
        }

        @Override
        public void clear(ServerPlayer player) {
            try {
                Object handler = handler(player);
                if (handler == null) return;
                int slots = (int) getSlots.invoke(handler);
                for (int i = 0; i < slots; i++) {
                    // Every slot is overwritten with EMPTY and nothing is kept, so snapshot must
                    // be taken first if the items matter.
                    setStackInSlot.invoke(handler, i, ItemStack.EMPTY);
                }
            } catch (ReflectiveOperationException bindFailure) {
                LOGGER.error("Build Dim: {} clear failed.", prefix, bindFailure);
            }
        }

        @Override
        public void restore(ServerPlayer player, ListTag payload) {
            RegistryAccess access = player.registryAccess();
            try {
                Object handler = handler(player);
                if (handler == null) return;
                for (int i = 0; i < payload.size(); i++) {
                    // A non-compound element reads as an empty compound, whose empty key fails the
                    // prefix test and is skipped.
                    CompoundTag node = payload.getCompound(i);
                    String key = node.getString("key");
                    // The colon is part of the match, so one provider's prefix can never claim
                    // keys of another whose name merely starts with it.
                    String tagPrefix = prefix + ":";
                    if (!key.startsWith(tagPrefix)) continue; // another provider's slot
                    int slot;
                    try {
                        slot = Integer.parseInt(key.substring(tagPrefix.length()));
                    } catch (NumberFormatException malformed) {
                        continue; // corrupt key — skip the entry
                    }
                    Optional<ItemStack> stack = ItemStack.parse(access, node.getCompound("item"));
                    if (stack.isEmpty()) {
                        LOGGER.warn("Build Dim: {} restore: undecodable stack in slot {} — skipped",
                                prefix, slot);
                        continue;
                    }
                    try {
                        setStackInSlot.invoke(handler, slot, stack.get());
                    } catch (InvocationTargetException rejected) {
                        player.drop(stack.get(), false); // slot no longer there: dropped, as a vanilla one is
                    }
                }
            } catch (ReflectiveOperationException bindFailure) {
                LOGGER.error("Build Dim: {} restore failed.", prefix, bindFailure);
            }
        }
    }

    /**
     * Curios: the equipped-curios handler of the player's Curios inventory.
     */
    final class CuriosSlots extends HandlerBased {
        private final Method getCuriosInventory;
        private final Method getEquippedCurios;

        CuriosSlots() throws ReflectiveOperationException {
            super("curios");
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            this.getCuriosInventory = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
            Class<?> handlerClass = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
            this.getEquippedCurios = handlerClass.getMethod("getEquippedCurios");
        }

        @Override
        protected Object handler(ServerPlayer player) throws ReflectiveOperationException {
            // Static API call; an empty Optional means the player has no Curios inventory,
            // reported as a null handler.
            Optional<?> inv = (Optional<?>) getCuriosInventory.invoke(null, player);
            return inv.isEmpty() ? null : getEquippedCurios.invoke(inv.get());
        }
    }

    /**
     * Cosmetic Armor Reworked: the cosmetic armor stacks, looked up by the
     * player's UUID.
     */
    final class CosArmorSlots extends HandlerBased {
        private final Method getCAStacks;

        CosArmorSlots() throws ReflectiveOperationException {
            super("cosarmor");
            Class<?> apiClass = Class.forName("lain.mods.cos.api.CosArmorAPI");
            this.getCAStacks = apiClass.getMethod("getCAStacks", UUID.class);
        }

        @Override
        protected Object handler(ServerPlayer player) throws ReflectiveOperationException {
            // Static API call keyed by UUID rather than the player entity.
            return getCAStacks.invoke(null, player.getUUID());
        }
    }
}
