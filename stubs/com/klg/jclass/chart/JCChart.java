/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A chart component: its data views in numbered slots share one x and one
 * y axis; each series is painted as a plain line in its style's colour and
 * dashes, the views in slot order; the legend, when visible, is a column
 * right of the chart area.  All of it is painted in
 * {@link #paintComponent}.
 */
public class JCChart extends JComponent {

	private static final int GAP = 6;

	private final Vector views = new Vector();
	final JCAxis xAxis = new JCAxis();
	final JCAxis yAxis = new JCAxis();
	private final JCChartArea chartArea = new JCChartArea();
	private JCGridLegend legend = new JCGridLegend();

	// axis ranges as last painted
	private double xmin = 0, xmax = 1, ymin = 0, ymax = 1;

	public JCChart() {
		setOpaque(true);
		setBackground(Color.white);
		setForeground(Color.black);
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setPreferredSize(new Dimension(500, 300));
	}

	public void setLegend(JCGridLegend legend) {
		this.legend = legend;
		repaint();
	}

	public JCGridLegend getLegend() {
		return legend;
	}

	public JCChartArea getChartArea() {
		return chartArea;
	}

	/** Puts a view in a slot (replacing the one there). */
	public void setDataView(int index, ChartDataView view) {
		synchronized (views) {
			if (index >= views.size())
				views.setSize(index + 1);
			ChartDataView old = (ChartDataView) views.elementAt(index);
			if (old != null)
				old.chart = null;
			views.setElementAt(view, index);
		}
		if (view != null)
			view.chart = this;
		repaint();
	}

	/** The view in a slot, or null for an empty slot. */
	public ChartDataView getDataView(int index) {
		synchronized (views) {
			return (index < views.size()) ? (ChartDataView) views.elementAt(index) : null;
		}
	}

	synchronized Point dataCoordToCoord(double x, double y) {
		Rectangle p = chartArea.plotRect;
		Point a = chartArea.bounds.getLocation();
		return new Point(
			a.x + p.x + (int) Math.round((x - xmin) / (xmax - xmin) * p.width),
			a.y + p.y + p.height - (int) Math.round((y - ymin) / (ymax - ymin) * p.height));
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			_paintChart(g);
		}
		finally {
			g.dispose();
		}
	}

	private void _paintChart(Graphics2D g) {
		int w = getWidth(), h = getHeight();
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		Font font = getFont();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int lineH = fm.getHeight();

		Vector shown = new Vector();
		synchronized (views) {
			for (int i = 0; i < views.size(); i++) {
				ChartDataView v = (ChartDataView) views.elementAt(i);
				if (v != null && v.isVisible())
					shown.addElement(v);
			}
		}

		// the legend takes a column on the right
		Vector items = new Vector();
		int legendWidth = 0;
		if (legend != null && legend.isVisible()) {
			items = _legendItems(shown, fm);
			for (int i = 0; i < items.size(); i++)
				legendWidth = Math.max(legendWidth, ((JCLegendItem) items.elementAt(i)).dim.width);
			if (legendWidth > 0)
				legendWidth += 2 * GAP;
		}

		double[] xr = _range(shown, xAxis, true);
		double[] yr = _range(shown, yAxis, false);
		String[] yLabels = new String[(int) Math.floor((yr[1] - yr[0]) / yr[2] + 1e-9) + 1];
		double yFirst = Math.ceil(yr[0] / yr[2] - 1e-9) * yr[2];
		int yLabelWidth = 0;
		for (int i = 0; i < yLabels.length; i++) {
			double v = yFirst + i * yr[2];
			yLabels[i] = (v <= yr[1] + 1e-9) ? _format(v, yr[2]) : null;
			if (yLabels[i] != null)
				yLabelWidth = Math.max(yLabelWidth, fm.stringWidth(yLabels[i]));
		}

		ChartText yTitle = yAxis.getTitle();
		ChartText xTitle = xAxis.getTitle();
		boolean yTitleLeft = yTitle.text != null && yTitle.placement == 2;
		boolean yTitleTurned = yTitle.rotation == 1 || yTitle.rotation == 3;
		int left = GAP + yLabelWidth + GAP;
		if (yTitleLeft)
			left += (yTitleTurned ? lineH : fm.stringWidth(yTitle.text)) + GAP;
		int top = GAP + lineH / 2;
		if (yTitle.text != null && !yTitleLeft)
			top += lineH;
		int bottom = GAP + lineH + GAP;
		if (xTitle.text != null)
			bottom += lineH;
		int right = 3 * GAP;

		Rectangle plot;
		synchronized (this) {
			chartArea.bounds.setBounds(0, 0, Math.max(0, w - legendWidth), h);
			chartArea.plotRect.setBounds(left, top,
				Math.max(1, chartArea.bounds.width - left - right),
				Math.max(1, h - top - bottom));
			plot = new Rectangle(chartArea.plotRect);
			plot.translate(chartArea.bounds.x, chartArea.bounds.y);
			xmin = xr[0];
			xmax = xr[1];
			ymin = yr[0];
			ymax = yr[1];
		}

		// axes, ticks and annotations
		g.setColor(getForeground());
		if (chartArea.axisBoundingBox) {
			g.drawRect(plot.x, plot.y, plot.width, plot.height);
		}
		else {
			g.drawLine(plot.x, plot.y, plot.x, plot.y + plot.height);
			g.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
		}
		for (int i = 0; i < yLabels.length; i++) {
			if (yLabels[i] == null)
				continue;
			int y = dataCoordToCoord(xmin, yFirst + i * yr[2]).y;
			g.drawLine(plot.x - 4, y, plot.x, y);
			g.drawString(yLabels[i], plot.x - GAP - fm.stringWidth(yLabels[i]),
				     y + fm.getAscent() / 2);
		}
		int labelY = plot.y + plot.height + GAP + fm.getAscent();
		double xFirst = Math.ceil(xr[0] / xr[2] - 1e-9) * xr[2];
		for (double v = xFirst; v <= xr[1] + 1e-9; v += xr[2]) {
			int x = dataCoordToCoord(v, ymin).x;
			g.drawLine(x, plot.y + plot.height, x, plot.y + plot.height + 4);
			if (xAxis.annotationMethod != 1) {
				String s = _format(v, xr[2]);
				g.drawString(s, x - fm.stringWidth(s) / 2, labelY);
			}
		}
		if (xAxis.annotationMethod == 1) {
			synchronized (xAxis) {
				for (int i = 0; i < xAxis.valueLabels.size(); i++) {
					JCValueLabel l = (JCValueLabel) xAxis.valueLabels.elementAt(i);
					if (l == null || l.value < xmin || l.value > xmax)
						continue;
					int x = dataCoordToCoord(l.value, ymin).x;
					g.drawString(l.text, x - fm.stringWidth(l.text) / 2, labelY);
				}
			}
		}
		if (xTitle.text != null)
			g.drawString(xTitle.text,
				     plot.x + (plot.width - fm.stringWidth(xTitle.text)) / 2,
				     labelY + lineH);
		if (yTitle.text != null) {
			if (!yTitleLeft) {
				g.drawString(yTitle.text, plot.x, plot.y - lineH / 2 - fm.getDescent());
			}
			else if (!yTitleTurned) {
				g.drawString(yTitle.text, GAP, plot.y + plot.height / 2);
			}
			else {
				AffineTransform old = g.getTransform();
				int cx = GAP + fm.getAscent();
				int cy = plot.y + plot.height / 2;
				g.rotate(yTitle.rotation == 3 ? -Math.PI / 2 : Math.PI / 2, cx, cy);
				g.drawString(yTitle.text, cx - fm.stringWidth(yTitle.text) / 2, cy);
				g.setTransform(old);
			}
		}

		// the series, inside the plot
		Graphics2D pg = (Graphics2D) g.create();
		pg.clip(new Rectangle(plot.x, plot.y, plot.width + 1, plot.height + 1));
		for (int i = 0; i < shown.size(); i++) {
			ChartDataView view = (ChartDataView) shown.elementAt(i);
			synchronized (view) {
				for (int j = 0; j < view.getNumSeries(); j++) {
					ChartDataViewSeries s = view.getSeries(j);
					int n = Math.min(s.x.length, s.y.length);
					if (n == 0)
						continue;
					GeneralPath path = new GeneralPath();
					for (int k = 0; k < n; k++) {
						Point p = dataCoordToCoord(s.x[k], s.y[k]);
						if (k == 0)
							path.moveTo(p.x, p.y);
						else
							path.lineTo(p.x, p.y);
					}
					JCLineStyle line = s.getStyle().getLineStyle();
					pg.setColor(line.color);
					pg.setStroke(lineStroke(line.dashes));
					pg.draw(path);
				}
			}
		}
		pg.dispose();

		// the legend
		if (!items.isEmpty()) {
			legend.ascent = fm.getAscent();
			int x = chartArea.bounds.x + chartArea.bounds.width + GAP;
			int y = plot.y;
			for (int i = 0; i < items.size(); i++) {
				JCLegendItem item = (JCLegendItem) items.elementAt(i);
				if (i > 0 && legend.isTitleItem(item))
					y += lineH / 2;
				item.pos = new Point(x, y);
				legend.drawLegendItem(g, this, font, item);
				y += item.dim.height;
			}
		}
	}

	/**
	 * The legend's items: each view's title, if it has one, then its series.
	 */
	private Vector _legendItems(Vector shown, FontMetrics fm) {
		Vector items = new Vector();
		for (int i = 0; i < shown.size(); i++) {
			ChartDataView view = (ChartDataView) shown.elementAt(i);
			synchronized (view) {
				if (view.name != null) {
					JCLegendItem item = new JCLegendItem();
					item.view = view;
					item.contents = view.name;
					item.dim = new Dimension(fm.stringWidth(view.name), fm.getHeight());
					items.addElement(item);
				}
				for (int j = 0; j < view.getNumSeries(); j++) {
					ChartDataViewSeries s = view.getSeries(j);
					JCLegendItem item = new JCLegendItem();
					item.view = view;
					item.series = s;
					item.contents = s.label;
					item.textPos = new Point(JCGridLegend.SYMBOL_WIDTH + GAP, 0);
					item.dim = new Dimension(item.textPos.x + fm.stringWidth(s.label),
								 fm.getHeight());
					items.addElement(item);
				}
			}
		}
		return items;
	}

	/**
	 * The range of an axis and its tick step: the bounds set on it, else
	 * the data's, widened to whole steps.
	 */
	private static double[] _range(Vector shown, JCAxis axis, boolean x) {
		double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < shown.size(); i++) {
			ChartDataView view = (ChartDataView) shown.elementAt(i);
			synchronized (view) {
				for (int j = 0; j < view.getNumSeries(); j++) {
					double[] values = x ? view.getSeries(j).x : view.getSeries(j).y;
					for (int k = 0; k < values.length; k++) {
						lo = Math.min(lo, values[k]);
						hi = Math.max(hi, values[k]);
					}
				}
			}
		}
		if (lo > hi) {
			lo = 0;
			hi = 1;
		}
		if (!Double.isNaN(axis.min))
			lo = axis.min;
		if (!Double.isNaN(axis.max))
			hi = axis.max;
		if (hi <= lo)
			hi = lo + 1;
		double step = (axis.tickSpacing > 0) ? axis.tickSpacing : _niceStep((hi - lo) / 5);
		if (Double.isNaN(axis.min))
			lo = Math.floor(lo / step) * step;
		if (Double.isNaN(axis.max))
			hi = Math.ceil(hi / step) * step;
		if (hi <= lo)
			hi = lo + step;
		return new double[] { lo, hi, step };
	}

	private static double _niceStep(double raw) {
		double base = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / base;
		return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * base;
	}

	private static String _format(double v, double step) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step)));
		return nf.format(v);
	}

	/** A plain one-pixel line, dashed when dashes are given. */
	static Stroke lineStroke(float[] dashes) {
		if (dashes == null || dashes.length == 0)
			return new BasicStroke(1f);
		return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dashes, 0f);
	}
}
