/*
 * Client-side owner screen for a plot. It holds a server-sent snapshot, tracks the active floor
 * tab and runs a two-click confirmation for destructive actions. Switching tabs tells the server
 * the floor regeneration mode, 0 for default and 1 for custom. The custom tab also refreshes the
 * schematic table, whose chosen files are read from disk and uploaded as an import payload. A
 * danger action arms on the first click and fires on a second click of the same kind within
 * CONFIRM_TICKS, and tick counts that window down. Layout is delegated to PlotViewFactory on each
 * compose.
 */
package com.drarolia.client;

import com.drarolia.client.compose.PlotViewFactory;
import com.drarolia.client.widget.PlotSchematicTableNode;
import com.drarolia.network.PlotAction;
import com.drarolia.network.PlotActionPayload;
import com.drarolia.network.PlotGuiSnapshot;
import com.drarolia.network.PlotImportFloorPayload;
import com.dtmpro621.moderngui.api.ModernScreen;
import com.dtmpro621.moderngui.core.DirtyMask;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.state.Observable;
import com.dtmpro621.moderngui.theme.DensityProfile;
import com.dtmpro621.moderngui.theme.ThemePreset;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;

/**
 * Plot owner GUI shell: floor tabs and danger confirmations; layout in
 * {@link PlotViewFactory}.
 */
public final class PlotShellScreen extends ModernScreen {
    /**
     * Confirmation window in client ticks; at Minecraft's 20 ticks per second, 80 gives four
     * seconds.
     */
    private static final int CONFIRM_TICKS = 80;

    private final PlotGuiSnapshot snapshot;
    private final PlotSchematicTableNode schematicTable;
    /**
     * Tab index for a tab widget to bind to; 1 maps to CUSTOM and any other value, null included,
     * maps to DEFAULT.
     */
    private final Observable<Integer> floorTabIndex = new Observable<>(0);

    public enum FloorTab {
        DEFAULT,
        CUSTOM
    }

    public enum ArmedDanger {
        NONE,
        RESET_ALL,
        REMOVE
    }

    private FloorTab activeTab = FloorTab.DEFAULT;
    private ArmedDanger armedDanger = ArmedDanger.NONE;
    private int armedTicks;

    public PlotShellScreen(PlotGuiSnapshot snapshot) {
        super(Component.literal(snapshot.title()));
        this.snapshot = snapshot;
        this.schematicTable = new PlotSchematicTableNode(this::importExportFile);
        setTheme(ThemePreset.EMBER.tokens());
        setDensity(DensityProfile.comfortable());
        // Bridges index changes back into setActiveTab. The equality check here and the early
        // return in setActiveTab stop the loop when setActiveTab writes the index back.
        floorTabIndex.subscribe(
                idx -> {
                    FloorTab tab = idx != null && idx == 1 ? FloorTab.CUSTOM : FloorTab.DEFAULT;
                    if (activeTab != tab) setActiveTab(tab);
                });
    }

    public PlotGuiSnapshot snapshot() { return snapshot; }
    public PlotSchematicTableNode schematicTable() { return schematicTable; }

    public FloorTab activeTab() { return activeTab; }
    public Observable<Integer> floorTabIndex() { return floorTabIndex; }

    /**
     * Re-selecting the current tab returns early, so the regen mode packet is not resent. A real
     * change also cancels any armed danger confirmation and forces a structure rebuild, since the
     * body differs per tab.
     */
    public void setActiveTab(FloorTab tab) {
        if (activeTab == tab) return;
        this.activeTab = tab;
        if (tab == FloorTab.DEFAULT) {
            send(PlotAction.FLOOR_REGEN_MODE, 0);
        } else {
            send(PlotAction.FLOOR_REGEN_MODE, 1);
            schematicTable.refreshEntries();
        }
        disarmDanger();
        // Set after activeTab is updated, so the subscriber finds the tabs equal and does not call
        // back in.
        floorTabIndex.set(tab == FloorTab.CUSTOM ? 1 : 0);
        markDirty(DirtyMask.STRUCTURE);
    }

    public ArmedDanger armedDanger() { return armedDanger; }
    public int armedTicks() { return armedTicks; }
    /**
     * True only while this kind is armed and its window has not run out.
     */
    public boolean dangerConfirmActive(ArmedDanger kind) {
        return armedDanger == kind && armedTicks > 0;
    }

    /**
     * First click arms RESET_ALL for CONFIRM_TICKS, and a second click while still armed sends it
     * and disarms. Clicking the other danger button in between re-arms with that kind, so one
     * click of each sends nothing.
     */
    public void onDangerResetAll() {
        if (armedDanger == ArmedDanger.RESET_ALL && armedTicks > 0) {
            send(PlotAction.RESET_ALL);
            disarmDanger();
        } else {
            armedDanger = ArmedDanger.RESET_ALL;
            armedTicks = CONFIRM_TICKS;
            markDataChanged();
        }
    }

    /**
     * Same arm-then-confirm rule as onDangerResetAll, keyed on REMOVE.
     */
    public void onDangerRemove() {
        if (armedDanger == ArmedDanger.REMOVE && armedTicks > 0) {
            send(PlotAction.REMOVE);
            disarmDanger();
        } else {
            armedDanger = ArmedDanger.REMOVE;
            armedTicks = CONFIRM_TICKS;
            markDataChanged();
        }
    }

    public void disarmDanger() {
        // Marks data changed only when something was armed, so calling this while idle requests no
        // redraw.
        if (armedDanger != ArmedDanger.NONE || armedTicks != 0) {
            armedDanger = ArmedDanger.NONE;
            armedTicks = 0;
            markDataChanged();
        }
    }

    public void send(PlotAction action) { send(action, 0); }

    /**
     * The action is sent as its enum ordinal, so the order of PlotAction constants is part of the
     * packet; extra carries an argument such as the regen mode.
     */
    public void send(PlotAction action, int extra) {
        Minecraft.getInstance().getConnection().send(
                new ServerboundCustomPayloadPacket(new PlotActionPayload(action.ordinal(), extra)));
    }

    public void sendImportFloor(byte[] nbtGzip) {
        Minecraft.getInstance().getConnection().send(
                new ServerboundCustomPayloadPacket(new PlotImportFloorPayload(nbtGzip)));
    }

    /**
     * Callback given to the schematic table. It sends the file's bytes unchanged as the import
     * payload. If reading fails, a translated chat message is shown instead, and only when a
     * player exists.
     */
    public void importExportFile(Path path) {
        try {
            sendImportFloor(Files.readAllBytes(path));
        } catch (Exception e) {
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.displayClientMessage(
                        Component.translatable("build_dim.gui.import_read_failed"), false);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Counts the confirm window down, and reaching zero drops the armed kind. Each tick in the
        // window marks data changed so the countdown display can update.
        if (armedTicks > 0) {
            armedTicks--;
            if (armedTicks <= 0) armedDanger = ArmedDanger.NONE;
            markDataChanged();
        }
    }

    /**
     * Keeps the game running behind the screen in single-player.
     */
    public boolean isPauseScreen() { return false; }

    protected boolean usePanelOverlay() { return true; }

    protected float panelWidthRatio() { return 0.52f; }

    protected float panelHeightRatio() { return 0.88f; }

    /**
     * A new factory is built on each compose, so the layout reads the current tab and danger state
     * from this screen.
     */
    protected UiNode compose(UiContext ctx) {
        return new PlotViewFactory(this).build(ctx);
    }
}
