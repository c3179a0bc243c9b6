// Stand-in for ModernGUI's com.dtmpro621.moderngui.theme.ThemeTokens: the colours (ARGB) and corner radius of a theme.
package com.dtmpro621.moderngui.theme;

public record ThemeTokens(int background, int surface, int surfaceRaised, int border,
                          int textPrimary, int textSecondary, int accent, int accentHover, int onAccent,
                          int success, int warning, int error, int cornerRadius) {
}
