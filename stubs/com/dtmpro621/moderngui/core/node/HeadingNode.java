// Stand-in for ModernGUI's com.dtmpro621.moderngui.core.node.HeadingNode: a heading label with a rule below.
package com.dtmpro621.moderngui.core.node;

import com.dtmpro621.moderngui.theme.TypographyRole;

import net.minecraft.network.chat.Component;

public class HeadingNode extends LabelNode {
    public HeadingNode(Component text) { super(text, TypographyRole.HEADING); }
}
