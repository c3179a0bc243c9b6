/*
 * Builds modal bodies for the admin screen and opens them through the screen's modal methods. Each
 * opener first closes all modals, so only one is open at a time. The grid-remove and stride-regen
 * confirmations walk per-phase queues of cells held by the screen. Each push shows the head cell
 * of the current phase. When that phase's queue is empty, the push shows no popup and calls the
 * screen to advance to the next phase or to send the final apply. Button callbacks are screen
 * methods, so the screen decides what follows each answer.
 */
package com.drarolia.client.compose;

import com.drarolia.client.PlotAdminShellScreen;
import com.drarolia.client.widget.WordWrappedSectionsNode;
import com.drarolia.network.PlotAdminAction;
import com.drarolia.network.PlotAdminCell;
import com.dtmpro621.moderngui.core.DirtyMask;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.core.node.HeadingNode;
import com.dtmpro621.moderngui.layout.ColumnLayoutNode;
import com.dtmpro621.moderngui.layout.RowLayoutNode;
import com.dtmpro621.moderngui.principle.InformationRegion;
import com.dtmpro621.moderngui.widget.ButtonNode;
import com.dtmpro621.moderngui.widget.ButtonStyle;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Builds admin-specific modal popups (grid remove flow, stride, help, regen unclaimed). */
public final class PlotAdminModalFactory {

    private final PlotAdminShellScreen screen;

    public PlotAdminModalFactory(PlotAdminShellScreen screen) { this.screen = screen; }

    public void pushGridConfirmPopup() {
        screen.closeAllModals();
        // With no flow running, or in the IDLE phase, there is nothing to confirm; the modals are
        // already closed, so only a rebuild is requested.
        if (!screen.isGridFlowActive() || screen.gridConfirmPhase() == PlotAdminShellScreen.GridConfirmPhase.IDLE) {
            screen.markDirty(DirtyMask.STRUCTURE); return;
        }
        // An empty queue skips the popup: the unclaimed phase advances, and the claimed phase
        // finishes by sending the apply. These returns do not mark the structure dirty here.
        if (screen.gridConfirmPhase() == PlotAdminShellScreen.GridConfirmPhase.UNCLAIMED) {
            if (screen.isGridUnclaimedQueueEmpty()) { screen.advanceGridPhaseAfterUnclaimed(); return; }
        } else if (screen.gridConfirmPhase() == PlotAdminShellScreen.GridConfirmPhase.CLAIMED) {
            if (screen.isGridClaimedQueueEmpty()) { screen.finishGridApplySend(); return; }
        }
        // In the UNCLAIMED and CLAIMED phases this is reached only with a non-empty queue, so the
        // peek has a cell to show.
        PlotAdminCell cell = screen.peekGridConfirmCell();
        boolean claimedPhase = screen.gridConfirmPhase() == PlotAdminShellScreen.GridConfirmPhase.CLAIMED;
        // Claimed cells have an owner, so their title and prompt are styled red. An empty owner
        // name is shown as an em dash.
        Component title = claimedPhase
            ? Component.translatable("build_dim.admin.grid_remove.title_claimed_phase").withStyle(ChatFormatting.RED)
            : Component.translatable("build_dim.admin.grid_remove.title_unclaimed_phase");
        Component promptLine = claimedPhase
            ? Component.translatable("build_dim.admin.grid_remove.prompt_claimed",
                cell.label(), cell.ownerName().isEmpty() ? "—" : cell.ownerName()).withStyle(ChatFormatting.RED)
            : Component.translatable("build_dim.admin.grid_remove.prompt_unclaimed",
                cell.label(), cell.ownerName().isEmpty() ? "—" : cell.ownerName());
        // Any phase other than UNCLAIMED gets the claimed yes-all label.
        Component yesAllLabel = Component.translatable(
            screen.gridConfirmPhase() == PlotAdminShellScreen.GridConfirmPhase.UNCLAIMED
                ? "build_dim.admin.grid_remove.yes_all_unclaimed"
                : "build_dim.admin.grid_remove.yes_all_claimed");
        // Yes confirms the shown cell, yes-all confirms the rest of the current phase, and return
        // aborts the whole flow.
        screen.openModalBody(buildConfirmBody(title, promptLine, yesAllLabel,
            screen::gridYesOneStep, screen::gridYesAllInCurrentPhase, screen::abortGridFlowFromModal));
        screen.markDirty(DirtyMask.STRUCTURE);
    }

    /**
     * Same phase walk as pushGridConfirmPopup, using the stride queues, stride callbacks and
     * stride-regen texts.
     */
    public void pushStrideConfirmPopup() {
        screen.closeAllModals();
        if (!screen.isStrideFlowActive() || screen.strideConfirmPhase() == PlotAdminShellScreen.StrideConfirmPhase.IDLE) {
            screen.markDirty(DirtyMask.STRUCTURE); return;
        }
        if (screen.strideConfirmPhase() == PlotAdminShellScreen.StrideConfirmPhase.UNCLAIMED) {
            if (screen.isStrideUnclaimedQueueEmpty()) { screen.advanceStridePhaseAfterUnclaimed(); return; }
        } else if (screen.strideConfirmPhase() == PlotAdminShellScreen.StrideConfirmPhase.CLAIMED) {
            if (screen.isStrideClaimedQueueEmpty()) { screen.finishStrideApplySend(); return; }
        }
        PlotAdminCell cell = screen.peekStrideConfirmCell();
        boolean claimedPhase = screen.strideConfirmPhase() == PlotAdminShellScreen.StrideConfirmPhase.CLAIMED;
        Component title = claimedPhase
            ? Component.translatable("build_dim.admin.stride_regen.title_claimed_phase").withStyle(ChatFormatting.RED)
            : Component.translatable("build_dim.admin.stride_regen.title_unclaimed_phase");
        // Unlike the grid flow, the unclaimed stride prompt passes only the cell label, with no
        // owner.
        Component promptLine = claimedPhase
            ? Component.translatable("build_dim.admin.stride_regen.prompt_claimed",
                cell.label(), cell.ownerName().isEmpty() ? "—" : cell.ownerName()).withStyle(ChatFormatting.RED)
            : Component.translatable("build_dim.admin.stride_regen.prompt_unclaimed", cell.label());
        Component yesAllLabel = Component.translatable(
            claimedPhase ? "build_dim.admin.stride_regen.yes_all_claimed"
                         : "build_dim.admin.stride_regen.yes_all_unclaimed");
        screen.openModalBody(buildConfirmBody(title, promptLine, yesAllLabel,
            screen::strideYesOneStep, screen::strideYesAllInCurrentPhase, screen::abortStrideFlowFromModal));
        screen.markDirty(DirtyMask.STRUCTURE);
    }

    /**
     * Return only closes the modal. Proceed closes it first, then sends REGEN_UNCLAIMED with zeros
     * for the three numeric arguments and the encoded clear options last. The return label reuses
     * the stride_clear key.
     */
    public void openRegenUnclaimedPopup() {
        screen.closeAllModals();
        UiNode body = buildSimpleModal(
            Component.translatable("build_dim.admin.regen_unclaimed.title"),
            Component.translatable("build_dim.admin.regen_unclaimed.body"),
            Component.translatable("build_dim.admin.stride_clear.return"),
            screen::closeModalBody,
            Component.translatable("build_dim.admin.regen_unclaimed.proceed"),
            () -> { screen.closeModalBody(); screen.sendAdmin(PlotAdminAction.REGEN_UNCLAIMED, 0, 0, 0,
                                                              screen.encodeClearOpts()); screen.markDirty(DirtyMask.STRUCTURE); });
        screen.openModalBody(body);
        screen.markDirty(DirtyMask.STRUCTURE);
    }

    /**
     * Help is a fixed list of translated sections in white wrapped text, with a single close
     * button; none of it depends on the screen's state.
     */
    public void openHelpPopup() {
        screen.closeAllModals();
        List<Component> sections = List.of(
            Component.translatable("build_dim.admin.help.map_live"),
            Component.translatable("build_dim.admin.help.map_preview"),
            Component.translatable("build_dim.admin.help.apply"),
            Component.translatable("build_dim.admin.help.grid_remove_flow"),
            Component.translatable("build_dim.admin.help.stride_flow"),
            Component.translatable("build_dim.admin.help.clear_options"),
            Component.translatable("build_dim.admin.help.colors"));
        WordWrappedSectionsNode helpBody =
            new WordWrappedSectionsNode(sections, 0, 12, 0xFFFFFF);
        ColumnLayoutNode col = new ColumnLayoutNode(InformationRegion.OVERLAY);
        col.add(new HeadingNode(Component.translatable("build_dim.admin.help.title")));
        col.add(helpBody);
        col.add(btn(Component.translatable("build_dim.admin.help.close"), screen::closeModalBody, ButtonStyle.PRIMARY));
        screen.openModalBody(col);
        screen.markDirty(DirtyMask.STRUCTURE);
    }

    /**
     * Shared confirm layout: a heading, the wrapped prompt, a row with Return and Yes, and a
     * second row holding only the yes-all button.
     */
    private UiNode buildConfirmBody(Component title, Component promptLine, Component yesAllLabel,
                                    Runnable yesOne, Runnable yesAll, Runnable onReturn) {
        WordWrappedSectionsNode prompt =
            new WordWrappedSectionsNode(List.of(promptLine), 0, 8, 0xFFFFFF);
        RowLayoutNode row1 = new RowLayoutNode(InformationRegion.OVERLAY);
        row1.add(btn(Component.translatable("build_dim.admin.stride_clear.return"), onReturn, ButtonStyle.SECONDARY));
        row1.add(btn(Component.translatable("build_dim.admin.stride_clear.yes"), yesOne, ButtonStyle.PRIMARY));
        RowLayoutNode row2 = new RowLayoutNode(InformationRegion.OVERLAY);
        row2.add(btn(yesAllLabel, yesAll, ButtonStyle.PRIMARY));
        ColumnLayoutNode inner = new ColumnLayoutNode(InformationRegion.OVERLAY);
        inner.add(new HeadingNode(title));
        inner.add(prompt);
        inner.add(row1);
        inner.add(row2);
        return inner;
    }

    /**
     * Two-button layout: a heading, the wrapped body, then cancel in secondary style and confirm
     * in primary style on one row.
     */
    private UiNode buildSimpleModal(Component title, Component body, Component cancelLabel,
                                    Runnable onCancel, Component okLabel, Runnable onOk) {
        WordWrappedSectionsNode prompt =
            new WordWrappedSectionsNode(List.of(body), 0, 8, 0xFFFFFF);
        RowLayoutNode buttons = new RowLayoutNode(InformationRegion.OVERLAY);
        buttons.add(btn(cancelLabel, onCancel, ButtonStyle.SECONDARY));
        buttons.add(btn(okLabel, onOk, ButtonStyle.PRIMARY));
        ColumnLayoutNode inner = new ColumnLayoutNode(InformationRegion.OVERLAY);
        inner.add(new HeadingNode(title));
        inner.add(prompt);
        inner.add(buttons);
        return inner;
    }

    /**
     * Adapts a plain Runnable to the button's click callback and ignores the argument passed in.
     */
    private static ButtonNode btn(Component label, Runnable onClick, ButtonStyle style) {
        return new ButtonNode(label, c -> onClick.run(), style);
    }
}
