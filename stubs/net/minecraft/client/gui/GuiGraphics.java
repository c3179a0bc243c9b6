// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: draws into a BufferedImage (GUI units times a
// pixel scale) with alpha-blended fills, fixed-width text, a scissor stack and items as coloured squares, and
// records every string it draws with its position (for standin.ScreenDriver).
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * No counterpart to this record exists in vanilla GuiGraphics; it lets callers find the strings
 * that were drawn and where they landed.
 */
public class GuiGraphics {
    /** Stand-in: a drawn string in GUI units; visible is false when the scissor hid it; clip is the scissor then active. */
    public record DrawnText(String text, int x, int y, int width, int height, int color, boolean visible,
                            Rectangle clip, String tag) {
        public int centerX() { return x + width / 2; }

        public int centerY() { return y + height / 2; }
    }

    private static boolean awtTextFailed;

    private final BufferedImage image;
    private final int scale;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<DrawnText> drawn = new ArrayList<>();
    private Graphics2D g2;
    private String tag = "";

    public GuiGraphics(BufferedImage image, int scale) {
        this.image = image;
        this.scale = Math.max(1, scale);
    }

    public GuiGraphics(BufferedImage image) { this(image, 1); }

    /**
     * Derived from the image size divided by the pixel scale, whereas vanilla returns the window's
     * GUI-scaled width (and guiHeight its height).
     */
    public int guiWidth() { return image.getWidth() / scale; }

    public int guiHeight() { return image.getHeight() / scale; }

    public BufferedImage image() { return image; }

    /** Stand-in: the strings drawn so far, in drawing order. */
    public List<DrawnText> drawnTexts() { return List.copyOf(drawn); }

    /** Stand-in: a label stored with the strings drawn from now on (e.g. "tooltip"). */
    public void setTextTag(String tag) { this.tag = tag == null ? "" : tag; }

    private Rectangle clip() {
        Rectangle screen = new Rectangle(0, 0, guiWidth(), guiHeight());
        return scissors.isEmpty() ? screen : scissors.peek().intersection(screen);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        Rectangle r = new Rectangle(x0, y0, Math.max(0, x1 - x0), Math.max(0, y1 - y0));
        scissors.push(scissors.isEmpty() ? r : scissors.peek().intersection(r));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        Rectangle r = new Rectangle(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0)).intersection(clip());
        if (r.isEmpty() || (color >>> 24) == 0) return;
        fillPixels(r.x * scale, r.y * scale, (r.x + r.width) * scale, (r.y + r.height) * scale, color);
    }

    private void fillPixels(int px0, int py0, int px1, int py1, int color) {
        int a = color >>> 24;
        for (int py = Math.max(0, py0); py < Math.min(image.getHeight(), py1); py++) {
            for (int px = Math.max(0, px0); px < Math.min(image.getWidth(), px1); px++) {
                image.setRGB(px, py, a == 255 ? color : blend(image.getRGB(px, py), color, a));
            }
        }
    }

    private static int blend(int dst, int src, int a) {
        int r = (((src >> 16) & 255) * a + ((dst >> 16) & 255) * (255 - a)) / 255;
        int g = (((src >> 8) & 255) * a + ((dst >> 8) & 255) * (255 - a)) / 255;
        int b = ((src & 255) * a + (dst & 255) * (255 - a)) / 255;
        int outA = a + ((dst >>> 24) * (255 - a)) / 255;
        return (outA << 24) | (r << 16) | (g << 8) | b;
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color, dropShadow);
    }

    /** Draws text with its top-left at (x, y); like vanilla, a colour without alpha bits is opaque. Returns the end x. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return x;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        int w = font.width(text);
        Rectangle clip = clip();
        Rectangle box = new Rectangle(x, y, w, font.lineHeight);
        // Visibility is judged only by the text's centre point. For example, a 30-unit-wide string
        // at x = 0 has its centre at x = 15, so a scissor starting at x = 10 still marks it
        // visible even though a third of it is cut off.
        boolean visible = !text.isBlank() && clip.contains(x + w / 2.0, y + font.lineHeight / 2.0);
        if (!text.isBlank()) drawn.add(new DrawnText(text, x, y, w, font.lineHeight, color, visible, clip, tag));
        if (box.intersects(clip)) {
            if (dropShadow) glyphs(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | (color & 0xFF000000), clip);
            glyphs(text, x, y, color, clip);
        }
        return x + w;
    }

    private void glyphs(String text, int x, int y, int color, Rectangle clip) {
        if (!awtTextFailed) {
            try {
                if (g2 == null) {
                    g2 = image.createGraphics();
                    g2.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8 * scale));
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                }
                g2.setClip(clip.x * scale, clip.y * scale, clip.width * scale, clip.height * scale);
                g2.setColor(new Color(color, true));
                for (int i = 0; i < text.length(); i++) {
                    // Each character gets a fixed 6-unit cell, whereas vanilla's font is
                    // proportional and takes glyph widths from its font files.
                    g2.drawString(String.valueOf(text.charAt(i)), (x + i * Font.CHAR_WIDTH) * scale, (y + 7) * scale);
                }
                return;
            } catch (Throwable t) {
                // No usable AWT fonts here: fall back to one block per character.
                awtTextFailed = true;
            }
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                int cx = x + i * Font.CHAR_WIDTH;
                Rectangle r = new Rectangle(cx, y + 1, 5, 7).intersection(clip);
                if (!r.isEmpty()) fillPixels(r.x * scale, r.y * scale, (r.x + r.width) * scale, (r.y + r.height) * scale, color);
            }
        }
    }

    /** Draws the item as a 16x16 square coloured from its registry id. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        // Vanilla renders the item's model; this stub draws a square whose hue depends only on the
        // registry id's hash, and its one-unit border is that colour at half brightness.
        int hash = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())).hashCode();
        int rgb = Color.HSBtoRGB((hash & 0xFFFF) / 65536f, 0.55f, 0.85f);
        fill(x, y, x + 16, y + 16, 0xFF000000 | ((rgb & 0xFEFEFE) >> 1));
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
    }
}
