/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

/**
 * Keeps the listeners of a chart data model.
 */
public interface ChartDataManager {

	void addChartDataListener(ChartDataListener listener);

	void removeChartDataListener(ChartDataListener listener);
}
