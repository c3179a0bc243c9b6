/*
 * Wires game-bus listeners that run plot work, swap inventories and enforce the build dimension's
 * rules. Each server tick is forwarded to PlotTickProcessor after the tick ends, and a dimension
 * change of a server player goes to the inventory handler. In the build dimension, placements that
 * BlockedPlotMutations denies are cancelled, and right clicks are cancelled on blocked blocks or
 * when the selection tool consumes them. Commands typed by players are checked against the
 * blocked_commands config before they run, and the mod's commands are added to the dispatcher.
 */
package com.drarolia.plot;

import com.drarolia.config.DraroLiaConfig;
import com.drarolia.plot.inventory.DraroLiaInventoryHandler;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Game-bus listeners: plot work each tick, the inventory swap, and the build dimension's rules. */
public final class PlotServerEvents {
    private PlotServerEvents() {
    }

    public static void register(IEventBus gameBus) {
        gameBus.addListener(PlotServerEvents::onServerTick);
        gameBus.addListener(PlotServerEvents::onChangedDimension);
        gameBus.addListener(PlotServerEvents::onBlockPlaced);
        gameBus.addListener(PlotServerEvents::onRightClickBlock);
        gameBus.addListener(PlotServerEvents::onLeftClickBlock);
        gameBus.addListener(PlotServerEvents::onCommand);
        gameBus.addListener(PlotServerEvents::onRegisterCommands);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // The Post phase runs plot work after the tick's own world updates.
        PlotTickProcessor.onServerTick(event.getServer());
    }

    private static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DraroLiaInventoryHandler.handle(player);
        }
    }

    private static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Only a real Level is checked; a placement reported on any other level accessor is left
        // alone.
        if (event.getLevel() instanceof Level level && PlotLayout.isBuildDimension(level)
                && BlockedPlotMutations.deniesWorldMutation(event.getPos(), event.getPlacedBlock())) {
            event.setCanceled(true);
        }
    }

    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (!PlotLayout.isBuildDimension(level)) {
            return;
        }
        // The blocked-block check comes first, so such a block refuses a right click even when the
        // player holds the selection tool.
        if (BlockedPlotMutations.isRightClickBlockedBlock(level.getBlockState(event.getPos()))) {
            event.setCanceled(true);
        } else if (event.getEntity() instanceof ServerPlayer player
                && PlotGameplayService.onSelectionToolClick(player, event.getItemStack(), event.getPos(), false)) {
            event.setCanceled(true);
        }
    }

    private static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // This path has no dimension check here, so onSelectionToolClick alone decides whether the
        // click is used.
        if (event.getEntity() instanceof ServerPlayer player
                && PlotGameplayService.onSelectionToolClick(player, event.getItemStack(), event.getPos(), true)) {
            event.setCanceled(true);
        }
    }

    /** Cancels a player's command whose root word or multi-word prefix is listed in blocked_commands. */
    private static void onCommand(CommandEvent event) {
        CommandSourceStack source = event.getParseResults().getContext().getSource();
        ServerPlayer player = source.getPlayer();
        // Commands from sources without a player, such as the console, are never blocked.
        if (player == null) {
            return;
        }
        if (DraroLiaConfig.BLOCKED_COMMANDS_ONLY_IN_BUILD_DIMENSION.get() && !PlotLayout.isBuildDimension(player.level())) {
            return;
        }
        // The line is normalised before matching: "  /Gamemode   creative " becomes "gamemode
        // creative".
        String line = event.getParseResults().getReader().getString().trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        for (String entry : DraroLiaConfig.BLOCKED_COMMANDS.get()) {
            String blocked = entry == null ? "" : entry.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
            // Matching is by whole words: "gamemode" blocks both "gamemode" and "gamemode
            // creative", but "game" blocks neither. Null or blank entries are skipped, and the
            // first match sends one message and stops.
            if (!blocked.isEmpty() && (line.equals(blocked) || line.startsWith(blocked + " "))) {
                event.setCanceled(true);
                player.sendSystemMessage(Component.translatable("build_dim.command_blocked", blocked));
                return;
            }
        }
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        PlotGameplayService.registerCommands(event.getDispatcher());
    }
}
