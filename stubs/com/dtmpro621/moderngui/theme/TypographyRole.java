// Stand-in for ModernGUI's com.dtmpro621.moderngui.theme.TypographyRole: text roles; the stand-in font has one
// size, so a role picks a colour and extra spacing below the text.
package com.dtmpro621.moderngui.theme;

public enum TypographyRole {
    TITLE,
    HEADING,
    SECTION,
    BODY,
    META;

    public int color(ThemeTokens t) {
        return switch (this) {
            case TITLE, HEADING, BODY -> t.textPrimary();
            case SECTION -> t.accentHover();
            case META -> t.textSecondary();
        };
    }

    public int spacingBelow() {
        return switch (this) {
            case TITLE, HEADING -> 4;
            case SECTION -> 2;
            default -> 0;
        };
    }
}
