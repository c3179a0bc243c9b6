// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: one line of text ready to draw
// (the stand-in keeps just the plain characters).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    /** Stand-in: the plain characters of this sequence. */
    String text();

    static FormattedCharSequence forward(String text) { return () -> text; }
}
