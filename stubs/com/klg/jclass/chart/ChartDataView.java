/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

/**
 * A set of series from one data model, shown in a chart.  The view takes
 * its series from the model when it is set and whenever the model fires a
 * chart data event.
 */
public class ChartDataView implements ChartDataListener {

	private static final Color[] COLORS = {
		Color.blue, Color.red, new Color(0, 128, 0), Color.magenta,
		Color.orange, new Color(0, 128, 128), Color.gray, new Color(128, 0, 128)
	};

	JCChart chart = null;
	private ChartDataModel dataSource = null;
	private boolean visible = true;
	private final Vector series = new Vector();
	String name = null;

	public ChartDataView() {
	}

	/**
	 * Shows the model's series and listens to its changes.
	 */
	public void setDataSource(ChartDataModel model) {
		if (dataSource instanceof ChartDataManageable)
			((ChartDataManageable) dataSource).getChartDataManager()
				.removeChartDataListener(this);
		dataSource = model;
		if (model instanceof ChartDataManageable)
			((ChartDataManageable) model).getChartDataManager()
				.addChartDataListener(this);
		_takeSeries();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (chart != null)
			chart.repaint();
	}

	public boolean isVisible() {
		return visible;
	}

	/** The chart's x axis. */
	public JCAxis getXAxis() {
		return chart.xAxis;
	}

	/** The chart's y axis. */
	public JCAxis getYAxis() {
		return chart.yAxis;
	}

	public synchronized int getNumSeries() {
		return series.size();
	}

	public synchronized ChartDataViewSeries getSeries(int index) {
		return (ChartDataViewSeries) series.elementAt(index);
	}

	/**
	 * Where a data point is in the chart's coordinates, on the axes as
	 * they were last painted.
	 */
	public Point dataCoordToCoord(double x, double y) {
		return chart.dataCoordToCoord(x, y);
	}

	/** The model changed: take its series again. */
	public void chartDataChange(ChartDataEvent event) {
		_takeSeries();
	}

	/**
	 * Copies the model's values; series keep their style by index.
	 */
	private void _takeSeries() {
		ChartDataModel model = dataSource;
		int n = (model == null) ? 0 : model.getNumSeries();
		double[][] x = new double[n][];
		double[][] y = new double[n][];
		for (int i = 0; i < n; i++) {
			x[i] = (double[]) model.getXSeries(i).clone();
			y[i] = (double[]) model.getYSeries(i).clone();
		}
		String title = null;
		String[] labels = null;
		if (model instanceof LabelledChartDataModel) {
			title = ((LabelledChartDataModel) model).getDataSourceName();
			labels = ((LabelledChartDataModel) model).getSeriesLabels();
		}
		synchronized (this) {
			series.setSize(Math.min(series.size(), n));
			while (series.size() < n)
				series.addElement(new ChartDataViewSeries(COLORS[series.size() % COLORS.length]));
			for (int i = 0; i < n; i++) {
				ChartDataViewSeries s = (ChartDataViewSeries) series.elementAt(i);
				s.x = x[i];
				s.y = y[i];
				s.label = (labels != null && i < labels.length && labels[i] != null)
					? labels[i] : "Series " + (i + 1);
			}
			name = title;
		}
		if (chart != null)
			chart.repaint();
	}
}
