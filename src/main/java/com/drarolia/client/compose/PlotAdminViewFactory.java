/*
 * Assembles the admin screen's node tree. A horizontal split holds the plot map grid on the left
 * and a scrolling control column on the right, with an orphan banner and a footer below it. The
 * draft text fields are bound to the screen's string observables and returned with the root.
 * Buttons either send admin actions straight away or call the screen to start the grid and stride
 * flows or open popups. The checkboxes write the job-progress and clear options back to the
 * screen.
 */
package com.drarolia.client.compose;

import com.drarolia.client.PlotAdminShellScreen;
import com.drarolia.client.gui.admin.PlotAdminGridHost;
import com.drarolia.client.layout.NaturalColumnLayoutNode;
import com.drarolia.client.widget.PlotAdminGridNode;
import com.drarolia.client.widget.PlotAdminOrphanBannerNode;
import com.drarolia.client.widget.PlotAdminSelectionSummaryNode;
import com.drarolia.network.PlotAdminAction;
import com.drarolia.network.PlotAdminCell;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.core.node.HeadingNode;
import com.dtmpro621.moderngui.core.node.LabelNode;
import com.dtmpro621.moderngui.layout.RowLayoutNode;
import com.dtmpro621.moderngui.layout.ScrollLayoutNode;
import com.dtmpro621.moderngui.layout.SplitLayoutNode;
import com.dtmpro621.moderngui.principle.InformationRegion;
import com.dtmpro621.moderngui.state.Observable;
import com.dtmpro621.moderngui.theme.TypographyRole;
import com.dtmpro621.moderngui.widget.ButtonNode;
import com.dtmpro621.moderngui.widget.ButtonStyle;
import com.dtmpro621.moderngui.widget.CheckboxNode;
import com.dtmpro621.moderngui.widget.TextFieldNode;

import net.minecraft.network.chat.Component;

/** Builds the admin screen layout (plot map, grid and stride controls, actions, footer). */
public final class PlotAdminViewFactory {

    private final PlotAdminShellScreen screen;

    public PlotAdminViewFactory(PlotAdminShellScreen screen) { this.screen = screen; }

    /**
     * Root node plus the four draft fields, returned together so the caller keeps handles to the
     * inputs after composing.
     */
    public record DraftFields(UiNode root,
                              TextFieldNode colsField, TextFieldNode rowsField,
                              TextFieldNode chunkField, TextFieldNode gapField) {}

    /**
     * One grid host feeds both the map grid and the selection summary, so both read the same
     * source.
     */
    public DraftFields build(UiContext ctx, PlotAdminGridHost host) {
        PlotAdminGridNode grid = new PlotAdminGridNode(host);

        NaturalColumnLayoutNode mapCard = new NaturalColumnLayoutNode(InformationRegion.PRIMARY);
        mapCard.add(new HeadingNode(Component.translatable("build_dim.admin.map_title")));
        mapCard.addGrow(grid);

        // Length caps are four characters for columns and rows and two for plot and gap chunk
        // counts; draftField cuts longer input back.
        TextFieldNode colsField = draftField(Component.translatable("build_dim.admin.cols.hint"), screen.colsDraft(), 4);
        TextFieldNode rowsField = draftField(Component.translatable("build_dim.admin.rows.hint"), screen.rowsDraft(), 4);
        TextFieldNode chunkField = draftField(Component.translatable("build_dim.admin.plot_chunks.hint"), screen.chunkDraft(), 2);
        TextFieldNode gapField = draftField(Component.translatable("build_dim.admin.gap_chunks.hint"), screen.gapDraft(), 2);

        CheckboxNode progressToggle = new CheckboxNode(
            Component.translatable("build_dim.admin.show_job_progress"),
            screen.showJobProgressUi(), screen::setShowJobProgressUi);
        CheckboxNode clearAirToggle = new CheckboxNode(
            Component.translatable("build_dim.admin.clear_include_air"),
            screen.clearOptsIncludeAir(), screen::setClearOptsIncludeAir);
        CheckboxNode clearGapToggle = new CheckboxNode(
            Component.translatable("build_dim.admin.clear_include_gap"),
            screen.clearOptsIncludeGap(), screen::setClearOptsIncludeGap);

        // Counted once per build, so the label only changes when the layout is rebuilt. The format
        // arguments are the claimed count, then the total: 3 claimed of 12 cells passes 3 and 12.
        int claimed = (int) screen.snapshot().cells().stream()
            .filter(PlotAdminCell::claimed).count();
        Component stats = Component.translatable("build_dim.admin.stats_claimed",
            claimed, screen.snapshot().cells().size());

        PlotAdminSelectionSummaryNode selectionSummary = new PlotAdminSelectionSummaryNode(host);

        // The first row sends the chosen action for the selection through sendSel, with no
        // confirmation step in this layout.
        RowLayoutNode actionRow1 = new RowLayoutNode(InformationRegion.SECONDARY);
        actionRow1.add(btn(Component.translatable("build_dim.admin.tp_here"),
            () -> screen.sendSel(PlotAdminAction.TELEPORT), ButtonStyle.SECONDARY));
        actionRow1.add(btn(Component.translatable("build_dim.admin.clear_owner"),
            () -> screen.sendSel(PlotAdminAction.CLEAR_OWNERSHIP), ButtonStyle.SECONDARY));
        actionRow1.add(btn(Component.translatable("build_dim.admin.force_regen"),
            () -> screen.sendSel(PlotAdminAction.FORCE_REGEN), ButtonStyle.SECONDARY));

        // Regenerating unclaimed plots opens a proceed/return popup instead of sending directly.
        RowLayoutNode actionRow2 = new RowLayoutNode(InformationRegion.SECONDARY);
        actionRow2.add(btn(Component.translatable("build_dim.admin.regen_unclaimed"),
            screen::openRegenUnclaimedPopup, ButtonStyle.SECONDARY));

        ScrollLayoutNode rightColumn = new ScrollLayoutNode(InformationRegion.SECONDARY);
        rightColumn.add(sectionLabel(Component.translatable("build_dim.admin.section_grid")));
        rightColumn.add(labeledRow(Component.translatable("build_dim.admin.cols"), colsField));
        rightColumn.add(labeledRow(Component.translatable("build_dim.admin.rows"), rowsField));
        rightColumn.add(btn(Component.translatable("build_dim.admin.apply_grid"), screen::beginApplyGrid, ButtonStyle.PRIMARY));
        rightColumn.add(progressToggle);
        rightColumn.add(clearAirToggle);
        rightColumn.add(clearGapToggle);
        rightColumn.add(sectionLabel(Component.translatable("build_dim.admin.section_stride")));
        rightColumn.add(labeledRow(Component.translatable("build_dim.admin.plot_chunks"), chunkField));
        rightColumn.add(labeledRow(Component.translatable("build_dim.admin.gap_chunks"), gapField));
        rightColumn.add(btn(Component.translatable("build_dim.admin.apply_stride"), screen::beginApplyStride, ButtonStyle.PRIMARY));
        rightColumn.add(new LabelNode(stats));
        rightColumn.add(selectionSummary);
        rightColumn.add(actionRow1);
        rightColumn.add(actionRow2);

        // Gives 0.56 of the width to the map card and the rest to the control column.
        SplitLayoutNode split = new SplitLayoutNode(InformationRegion.PRIMARY, SplitLayoutNode.Axis.HORIZONTAL, 0.56f);
        split.setFirst(mapCard);
        split.setSecond(rightColumn);

        // Gets the snapshot getter rather than a snapshot value, so it can read whatever snapshot
        // the screen holds when the banner asks.
        PlotAdminOrphanBannerNode orphanBanner =
            new PlotAdminOrphanBannerNode(screen::snapshot);

        RowLayoutNode footer = new RowLayoutNode(InformationRegion.PRIMARY);
        footer.add(btn(Component.literal("?"), screen::openHelpPopup, ButtonStyle.GHOST));
        // Refresh sends REFRESH with all four numeric arguments zero.
        footer.add(btn(Component.translatable("build_dim.admin.refresh_now"),
            () -> screen.sendAdmin(PlotAdminAction.REFRESH, 0, 0, 0, 0), ButtonStyle.SECONDARY));

        // Only the split is added as a growing child; the banner and footer follow it in order.
        NaturalColumnLayoutNode body = new NaturalColumnLayoutNode(InformationRegion.PRIMARY);
        body.addGrow(split);
        body.add(orphanBanner);
        body.add(footer);

        return new DraftFields(body, colsField, rowsField, chunkField, gapField);
    }

    /**
     * When an edit is longer than maxLen, the stored value is cut to its first maxLen characters,
     * so "12345" in a four-character field becomes "1234". Null text is left alone.
     */
    private TextFieldNode draftField(Component hint, Observable<String> value, int maxLen) {
        return new TextFieldNode(hint, value, text -> {
            if (text != null && text.length() > maxLen) value.set(text.substring(0, maxLen));
        });
    }

    private static LabelNode sectionLabel(Component text) {
        return new LabelNode(text,
            TypographyRole.SECTION);
    }

    private static UiNode labeledRow(Component label, TextFieldNode field) {
        LabelNode labelNode =
            new LabelNode(label);
        RowLayoutNode row = new RowLayoutNode(InformationRegion.SECONDARY);
        row.add(labelNode);
        row.add(field);
        return row;
    }

    /**
     * Same Runnable-to-click adapter as in the modal factory.
     */
    private static ButtonNode btn(Component label, Runnable onClick, ButtonStyle style) {
        return new ButtonNode(label, c -> onClick.run(), style);
    }
}
