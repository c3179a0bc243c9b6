/*
 * Keeps the operator's plot admin state on the client and turns its controls into admin action
 * packets. It holds the latest server snapshot, four text drafts, the map selection and the clear
 * options, and it asks for a REFRESH every 20 ticks; ClientHooks passes each answer to
 * setSnapshot, which replaces only the snapshot. Applying a grid or stride checks the drafts,
 * collects the affected cells and runs a ConfirmFlow. The popup factory pushes a confirm popup at
 * each step, and the popup's buttons call the step methods, which end in finish or abort. compose
 * stacks the open popup over the view factory's layout through ModalLayer.
 */
package com.drarolia.client;

import com.drarolia.client.compose.PlotAdminModalFactory;
import com.drarolia.client.compose.PlotAdminViewFactory;
import com.drarolia.client.gui.admin.MapSelection;
import com.drarolia.client.gui.admin.PlotAdminGridHost;
import com.drarolia.network.PlotAdminAction;
import com.drarolia.network.PlotAdminActionPayload;
import com.drarolia.network.PlotAdminCell;
import com.drarolia.network.PlotAdminClearOptions;
import com.drarolia.network.PlotAdminConfirmMask;
import com.drarolia.network.PlotAdminSnapshot;
import com.drarolia.plot.PlotGameplayService;
import com.dtmpro621.moderngui.api.ModernScreen;
import com.dtmpro621.moderngui.core.DirtyMask;
import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.UiMeasure;
import com.dtmpro621.moderngui.state.Observable;
import com.dtmpro621.moderngui.theme.DensityProfile;
import com.dtmpro621.moderngui.theme.ThemePreset;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;

/**
 * Operator screen: live plot map, grid and stride drafts with their confirm popups, and actions on the map selection;
 * layout in {@link PlotAdminViewFactory}, popups in {@link PlotAdminModalFactory}.
 */
public final class PlotAdminShellScreen extends ModernScreen implements PlotAdminGridHost {
    /**
     * 20 client ticks between REFRESH requests, about one request per second at the normal tick
     * rate.
     */
    private static final int REFRESH_TICKS = 20;

    /**
     * The ordinals must stay 0, 1 and 2 in this order, because gridConfirmPhase indexes values()
     * with ConfirmFlow.phase.
     */
    public enum GridConfirmPhase {
        IDLE,
        UNCLAIMED,
        CLAIMED
    }

    /**
     * Mirrors GridConfirmPhase for strideConfirmPhase, with the same ordinal rule.
     */
    public enum StrideConfirmPhase {
        IDLE,
        UNCLAIMED,
        CLAIMED
    }

    /**
     * Declared before both flows on purpose: field initializers run in text order, and a bound
     * method reference such as modals::pushGridConfirmPopup throws on a null receiver.
     */
    private final PlotAdminModalFactory modals = new PlotAdminModalFactory(this);
    /**
     * The drafts hold raw typed text, which is parsed only when applying or when the preview needs
     * a size.
     */
    private final Observable<String> colsDraft;
    private final Observable<String> rowsDraft;
    private final Observable<String> chunkDraft;
    private final Observable<String> gapDraft;
    private final ConfirmFlow gridFlow = new ConfirmFlow(PlotAdminAction.APPLY_GRID, modals::pushGridConfirmPopup);
    private final ConfirmFlow strideFlow = new ConfirmFlow(PlotAdminAction.APPLY_STRIDE, modals::pushStrideConfirmPopup);

    private PlotAdminSnapshot snapshot;
    private MapSelection mapSelection = MapSelection.none();
    /**
     * Null means no popup is open; compose checks it to decide whether to wrap the layout in a
     * ModalLayer.
     */
    private UiNode modalBody;
    private boolean showJobProgressUi = true;
    /**
     * The two clear flags are packed by encodeClearOpts into the last int of every plot, gap and
     * flow action.
     */
    private boolean clearOptsIncludeAir;
    private boolean clearOptsIncludeGap;
    private int refreshTicks;

    public PlotAdminShellScreen(PlotAdminSnapshot snapshot) {
        super(Component.translatable("build_dim.admin.title"));
        this.snapshot = snapshot;
        // Drafts are seeded only from the opening snapshot, and setSnapshot never overwrites what
        // the operator typed.
        this.colsDraft = new Observable<>(String.valueOf(snapshot.plotsWide()));
        this.rowsDraft = new Observable<>(String.valueOf(snapshot.plotsHigh()));
        this.chunkDraft = new Observable<>(String.valueOf(snapshot.plotChunkSize()));
        this.gapDraft = new Observable<>(String.valueOf(snapshot.gapChunks()));
        setTheme(ThemePreset.EMBER.tokens());
        setDensity(DensityProfile.comfortable());
    }

    @Override
    public PlotAdminSnapshot snapshot() { return snapshot; }

    /** A newer snapshot from the server; drafts, selection and the open popup stay. */
    public void setSnapshot(PlotAdminSnapshot snapshot) {
        this.snapshot = snapshot;
        // A STRUCTURE mark makes the view rebuild from the new cells.
        markDirty(DirtyMask.STRUCTURE);
    }

    public Observable<String> colsDraft() { return colsDraft; }
    public Observable<String> rowsDraft() { return rowsDraft; }
    public Observable<String> chunkDraft() { return chunkDraft; }
    public Observable<String> gapDraft() { return gapDraft; }

    public boolean showJobProgressUi() { return showJobProgressUi; }
    public void setShowJobProgressUi(boolean show) { showJobProgressUi = show; }
    public boolean clearOptsIncludeAir() { return clearOptsIncludeAir; }
    public void setClearOptsIncludeAir(boolean include) { clearOptsIncludeAir = include; }
    public boolean clearOptsIncludeGap() { return clearOptsIncludeGap; }
    public void setClearOptsIncludeGap(boolean include) { clearOptsIncludeGap = include; }

    /**
     * With both flags false this is 0; with only air set, it is INCLUDE_AIR alone.
     */
    public int encodeClearOpts() {
        return (clearOptsIncludeAir ? PlotAdminClearOptions.INCLUDE_AIR : 0)
                | (clearOptsIncludeGap ? PlotAdminClearOptions.INCLUDE_GAP : 0);
    }

    public void sendAdmin(PlotAdminAction action, int a, int b, int c, int d) {
        // The action is sent as its ordinal, so reordering PlotAdminAction changes what the server
        // receives; the meaning of a to d depends on the action.
        Minecraft.getInstance().getConnection().send(
                new ServerboundCustomPayloadPacket(new PlotAdminActionPayload(action.ordinal(), a, b, c, d)));
    }

    /** Sends {@code action} for the map selection; on a gap TELEPORT and FORCE_REGEN become their gap actions. */
    public void sendSel(PlotAdminAction action) {
        // A plot sends its index and the clear options; a gap sends its kind (0 vertical, 1
        // horizontal, 2 intersection) followed by a column and row pair; None sends nothing.
        switch (mapSelection) {
            case MapSelection.Plot p -> sendAdmin(action, p.index(), 0, 0, encodeClearOpts());
            case MapSelection.VerticalGap g -> sendGap(action, 0, g.betweenCol(), g.row());
            case MapSelection.HorizontalGap g -> sendGap(action, 1, g.col(), g.betweenRow());
            case MapSelection.GapIntersection g -> sendGap(action, 2, g.betweenCol(), g.betweenRow());
            case MapSelection.None n -> { }
        }
    }

    private void sendGap(PlotAdminAction action, int kind, int b, int c) {
        // Only TELEPORT and FORCE_REGEN have gap forms; any other action on a gap is dropped
        // without a message.
        if (action == PlotAdminAction.TELEPORT) {
            sendAdmin(PlotAdminAction.GAP_TELEPORT, kind, b, c, encodeClearOpts());
        } else if (action == PlotAdminAction.FORCE_REGEN) {
            sendAdmin(PlotAdminAction.GAP_REGEN, kind, b, c, encodeClearOpts());
        }
    }

    public void openRegenUnclaimedPopup() { modals.openRegenUnclaimedPopup(); }
    public void openHelpPopup() { modals.openHelpPopup(); }

    public void openModalBody(UiNode body) {
        // Only one popup is kept, so opening a body replaces any popup already open.
        modalBody = body;
        markDirty(DirtyMask.STRUCTURE);
    }

    public void closeModalBody() {
        modalBody = null;
        markDirty(DirtyMask.STRUCTURE);
    }

    /**
     * With a single popup slot, closing it closes every modal.
     */
    public void closeAllModals() { closeModalBody(); }

    public void beginApplyGrid() {
        // Unreadable drafts become -1, and gridInRange decides whether the values are rejected.
        int cols = parseDraft(colsDraft);
        int rows = parseDraft(rowsDraft);
        if (!PlotGameplayService.gridInRange(cols, rows)) {
            tell(Component.translatable("build_dim.admin.invalid_grid"));
            return;
        }
        // Cells are indexed row-major by the current width: index 6 with w = 4 is column 2, row 1,
        // and it is affected once cols drops to 2 or below.
        int w = snapshot.plotsWide();
        gridFlow.begin(cols, rows, snapshot.cells().stream()
                .filter(c -> c.index() % w >= cols || c.index() / w >= rows).toList());
    }

    public boolean isGridFlowActive() { return gridFlow.phase != 0; }
    public GridConfirmPhase gridConfirmPhase() { return GridConfirmPhase.values()[gridFlow.phase]; }
    public boolean isGridUnclaimedQueueEmpty() { return gridFlow.unclaimed.isEmpty(); }
    public boolean isGridClaimedQueueEmpty() { return gridFlow.claimed.isEmpty(); }
    /**
     * peekFirst returns null when the current queue is empty.
     */
    public PlotAdminCell peekGridConfirmCell() { return gridFlow.current().peekFirst(); }
    public void gridYesOneStep() { gridFlow.yesOne(); }
    public void gridYesAllInCurrentPhase() { gridFlow.yesAll(); }
    public void advanceGridPhaseAfterUnclaimed() { gridFlow.advanceAfterUnclaimed(); }
    public void finishGridApplySend() { gridFlow.finish(); }
    public void abortGridFlowFromModal() { gridFlow.abort(); }

    public void beginApplyStride() {
        int chunks = parseDraft(chunkDraft);
        int gap = parseDraft(gapDraft);
        if (!PlotGameplayService.strideInRange(chunks, gap)) {
            tell(Component.translatable("build_dim.admin.invalid_stride"));
            return;
        }
        // Every existing cell is affected by a stride change, so the confirm popups appear
        // whenever the grid has any cells.
        strideFlow.begin(chunks, gap, snapshot.cells());
    }

    public boolean isStrideFlowActive() { return strideFlow.phase != 0; }
    public StrideConfirmPhase strideConfirmPhase() { return StrideConfirmPhase.values()[strideFlow.phase]; }
    public boolean isStrideUnclaimedQueueEmpty() { return strideFlow.unclaimed.isEmpty(); }
    public boolean isStrideClaimedQueueEmpty() { return strideFlow.claimed.isEmpty(); }
    public PlotAdminCell peekStrideConfirmCell() { return strideFlow.current().peekFirst(); }
    public void strideYesOneStep() { strideFlow.yesOne(); }
    public void strideYesAllInCurrentPhase() { strideFlow.yesAll(); }
    public void advanceStridePhaseAfterUnclaimed() { strideFlow.advanceAfterUnclaimed(); }
    public void finishStrideApplySend() { strideFlow.finish(); }
    public void abortStrideFlowFromModal() { strideFlow.abort(); }

    @Override
    public int selectedPlotIndex() { return mapSelection.plotIndexOrMinusOne(); }

    @Override
    public void selectPlotIndex(int plotIndex) {
        // A negative index clears the selection instead of selecting a plot.
        mapSelection = plotIndex >= 0 ? new MapSelection.Plot(plotIndex) : MapSelection.none();
    }

    @Override
    public MapSelection mapSelection() { return mapSelection; }

    @Override
    public void selectMap(MapSelection selection) { mapSelection = selection; }

    @Override
    public int previewPlotsWide() { return parseDraftOr(colsDraft, snapshot.plotsWide()); }

    @Override
    public int previewPlotsHigh() { return parseDraftOr(rowsDraft, snapshot.plotsHigh()); }

    @Override
    public boolean showJobProgressPercent() { return showJobProgressUi; }

    @Override
    public void tick() {
        super.tick();
        // The counter rises each tick, sends on the 20th, and starts again from 0.
        if (++refreshTicks >= REFRESH_TICKS) {
            refreshTicks = 0;
            sendAdmin(PlotAdminAction.REFRESH, 0, 0, 0, 0);
        }
    }

    /**
     * Returning false keeps single-player running, so the refresh ticks continue while the screen
     * is open.
     */
    public boolean isPauseScreen() { return false; }

    protected boolean usePanelOverlay() { return true; }

    protected float panelWidthRatio() { return 0.9f; }

    protected float panelHeightRatio() { return 0.92f; }

    protected UiNode compose(UiContext ctx) {
        UiNode root = new PlotAdminViewFactory(this).build(ctx, this).root();
        return modalBody == null ? root : new ModalLayer(root, modalBody);
    }

    /** The draft as a number, or -1 when it does not read as one. */
    private static int parseDraft(Observable<String> draft) {
        return parseDraftOr(draft, -1);
    }

    private static int parseDraftOr(Observable<String> draft, int fallback) {
        try {
            // Trimming lets " 8 " parse. A RuntimeException covers both non-numeric text and a
            // null value, and both give the fallback.
            return Integer.parseInt(draft.get().trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void tell(Component message) {
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(message, false);
        }
    }

    /** One apply flow: the affected plots are confirmed unclaimed first, then claimed, then the action is sent. */
    private final class ConfirmFlow {
        private final PlotAdminAction action;
        /**
         * Re-run after every step so the popup redraws from the new phase and queue heads.
         */
        private final Runnable pushPopup;
        private final Deque<PlotAdminCell> unclaimed = new ArrayDeque<>();
        private final Deque<PlotAdminCell> claimed = new ArrayDeque<>();
        /** Ordinal of the phase enums: 0 idle, 1 unclaimed, 2 claimed. */
        private int phase;
        /**
         * first and second carry columns and rows for the grid, or chunk size and gap for the
         * stride; they are sent as a and b.
         */
        private int first;
        private int second;
        /**
         * This is a PlotAdminConfirmMask bit set of the phases the operator has confirmed, and it
         * is sent as c.
         */
        private int confirmed;

        ConfirmFlow(PlotAdminAction action, Runnable pushPopup) {
            this.action = action;
            this.pushPopup = pushPopup;
        }

        void begin(int first, int second, List<PlotAdminCell> affected) {
            this.first = first;
            this.second = second;
            // Clearing the queues and the mask first keeps an earlier aborted or finished run from
            // leaking into this one.
            unclaimed.clear();
            claimed.clear();
            confirmed = 0;
            // The partition keeps snapshot order within each queue.
            affected.forEach(c -> (c.claimed() ? claimed : unclaimed).addLast(c));
            if (affected.isEmpty()) {
                // When no cell is affected, the action goes out at once with confirmed 0 and no
                // popup.
                send();
                return;
            }
            // Phase is set before the popup is pushed so that the popup reads phase 1.
            phase = 1;
            pushPopup.run();
        }

        Deque<PlotAdminCell> current() {
            // Phases 0 and 1 both use the unclaimed queue.
            return phase == 2 ? claimed : unclaimed;
        }

        void yesOne() {
            // pollFirst on an empty queue returns null, so an extra Yes is harmless.
            current().pollFirst();
            pushPopup.run();
        }

        void yesAll() {
            current().clear();
            pushPopup.run();
        }

        void advanceAfterUnclaimed() {
            // Entering the claimed phase records the unclaimed confirmation first; the queue
            // itself is not checked here.
            confirmed |= PlotAdminConfirmMask.UNCLAIMED;
            phase = 2;
            pushPopup.run();
        }

        void finish() {
            // After both phases, the sent mask is UNCLAIMED | CLAIMED.
            confirmed |= PlotAdminConfirmMask.CLAIMED;
            closeAllModals();
            send();
        }

        void abort() {
            // Nothing is sent, and the stale mask is cleared by the next begin.
            phase = 0;
            unclaimed.clear();
            claimed.clear();
            closeAllModals();
        }

        private void send() {
            // Phase returns to 0 before sending, so the flow reports inactive from then on.
            phase = 0;
            sendAdmin(action, first, second, confirmed, encodeClearOpts());
        }
    }

    /** Draws the popup over the screen's content on a dimmed backdrop; while open, only the popup takes input. */
    private static final class ModalLayer implements UiNode {
        private final UiNode content;
        private final UiNode popup;
        private UiBounds bounds = UiBounds.EMPTY;

        ModalLayer(UiNode content, UiNode popup) {
            this.content = content;
            this.popup = popup;
        }

        @Override
        public UiBounds bounds() { return bounds; }

        @Override
        public List<UiNode> children() { return List.of(content, popup); }

        @Override
        public void layout(UiContext ctx, int x, int y, int width, int height) {
            bounds = new UiBounds(x, y, width, height);
            content.layout(ctx, x, y, width, height);
            // The popup is at most 320 wide with a 24 margin in total: a width of 300 gives 276,
            // and 800 gives 320. Its height is the measured height capped in the same way, and the
            // popup is centred.
            int w = Math.min(width - 24, 320);
            int h = Math.min(height - 24, UiMeasure.heightFor(ctx, popup, w));
            popup.measure(ctx, w, h);
            popup.layout(ctx, x + (width - w) / 2, y + (height - h) / 2, w, h);
        }

        @Override
        public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Passing Integer.MIN_VALUE as the mouse position keeps the content under the popup
            // from showing hover effects.
            content.render(ctx, graphics, Integer.MIN_VALUE, Integer.MIN_VALUE, partialTick);
            // Translucent black covers the whole layer.
            graphics.fill(bounds.x(), bounds.y(), bounds.x() + bounds.width(), bounds.y() + bounds.height(), 0xB0000000);
            UiBounds p = popup.bounds();
            // A 6-pixel frame in the theme surface colour sits behind the popup; OR-ing in
            // 0xFF000000 makes it fully opaque.
            graphics.fill(p.x() - 6, p.y() - 6, p.x() + p.width() + 6, p.y() + p.height() + 6, ctx.theme().surface() | 0xFF000000);
            popup.render(ctx, graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
            // Clicks outside the popup are swallowed, and returning true keeps them from reaching
            // anything behind it.
            if (popup.bounds().contains((int) mouseX, (int) mouseY)) {
                popup.onClick(ctx, mouseX, mouseY, button);
            }
            return true;
        }

        @Override
        public boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers) {
            return popup.onKeyPressed(ctx, keyCode, scanCode, modifiers);
        }

        @Override
        public boolean onCharTyped(UiContext ctx, char codePoint, int modifiers) {
            return popup.onCharTyped(ctx, codePoint, modifiers);
        }

        @Override
        public void tick(UiContext ctx) {
            // The content still ticks while the popup is open.
            content.tick(ctx);
            popup.tick(ctx);
        }
    }
}
