// Stand-in for ModernGUI's com.dtmpro621.moderngui.theme.ThemePreset: named ready-made themes.
package com.dtmpro621.moderngui.theme;

public enum ThemePreset {
    EMBER(new ThemeTokens(0xFF15110E, 0xFF211A15, 0xFF2F261F, 0xFF4D3D30, 0xFFF3E9DC, 0xFFB8A894,
            0xFFE8833A, 0xFFFFA65C, 0xFF1A120B, 0xFF4CAF50, 0xFFFFB300, 0xFFE53935, 3));

    private final ThemeTokens tokens;

    ThemePreset(ThemeTokens tokens) { this.tokens = tokens; }

    public ThemeTokens tokens() { return tokens; }
}
