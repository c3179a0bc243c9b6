// Stand-in tool (no Minecraft counterpart): drives the open screen (Minecraft.getInstance().screen) like a user,
// for the host and tests: lists the drawn texts, clicks by text or position, types, presses keys, saves a PNG.
package standin;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenDriver {
    private static int mouseX = -1;
    private static int mouseY = -1;

    private ScreenDriver() {}

    public static Screen screen() {
        Screen s = Minecraft.getInstance().screen;
        if (s == null) throw new IllegalStateException("No screen is open");
        return s;
    }

    /** Renders the open screen at the given pixel scale with the pointer where the last click or hover left it. */
    public static GuiGraphics render(int scale) {
        Screen s = screen();
        BufferedImage img = new BufferedImage(Minecraft.GUI_WIDTH * scale, Minecraft.GUI_HEIGHT * scale, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(img, scale);
        g.fill(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF404040);
        s.render(g, mouseX, mouseY, 0f);
        return g;
    }

    /** Every string the screen draws this frame (visible or clipped), in drawing order. */
    public static List<DrawnText> texts() { return render(1).drawnTexts(); }

    /** Lines "text @ x,y wxh" for the visible drawn strings (tooltips marked). */
    public static List<String> describe() {
        List<String> out = new ArrayList<>();
        for (DrawnText t : texts()) {
            if (!t.visible()) continue;
            out.add(t.text() + " @ " + t.x() + "," + t.y() + " " + t.width() + "x" + t.height()
                    + (t.tag().isEmpty() ? "" : " [" + t.tag() + "]"));
        }
        return out;
    }

    /** The topmost (last drawn) visible non-tooltip string equal to part, else the topmost containing it. */
    public static Optional<DrawnText> find(String part) {
        return find(texts(), part, true);
    }

    private static Optional<DrawnText> find(List<DrawnText> texts, String part, boolean visibleOnly) {
        List<DrawnText> candidates = texts.stream()
                .filter(t -> t.tag().isEmpty() && (!visibleOnly || t.visible())).toList();
        Optional<DrawnText> exact = candidates.stream().filter(t -> t.text().equals(part)).reduce((a, b) -> b);
        return exact.or(() -> candidates.stream().filter(t -> t.text().contains(part)).reduce((a, b) -> b));
    }

    /**
     * Clicks the centre of the topmost drawn string that is (else contains) part. A string hidden by a scroll area's clip is
     * first scrolled into view with the mouse wheel over that area. Returns false when no such string is drawn.
     */
    public static boolean clickText(String part) {
        for (int attempt = 0; attempt < 64; attempt++) {
            List<DrawnText> texts = texts();
            Optional<DrawnText> hit = find(texts, part, true);
            if (hit.isPresent()) {
                clickAt(hit.get().centerX(), hit.get().centerY());
                return true;
            }
            Optional<DrawnText> hidden = find(texts, part, false);
            if (hidden.isEmpty()) return false;
            Rectangle clip = hidden.get().clip();
            if (clip.isEmpty()) return false;
            double delta = hidden.get().centerY() < clip.getCenterY() ? 1 : -1;
            if (!scroll((int) clip.getCenterX(), (int) clip.getCenterY(), delta)) return false;
        }
        return false;
    }

    /** Left click (press and release) at a GUI position; returns whether the screen handled the press. */
    public static boolean clickAt(int x, int y) {
        Screen s = screen();
        mouseX = x;
        mouseY = y;
        boolean handled = s.mouseClicked(x, y, 0);
        Screen now = Minecraft.getInstance().screen;
        if (now != null) now.mouseReleased(x, y, 0);
        return handled;
    }

    /** Moves the pointer (hover effects and tooltips show on the next render). */
    public static void hover(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** One wheel step of deltaY (positive scrolls up) at a position. */
    public static boolean scroll(int x, int y, double deltaY) {
        mouseX = x;
        mouseY = y;
        return screen().mouseScrolled(x, y, 0, deltaY);
    }

    /** Types each character into the screen (the focused text field takes them). */
    public static void type(String text) {
        for (char c : text.toCharArray()) screen().charTyped(c, 0);
    }

    /** Presses a key by GLFW key code (259 backspace, 256 escape, 257 enter). */
    public static boolean key(int keyCode) {
        return screen().keyPressed(keyCode, 0, 0);
    }

    /** Renders the screen at twice the GUI size and writes it as PNG. */
    public static void savePng(Path path) throws IOException {
        BufferedImage img = render(2).image();
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        ImageIO.write(img, "png", path.toFile());
    }
}
