/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

/**
 * The data of a chart view: series of x and y values.
 */
public interface ChartDataModel {

	double[] getXSeries(int series);

	double[] getYSeries(int series);

	int getNumSeries();
}
