// Stand-in for ModernGUI's com.dtmpro621.moderngui.core.UiContext: what nodes see of their screen
// (font, theme, density metrics, focus, overlays through host()).
package com.dtmpro621.moderngui.core;

import com.dtmpro621.moderngui.api.ModernScreen;
import com.dtmpro621.moderngui.theme.DensityProfile;
import com.dtmpro621.moderngui.theme.ThemeTokens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

public final class UiContext {
    private final ModernScreen host;
    private UiNode focused;
    // Per-kind state that survives recomposition, handed out in layout order (e.g. scroll offsets).
    private final Map<String, List<int[]>> retained = new HashMap<>();
    private final Map<String, Integer> retainedCursor = new HashMap<>();

    public UiContext(ModernScreen host) { this.host = host; }

    public ModernScreen host() { return host; }

    public Font font() { return Minecraft.getInstance().font; }

    public ThemeTokens theme() { return host.theme(); }

    public DensityProfile density() { return host.density(); }

    public int layoutGap() { return density().gap(); }

    public int layoutPadding() { return density().padding(); }

    public int layoutRowHeight() { return density().rowHeight(); }

    public int lineHeight() { return density().lineHeight(); }

    public UiNode focused() { return focused; }

    public void setFocused(UiNode node) { focused = node; }

    public boolean isFocused(UiNode node) { return node != null && focused == node; }

    /** Stand-in: starts a layout pass, so {@link #retainedState} hands out the same slots again. */
    public void beginLayoutPass() { retainedCursor.clear(); }

    /** Stand-in: the next int[1] slot of this kind in layout order; survives recomposition of the same structure. */
    public int[] retainedState(String kind) {
        List<int[]> slots = retained.computeIfAbsent(kind, k -> new ArrayList<>());
        int i = retainedCursor.merge(kind, 1, Integer::sum) - 1;
        while (slots.size() <= i) slots.add(new int[1]);
        return slots.get(i);
    }
}
