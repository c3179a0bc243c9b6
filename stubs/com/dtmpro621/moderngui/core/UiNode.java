// Stand-in for ModernGUI's com.dtmpro621.moderngui.core.UiNode: one node of the retained UI tree.
package com.dtmpro621.moderngui.core;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public interface UiNode {
    UiBounds bounds();

    default List<UiNode> children() { return List.of(); }

    /** Called by parents right before layout with the size they are about to give. */
    default void measure(UiContext ctx, int width, int height) {}

    default void layout(UiContext ctx, int x, int y, int width, int height) {}

    default void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    default boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) { return false; }

    default boolean onKeyPressed(UiContext ctx, int keyCode, int scanCode, int modifiers) { return false; }

    default boolean onCharTyped(UiContext ctx, char codePoint, int modifiers) { return false; }

    default boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY) {
        return false;
    }

    default boolean onMouseDragged(UiContext ctx, double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    default boolean onMouseReleased(UiContext ctx, double mouseX, double mouseY, int button) { return false; }

    default void tick(UiContext ctx) {}

    default void onDataChanged(UiContext ctx) {}

    default boolean isVisible() { return true; }
}
