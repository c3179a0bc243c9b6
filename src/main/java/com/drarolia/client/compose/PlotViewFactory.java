/*
 * Builds the widget tree for the plot settings screen from the screen's current snapshot and
 * state. Each button hands its click back to the screen, mostly as a PlotAction passed to
 * screen.send, so the factory keeps no state beyond the screen reference. The tree is a scrolling
 * body holding a title, a two-tab bar for default floor and custom schematic choices, a panel of
 * plot controls, and a footer with remove and teleport buttons. Text, selections and confirm
 * labels are read once per build, so a changed snapshot or armed danger shows only after build
 * runs again.
 */
package com.drarolia.client.compose;

import com.drarolia.client.ClientHooks;
import com.drarolia.client.PlotShellScreen;
import com.drarolia.client.widget.PlotFloorListNode;
import com.drarolia.client.widget.PlotIconButtonNode;
import com.drarolia.client.widget.PlotSchematicTableNode;
import com.drarolia.network.PlotAction;
import com.drarolia.network.PlotGuiSnapshot;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.core.node.HeadingNode;
import com.dtmpro621.moderngui.core.node.LabelNode;
import com.dtmpro621.moderngui.layout.RowLayoutNode;
import com.dtmpro621.moderngui.layout.ScrollLayoutNode;
import com.dtmpro621.moderngui.principle.InformationRegion;
import com.dtmpro621.moderngui.theme.TypographyRole;
import com.dtmpro621.moderngui.widget.ButtonNode;
import com.dtmpro621.moderngui.widget.ButtonStyle;
import com.dtmpro621.moderngui.widget.TabBarNode;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;

/**
 * ModernGUI building blocks for the main plot settings view.
 */
public final class PlotViewFactory {

    /**
     * Supplies the snapshot, the tab index, the schematic table and the confirm state, and
     * receives every button action.
     */
    private final PlotShellScreen screen;

    public PlotViewFactory(PlotShellScreen screen) {
        this.screen = screen;
    }

    public UiNode build(UiContext ctx) {
        PlotGuiSnapshot snap = screen.snapshot();

        HeadingNode title = new HeadingNode(Component.literal(snap.title()));

        // The list starts on the snapshot's floor index, and picking a floor sends the chosen
        // index as FLOOR_SET_INDEX.
        PlotFloorListNode floorList = new PlotFloorListNode(snap.floorIndex(),
                idx -> screen.send(PlotAction.FLOOR_SET_INDEX, idx));

        ButtonNode saveMaterial = btn(Component.translatable("build_dim.gui.save_material"),
                () -> screen.send(PlotAction.FLOOR_SAVE_PREF), ButtonStyle.SECONDARY);

        ScrollLayoutNode defaultPanel = new ScrollLayoutNode(InformationRegion.PRIMARY);
        defaultPanel.add(new LabelNode(Component.translatable("build_dim.gui.floor_caption_default"), TypographyRole.META));
        defaultPanel.add(floorList);
        defaultPanel.add(saveMaterial);

        // The table is taken from the screen rather than created here, so the save button below
        // refreshes whatever instance the screen hands out.
        PlotSchematicTableNode schematicTable = screen.schematicTable();

        RowLayoutNode customActions = new RowLayoutNode(InformationRegion.PRIMARY);
        // The refresh runs right after the save is sent, in the same click, so the table reloads
        // its entries without waiting for a rebuild.
        customActions.add(btn(Component.translatable("build_dim.gui.save_schematic"), () -> {
            screen.send(PlotAction.SAVE_LAYOUT);
            schematicTable.refreshEntries();
        }, ButtonStyle.SECONDARY));
        // Opens the exports folder locally through ClientHooks; no PlotAction is sent for this
        // button.
        customActions.add(btn(Component.translatable("build_dim.gui.open_exports"),
                ClientHooks::openExportsFolder, ButtonStyle.GHOST));

        ScrollLayoutNode customPanel = new ScrollLayoutNode(InformationRegion.PRIMARY);
        customPanel.add(new LabelNode(Component.translatable("build_dim.gui.floor_caption_custom"), TypographyRole.META));
        customPanel.add(schematicTable);
        customPanel.add(customActions);

        // Starts on the tab index the screen reports, counted in the order the two tabs are added
        // below.
        TabBarNode tabs = new TabBarNode(InformationRegion.PRIMARY, screen.floorTabIndex());
        tabs.addTab(Component.translatable("build_dim.gui.tab.default"), defaultPanel);
        tabs.addTab(Component.translatable("build_dim.gui.tab.custom"), customPanel);

        LabelNode controlsLabel = new LabelNode(Component.translatable("build_dim.gui.section.plot_controls"), TypographyRole.META);

        RowLayoutNode controlsRow1 = new RowLayoutNode(InformationRegion.PRIMARY);
        controlsRow1.add(btn(Component.translatable("build_dim.gui.clear_drops"),
                () -> screen.send(PlotAction.CLEAR_ENTITIES), ButtonStyle.SECONDARY));
        controlsRow1.add(btn(Component.translatable("build_dim.gui.reset_air"),
                () -> screen.send(PlotAction.RESET_AIR), ButtonStyle.SECONDARY));

        RowLayoutNode controlsRow2 = new RowLayoutNode(InformationRegion.PRIMARY);
        controlsRow2.add(btn(Component.translatable("build_dim.gui.reset_floor"),
                () -> screen.send(PlotAction.RESET_FLOOR), ButtonStyle.SECONDARY));
        // While the screen reports RESET_ALL as armed, the label becomes the click-again prompt;
        // the click goes to screen.onDangerResetAll instead of a direct send.
        controlsRow2.add(btn(screen.dangerConfirmActive(PlotShellScreen.ArmedDanger.RESET_ALL)
                        ? Component.translatable("build_dim.gui.click_again_confirm")
                        : Component.translatable("build_dim.gui.reset_all"),
                screen::onDangerResetAll, ButtonStyle.DESTRUCTIVE));

        RowLayoutNode controlsRow3 = new RowLayoutNode(InformationRegion.PRIMARY);
        controlsRow3.add(btn(Component.translatable("build_dim.gui.set_home"),
                () -> screen.send(PlotAction.SET_HOME), ButtonStyle.GHOST));

        ScrollLayoutNode controlsPanel = new ScrollLayoutNode(InformationRegion.SECONDARY);
        controlsPanel.add(controlsLabel);
        controlsPanel.add(controlsRow1);
        controlsPanel.add(controlsRow2);
        controlsPanel.add(controlsRow3);

        // Same two-step label pattern as reset-all but keyed on REMOVE, so each danger button
        // shows its own confirm text.
        Component removeLabel = screen.dangerConfirmActive(PlotShellScreen.ArmedDanger.REMOVE)
                ? Component.translatable("build_dim.gui.click_again_confirm")
                : Component.translatable("build_dim.gui.remove_plot");

        RowLayoutNode footer = new RowLayoutNode(InformationRegion.PRIMARY);
        // Icon buttons take an item stack as the icon, and getDefaultInstance gives a single stack
        // of that item.
        footer.add(new PlotIconButtonNode(
                Items.BARRIER.getDefaultInstance(),
                removeLabel,
                screen::onDangerRemove,
                ButtonStyle.DESTRUCTIVE));
        footer.add(new PlotIconButtonNode(
                Items.ENDER_PEARL.getDefaultInstance(),
                Component.translatable("build_dim.gui.teleport"),
                () -> screen.send(PlotAction.TELEPORT),
                ButtonStyle.PRIMARY));

        ScrollLayoutNode body = new ScrollLayoutNode(InformationRegion.PRIMARY);
        body.add(title);
        body.add(tabs);
        body.add(controlsPanel);
        body.add(footer);
        return body;
    }

    /**
     * Adapts a plain Runnable to ButtonNode's callback and ignores the argument the callback
     * receives.
     */
    private static ButtonNode btn(Component label, Runnable onClick, ButtonStyle style) {
        return new ButtonNode(label, c -> onClick.run(), style);
    }
}
