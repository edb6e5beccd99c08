/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.Point;

/**
 * One line of the legend: the title of a data view (no series) or a
 * series.  Positions are in the chart; symbolPos and textPos are from pos.
 */
public class JCLegendItem {

	public ChartDataView view;
	public ChartDataViewSeries series;
	public Object contents;
	public Point pos = new Point();
	public Point symbolPos = new Point();
	public Point textPos = new Point();
	public Dimension dim = new Dimension();
}
