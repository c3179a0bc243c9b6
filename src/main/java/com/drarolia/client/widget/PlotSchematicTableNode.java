/*
 * Shows exported .nbt files as a scrollable table with a name, a modified date and a load action
 * on each row, and passes a row's path to the constructor's consumer when that row is
 * left-clicked. refreshEntries rebuilds the rows from ClientHooks.listExportNbtFiles and adds one
 * non-loadable placeholder row when the listing is empty. layout caches the row height so that
 * maxScrollY, which has no UiContext, can clamp scrollY. render draws the rows that scrollY brings
 * into view, clipped to a four-row viewport, and onClick and onMouseScrolled map the mouse back to
 * row indices through the same scrollY.
 */
package com.drarolia.client.widget;

import com.drarolia.client.ClientHooks;
import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.PreferredHeightNode;
import com.dtmpro621.moderngui.theme.UiGlow;
import com.dtmpro621.moderngui.theme.UiScissor;
import com.dtmpro621.moderngui.theme.UiShapes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Scrollable export list; a left click on a row loads that file. Reload the listing via {@link #refreshEntries()}.
 */
public final class PlotSchematicTableNode implements UiNode, PreferredHeightNode {

    /**
     * Fixes both the preferred height and the viewport height, so the table always shows room for
     * exactly this many rows and scrolls the rest.
     */
    private static final int VISIBLE_ROWS = 4;

    /**
     * The zone is required because format receives an Instant, which has no calendar fields
     * without a zone; the output is an abbreviated month, the day and a four-digit year.
     */
    private static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("MMM d, yyyy").withZone(ZoneId.systemDefault());

    /**
     * Called synchronously from onClick with the path of the clicked loadable row.
     */
    private final Consumer<Path> onLoadFile;
    /**
     * Kept in listing order and never left empty by refreshEntries, because an empty listing adds
     * the placeholder row.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Pixel offset from the top of the content, held within 0 and maxScrollY() by layout and by
     * wheel scrolling.
     */
    private int scrollY;
    /**
     * Starts at the same minimums that rowHeight and headerHeight enforce, so maxScrollY gives a
     * sensible value before the first layout.
     */
    private int lastRowH = 18;
    private int lastHeaderH = 16;
    private UiBounds bounds = UiBounds.EMPTY;

    public PlotSchematicTableNode(Consumer<Path> onLoadFile) {
        this.onLoadFile = onLoadFile;
        // Fills the rows at construction so the table has content before its first layout.
        refreshEntries();
    }

    /** Rebuilds the rows from the current export file listing. */
    public void refreshEntries() {
        // Clearing first makes a refresh replace the rows instead of appending a second copy of
        // the listing.
        rows.clear();
        List<Path> files = ClientHooks.listExportNbtFiles();
        if (files.isEmpty()) {
            // The placeholder row has no path and is not loadable, so it renders as a grey name
            // only and clicks on it do nothing.
            rows.add(Row.empty(Component.translatable("build_dim.gui.custom.no_exports")));
        } else {
            for (Path path : files) {
                String name = path.getFileName().toString();
                // The suffix check is case-sensitive: "house.nbt" is shown as "house", while
                // "house.NBT" keeps its full name.
                String stem = name.endsWith(".nbt") ? name.substring(0, name.length() - 4) : name;
                // The row keeps the full path for loading and displays only the stem.
                rows.add(Row.loadable(path, Component.literal(stem), formatModified(path)));
            }
        }
    }

    private static String formatModified(Path path) {
        try {
            FileTime time = Files.getLastModifiedTime(path);
            return DATE_FMT.format(time.toInstant());
        } catch (IOException ignored) {
            // If the timestamp cannot be read, for example because the file vanished after
            // listing, the row shows "-" and the refresh still completes.
            return "-";
        }
    }

    @Override
    public UiBounds bounds() {
        return bounds;
    }

    @Override
    public List<UiNode> children() {
        return Collections.emptyList();
    }

    @Override
    public int preferredHeight(UiContext ctx, int width) {
        // The result ignores width and row count; with the minimum heights it is 16 + 4 * 18 = 88
        // pixels.
        return headerHeight(ctx) + VISIBLE_ROWS * rowHeight(ctx);
    }

    @Override
    public void layout(UiContext ctx, int x, int y, int width, int height) {
        // Cached because maxScrollY has no context and must use the same row height as rendering.
        lastRowH = rowHeight(ctx);
        lastHeaderH = headerHeight(ctx);
        // The height never drops below the preferred height, so the header and all four viewport
        // rows always fit.
        bounds = new UiBounds(x, y, width, Math.max(height, preferredHeight(ctx, width)));
        // Re-clamps the offset after a refresh or a row-height change; for example, with 6 rows at
        // 18 px the maximum is 36, and going down to 4 rows resets a scrollY of 36 to 0.
        scrollY = Math.min(scrollY, maxScrollY());
    }

    @Override
    public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int rowH = rowHeight(ctx);
        int header = headerHeight(ctx);
        // The viewport starts below the header and covers only VISIBLE_ROWS rows, whatever the
        // bounds height is.
        int viewportH = VISIBLE_ROWS * rowH;

        UiShapes.fillRounded(
                graphics,
                bounds.x(),
                bounds.y(),
                bounds.width(),
                bounds.height(),
                UiGlow.withAlpha(ctx.theme().surface(), 0.16f),
                ctx.theme().cornerRadius());
        UiShapes.fillBorderRounded(
                graphics,
                bounds.x(),
                bounds.y(),
                bounds.width(),
                bounds.height(),
                ctx.theme().border(),
                ctx.theme().cornerRadius(),
                1);

        renderHeader(graphics, ctx, bounds.x(), bounds.y(), bounds.width(), header);

        // Clips row drawing to the viewport, so rows that are partly scrolled out are cut off at
        // the header and at the bottom edge.
        UiScissor.enableLogical(graphics, ctx, bounds.x(), bounds.y() + header, bounds.width(), viewportH);
        // With rowH 18 and scrollY 40, first is 2 and yOff is -4, so row 2 starts 4 px above the
        // top of the viewport.
        int first = scrollY / rowH;
        int yOff = -(scrollY % rowH);
        // One extra slot is needed because a partial offset exposes parts of five rows at once.
        for (int vis = 0; vis < VISIBLE_ROWS + 1; vis++) {
            int idx = first + vis;
            // Skips empty slots when there are fewer rows than slots, or near the end of the list.
            if (idx < 0 || idx >= rows.size()) {
                continue;
            }
            int top = bounds.y() + header + yOff + vis * rowH;
            // Skips a slot that lies wholly outside the viewport, such as the fifth slot when yOff
            // is 0.
            if (top + rowH <= bounds.y() + header || top >= bounds.y() + header + viewportH) {
                continue;
            }
            renderRow(graphics, ctx, rows.get(idx), bounds.x(), top, bounds.width(), rowH, mouseX, mouseY);
        }
        // Paired with enableLogical above, so later drawing is no longer clipped.
        UiScissor.disable(graphics);
    }

    /**
     * Column starts sit at 0%, 46% and 80% of the width with a 6 px inset; renderRow uses the same
     * fractions so the labels line up with the row text.
     */
    private void renderHeader(
            GuiGraphics graphics,
            UiContext ctx,
            int x,
            int top,
            int width,
            int height) {
        graphics.fill(x, top, x + width, top + height, 0xFF232830);
        // With a width of 200, nameW is 92 and dateW is 68, so the labels start at x+6, x+98 and
        // x+166.
        int nameW = (int) (width * 0.46f);
        int dateW = (int) (width * 0.34f);
        // Centres text on an 8 px glyph height; a 16 px header gives ty = top + 4.
        int ty = top + (height - 8) / 2;
        int labelColor = 0x9AA3B2;
        graphics.drawString(
                ctx.font(),
                Component.translatable("build_dim.gui.table.name").getString(),
                x + 6,
                ty,
                labelColor,
                false);
        graphics.drawString(
                ctx.font(),
                Component.translatable("build_dim.gui.table.date").getString(),
                x + nameW + 6,
                ty,
                labelColor,
                false);
        graphics.drawString(
                ctx.font(),
                Component.translatable("build_dim.gui.table.action").getString(),
                x + nameW + dateW + 6,
                ty,
                labelColor,
                false);
    }

    private void renderRow(
            GuiGraphics graphics,
            UiContext ctx,
            Row row,
            int x,
            int top,
            int width,
            int height,
            int mouseX,
            int mouseY) {
        // Hover uses a half-open rectangle at the row's drawn position, so a pixel on a shared
        // edge belongs to only one row.
        boolean hover = mouseX >= x && mouseX < x + width && mouseY >= top && mouseY < top + height;
        // Only loadable rows get the hover highlight; the placeholder row never reacts.
        if (hover && row.loadable) {
            graphics.fill(x, top, x + width, top + height, 0xFF2A3140);
        }

        int nameW = (int) (width * 0.46f);
        int dateW = (int) (width * 0.34f);
        int nameColor = row.loadable ? (hover ? 0xFFFFFF : 0xD0D4DC) : 0x888888;
        int ty = top + (height - 8) / 2;

        // The 12 px subtracted keeps the name off the date column, giving 6 px of padding on each
        // side.
        String name = truncate(ctx, row.name.getString(), nameW - 12);
        graphics.drawString(ctx.font(), name, x + 6, ty, nameColor, false);
        // The date and the load action are drawn only for rows backed by a file.
        if (row.loadable) {
            graphics.drawString(ctx.font(), row.date, x + nameW + 6, ty, 0xA8B0BC, false);
            int actionColor = hover ? 0xFFFFC14D : 0xFF8EB4FF;
            String action = Component.translatable("build_dim.gui.table.load").getString();
            graphics.drawString(ctx.font(), action, x + nameW + dateW + 6, ty, actionColor, false);
        }
    }

    /**
     * Returns the text unchanged when it fits; otherwise cuts it to maxWidth - 6 pixels and
     * appends "...", so with maxWidth 80 the text is cut at 74 px, and the floor of 0 covers very
     * narrow columns.
     */
    private static String truncate(UiContext ctx, String text, int maxWidth) {
        if (ctx.font().width(text) <= maxWidth) {
            return text;
        }
        return ctx.font().plainSubstrByWidth(text, Math.max(0, maxWidth - 6)) + "...";
    }

    private int rowHeight(UiContext ctx) {
        // Never below 18 px, even when the context reports a smaller row height.
        return Math.max(18, ctx.layoutRowHeight());
    }

    private int headerHeight(UiContext ctx) {
        // Never below 16 px, whatever the font's line height is.
        return Math.max(16, ctx.lineHeight());
    }

    @Override
    public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
        // Only the left button (0) inside the bounds is handled; every later path returns true, so
        // the click counts as handled even when nothing loads.
        if (button != 0 || !bounds.contains((int) mouseX, (int) mouseY)) {
            return false;
        }
        int header = headerHeight(ctx);
        int rowH = rowHeight(ctx);
        // Measured from the top of the viewport; a negative value means the click landed on the
        // header.
        int localY = (int) mouseY - bounds.y() - header;
        if (localY < 0) {
            return true;
        }
        // With scrollY 40 and rowH 18, a click 10 px below the header gives (40 + 10) / 18 = 2.
        int idx = (scrollY + localY) / rowH;
        if (idx < 0 || idx >= rows.size()) {
            return true;
        }
        Row row = rows.get(idx);
        // The null check on path also excludes the placeholder row, whose path is null.
        if (row.loadable && row.path != null) {
            onLoadFile.accept(row.path);
        }
        return true;
    }

    @Override
    public boolean onMouseScrolled(UiContext ctx, double mouseX, double mouseY, double deltaX, double deltaY) {
        // Returns false when every row already fits (maximum 0), leaving the wheel event to other
        // nodes.
        if (!bounds.contains((int) mouseX, (int) mouseY) || maxScrollY() <= 0) {
            return false;
        }
        int rowH = rowHeight(ctx);
        // Each wheel unit moves one row, and positive deltaY scrolls toward the top: deltaY -1
        // with rowH 18 adds 18 to scrollY.
        int next = scrollY - (int) Math.round(deltaY * rowH);
        scrollY = Math.max(0, Math.min(maxScrollY(), next));
        return true;
    }

    private int maxScrollY() {
        // Uses the row height cached at layout; 6 rows at 18 px give 108 - 72 = 36.
        int content = rows.size() * lastRowH;
        int viewport = VISIBLE_ROWS * lastRowH;
        return Math.max(0, content - viewport);
    }

    /**
     * path is null only for the placeholder row, and loadable decides whether clicks load the file
     * and whether the date and action columns are drawn.
     */
    private record Row(Path path, Component name, String date, boolean loadable) {
        static Row empty(Component name) {
            return new Row(null, name, "", false);
        }

        static Row loadable(Path path, Component name, String date) {
            return new Row(path, name, date, true);
        }
    }
}
