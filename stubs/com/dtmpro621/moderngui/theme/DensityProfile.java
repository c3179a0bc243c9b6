// Stand-in for ModernGUI's com.dtmpro621.moderngui.theme.DensityProfile: spacing metrics in GUI units.
package com.dtmpro621.moderngui.theme;

public record DensityProfile(int gap, int padding, int rowHeight, int lineHeight) {
    public static DensityProfile comfortable() { return new DensityProfile(6, 8, 20, 11); }

    public static DensityProfile compact() { return new DensityProfile(4, 5, 16, 10); }
}
