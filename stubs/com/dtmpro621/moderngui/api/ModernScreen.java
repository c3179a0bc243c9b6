// Stand-in for ModernGUI's com.dtmpro621.moderngui.api.ModernScreen: a Screen whose content is a UiNode tree built by
// compose(UiContext). The tree is recomposed lazily after markDirty/markDataChanged, laid out inside the screen's
// panel before each frame and each input event, and receives the input (the clicked node may take the focus).
package com.dtmpro621.moderngui.api;

import com.dtmpro621.moderngui.core.DirtyMask;
import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.core.UiOverlays;
import com.dtmpro621.moderngui.theme.DensityProfile;
import com.dtmpro621.moderngui.theme.ThemePreset;
import com.dtmpro621.moderngui.theme.ThemeTokens;
import com.dtmpro621.moderngui.theme.UiShapes;
import com.dtmpro621.moderngui.widget.TextFieldNode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class ModernScreen extends Screen {
    private final UiOverlays overlays = new UiOverlays();
    private final UiContext context = new UiContext(this);
    private ThemeTokens theme = ThemePreset.EMBER.tokens();
    private DensityProfile density = DensityProfile.comfortable();
    private UiNode root;
    private boolean dirty = true;
    private UiBounds panel = UiBounds.EMPTY;

    protected ModernScreen(Component title) { super(title); }

    protected abstract UiNode compose(UiContext ctx);

    protected boolean usePanelOverlay() { return true; }

    protected float panelWidthRatio() { return 0.6f; }

    protected float panelHeightRatio() { return 0.8f; }

    public void setTheme(ThemeTokens theme) { this.theme = theme; }

    public ThemeTokens theme() { return theme; }

    public void setDensity(DensityProfile density) { this.density = density; }

    public DensityProfile density() { return density; }

    public UiOverlays overlays() { return overlays; }

    public UiContext context() { return context; }

    /** The current tree (composed on demand). */
    public UiNode root() { return ensureLayout(); }

    /** The panel rectangle the tree is laid out in. */
    public UiBounds panelBounds() { return panel; }

    public void markDirty(DirtyMask mask) {
        if (mask != DirtyMask.LAYOUT) dirty = true;
    }

    public void markDataChanged() {
        dirty = true;
        if (root != null) root.onDataChanged(context);
    }

    @Override
    protected void init() { dirty = true; }

    private void recompose() {
        dirty = false;
        UiNode oldFocus = context.focused();
        context.setFocused(null);
        UiNode built = compose(context);
        root = built != null ? built : () -> UiBounds.EMPTY;
        // A text field keeps the focus across recomposition when the new tree edits the same value.
        if (oldFocus instanceof TextFieldNode old) context.setFocused(findField(root, old));
    }

    private static UiNode findField(UiNode node, TextFieldNode old) {
        if (node instanceof TextFieldNode tf && tf.value() == old.value()) return tf;
        for (UiNode child : node.children()) {
            UiNode found = findField(child, old);
            if (found != null) return found;
        }
        return null;
    }

    private UiNode ensureLayout() {
        if (dirty || root == null) recompose();
        int w = width > 0 ? width : Minecraft.GUI_WIDTH;
        int h = height > 0 ? height : Minecraft.GUI_HEIGHT;
        if (usePanelOverlay()) {
            int pw = Math.round(w * panelWidthRatio());
            int ph = Math.round(h * panelHeightRatio());
            panel = new UiBounds((w - pw) / 2, (h - ph) / 2, pw, ph);
        } else {
            panel = new UiBounds(0, 0, w, h);
        }
        int pad = context.layoutPadding();
        context.beginLayoutPass();
        int iw = Math.max(1, panel.width() - pad * 2);
        int ih = Math.max(1, panel.height() - pad * 2);
        root.measure(context, iw, ih);
        root.layout(context, panel.x() + pad, panel.y() + pad, iw, ih);
        return root;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        UiNode r = ensureLayout();
        if (usePanelOverlay()) {
            g.fill(0, 0, width, height, 0xB0000000);
            UiShapes.fillRounded(g, panel.x(), panel.y(), panel.width(), panel.height(), theme.surface(), theme.cornerRadius());
            UiShapes.fillBorderRounded(g, panel.x(), panel.y(), panel.width(), panel.height(), theme.border(), theme.cornerRadius(), 1);
        } else {
            g.fill(0, 0, width, height, theme.background());
        }
        g.enableScissor(panel.x(), panel.y(), panel.right(), panel.bottom());
        r.render(context, g, mouseX, mouseY, partialTick);
        g.disableScissor();
        overlays.renderAndClear(context, g, width, height);
    }

    @Override
    public void tick() {
        ensureLayout().tick(context);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        UiNode r = ensureLayout();
        context.setFocused(null);
        return r.bounds().contains((int) mouseX, (int) mouseY) && r.onClick(context, mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return ensureLayout().onMouseReleased(context, mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return ensureLayout().onMouseDragged(context, mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        UiNode r = ensureLayout();
        return r.bounds().contains((int) mouseX, (int) mouseY) && r.onMouseScrolled(context, mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (ensureLayout().onKeyPressed(context, keyCode, scanCode, modifiers)) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return ensureLayout().onCharTyped(context, codePoint, modifiers);
    }

    @Override
    public void removed() {
        context.setFocused(null);
        super.removed();
    }
}
