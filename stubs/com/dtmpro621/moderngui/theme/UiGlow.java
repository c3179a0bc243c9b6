// Stand-in for ModernGUI's com.dtmpro621.moderngui.theme.UiGlow: colour helpers.
package com.dtmpro621.moderngui.theme;

public final class UiGlow {
    private UiGlow() {}

    /** The colour's RGB with the given alpha (0..1). */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (a << 24) | (color & 0xFFFFFF);
    }
}
