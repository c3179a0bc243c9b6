/*
 * Tests the build dimension end to end on a settled host. It covers first-start plot generation
 * over ticks, a store and half-finished job surviving a host restart, the inventory, XP and curios
 * swap on entering and leaving, and the placement and right-click rules. It also covers
 * blocked-command matching and the three bands of XpMath.totalXp. World positions follow the
 * fixture's 2 x 2 grid: plots span x and z 0..15 and 32..47, the gap spans 16..31, and the build
 * ceiling is 70.
 */
package com.drarolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarolia.client.PlotAdminShellScreen;
import com.drarolia.config.DraroLiaConfig;
import com.drarolia.plot.PlotLayout;
import com.drarolia.plot.inventory.XpMath;

import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.junit.jupiter.api.Test;

import standin.Host;
import standin.Interactions;
import top.theillusivec4.curios.api.CuriosApi;

class BuildDimensionTest extends HostFixture {
    static {
        // Runs once when the class is initialised, before any host is started, so curios counts as
        // loaded and the curios inventory used below exists.
        ModList.get().setLoaded("curios");
    }

    @Test
    void firstStartGeneratesEveryPlotOverTicks() {
        // The 2 x 2 grid gives four plots, indexes 0 to 3.
        for (int i = 0; i < 4; i++) {
            PlotLayout.PlotBounds b = PlotLayout.bounds(store(), i);
            assertTrue(store().plot(i).initialized);
            // Each unclaimed plot is layered with bedrock at y 55, stone from 56 to 59 and air
            // from 60, checked at opposite corners of its bounds.
            assertEquals("bedrock", block(build(), b.minX(), 55, b.minZ()));
            for (int y = 56; y <= 59; y++) {
                assertEquals("stone", block(build(), b.maxX(), y, b.maxZ()));
            }
            assertEquals("air", block(build(), b.minX(), 60, b.minZ()));
        }
        // x 20 lies in the gap between the two columns, so every level from below the bedrock to
        // above the floor must stay empty.
        for (int y = 54; y <= 60; y++) {
            assertEquals("air", block(build(), 20, y, 5), "gap at y " + y);
        }
    }

    @Test
    void storeAndHalfDoneJobSurviveRestart() {
        // /plot claims plot 0 and queues its generation job, and two ticks leave that job still
        // active, so the restart catches it half done.
        run("/plot");
        host.tick(2);
        assertNotNull(store().activeJob());
        // Entering the build dimension stores a build inventory snapshot, which must still be
        // there after the restart.
        host.player.teleportTo(build(), 5, 60, 5, 0, 0);
        build().setBlock(new BlockPos(20, 60, 5), Blocks.GLASS.defaultBlockState(), 3);
        // Glass is put in the gap and a wipe of that gap strip is queued but not run before the
        // stop, so only a persisted queue can remove it.
        store().enqueueOrphanFootprintWipes(PlotLayout.verticalGapStrip(store(), 0, 0).stream().toList(), false);
        host.stop();

        // The new host reuses the same world directory and output stream, so it loads what the
        // first host saved.
        host = new Host(dir, new PrintStream(out, true));
        settle();
        assertEquals("Dev", store().plot(0).ownerName);
        // The resumed job finishes the claimed floor: white concrete inside and black concrete on
        // the corner.
        assertEquals("white_concrete", block(build(), 5, 59, 5));
        assertEquals("black_concrete", block(build(), 0, 59, 0));
        assertTrue(store().getBuildInventorySnapshot(host.player.getUUID()).isPresent());
        assertEquals("air", block(build(), 20, 60, 5), "the queued gap wipe ran after the restart");
    }

    @Test
    void enteringSwapsInventoryXpAndCuriosLeavingRestoresThem() {
        // Items, 100 XP points and a curio are set up before entering so each can be checked as
        // moved away and then restored.
        host.player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        host.player.giveExperiencePoints(100);
        IItemHandlerModifiable curios = CuriosApi.getCuriosInventory(host.player).orElseThrow().getEquippedCurios();
        curios.setStackInSlot(1, new ItemStack(Items.APPLE));

        host.player.teleportTo(build(), 5, 60, 5, 0, 0);
        assertTrue(host.player.getInventory().getItem(0).isEmpty());
        assertEquals(0, host.player.experienceLevel);
        assertTrue(curios.getStackInSlot(1).isEmpty());
        // A snapshot entry is built whose slot the restore cannot place, and it is put at the
        // front of the snapshot's modded list, so every later entry is restored after it.
        CompoundTag stale = new CompoundTag();
        stale.putString("key", "curios:" + CuriosApi.EQUIPPED_SLOTS);
        stale.put("item", new ItemStack(Items.STICK).save(host.player.registryAccess()));
        store().getBuildInventorySnapshot(host.player.getUUID()).orElseThrow()
                .getList("modded", Tag.TAG_COMPOUND).add(0, stale);

        // Leaving to the overworld restores the snapshot.
        host.player.teleportTo(host.server.overworld(), 0, 64, 0, 0, 0);
        assertEquals(3, host.player.getInventory().getItem(0).getCount());
        // 100 points land between level 7 (49 + 42 = 91 total) and level 8 (64 + 48 = 112 total),
        // so the restored level is 7.
        assertEquals(7, host.player.experienceLevel);
        assertTrue(curios.getStackInSlot(1).is(Items.APPLE), "restored after a slot that is no longer there");
        // The box around the overworld spawn at 0, 64, 0 catches the stack dropped for the
        // unplaceable slot.
        assertTrue(host.server.overworld().getEntitiesOfClass(ItemEntity.class, new AABB(-5, 60, -5, 5, 70, 5))
                .stream().anyMatch(e -> e.getItem().is(Items.STICK)), "that slot's stack is dropped");
    }

    @Test
    void placementsAndRightClicksFollowTheLists() {
        host.player.teleportTo(build(), 5, 60, 5, 0, 0);
        // Inside the build dimension, command blocks and end portal frames are refused, and so is
        // anything above the ceiling of 70.
        assertFalse(place(5, 60, 5, Blocks.COMMAND_BLOCK.defaultBlockState()));
        assertFalse(place(5, 60, 5, Blocks.END_PORTAL_FRAME.defaultBlockState()));
        assertFalse(place(5, 71, 5, Blocks.STONE.defaultBlockState()));
        assertEquals("air", block(build(), 5, 71, 5));
        assertTrue(place(6, 60, 5, Blocks.STONE.defaultBlockState()));
        // Plain stone can be placed, but right-clicking it is refused.
        assertFalse(Interactions.useItemOn(host.player, new BlockPos(6, 60, 5)));
        // An ender chest can be placed, and right-clicking it is allowed.
        assertTrue(place(5, 60, 5, Blocks.ENDER_CHEST.defaultBlockState()));
        assertTrue(Interactions.useItemOn(host.player, new BlockPos(5, 60, 5)), "right-click on a listed block");

        host.player.teleportTo(host.server.overworld(), 0, 64, 0, 0, 0);
        // The same command block placement succeeds in the overworld.
        assertTrue(place(0, 70, 0, Blocks.COMMAND_BLOCK.defaultBlockState()), "rules hold in the build dimension only");
    }

    @Test
    void blockedCommandsMatchPrefixCaseInsensitiveWhereTheSettingSays() {
        // The entry has capitals and a double space, yet /PLOT admin still matches it below, so
        // neither case nor spacing is compared exactly.
        DraroLiaConfig.BLOCKED_COMMANDS.set(List.of("Plot  Admin"));
        run("/plot admin");
        // By default the list applies only in the build dimension, so in the overworld the command
        // opens the admin screen.
        assertInstanceOf(PlotAdminShellScreen.class, Minecraft.getInstance().screen, "allowed outside the build dimension");

        // The screen is cleared so that a still-null screen at 147 proves the blocked command
        // opened nothing.
        Minecraft.getInstance().setScreen(null);
        host.player.teleportTo(build(), 5, 60, 5, 0, 0);
        assertTrue(run("/PLOT admin").contains("The command /plot admin is blocked here."));
        assertEquals(null, Minecraft.getInstance().screen);
        // /plot is a prefix of the entry, not the other way round, so it stays allowed.
        assertFalse(run("/plot").contains("blocked"), "a longer entry does not block its root word");

        // With this setting off, the list applies in every dimension.
        DraroLiaConfig.BLOCKED_COMMANDS_ONLY_IN_BUILD_DIMENSION.set(false);
        host.player.teleportTo(host.server.overworld(), 0, 64, 0, 0, 0);
        assertTrue(run("/plot admin").contains("blocked here"));
        // Config values are static and outlive this test's host, so the default is put back.
        DraroLiaConfig.BLOCKED_COMMANDS_ONLY_IN_BUILD_DIMENSION.set(true);
    }

    @Test
    void totalXpFollowsTheThreeBands() {
        // At level 10 the first band gives 100 + 60 = 160 with no progress; with half of 27 added,
        // 173.5 rounds to 174.
        assertEquals(160, XpMath.totalXp(10, 0f, 27));
        assertEquals(174, XpMath.totalXp(10, 0.5f, 27));
        // At level 20 the second band gives 1000 - 810 + 360 = 550, and at level 40 the third band
        // gives 7200 - 6500 + 2220 = 2920.
        assertEquals(550, XpMath.totalXp(20, 0f, 62));
        assertEquals(2920, XpMath.totalXp(40, 0f, 202));
    }

    /**
     * Returns whether Interactions accepted the placement for the player at that position.
     */
    private boolean place(int x, int y, int z, BlockState state) {
        return Interactions.placeBlock(host.player, new BlockPos(x, y, z), state);
    }
}
