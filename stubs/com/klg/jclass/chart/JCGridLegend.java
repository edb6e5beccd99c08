/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * The legend of the chart: a column of items right of the chart area,
 * each view's title followed by its series.  The chart calls
 * {@link #drawLegendItem} for each item.
 */
public class JCGridLegend {

	/** Width of the sample line of a series item. */
	static final int SYMBOL_WIDTH = 20;

	/** Ascent of the legend's font, set before the items are drawn. */
	protected int ascent = 0;
	private boolean visible = false;
	private Color foreground = Color.black;

	public JCGridLegend() {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public Color getForeground() {
		return foreground;
	}

	/** Whether the item is a view's title rather than a series. */
	public boolean isTitleItem(JCLegendItem item) {
		return item.series == null;
	}

	/**
	 * Draws an item: for a series, a sample of its line, then the text.
	 */
	public void drawLegendItem(Graphics g, JCChart chart, Font font, JCLegendItem item) {
		if (!isTitleItem(item)) {
			Graphics2D g2 = (Graphics2D) g;
			JCLineStyle line = item.series.getStyle().getLineStyle();
			Stroke oldStroke = g2.getStroke();
			g2.setColor(line.color);
			g2.setStroke(JCChart.lineStroke(line.legendDashes));
			int x = item.pos.x + item.symbolPos.x;
			int y = item.pos.y + item.dim.height / 2;
			g2.drawLine(x, y, x + SYMBOL_WIDTH, y);
			g2.setStroke(oldStroke);
		}
		g.setColor(getForeground());
		g.setFont(font);
		g.drawString((String) item.contents,
			     item.pos.x + item.textPos.x,
			     item.pos.y + item.textPos.y + ascent);
	}
}
