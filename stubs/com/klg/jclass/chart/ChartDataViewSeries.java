/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * One series of a data view: its values, its label and its style.
 */
public class ChartDataViewSeries {

	private final JCChartStyle style;
	double[] x = new double[0];
	double[] y = new double[0];
	String label = null;

	ChartDataViewSeries(Color color) {
		style = new JCChartStyle(color);
	}

	public JCChartStyle getStyle() {
		return style;
	}
}
