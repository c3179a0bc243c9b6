/*
 * Draws a scaled map of applied plots, preview-only plots, the gaps between them and the crossings
 * of those gaps, and turns left clicks into map selections on the host. geom fits the larger of
 * the applied and preview grid sizes into the node bounds and centres it, and both render and
 * onClick call it, so hit testing lines up with the drawn pixels. render paints vertical gaps,
 * horizontal gaps, plots and then intersections, keeping the last hovered element so later layers
 * win, and ends with one tooltip. onClick converts the mouse position to chunk units, resolves a
 * target with resolveHit, and either selects it or clears the selection on a quick repeat click.
 * layout sets the bounds that geom reads, and the last click time and target are the other state
 * kept between calls.
 */
package com.drarolia.client.widget;

import com.drarolia.client.gui.admin.MapSelection;
import com.drarolia.client.gui.admin.PlotAdminGridHost;
import com.drarolia.network.PlotAdminCell;
import com.drarolia.network.PlotAdminSnapshot;
import com.drarolia.plot.PlotLayout;
import com.dtmpro621.moderngui.core.UiBounds;
import com.dtmpro621.moderngui.core.UiContext;
import com.dtmpro621.moderngui.core.UiNode;
import com.dtmpro621.moderngui.layout.PreferredHeightNode;
import com.dtmpro621.moderngui.theme.ThemeTokens;
import com.dtmpro621.moderngui.theme.UiGlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Interactive plot map drawn with {@link GuiGraphics} in modern-gui content space.
 */
public final class PlotAdminGridNode implements UiNode, PreferredHeightNode {

	/**
	 * Window in milliseconds within which a second click on the already selected target clears the
	 * selection instead of reselecting it.
	 */
	private static final int DOUBLE_CLICK_MS = 450;

	/** Colour of the selection ring. */
	private static final int SELECTION_OUTLINE = 0xFFE53935;

	private final PlotAdminGridHost host;
	/**
	 * Replaced in layout; geom fits the map into these bounds, so render and onClick work from the
	 * most recent layout.
	 */
	private UiBounds bounds = UiBounds.EMPTY;
	/**
	 * Time of the last click that changed the selection, compared with the current time in onClick
	 * to detect a double click.
	 */
	private long lastMapClickMs;
	/**
	 * Target of that last click; a double click also requires the new hit to equal it.
	 */
	private MapSelection lastMapClickHit = MapSelection.none();

	public PlotAdminGridNode(PlotAdminGridHost host) {
		this.host = host;
	}

	@Override
	public UiBounds bounds() {
		return bounds;
	}

	public List<UiNode> children() {
		return Collections.emptyList();
	}

	/** Shared fit + origin (same as render; keeps clicks aligned with pixels). */
	private record LayoutGeom(float scale, int innerW, int innerH, int ox, int oy, int pwChunks, int gwChunks, int wm,
			int hm, int wc, int hc, int wp, int hp) {

		/**
		 * Chunks from one plot's origin to the next in either axis, which is a plot plus one gap;
		 * with 4-chunk plots and 1-chunk gaps the span is 5.
		 */
		float plotSpan() {
			return pwChunks + gwChunks;
		}
	}

	/**
	 * Sizes the grid to the larger of applied and preview counts so both fit. Example: wc=3, wp=4,
	 * hc=hp=2, 4-chunk plots, 1-chunk gaps: wm=4, lw=16+3=19, lh=8+1=9; in 190x100 px bounds
	 * scale=min(10, 11.1)=10, innerW=190, innerH=90, and oy sits 5 px below the top.
	 */
	private LayoutGeom geom(int wc, int hc, int wp, int hp) {
		PlotAdminSnapshot snap = host.snapshot();
		int wm = Math.max(wc, wp);
		int hm = Math.max(hc, hp);
		int pw = snap.plotChunkSize();
		int gw = snap.gapChunks();
		float lw = wm * pw + Math.max(0, wm - 1) * gw;
		float lh = hm * pw + Math.max(0, hm - 1) * gw;
		// A grid with no positive extent would divide by zero in the scale, so fall back to scale
		// 1 over the whole bounds, with the plot width raised to at least 1 chunk.
		if (lw <= 0f || lh <= 0f) {
			return new LayoutGeom(1f, bounds.width(), bounds.height(), bounds.x(), bounds.y(), Math.max(1, pw), gw, wm,
					hm, wc, hc, wp, hp);
		}
		// One scale for both axes keeps plots square; the tighter axis decides it and the other
		// gets leftover space.
		float scale = Math.min(bounds.width() / lw, bounds.height() / lh);
		int innerW = Math.round(lw * scale);
		int innerH = Math.round(lh * scale);
		// Integer halves of the leftover space centre the map inside the bounds.
		int ox = bounds.x() + (bounds.width() - innerW) / 2;
		int oy = bounds.y() + (bounds.height() - innerH) / 2;
		return new LayoutGeom(scale, innerW, innerH, ox, oy, pw, gw, wm, hm, wc, hc, wp, hp);
	}

	/**
	 * One-pixel frame drawn inside the rectangle as four fills: top, bottom, left and right edges.
	 */
	private static void drawBorder(GuiGraphics graphics, int cx, int cy, int cw, int ch, int border) {
		graphics.fill(cx, cy, cx + cw, cy + 1, border);
		graphics.fill(cx, cy + ch - 1, cx + cw, cy + ch, border);
		graphics.fill(cx, cy, cx + 1, cy + ch, border);
		graphics.fill(cx + cw - 1, cy, cx + cw, cy + ch, border);
	}

	/** Thick outline so selection reads clearly vs preview / applied plots. */
	private static void drawSelectionOutline(GuiGraphics graphics, int cx, int cy, int cw, int ch, int thickness) {
		// Thickness is clamped to 1..8 px. The top and bottom bars span the full width, and the
		// side bars only cover the span between them.
		int t = Mth.clamp(thickness, 1, 8);
		int x1 = cx + cw;
		int y1 = cy + ch;
		graphics.fill(cx, cy, x1, cy + t, SELECTION_OUTLINE);
		graphics.fill(cx, y1 - t, x1, y1, SELECTION_OUTLINE);
		graphics.fill(cx, cy + t, cx + t, y1 - t, SELECTION_OUTLINE);
		graphics.fill(x1 - t, cy + t, x1, y1 - t, SELECTION_OUTLINE);
	}

	private static void drawCellLabel(Font font, GuiGraphics graphics, int cw, int ch, int cx, int cy, String label, int color) {
		// Cells under 10 px on either side get no label, and longer labels keep their first four
		// characters, so "ABCDEF" draws as "ABCD".
		if (cw < 10 || ch < 10) {
			return;
		}
		String shortLabel = label.length() > 4 ? label.substring(0, 4) : label;
		graphics.drawString(font, shortLabel, cx + 2, cy + 2, color, false);
	}

	private static void drawProgressOnCell(
			PlotAdminGridHost host,
			Font font,
			GuiGraphics graphics,
			int accent,
			int cw,
			int ch,
			int cx,
			int cy,
			PlotAdminCell c) {
		// Only busy cells with a non-negative percentage are labelled, only when the host enables
		// it, and only on cells at least 16 px square; the text is right-aligned in the bottom
		// corner with a 2 px inset.
		if (!host.showJobProgressPercent() || !c.busy() || c.jobProgressPercent() < 0 || cw < 16 || ch < 16) {
			return;
		}
		String s = c.jobProgressPercent() + "%";
		int tx = cx + cw - font.width(s) - 2;
		int ty = cy + ch - font.lineHeight - 2;
		graphics.drawString(font, s, tx, ty, accent, false);
	}

	private boolean matchesSelection(
			MapSelection sel,
			int plotIndex,
			int betweenColV,
			int rowV,
			int colH,
			int betweenRowH,
			boolean isVertGap,
			boolean isHorzGap) {
		// Compares against the host's current selection. A non-negative plotIndex selects the plot
		// comparison, otherwise the gap flags pick which coordinates matter; callers pass 0 for
		// the unused ones.
		MapSelection cur = host.mapSelection();
		if (plotIndex >= 0 && cur instanceof MapSelection.Plot p) {
			return p.index() == plotIndex;
		}
		if (isVertGap && cur instanceof MapSelection.VerticalGap g) {
			return g.betweenCol() == betweenColV && g.row() == rowV;
		}
		if (isHorzGap && cur instanceof MapSelection.HorizontalGap g) {
			return g.col() == colH && g.betweenRow() == betweenRowH;
		}
		return false;
	}

	/**
	 * True only when the host's selection is the crossing at this between-column and between-row
	 * pair.
	 */
	private boolean matchesGapIntersection(int betweenCol, int betweenRow) {
		return host.mapSelection() instanceof MapSelection.GapIntersection g
				&& g.betweenCol() == betweenCol
				&& g.betweenRow() == betweenRow;
	}

	/**
	 * Chooses a height from the width while capping the map at 280 px tall and assuming at least
	 * 120 px of width. Example: width 300, lw=19, lh=9: scale=min(15.79, 31.1)=15.79, h=142, plus
	 * a 4 px gap gives 146, clamped up to 160.
	 */
	public int preferredHeight(UiContext ctx, int width) {
		PlotAdminSnapshot snap = host.snapshot();
		int wc = snap.plotsWide();
		int hc = snap.plotsHigh();
		int wp = host.previewPlotsWide();
		int hp = host.previewPlotsHigh();
		// With no applied plots the node reserves two layout rows, because render then draws
		// nothing.
		if (wc <= 0 || hc <= 0) {
			return ctx.layoutRowHeight() * 2;
		}
		int wm = Math.max(wc, wp);
		int hm = Math.max(hc, hp);
		int pw = snap.plotChunkSize();
		int gw = snap.gapChunks();
		float lw = wm * pw + Math.max(0, wm - 1) * gw;
		float lh = hm * pw + Math.max(0, hm - 1) * gw;
		float scale = Math.min(Math.max(width, 120) / lw, 280f / lh);
		int h = Math.round(lh * scale);
		return Mth.clamp(h + ctx.layoutGap(), 160, 520);
	}

	@Override
	public void layout(UiContext ctx, int x, int y, int width, int height) {
		// The height never drops below the preferred height, so the node may extend past the
		// height it was offered.
		bounds = new UiBounds(x, y, width, Math.max(height, preferredHeight(ctx, width)));
	}

	@Override
	public void render(UiContext ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		ThemeTokens theme = ctx.theme();
		Font font = ctx.font();
		PlotAdminSnapshot snap = host.snapshot();
		int wc = snap.plotsWide();
		int hc = snap.plotsHigh();
		int wp = host.previewPlotsWide();
		int hp = host.previewPlotsHigh();
		// Nothing is drawn while the applied grid is empty, even if a preview size is set.
		if (wc <= 0 || hc <= 0) {
			return;
		}
		LayoutGeom geo = geom(wc, hc, wp, hp);
		float span = geo.plotSpan();
		// Each layer overwrites these on hover, so the element drawn last under the cursor decides
		// the tooltip.
		MapSelection hovered = MapSelection.none();
		Component hoverTipTitle = null;
		Component hoverTipExtra = null;
		Component gapHoverTip = null;
		boolean hoverRemovalPlot = false;

		int gapVertFill = UiGlow.withAlpha(theme.border(), 0.82f);
		int gapVertBorder = UiGlow.withAlpha(theme.textSecondary(), 0.38f);
		int gapHorzFill = UiGlow.withAlpha(theme.surfaceRaised(), 0.58f);
		int gapHorzBorder = UiGlow.withAlpha(theme.border(), 0.88f);

		// Vertical gaps between columns (hover + selection; drawn under plots).
		if (geo.gwChunks > 0) {
			for (int row = 0; row < geo.hm; row++) {
				for (int between = 0; between < geo.wm - 1; between++) {
					float x0f = between * span + geo.pwChunks;
					float y0f = row * span;
					int gx = geo.ox + Math.round(x0f * geo.scale);
					int gy = geo.oy + Math.round(y0f * geo.scale);
					int gwPx = Math.max(2, Math.round(geo.gwChunks * geo.scale));
					int ghPx = Math.max(2, Math.round(geo.pwChunks * geo.scale));
					boolean sel = matchesSelection(host.mapSelection(), -1, between, row, 0, 0, true, false);
					graphics.fill(gx, gy, gx + gwPx, gy + ghPx, gapVertFill);
					if (!sel) {
						drawBorder(graphics, gx, gy, gwPx, ghPx, gapVertBorder);
					} else {
						drawSelectionOutline(graphics, gx, gy, gwPx, ghPx, 3);
					}
					if (gwPx >= 14 && ghPx >= 12) {
						graphics.drawString(font, "|", gx + gwPx / 2 - 2, gy + 2, theme.textSecondary(), false);
					}
					if (mouseX >= gx && mouseX < gx + gwPx && mouseY >= gy && mouseY < gy + ghPx) {
						// Only a gap between two applied plots becomes a selectable hover; gaps
						// that exist only in the preview show the preview-only tip and leave
						// hovered unchanged.
						if (between < wc - 1 && row < hc) {
							hovered = new MapSelection.VerticalGap(between, row);
							gapHoverTip = Component.translatable("build_dim.admin.gap.tooltip_vertical",
									PlotLayout.label(between, row), PlotLayout.label(between + 1, row));
						} else {
							gapHoverTip = Component.translatable("build_dim.admin.gap.tooltip_preview_only");
						}
					}
				}
			}
		}
		// Horizontal gaps between rows (hover + selection).
		if (geo.gwChunks > 0) {
			// Same scheme turned on its side: the gap after row "between" starts at between*span +
			// plot width, under each column.
			for (int between = 0; between < geo.hm - 1; between++) {
				for (int col = 0; col < geo.wm; col++) {
					float x0f = col * span;
					float y0f = between * span + geo.pwChunks;
					int gx = geo.ox + Math.round(x0f * geo.scale);
					int gy = geo.oy + Math.round(y0f * geo.scale);
					int gwPx = Math.max(2, Math.round(geo.pwChunks * geo.scale));
					int ghPx = Math.max(2, Math.round(geo.gwChunks * geo.scale));
					boolean sel = matchesSelection(host.mapSelection(), -1, 0, 0, col, between, false, true);
					graphics.fill(gx, gy, gx + gwPx, gy + ghPx, gapHorzFill);
					if (!sel) {
						drawBorder(graphics, gx, gy, gwPx, ghPx, gapHorzBorder);
					} else {
						drawSelectionOutline(graphics, gx, gy, gwPx, ghPx, 3);
					}
					if (gwPx >= 14 && ghPx >= 12) {
						int midY = gy + ghPx / 2;
						graphics.drawString(font, "\u2014", gx + 2, midY - font.lineHeight / 2, theme.textSecondary(), false);
					}
					if (mouseX >= gx && mouseX < gx + gwPx && mouseY >= gy && mouseY < gy + ghPx) {
						// Hoverable only when both neighbouring plots, rows between and between+1
						// of column col, are applied.
						if (col < wc && between < hc - 1) {
							hovered = new MapSelection.HorizontalGap(col, between);
							gapHoverTip = Component.translatable("build_dim.admin.gap.tooltip_horizontal",
									PlotLayout.label(col, between), PlotLayout.label(col, between + 1));
						} else {
							gapHoverTip = Component.translatable("build_dim.admin.gap.tooltip_preview_only");
						}
					}
				}
			}
		}

		for (int row = 0; row < geo.hm; row++) {
			for (int col = 0; col < geo.wm; col++) {
				float x0f = col * span;
				float y0f = row * span;
				int px = geo.ox + Math.round(x0f * geo.scale);
				int py = geo.oy + Math.round(y0f * geo.scale);
				// Plots are square, so both sides use the plot chunk size, with a 4 px minimum.
				int pwPx = Math.max(4, Math.round(geo.pwChunks * geo.scale));
				int phPx = Math.max(4, Math.round(geo.pwChunks * geo.scale));
				boolean inApplied = col < wc && row < hc;
				boolean inPreview = col < wp && row < hp;
				if (!inApplied && !inPreview) {
					continue;
				}
				// Row-major index over the applied width, valid only when inApplied; with wc=3,
				// row 1 and column 2 give index 5.
				int idx = row * wc + col;
				boolean selPlot = inApplied && matchesSelection(host.mapSelection(), idx, 0, 0, 0, 0, false, false);
				// A plot that is applied and still inside the preview is drawn normally:
				// green-tinted if claimed, with a warning border while busy.
				if (inApplied && inPreview) {
					PlotAdminCell c = snap.cells().get(idx);
					int fill = c.claimed()
							? UiGlow.withAlpha(theme.success(), 0.48f)
							: UiGlow.withAlpha(theme.surfaceRaised(), 0.92f);
					graphics.fill(px, py, px + pwPx, py + phPx, fill);
					int border = c.busy() ? theme.warning() : theme.border();
					if (!selPlot) {
						drawBorder(graphics, px, py, pwPx, phPx, border);
					} else {
						drawSelectionOutline(graphics, px, py, pwPx, phPx, 3);
					}
					drawCellLabel(font, graphics, pwPx, phPx, px, py, c.label(), theme.textPrimary());
					drawProgressOnCell(host, font, graphics, theme.warning(), pwPx, phPx, px, py, c);
					if (mouseX >= px && mouseX < px + pwPx && mouseY >= py && mouseY < py + phPx) {
						hovered = new MapSelection.Plot(idx);
						hoverRemovalPlot = false;
					}
				} else if (inApplied && !inPreview) {
					PlotAdminCell c = snap.cells().get(idx);
					int fill = c.claimed()
							? UiGlow.withAlpha(theme.success(), 0.48f)
							: UiGlow.withAlpha(theme.surfaceRaised(), 0.92f);
					graphics.fill(px, py, px + pwPx, py + phPx, fill);
					graphics.fill(px, py, px + pwPx, py + phPx, UiGlow.withAlpha(theme.error(), 0.38f));
					int border = c.busy() ? theme.warning() : theme.error();
					if (!selPlot) {
						drawBorder(graphics, px, py, pwPx, phPx, border);
					} else {
						drawSelectionOutline(graphics, px, py, pwPx, phPx, 3);
					}
					drawCellLabel(font, graphics, pwPx, phPx, px, py, c.label(), theme.textPrimary());
					drawProgressOnCell(host, font, graphics, theme.warning(), pwPx, phPx, px, py, c);
					if (mouseX >= px && mouseX < px + pwPx && mouseY >= py && mouseY < py + phPx) {
						hovered = new MapSelection.Plot(idx);
						hoverRemovalPlot = true;
					}
				} else {
					int ghostFill = UiGlow.withAlpha(theme.success(), 0.18f);
					graphics.fill(px, py, px + pwPx, py + phPx, ghostFill);
					drawBorder(graphics, px, py, pwPx, phPx, UiGlow.withAlpha(theme.success(), 0.65f));
					String ghostLabel = PlotLayout.label(col, row);
					drawCellLabel(font, graphics, pwPx, phPx, px, py, ghostLabel, theme.textPrimary());
					if (mouseX >= px && mouseX < px + pwPx && mouseY >= py && mouseY < py + phPx) {
						hovered = MapSelection.none();
						gapHoverTip = null;
						hoverTipTitle = Component.literal(ghostLabel);
						hoverTipExtra = Component.translatable("build_dim.admin.preview_expand_hint");
					}
				}
			}
		}

		// Gap intersections (crossroads) — drawn for preview cells too; only applied ones can be hovered as a selection.
		if (geo.gwChunks > 0) {
			int ixFill = UiGlow.withAlpha(theme.warning(), 0.22f);
			int ixBorder = UiGlow.withAlpha(theme.warning(), 0.48f);
			for (int br = 0; br < geo.hm - 1; br++) {
				for (int bc = 0; bc < geo.wm - 1; bc++) {
					float x0f = bc * span + geo.pwChunks;
					float y0f = br * span + geo.pwChunks;
					int ix = geo.ox + Math.round(x0f * geo.scale);
					int iy = geo.oy + Math.round(y0f * geo.scale);
					int iw = Math.max(2, Math.round(geo.gwChunks * geo.scale));
					int ih = Math.max(2, Math.round(geo.gwChunks * geo.scale));
					boolean sel = matchesGapIntersection(bc, br);
					graphics.fill(ix, iy, ix + iw, iy + ih, ixFill);
					if (!sel) {
						drawBorder(graphics, ix, iy, iw, ih, ixBorder);
					} else {
						drawSelectionOutline(graphics, ix, iy, iw, ih, 3);
					}
					if (iw >= 10 && ih >= 10) {
						int labelX = ix + iw / 2 - 2;
						int labelY = iy + ih / 2;
						graphics.drawString(font, "+", labelX, labelY - font.lineHeight / 2, theme.textSecondary(), false);
					}
					if (mouseX >= ix && mouseX < ix + iw && mouseY >= iy && mouseY < iy + ih) {
						// Only crossings surrounded by four applied plots become selectable
						// hovers.
						if (bc < wc - 1 && br < hc - 1) {
							hovered = new MapSelection.GapIntersection(bc, br);
							gapHoverTip = Component.translatable("build_dim.admin.gap.tooltip_intersection",
									PlotLayout.label(bc, br), PlotLayout.label(bc + 1, br),
									PlotLayout.label(bc, br + 1), PlotLayout.label(bc + 1, br + 1));
						} else {
							gapHoverTip = Component.translatable("build_dim.admin.gap.tooltip_preview_only");
						}
					}
				}
			}
		}

		// Tooltip for the hovered plot, gap or preview cell
		if (hovered instanceof MapSelection.Plot plot && plot.index() >= 0 && plot.index() < snap.cells().size()) {
			PlotAdminCell c = snap.cells().get(plot.index());
			List<Component> tip = new ArrayList<>();
			tip.add(Component.literal(c.label() + " (#" + plot.index() + ")"));
			if (hoverRemovalPlot) {
				tip.add(Component.translatable("build_dim.admin.preview_remove_hint"));
			}
			// An empty owner name is shown as "?".
			tip.add(Component.literal(c.claimed() ? "Owner: " + (c.ownerName().isEmpty() ? "?" : c.ownerName()) : "Available"));
			if (c.busy()) {
				tip.add(Component.translatable("build_dim.admin.tooltip_busy_live"));
				if (host.showJobProgressPercent() && c.jobProgressPercent() >= 0) {
					tip.add(Component.translatable("build_dim.admin.tooltip_progress_pct", c.jobProgressPercent()));
				}
			}
			if (!c.initialized() && c.claimed()) {
				tip.add(Component.literal("Not initialized"));
			}
			tip.add(Component.translatable("build_dim.admin.map.double_click_deselect"));
			showHoverTooltip(ctx, tip, mouseX, mouseY);
		} else if (gapHoverTip != null) {
			List<Component> tip = new ArrayList<>();
			tip.add(gapHoverTip);
			// The actions hint is added only when a selectable gap or crossing is hovered, not for
			// the preview-only tip.
			if (hovered instanceof MapSelection.VerticalGap || hovered instanceof MapSelection.HorizontalGap
					|| hovered instanceof MapSelection.GapIntersection) {
				tip.add(Component.translatable("build_dim.admin.gap.actions_hint"));
			}
			showHoverTooltip(ctx, tip, mouseX, mouseY);
		} else if (hoverTipExtra != null && hoverTipTitle != null) {
			showHoverTooltip(ctx, List.of(hoverTipTitle, hoverTipExtra), mouseX, mouseY);
		}
	}

	/**
	 * Flattens every line to plain text and joins them with newlines into one literal, since the
	 * tooltip layer is given a single component.
	 */
	private static void showHoverTooltip(UiContext ctx, List<Component> lines, int mouseX, int mouseY) {
		StringBuilder sb = new StringBuilder();
		for (Component line : lines) {
			if (!sb.isEmpty()) {
				sb.append('\n');
			}
			sb.append(line.getString());
		}
		ctx.host().overlays().tooltipLayer().show(Component.literal(sb.toString()), mouseX, mouseY);
	}

	/**
	 * Tests only the applied grid, so preview-only cells and gaps never produce a hit. Crossings
	 * are checked first, then vertical and horizontal gaps, then plots, all with half-open ranges
	 * in chunk units.
	 */
	private MapSelection resolveHit(LayoutGeom geo, float span, float lx, float ly, int wc, int hc) {
		int col;
		int row;
		if (geo.gwChunks > 0) {
			for (int br = 0; br < hc - 1; br++) {
				for (int bc = 0; bc < wc - 1; bc++) {
					double x0 = bc * span + geo.pwChunks;
					double x1 = x0 + geo.gwChunks;
					double y0 = br * span + geo.pwChunks;
					double y1 = y0 + geo.gwChunks;
					if (lx >= x0 && lx < x1 && ly >= y0 && ly < y1) {
						return new MapSelection.GapIntersection(bc, br);
					}
				}
			}
			for (row = 0; row < hc; row++) {
				for (int between = 0; between < wc - 1; between++) {
					double x0 = between * span + geo.pwChunks;
					double x1 = x0 + geo.gwChunks;
					double y0 = row * span;
					double y1 = y0 + geo.pwChunks;
					if (lx >= x0 && lx < x1 && ly >= y0 && ly < y1) {
						return new MapSelection.VerticalGap(between, row);
					}
				}
			}
			for (int between = 0; between < hc - 1; between++) {
				for (col = 0; col < wc; col++) {
					double x0 = col * span;
					double x1 = x0 + geo.pwChunks;
					double y0 = between * span + geo.pwChunks;
					double y1 = y0 + geo.gwChunks;
					if (lx >= x0 && lx < x1 && ly >= y0 && ly < y1) {
						return new MapSelection.HorizontalGap(col, between);
					}
				}
			}
		}
		// Example with span 5, plot width 4, wc=3: lx=7.2, ly=2 gives col 1, row 0, and 5 ≤ 7.2 <
		// 9, so Plot(1). At lx=9.5 the vertical gap test above already returned VerticalGap(1, 0).
		col = Mth.floor(lx / span);
		row = Mth.floor(ly / span);
		if (col >= 0 && col < wc && row >= 0 && row < hc) {
			double px0 = col * span;
			double px1 = px0 + geo.pwChunks;
			double py0 = row * span;
			double py1 = py0 + geo.pwChunks;
			if (lx >= px0 && lx < px1 && ly >= py0 && ly < py1) {
				return new MapSelection.Plot(row * wc + col);
			}
			// The point falls in the gap part of a span, which can only happen when gaps are zero
			// or the point lies outside the applied grid's gaps.
			return MapSelection.none();
		}
		return MapSelection.none();
	}

	@Override
	public boolean onClick(UiContext ctx, double mouseX, double mouseY, int button) {
		// Only the left button (0) is handled; other buttons are not consumed.
		if (button != 0) {
			return false;
		}
		PlotAdminSnapshot snap = host.snapshot();
		int wc = snap.plotsWide();
		int hc = snap.plotsHigh();
		int wp = host.previewPlotsWide();
		int hp = host.previewPlotsHigh();
		if (wc <= 0 || hc <= 0) {
			return false;
		}
		LayoutGeom geo = geom(wc, hc, wp, hp);
		float span = geo.plotSpan();
		int mx = (int) mouseX;
		int my = (int) mouseY;
		// Clicks in the margin around the fitted map are not consumed.
		if (mx < geo.ox || my < geo.oy || mx >= geo.ox + geo.innerW || my >= geo.oy + geo.innerH) {
			return false;
		}
		// Undoes the offset and scale from geom, giving chunk coordinates relative to the map
		// origin.
		float lx = (mx - geo.ox) / geo.scale;
		float ly = (my - geo.oy) / geo.scale;
		MapSelection hit = resolveHit(geo, span, lx, ly, wc, hc);
		// A miss returns false and leaves the selection unchanged.
		if (hit.isNone()) {
			return false;
		}
		long now = System.currentTimeMillis();
		MapSelection cur = host.mapSelection();
		// Clears only when the hit is already selected, equals the previous click's target, and
		// comes within DOUBLE_CLICK_MS. Resetting the memory afterwards makes a third quick click
		// select again rather than toggle.
		if (!cur.isNone() && cur.equals(hit) && hit.equals(lastMapClickHit)
				&& now - lastMapClickMs <= DOUBLE_CLICK_MS) {
			host.selectMap(MapSelection.none());
			host.onMapSelectionChanged();
			lastMapClickMs = 0L;
			lastMapClickHit = MapSelection.none();
			return true;
		}
		// Any other hit replaces the selection and restarts the double-click timer, including a
		// repeat click on the selected target after the window has passed.
		host.selectMap(hit);
		host.onMapSelectionChanged();
		lastMapClickMs = now;
		lastMapClickHit = hit;
		return true;
	}

}
