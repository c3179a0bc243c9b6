/*
 * Stacks child nodes top to bottom inside padding, giving each child its measured height at the
 * inner width and one layout gap between neighbours. A child added with addGrow instead takes
 * whatever height the fixed children leave, but never less than one layout row. preferredHeight
 * reports the natural total, while layout fits the height it is given; both measure children
 * through UiMeasure in the same way. Pointer events go to children from last to first, keys and
 * text go from first to last, and tick and data changes reach every child.
 */
package com.drarolia.client.layout;

import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.PreferredHeightNode;
import com.dtmpro621.moderngui.layout.UiMeasure;
import com.dtmpro621.moderngui.principle.InformationRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Vertical column that sizes each child to its content height. At most one child can use
 * {@link #addGrow(UiNode)} to fill leftover height in the panel.
 */
public final class NaturalColumnLayoutNode implements UiNode, PreferredHeightNode {

    private final InformationRegion region;
    private final List<UiNode> children = new ArrayList<>();
    /**
     * Position of the growing child in children, or -1 for none; a second addGrow call replaces
     * the first, which then gets only its measured height.
     */
    private int growIndex = -1;
    /**
     * Set by layout and stays EMPTY until the first layout.
     */
    private UiBounds bounds = UiBounds.EMPTY;

    public NaturalColumnLayoutNode(InformationRegion region) {
        this.region = region;
    }

    public NaturalColumnLayoutNode add(UiNode child) {
        children.add(child);
        return this;
    }

    /** One child may grow to fill remaining panel height. */
    public NaturalColumnLayoutNode addGrow(UiNode child) {
        // Read before the add, so it equals the new child's index.
        growIndex = children.size();
        children.add(child);
        return this;
    }

    @Override
    public UiBounds bounds() {
        return bounds;
    }

    public List<UiNode> children() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Sums the padding on both sides, each child's height at the inner width, and one gap between
     * each pair; with padding 4, gap 2 and children of 10 and 20 this gives 8 + 10 + 2 + 20 = 40.
     * A grow child counts only its measured height here.
     */
    public int preferredHeight(UiContext ctx, int width) {
        int gap = ctx.layoutGap();
        int padding = ctx.layoutPadding();
        // Clamped to 1 so a width narrower than the padding still measures at a positive width.
        int innerW = Math.max(1, width - padding * 2);
        int total = padding * 2;
        for (UiNode child : children) {
            total += UiMeasure.heightFor(ctx, child, innerW) + gap;
        }
        // Each loop pass added a trailing gap, so one is removed to leave gaps only between
        // children; an empty column is just the padding.
        if (!children.isEmpty()) {
            total -= gap;
        }
        return total;
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        bounds = new UiBounds(x, y, width, height);
        int gap = ctx.layoutGap();
        int padding = ctx.layoutPadding();
        int innerW = Math.max(1, width - padding * 2);
        int innerH = Math.max(1, height - padding * 2);

        int fixed = 0;
        for (int i = 0; i < children.size(); i++) {
            if (i != growIndex) {
                fixed += UiMeasure.heightFor(ctx, children.get(i), innerW) + gap;
            }
        }
        // With a grow child, the n-1 fixed children added n-1 gaps, exactly the number needed
        // between n children, so only the all-fixed case drops the extra trailing gap.
        if (!children.isEmpty() && growIndex < 0) {
            fixed -= gap;
        }

        // With height 100 and padding 4, innerH is 92; fixed children of 10 and 20 with gap 2 make
        // fixed 34, so the grow child gets 58. If fixed exceeds innerH, the grow child still gets
        // one row height and the column runs past its bounds.
        int growH = growIndex >= 0
                ? Math.max(ctx.layoutRowHeight(), innerH - fixed)
                : 0;

        int cursorY = y + padding;
        for (int i = 0; i < children.size(); i++) {
            UiNode child = children.get(i);
            int h = (i == growIndex)
                    ? growH
                    : UiMeasure.heightFor(ctx, child, innerW);
            // Measure is called with the final size before layout places the child at the cursor.
            child.measure(ctx, innerW, h);
            child.layout(ctx, x + padding, cursorY, innerW, h);
            cursorY += h + gap;
        }
    }

    @Override
    public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (UiNode child : children) {
            if (child.isVisible()) {
                child.render(ctx, graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        // Walks from the last child so later-added nodes win where they overlap, and only a
        // visible child under the pointer may take the click; the first child that handles it ends
        // the walk.
        for (int i = children.size() - 1; i >= 0; i--) {
            UiNode child = children.get(i);
            if (child.isVisible() && child.bounds().contains((int) mouseX, (int) mouseY)
                    && child.onClick(ctx, mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers) {
        // Key presses go to every child in order, visible or not, until one handles them.
        for (UiNode child : children) {
            if (child.onKeyPressed(ctx, keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCharTyped(UiContext ctx, char codePoint, int modifiers) {
        for (UiNode child : children) {
            if (child.onCharTyped(ctx, codePoint, modifiers)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY) {
        for (int i = children.size() - 1; i >= 0; i--) {
            UiNode child = children.get(i);
            if (child.isVisible() && child.bounds().contains((int) mouseX, (int) mouseY)
                    && child.onMouseScrolled(ctx, mouseX, mouseY, deltaX, deltaY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMouseDragged(UiContext ctx, double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (int i = children.size() - 1; i >= 0; i--) {
            UiNode child = children.get(i);
            // Unlike clicks and scrolls there is no bounds check, so a drag that leaves a child's
            // area still reaches it.
            if (child.isVisible() && child.onMouseDragged(ctx, mouseX, mouseY, button, dragX, dragY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMouseReleased(UiContext ctx, double mouseX, double mouseY, int button) {
        boolean handled = false;
        // Does not stop at the first handler, so every visible child sees the release and can end
        // its own press or drag.
        for (int i = children.size() - 1; i >= 0; i--) {
            UiNode child = children.get(i);
            if (child.isVisible() && child.onMouseReleased(ctx, mouseX, mouseY, button)) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void tick(UiContext ctx) {
        // Tick and data changes are forwarded to every child, including hidden ones.
        for (UiNode child : children) {
            child.tick(ctx);
        }
    }

    @Override
    public void onDataChanged(UiContext ctx) {
        for (UiNode child : children) {
            child.onDataChanged(ctx);
        }
    }
}
